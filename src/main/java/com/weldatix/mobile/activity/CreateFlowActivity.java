package com.weldatix.mobile.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.newmobile.R;

public class CreateFlowActivity extends BaseActivity {

    private RelativeLayout returnLayout, confirmLayout;

    private void initViews() {
        returnLayout = (RelativeLayout) findViewById(R.id.rel_return);
        confirmLayout = (RelativeLayout) findViewById(R.id.rel_createflow_confirm);

        returnLayout.setOnClickListener(new returnClickListener(this));
        confirmLayout.setOnClickListener(new confirmClickListener(this));
    }

    private void initExtras() {
    }

    final void resetState() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.createflow);

        // Views are looked up only after the layout is inflated, or findViewById returns null.
        initViews();
        initExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
