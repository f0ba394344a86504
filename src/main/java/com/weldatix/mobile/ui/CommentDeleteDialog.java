/*
 * Shows a confirm dialog for deleting one comment. Confirming starts a background thread that
 * splits the stored id on ';' and passes its first two parts to
 * CommunityDataHandler.deleteComment; the dialog is dismissed at once without waiting. On success
 * the caller's Handler receives what 1050, carrying the full id as obj only when the four-argument
 * constructor supplied extras. On failure a long toast is shown instead. The view and button
 * listeners are built in the constructor, while the Dialog itself is created lazily on the first
 * show call.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.api.CommunityDataHandler;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.newmobile.R;

/**
 * 评论删除对话框类
 * Confirm dialog
 *
 */
public class CommentDeleteDialog {
	private Dialog dialog;
	private LayoutInflater inflater;
	private Context context;
	private View dialogView;
	private Handler handler;
	private String commentId;
    /**
     * Only whether this is null is read: non-null makes the success message carry the comment id
     * as obj.
     */
    private String[] extras;

	public CommentDeleteDialog(Context context, String commentId, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.commentId = commentId;
		this.handler = handler;
		initView();
	}

    public CommentDeleteDialog(Context context, String commentId, String[] extras, Handler handler) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.commentId = commentId;
        this.extras = extras;
        this.handler = handler;
        initView();
    }

	/**
	 * 删除评论
	 */
	private void deleteComment(final String commentId){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The id is expected as two parts joined by ';', so "a;b" gives ids[0]="a" and
				// ids[1]="b". An id without ';' yields a single element, and ids[1] then throws on
				// this worker thread.
				String[] ids = commentId.split(";");
				boolean isSuccess = CommunityDataHandler.deleteComment(ids[0], ids[1]);
				if (isSuccess){
                    if(extras != null) {
                        Message msg = handler.obtainMessage(1050, CommentDeleteDialog.this.commentId);
                        handler.sendMessage(msg);
                    }
                    //系统通知，评论删除成功
                    else {
                        handler.sendEmptyMessage(1050);
                    }
				} else {
					MyApplication.getInstance().showLongToast(context.getResources().getString(R.string.community_delete_comment_fail));
				}
			}
		}).start();
	}

	/**
	 * 初始化视图
	 */
	private void initView(){
		dialogView = inflater.inflate(R.layout.confirm_dialog_comment, null);
		Button btnRetry = (Button)dialogView.findViewById(R.id.btn_retry);
		Button btnCancel = (Button)dialogView.findViewById(R.id.btn_cancel);

		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteComment(commentId);
				// Dismissal happens right after the thread starts, so the outcome reaches the
				// caller later, only through the Handler message or the toast.
				dialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	public void show(){
		// The Dialog is built once and then reused, so repeated show calls share the same content
		// view and cancel listener.
		if(dialog==null){
			dialog = new Dialog(context, R.style.Theme_dialog_empty);
			dialog.setContentView(dialogView);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					LogManager.logWarn("TAG", "点击返回按钮");
				}
			});
		}
		dialog.show();
	}

	public void showMenu() {
		show();
	}
}
