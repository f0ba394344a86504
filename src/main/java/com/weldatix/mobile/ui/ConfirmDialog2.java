/*
 * Builds a confirm dialog whose three tip texts and two button labels come from a five-slot tips
 * array, then reports the user's choice to the caller's Handler. Confirm sends what 20 and cancel
 * sends what 21, each carrying the data string as obj, and both buttons dismiss the dialog. The
 * Dialog is created lazily on the first show and reused afterwards. dismiss does nothing unless
 * the dialog exists and is showing.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

/**
 * 
 Confirm dialog
 *
 */
public class ConfirmDialog2 {
	private Dialog dialog;
	private LayoutInflater inflater;
	private Context context;
	private View dialogView;
	private Handler handler;
	private String[] tips;
	private String data;
	
	public ConfirmDialog2(Context context, String data, String[] tips, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		this.tips = tips;
		this.handler = handler;
		initView();
	}

	private void initView(){
		dialogView = inflater.inflate(R.layout.confirm_dialog, null);
		Button btnRetry = (Button)dialogView.findViewById(R.id.btn_retry);
		Button btnCancel = (Button)dialogView.findViewById(R.id.btn_cancel);
		TextView textViewTip = (TextView)dialogView.findViewById(R.id.tip);
		TextView textViewTip1 = (TextView)dialogView.findViewById(R.id.tip1);
		TextView textViewTip2 = (TextView)dialogView.findViewById(R.id.tip2);
		//set value
		if(tips!=null){
			if(!StringUtil.isBlank(tips[0])){
				if(tips[0].equals("hidden")){
					textViewTip.setVisibility(View.GONE);
				}else{
					textViewTip.setText(tips[0]);
				}
			}
			if(!StringUtil.isBlank(tips[1])){
				if(tips[1].equals("hidden")){
					textViewTip1.setVisibility(View.GONE);
				}else{
					// tip1 is left-aligned with 10px side padding only when tips[0] equals the
					// tip_new_version string, so the title slot also chooses this layout.
					if(StringUtil.getStringRes(MyApplication.getInstance(), R.string.tip_new_version).equals(tips[0])){
						textViewTip1.setGravity(Gravity.LEFT);
						textViewTip1.setPadding(10, 0, 10, 0);
					}
					textViewTip1.setText(tips[1]);
				}
			}
			if(!StringUtil.isBlank(tips[2])){
				if(tips[2].equals("hidden")){
					textViewTip2.setVisibility(View.GONE);
				}else{
					// The same rule applies to tip2, keyed on the tip_new_version_forceup string
					// in tips[0].
					if(StringUtil.getStringRes(MyApplication.getInstance(), R.string.tip_new_version_forceup).equals(tips[0])){
						textViewTip2.setGravity(Gravity.LEFT);
						textViewTip2.setPadding(10, 0, 10, 0);
					}
					textViewTip2.setText(tips[2]);
				}
			}
			if(!StringUtil.isBlank(tips[3])){
				if(tips[3].equals("hidden")){
					btnRetry.setVisibility(View.GONE);
				}else{
					btnRetry.setText(tips[3]);
				}
			}
			if(!StringUtil.isBlank(tips[4])){
				if(tips[4].equals("hidden")){
					btnCancel.setVisibility(View.GONE);
				}else{
					btnCancel.setText(tips[4]);
				}
			}
		}
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// obtainMessage takes a Message from the shared pool. data may be null and is
				// passed through unchanged.
				Message msg = handler.obtainMessage(20, data);
				handler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Message msg = handler.obtainMessage(21, data);
				handler.sendMessage(msg);
				dialog.dismiss();
			}
		});
	}
	
	public void show(){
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
	
	public void dismiss(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void showDialog() {
		show();
	}
}
