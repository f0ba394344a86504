/*
 * Shows an introduction screen whose single button opens MainActivity and closes this screen, and
 * reports the page to the Umeng analytics agent on resume and pause. The button only acts when the
 * current account's isDctoken() returns false.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

public class AppIntroduceActivity extends CommonBaseActivity {

    private Button intoButton;

    private void initViews() {
        intoButton = (Button) findViewById(R.id.btn_into);
        intoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isDctoken() returns true the tap does nothing and the user stays on this
                // screen.
                if (!MyApplication.getInstance().getCurrentAccount().isDctoken()) {
                    Intent intent = new Intent(AppIntroduceActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so Back from MainActivity
                    // does not come back here.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_complete);

        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("应用大全");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("应用大全");
        MobclickAgent.onResume(this);
    }
}
