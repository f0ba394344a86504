/*
 * Confirms deletion of one subtask through the CommonDialog base's confirm and cancel listeners.
 * Confirm starts a background thread that first sends what 50 to the caller's Handler, then calls
 * TaskApi.deleteTaskItem with the project and task ids. Success sends what 2, and failure shows a
 * long toast. The dialog is dismissed right after the thread starts, without waiting for the
 * result.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.api.TaskApi;
import com.weldatix.newmobile.R;

/**
 * Subtask delete confirm dialog
 */
public class SubtaskDeleteDialog extends CommonDialog{
    private View     dialogView;
    private Handler  handler;
    private Context  context;
    private String   taskId;
    private String   projectId;
    private LayoutInflater inflater;
    /**
     * Sent before the delete call, so the receiver sees it even when deletion then fails.
     */
    private final int messageCode = 50;     //删除开始时发送的消息码

    public SubtaskDeleteDialog(Context context, Handler handler, String taskId, String projectId){
        super(context, taskId, handler);
        inflater       = LayoutInflater.from(context);
        this.context  = context;
        this.handler = handler;
        this.taskId  = taskId;
        this.projectId  = projectId;
        initViews();
    }

    /**
     * 初始化Dialog视图
     * */
    private void initViews(){
        dialogView = inflater.inflate(R.layout.deletedialog,null);
        Button opr_know   = (Button)dialogView.findViewById(R.id.btn_retry);
        Button opr_cancel = (Button)dialogView.findViewById(R.id.btn_cancel);

        TextView tipInfo = (TextView)dialogView.findViewById(R.id.tip1);
        tipInfo.setText(R.string.delete_subtasks);

        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(messageCode);
                        // The outcome follows message 50, so the Handler gets 50 then 2 on
                        // success, or only 50 on failure.
                        if(TaskApi.deleteTaskItem(projectId, taskId).isResult()){
                            handler.sendEmptyMessage(2);
                        } else {
                            MyApplication.getInstance().showLongToast("子任务删除失败!");
                        }
                    }
                }).start();
                dismiss();
            }
        });
        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        addContentView(dialogView);
    }

}
