/*
 * Wraps a prompt dialog with a title, content and a password field, and reports the user's choice
 * to a Handler: confirm posts message 103, cancel posts 104, and each then closes the dialog. The
 * dialog is built in the constructor, so setTitle, setContent and show may be called in any order
 * afterwards.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatix.newmobile.R;

public class LoginPasswordDialog {
	
	private Context context;
	private Dialog dialog;
	private LayoutInflater inflater;
	private View view;
	private Handler handler;
	private int messageType;
	private static int mode=2;
	
	private TextView titleText;
	private TextView contentText;
	private Button confirmButton;
	private Button cancelButton;
	private EditText passwordInput;
	
	public LoginPasswordDialog(Context context,Handler handler, int messageType){
		this.context=context;
		this.handler=handler;
		this.messageType=messageType;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews();
	}
	
	private void initViews(){
		view = inflater.inflate(R.layout.system_message_choice_dialog, null);
		titleText=(TextView)view.findViewById(R.id.login_password_modify_title);
		contentText=(TextView)view.findViewById(R.id.login_password_modify_content);
		passwordInput=(EditText)view.findViewById(R.id.password_check);
		dialog = new Dialog(context, R.style.Theme_dialog_empty_two);
		dialog.setContentView(view);
		// An outside tap closes the dialog without sending either message, so the handler must not
		// rely on always getting one.
		dialog.setCanceledOnTouchOutside(true);
		confirmButton=(Button)view.findViewById(R.id.btn_confirm_loginpassword);
		cancelButton=(Button)view.findViewById(R.id.btn_cancel_loginpassword);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//点击确定修改密码按钮
				handler.sendEmptyMessage(103);
				// The message is only queued here; the handler processes it later on its own
				// looper, after this dismissal.
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handler.sendEmptyMessage(104);
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		});
	}
	
	public void show(){
		dialog.show();
	}
	public void setTitle(String title) {
		titleText.setText(title);
	}
	public void setContent(String content){
		contentText.setText(content);
	}
}
