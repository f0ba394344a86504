/*
 * Shows a two-row menu, download image or cancel, at the given window offsets. Tapping download
 * sends what 1 to the caller's Handler and dismisses the dialog; cancel only dismisses. The
 * content view is inflated once in the constructor, while each show call builds a new Dialog
 * around it.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.weldatix.newmobile.R;

/**
 * 下载图片对话框
 *
 */
public class DownloadImageDialog {
	private Context     context;
	private View 		dialogView;
	private Dialog 		dialog;
	/**
	 * Window offsets copied into the dialog's layout params x and y on every show.
	 */
	private int	   		posX;
	private int			posY;

	private LayoutInflater 	inflater;
	private Handler         handler;

	/**
	 * 构造函数初始化
	 */
	public DownloadImageDialog(Context context, int x, int y, Handler handler) {
		this.context = context;
		this.posX = x;
		this.posY = y;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.handler = handler;	
		initView();
	}
	
	/**
	 * 初始化视图功能
	 */
	private void initView(){
		dialogView = inflater.inflate(R.layout.download_image_dialog, null);
		RelativeLayout download_layout = (RelativeLayout) dialogView.findViewById(R.id.rel_download_image);
		RelativeLayout cancel_layout   = (RelativeLayout) dialogView.findViewById(R.id.rel_cancel);
		//下载图片
		download_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handler.sendEmptyMessage(1);
				dialog.dismiss();
			}
		});

		//取消
		cancel_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 显示下载图片对话框
	 */
	public void show(){
		this.dialog = new Dialog(context, R.style.Theme_dialog_empty_two);
		// The same view is reused across Dialogs, so it must be detached from the previous parent
		// before setContentView. A View can have only one parent, and adding it again while still
		// attached would fail.
		if (dialogView.getParent() instanceof ViewGroup) {
			((ViewGroup) dialogView.getParent()).removeView(dialogView);
		}
		dialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window win = dialog.getWindow();
		win.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams params = win.getAttributes();
		params.x = this.posX;
		params.y = this.posY;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Pushes the edited attributes to the window so the offsets and the full width take
		// effect.
		dialog.onWindowAttributesChanged(params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
