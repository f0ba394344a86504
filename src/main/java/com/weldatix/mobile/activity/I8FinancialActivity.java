/*
 * Menu for the financial entries: three layouts open the staff page, the company page, or the
 * generic web page with classify 3. A single listener serves all four clickable layouts and tells
 * them apart by view identity. On setup, a background thread clears the notification count for one
 * fixed id. Back from this screen goes to the home screen.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

public class I8FinancialActivity extends CommonBaseActivity {

    RelativeLayout ygbLayout, qybLayout, xybLayout;
    RelativeLayout returnLayout;

    private void initViews() {
        ygbLayout = (RelativeLayout) findViewById(R.id.rel_ygb);
        qybLayout = (RelativeLayout) findViewById(R.id.rel_qyb);
        xybLayout = (RelativeLayout) findViewById(R.id.rel_xyb);

        //控制是否可见
        MyApplication.getInstance().getLoginInfo().getApps();
        // All three entries are shown regardless of the login's app list; the getApps() result
        // above is not used.
        ygbLayout.setVisibility(View.VISIBLE);
        qybLayout.setVisibility(View.VISIBLE);
        xybLayout.setVisibility(View.VISIBLE);

        returnLayout = (RelativeLayout) findViewById(R.id.rel_at_return);

        // One shared listener compares the clicked view with each field, so these fields must be
        // set before any click arrives.
        financialClickListener myListener = new financialClickListener(this);
        ygbLayout.setOnClickListener(myListener);
        qybLayout.setOnClickListener(myListener);
        xybLayout.setOnClickListener(myListener);

        returnLayout.setOnClickListener(myListener);


        // Runs on a plain worker thread, so the network call stays off the UI thread; the result
        // is not reported back to the screen.
        Thread connectThread = new Thread(new financialLoadThread(this));
        connectThread.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.financiallist);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //按返回键时回到桌面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);

            startActivity(intent);

            // Unlike ContactList, this returns true, so the back press counts as handled and the
            // activity stays in place under the home screen.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 记录界面结束
        MobclickAgent.onPageEnd("i8金融");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 记录界面位置。
        MobclickAgent.onPageStart("i8金融");
        MobclickAgent.onResume(this);

        MainActivity.setBottomBarVisible(true);
    }

    /**
     * 员工宝、企业宝、信用宝各自打开对应页面，返回关闭本页
     */
    private static final class financialClickListener implements View.OnClickListener {
        private final I8FinancialActivity activity;

        financialClickListener(I8FinancialActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (v == activity.ygbLayout) {
                activity.startActivity(new Intent(activity, I8FinancialStaffActivity.class));
            } else if (v == activity.qybLayout) {
                activity.startActivity(new Intent(activity, I8FinancialCompanyActivity.class));
            } else if (v == activity.xybLayout) {
                Intent intent = new Intent(activity, I8FinancialWebActivity.class);
                // classify 3 selects the third entry path in I8FinancialWebActivity.entranceUrl.
                intent.putExtra("classify", 3);
                activity.startActivity(intent);
            } else if (v == activity.returnLayout) {
                activity.finish();
            }
        }
    }

    /**
     * 清空i8金融的通知小黑点标记
     */
    private static final class financialLoadThread implements Runnable {
        private final I8FinancialActivity activity;

        financialLoadThread(I8FinancialActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Any failure, network or otherwise, is printed and dropped; the screen never learns
            // of it.
            try {
                ArrayList<String> ids = new ArrayList<String>();
                ids.add("57d99d89-caab-482a-a0e9-a0a803eed3ba");
                CommonApi.resetNotificationCount(ids);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
