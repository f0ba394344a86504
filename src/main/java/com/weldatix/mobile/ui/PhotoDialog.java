/*
 * Offers two actions whose results are sent to a caller-supplied Handler as message codes 3 and 4,
 * plus a cancel button. The constructor keeps the handler, a flag and the activity, then initViews
 * inflates the layout and wires the buttons. Each action first checks its permissions through
 * MyApplication. If they are held, it sends its message and closes the dialog. If not, it shows a
 * long toast, requests the missing permissions and leaves the dialog open so the user can try
 * again.
 */
package com.weldatix.mobile.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.newmobile.R;

public class PhotoDialog extends CommonDialog{

	private View rootView;
	private LayoutInflater inflater;
	private int index;
	private Handler handler;
	private Activity activity = null;
	
	public PhotoDialog(Context context, Handler handler, int flag, Activity activity) {
		// The base dialog gets null data and the same handler that is kept below.
		super(context, null, handler);
		
		inflater = LayoutInflater.from(context);
		// The flag is not used by the dialog itself. It is only echoed back to the handler in
		// arg1.
		this.index = flag;
		this.handler = handler;
		this.activity = activity;
		initViews();
	}
	
	private void initViews() {
		rootView = inflater.inflate(R.layout.photodialog, null);
		Button native_btn = (Button)rootView.findViewById(R.id.btn_native);
		Button picture_btn = (Button)rootView.findViewById(R.id.btn_picture);
		Button cancel_btn = (Button)rootView.findViewById(R.id.btn_cancel);
		
		native_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				//检查存储有关SD卡权限
                if(MyApplication.getInstance().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Message code 3 carries the constructor's flag in arg1, so the receiver can
                    // tell which caller opened the picker.
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = index;
                    handler.sendMessage(msg);
                    // The dialog closes only after the message is queued. On the
                    // permission-failure branch it stays open.
                    dismiss();
                } else {
                    MyApplication.getInstance().showLongToast("没有读写手机存储权限!");
                    MyApplication.getInstance().requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
			}
			
		});
		
		picture_btn.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// All three permissions must pass together. Camera access alone is not enough.
				String[] per={Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
				// The single permission array is passed as the only row of a two-dimensional
				// array.
				if(MyApplication.getInstance().hasPermissions(activity, new String[][]{per})){
					// Code 4 is sent with no arguments, unlike code 3, which carries the flag.
					handler.sendEmptyMessage(4);
					dismiss();
				}else{
					MyApplication.getInstance().showLongToast("没有相机权限!");
					// All three permissions are requested in one call, even if only some are
					// missing.
					MyApplication.getInstance().requestPermissions(activity, per);
				}
			}
			
		});
		
		cancel_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
			
		});
		//默认分割线自动隐藏
		this.hideDivider();
		this.addContentView(rootView);
	}

	public void showPicker() {
		show();
	}
}
