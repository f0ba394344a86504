/*
 * Screen for starting a new workflow: the return bar closes it, and confirm opens
 * WorkFlowSelectUsesActivity and closes this screen.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.newmobile.R;

public class CreateFlowActivity extends CommonBaseActivity {

    private RelativeLayout returnLayout, confirmLayout;

    private void initViews() {
        returnLayout = (RelativeLayout) findViewById(R.id.rel_return);
        confirmLayout = (RelativeLayout) findViewById(R.id.rel_createflow_confirm);

        // Each bar gets its own listener that holds this activity; neither reads any state beyond
        // it.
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

        // Must run before setContentView, or the title feature can no longer be changed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.createflow);

        initViews();
        initExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private static final class returnClickListener implements View.OnClickListener {
        private final CreateFlowActivity activity;

        returnClickListener(CreateFlowActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Only closes this screen; no result is set.
            activity.finish();
        }
    }

    /**
     * 确定：进入流程选择页发起新流程
     */
    private static final class confirmClickListener implements View.OnClickListener {
        private final CreateFlowActivity activity;

        confirmClickListener(CreateFlowActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, WorkFlowSelectUsesActivity.class));
            // Finishing after the new activity starts means back from the selection screen skips
            // this one.
            activity.finish();
        }
    }
}
