/*
 * Lets the user either pick a department in a separate screen or tick a "no department" option,
 * and returns a department name to whoever started this activity. The current account's name is
 * shown on screen. Tapping the no-department row toggles the checkbox and shows or hides the
 * confirm row. Confirm returns the account name under "departmentname". Choosing a department
 * launches OrganizationSelectDepartmentActivity; its RESULT_OK answer is passed straight back to
 * this activity's caller, and this activity closes.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.newmobile.R;

/**
 * 组织架构页面:选择部门层级
 */
public class OrganizationToDepartmentActivity extends Activity {
    private RelativeLayout selectDepartmentLayout,noSelectDepartmentLayout,confirmLayout,returnLayout;
    private CheckBox checkBox;
    private TextView accountText;
    private ClickHandler clickHandler;
    /**
     * Request code for the department picker; onActivityResult matches the literal 100, so the two
     * values must stay equal.
     */
    private final int requestCode=100;

    /**
     * 初始化试图
     */
    private void initViews() {
        confirmLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        selectDepartmentLayout = (RelativeLayout)findViewById(R.id.rl_select_department);
        noSelectDepartmentLayout = (RelativeLayout)findViewById(R.id.rl_no_select_department);
        checkBox = (CheckBox)findViewById(R.id.cb_checked);
        accountText = (TextView)findViewById(R.id.tv_account);
        clickHandler = new ClickHandler();
        selectDepartmentLayout.setOnClickListener(clickHandler);
        noSelectDepartmentLayout.setOnClickListener(clickHandler);
        confirmLayout.setOnClickListener(clickHandler);
        returnLayout.setOnClickListener(clickHandler);
        // A null current account would throw here, because getAname() is called on it directly;
        // the confirm branch returns the same name.
        accountText.setText(MyApplication.getInstance().getCurrentAccount().getAname());
    }

    /**
     * 点击类
     */
    private class ClickHandler implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.rl_return:
                    finish();
                    break;
                case R.id.rlyt_contactchecked_confirm:
                    Intent intent = new Intent();
                    // The confirm row is made visible only by ticking the no-department checkbox,
                    // so this path returns the account name in place of a picked department.
                    intent.putExtra("departmentname", MyApplication.getInstance().getCurrentAccount().getAname());
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                    break;
                case R.id.rl_select_department:
                    // Clearing the tick and hiding confirm means the no-department choice is
                    // dropped as soon as the user goes to pick a real department.
                    checkBox.setChecked(false);
                    confirmLayout.setVisibility(View.GONE);
                    Intent intent_select = new Intent(OrganizationToDepartmentActivity.this, OrganizationSelectDepartmentActivity.class);
                    startActivityForResult(intent_select,requestCode);
                    break;
                case R.id.rl_no_select_department:
                    // Toggle: the checkbox state and the confirm row's visibility always change
                    // together, so confirm is visible exactly when the box is ticked.
                    if(checkBox.isChecked()){
                        checkBox.setChecked(false);
                        confirmLayout.setVisibility(View.GONE);
                    }
                    else {
                        checkBox.setChecked(true);
                        confirmLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /*
    跳转回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                // On cancel nothing is returned and this screen stays open; on RESULT_OK the
                // picked name is forwarded unchanged and both screens close in turn.
                if(resultCode == Activity.RESULT_OK){
                    String selectDepartmentName = data.getStringExtra("departmentname");
                    Intent intent=new Intent();
                    intent.putExtra("departmentname", selectDepartmentName);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organizationtoselect);
        initViews();//初始化试图
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The gesture check screen opens only when the lock is enabled, the app is not marked
        // foreground, and the gesture has expired; in every case the foreground flag ends up true.
        if (MyApplication.getInstance().isGestureLockEnabled() && !MyApplication.getInstance().isForeground() &&
                MyApplication.getInstance().isGestureExpired()) {
            MyApplication.getInstance().setForeground(true);
            Intent intent = new Intent(this, GestureCheckLoginActivity.class);
            intent.putExtra("Type", 1012);
            startActivity(intent);
        }
        else
            MyApplication.getInstance().setForeground(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
