/*
 * Lets the user pick a reminder lead time as a number plus a unit (minutes, hours or days) and
 * returns it to the caller as a string such as "30m". initViews reads the current value from the
 * "notification" extra, splits it into unitAndNum, and checks the matching radio button and fills
 * the number field. The unit buttons and the save button then update unitAndNum. Save checks the
 * typed number and returns it with RESULT_OK, while the return button closes with no result.
 * onResume and onPause report the page to MobclickAgent analytics.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 提醒时间选择
 */
public class TaskNotifyTimeActivity extends CommonBaseActivity {

    Button btnReturn;//返回键
    Button btnSave;//保存修改
    EditText et_custom_num;
    RadioButton[] rb_unit;

    /**
     * Shared by every click handler below: index 0 is the unit, which is both the position in
     * rb_unit and in unitStr, and index 1 is the count.
     */
    int[] unitAndNum;//当前所作修改,0 单位 ,1 数值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_notification_custom);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载界面
     */
    private void initViews() {
        unitAndNum = new int[2];
        // Order must match rb_unit[0..2] and the unit codes set below, so that
        // unitStr[unitAndNum[0]] gives the suffix to return.
        final String[] unitStr = {"m", "h", "d"};

        //当前时间数字和单位处理
        String tip = getIntent().getStringExtra("notification");
        // A tip of "15m" gives unit 0 and count 15, and "2d" gives unit 2 and count 2; a prefix
        // that is not an integer makes parseInt throw NumberFormatException.
        if (tip != null && tip.endsWith("m")) {
            unitAndNum[0] = 0;//分钟
            unitAndNum[1] = Integer.parseInt(tip.replace("m", ""));
        } else if (tip != null && tip.endsWith("h")) {
            unitAndNum[0] = 1;//小时
            unitAndNum[1] = Integer.parseInt(tip.replace("h", ""));
        } else if (tip != null && tip.endsWith("d")) {
            unitAndNum[0] = 2;//天
            unitAndNum[1] = Integer.parseInt(tip.replace("d", ""));
        } else {
            unitAndNum[0] = 1;//默认填充时间 4小时
            unitAndNum[1] = 4;
        }

        //return
        btnReturn = (Button) findViewById(R.id.btn_return);
        btnSave = (Button) findViewById(R.id.btn_save);
        et_custom_num = (EditText) findViewById(R.id.et_schedule_notification_custom_num);
        rb_unit = new RadioButton[4];
        rb_unit[0] = (RadioButton) findViewById(R.id.rb_schedule_notification_minute);
        rb_unit[1] = (RadioButton) findViewById(R.id.rb_schedule_notification_hour);
        rb_unit[2] = (RadioButton) findViewById(R.id.rb_schedule_notification_day);
        rb_unit[3] = (RadioButton) findViewById(R.id.rb_schedule_notification_week);
        //不显示周
        LinearLayout llyt_custom_unit_week = (LinearLayout) findViewById(R.id.llyt_schedule_notification_custom_unit_week);
        // With the week row hidden, only indexes 0 to 2 can be selected, which are the ones
        // unitStr covers.
        llyt_custom_unit_week.setVisibility(View.GONE);//暂时不显示星期
        for (int i = 0; i < rb_unit.length; i++) {
            final int index = i;
            rb_unit[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unchecks every button first, so only one unit stays checked even if the
                    // buttons are not grouped in the layout.
                    for (int i = 0; i < rb_unit.length; i++) {
                        rb_unit[i].setChecked(false);
                    }
                    rb_unit[index].setChecked(true);
                    unitAndNum[0] = index;
                    // The zeroed count is replaced on save by whatever number is in the text
                    // field.
                    unitAndNum[1] = 0;
                }
            });
        }
        // 当前时间状态
        final int ut = unitAndNum[0];
        String st = unitAndNum[1] + "";

        //默认选中当前
        for (int i = 0; i < rb_unit.length; i++) {
            rb_unit[i].setChecked(false);
        }
        // ut is always 0, 1 or 2 here, so it is a valid index into rb_unit.
        rb_unit[ut].setChecked(true);
        et_custom_num.setText(st);

        btnReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //保存
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int num = 0;
                try {
                    // Empty or non-numeric text throws, shows a toast and keeps the screen open
                    // without saving.
                    num = Integer.parseInt(et_custom_num.getText().toString());
                    unitAndNum[1] = num;
                } catch (Exception e) {
                    MyApplication.getInstance().showLongToast(
                            StringUtil.getStringRes(appContext, R.string.task_please_input_truetime));
                    et_custom_num.requestFocus();
                    return;
                }

                // Zero is rejected with its own message, and the field is cleared for new input.
                if (num == 0) {
                    MyApplication.getInstance().showLongToast(
                            StringUtil.getStringRes(appContext, R.string.task_warm_cannot_zero));
                    et_custom_num.setText("");
                    et_custom_num.requestFocus();
                } else {
                    Bundle bund = new Bundle();
                    // For example, hour selected and "30" typed gives "30h" under the same
                    // "notification" key the screen was opened with.
                    bund.putString("notification", unitAndNum[1] + unitStr[unitAndNum[0]]);
                    Intent intent = new Intent();
                    intent.putExtras(bund);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing started by onPageStart in onResume; both calls use the same page
        // name so the two are paired.
        MobclickAgent.onPageEnd("任务-设置任务提醒时间");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("任务-设置任务提醒时间");
        MobclickAgent.onResume(this);
    }
}
