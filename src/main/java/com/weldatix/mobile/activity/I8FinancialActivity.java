package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

public class I8FinancialActivity extends BaseActivity {

    RelativeLayout ygbLayout, qybLayout, xybLayout;
    RelativeLayout returnLayout;

    private void initViews() {
        ygbLayout = (RelativeLayout) findViewById(R.id.rel_ygb);
        qybLayout = (RelativeLayout) findViewById(R.id.rel_qyb);
        xybLayout = (RelativeLayout) findViewById(R.id.rel_xyb);

        //控制是否可见
        MyApplication.getInstance().getLoginfo().getApps();
        // All three entries are shown whatever the login info holds.
        ygbLayout.setVisibility(View.VISIBLE);
        qybLayout.setVisibility(View.VISIBLE);
        xybLayout.setVisibility(View.VISIBLE);

        returnLayout = (RelativeLayout) findViewById(R.id.rel_at_return);

        // One listener serves all four views, so it must tell them apart by the clicked view.
        financialClickListener myListener = new financialClickListener(this);
        ygbLayout.setOnClickListener(myListener);
        qybLayout.setOnClickListener(myListener);
        xybLayout.setOnClickListener(myListener);

        returnLayout.setOnClickListener(myListener);


        // Loading runs on a plain thread, started again each time the activity is created; it is
        // not stopped in onDestroy.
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

            // Back opens the home screen and returns true, so the key is consumed and this
            // activity is not finished.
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

        MainActivity.setFlag(true);
    }
}
