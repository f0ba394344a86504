/*
 * Shows a call/cancel dialog for one phone number. Construction inflates the layout into the
 * CommonDialog body and asks for the call permission up front. The call button then starts a
 * direct dial only if that permission is held by the time it is pressed.
 */
package com.weldatix.mobile.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.newmobile.R;

public class CallPhoneDialog extends CommonDialog{
	private LayoutInflater inflater;
	private View view;
	private Activity activity;
	private Button callButton;
	private Button cancelButton;
	private String phoneNumber;
	/**
	 * phoneNumber must be non-null, since toString is called on it; the same object is also passed
	 * to the superclass.
	 */
	public CallPhoneDialog(Activity context,Object phoneNumber){
		super(context,phoneNumber);
		inflater = LayoutInflater.from(context);
		this.activity=context;
		this.phoneNumber=phoneNumber.toString();
		initViews();
		MyApplication.getInstance().requestPermission(context, Manifest.permission.CALL_PHONE);
	}
	@SuppressLint("InflateParams")
	private void initViews() {
		view = inflater.inflate(R.layout.telephonedialog, null);// 获取dialog的界面
		if (view != null) {// 若不为null则开始初始化数据
			callButton=(Button) view.findViewById(R.id.phone_call);
			cancelButton=(Button) view.findViewById(R.id.phone_cancel);
			callButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Without the permission no call is placed, yet the dialog still closes;
						// only a thrown exception returns early and leaves it open.
						if(MyApplication.getInstance().checkPermission(Manifest.permission.CALL_PHONE)){
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
									+ phoneNumber));
							activity.startActivity(intent);
						}
					} catch (Exception e) {
						Log.e("CallPhoneDialog", "Failed to start call", e);
						return;
					}
					dismiss();
				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			this.hideDivider();
			this.addContentView(view);// 将dialog的视图对象添加到CommonDialog中
		}
	}

	public void showDialog() {
		show();
	}
}
