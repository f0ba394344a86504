/*
 * Lists the workflows attached to a task that arrives as a serialized TaskDetailEntity in the
 * "taskDetail" extra. onCreate calls loadTaskDetail, which finds the views and then calls
 * renderWorkflows. That method fills a plain LinearLayout with one inflated row per workflow;
 * tapping a row opens WorkFlowViewDetail. Back key, return bar and return button all set RESULT_OK
 * with an empty intent and close the screen. Without the extra, the page shows a toast and closes.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.TaskDetailEntity;
import com.weldatix.mobile.entity.WFApproveEntity;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

public class TaskWorkflowActivity extends CommonBaseActivity {

    private Button returnButton;
    private RelativeLayout returnLayout, noDataLayout;

    //任务，流程数据
    private LinearLayout workflowContainer;

    /**
     * 任务数据
     **/
    private TaskDetailEntity taskDetail;    // 任务，流程数据
    private final int modeDefault = 1;

    private Handler messageHandler = new workflowHandler(this);

    /**
     * 加载任务，流程详情
     */
    private void loadTaskDetail() {
        Intent intent = getIntent();
        // Views are found only on this path, and renderWorkflows uses noDataLayout and
        // workflowContainer, so the lookups must come first.
        if (intent.hasExtra("taskDetail")) {         // 任务简单数据
            taskDetail = (TaskDetailEntity) intent.getSerializableExtra("taskDetail");

            noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);

            returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
            returnLayout.setOnClickListener(new workflowReturnListener(this));
            returnButton = (Button) findViewById(R.id.btn_return);
            returnButton.setOnClickListener(new workflowButtonListener(this));

            workflowContainer = (LinearLayout) findViewById(R.id.llyt_task_workflow);

            renderWorkflows();
        } else {
            // Without the extra, a load-failure toast is shown and the activity finishes before
            // any view is bound.
            MyApplication.getInstance().showShortToast(StringUtil.getStringRes(appContext, R.string.task_loaddata_fail));
            finish();
        }
    }

    /**
     * 绘制流程
     */
    private void renderWorkflows() {
        // Old rows are removed first, so calling this again does not duplicate rows.
        workflowContainer.removeAllViews();

        // A null task, a null workflow list, or an empty one all show the no-data layout and add
        // no rows.
        if (taskDetail == null || taskDetail.getWorkFlow() == null || taskDetail.getWorkFlow().size() <= 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            noDataLayout.setVisibility(View.GONE);
        }

        int index = 0;
        for (WFApproveEntity entity : taskDetail.getWorkFlow()) {
            // Uses the inflater inherited from the base activity; there is no view recycling, so
            // each workflow costs one inflated row.
            View workflowConvertView = layoutInflater.inflate(R.layout.workflow_list_item, null, false);

            WorkFlowList.ViewHolder holder = new WorkFlowList.ViewHolder();
            holder.titleText = (TextView) workflowConvertView.findViewById(R.id.tv_title);
            holder.fromText = (TextView) workflowConvertView.findViewById(R.id.tv_from);
            holder.procNameText = (TextView) workflowConvertView.findViewById(R.id.tv_procname);
            holder.timeText = (TextView) workflowConvertView.findViewById(R.id.tv_time);
            holder.splitBar = (LinearLayout) workflowConvertView.findViewById(R.id.llyt_split_bar);
            holder.statusLayout = (LinearLayout) workflowConvertView.findViewById(R.id.llyt_status);
            holder.statusLayout.setVisibility(View.INVISIBLE);

            // Only the first row hides its split bar, so bars appear only between rows: three
            // workflows give two bars.
            if (index == 0) {
                holder.splitBar.setVisibility(View.GONE);
            } else {
                holder.splitBar.setVisibility(View.VISIBLE);
            }

            // 渲染单个流程数据
            holder.titleText.setText(entity.getProcTitle());
            // The originator id is shown as a name looked up in the local contact store.
            String sFromName = ContactSync.getNameOf(entity.getOriginator(), false);
            holder.fromText.setText(sFromName);
            holder.procNameText.setText(entity.getProcName());
            holder.timeText.setText(entity.getCreateTime());

            // Each row's listener holds its own entity, so a tap opens that row's workflow.
            workflowConvertView.setOnClickListener(new workflowItemClickListener(this, entity));
            workflowContainer.addView(workflowConvertView);
            index++;
        }
    }

    //覆写活动结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is ignored here.
        switch (requestCode) {
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.task_workflow);

        loadTaskDetail();
    }


    /**
     * 生命周期方法，自动调用
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 按返回键时返回结果并关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Back always reports RESULT_OK with an empty intent, the same result as the return
            // listeners.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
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
        MobclickAgent.onPageEnd("任务-流程列表");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 记录界面位置。
        MobclickAgent.onPageStart("任务-流程列表");
        MobclickAgent.onResume(this);
    }

    /**
     * 返回：带回 RESULT_OK 并关闭，同返回键
     */
    private static class workflowReturnListener implements View.OnClickListener {
        private final TaskWorkflowActivity activity;

        workflowReturnListener(TaskWorkflowActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
        }
    }

    private static final class workflowButtonListener extends workflowReturnListener {
        workflowButtonListener(TaskWorkflowActivity activity) {
            super(activity);
        }
    }

    private static final class workflowHandler extends Handler {
        private final TaskWorkflowActivity activity;

        workflowHandler(TaskWorkflowActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * 打开流程详情
     */
    private static final class workflowItemClickListener implements View.OnClickListener {
        private final TaskWorkflowActivity activity;
        private final WFApproveEntity entity;

        workflowItemClickListener(TaskWorkflowActivity activity, WFApproveEntity entity) {
            this.activity = activity;
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, WorkFlowViewDetail.class);
            // ProcInstID is sent as a long; an id that is not a decimal number makes
            // Long.parseLong throw NumberFormatException.
            intent.putExtra("ProcInstID", Long.parseLong(entity.getProcInstId()));
            activity.startActivity(intent);
        }
    }
}
