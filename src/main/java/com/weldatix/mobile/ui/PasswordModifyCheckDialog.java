/*
 * Prompts for the current login password before a password change. A match with the stored value
 * from MyApplication keeps the typed text in a static field, opens LoginPasswordModifyActivity_new
 * and closes the dialog. Wrong entries use a static counter shared by all instances and reset only
 * through resetCount(). Once the counter is spent, or when the check throws, message 10010 goes to
 * the handler.
 */
package com.weldatix.mobile.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatix.mobile.activity.LoginPasswordModifyActivity_new;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.newmobile.R;

/**
 * 密码修改验证对话框
 * 
 */
@SuppressLint("NewApi")
public class PasswordModifyCheckDialog {

	private Dialog dialog;

	private LayoutInflater inflater;
	private View view;
	private TextView messageView;
	private EditText passwordInput;
	private Button confirmButton;
	private Button cancelButton;

	private Handler handler;

	private Context context;

	/**
	 * Holds the last input that matched, read back through getVerifiedPassword(). It keeps its
	 * value across dialogs until another match replaces it.
	 */
	private static String password = "";
	private static int resetCount = 2;

	public static String getVerifiedPassword() {
		return password;
	}

	public static void resetCount() {
		resetCount = 2;
	}

	/**
	 * 
	 * @param context
	 * @param handler
	 *            当handler接收到msg.what=10010时，表明验证失败
	 */
	public PasswordModifyCheckDialog(Context context, Handler handler) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.handler = handler;
		initViews();
	}

	// =================私有方法=================================================
	private void initViews() {
		view = inflater.inflate(R.layout.login_password_modify_dialog, null);
		messageView = (TextView) view.findViewById(R.id.login_password_modify_content);
		passwordInput = (EditText) view.findViewById(R.id.password_check);
		passwordInput.setCursorVisible(true);
		passwordInput.requestFocus();
		passwordInput.setSelection(0);

		dialog = new Dialog(context, R.style.Theme_dialog_empty_two);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);

		confirmButton = (Button) view.findViewById(R.id.btn_confirm_loginpassword);
		cancelButton = (Button) view.findViewById(R.id.btn_cancel_loginpassword);

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the login check dialog, this input is not trimmed, so surrounding spaces
				// become part of the compared and stored password.
				String pwd = passwordInput.getText().toString();
				if (pwd == null || "".equals(pwd)) {
					return;
				}

				try {
                    if (MyApplication.getInstance().getSavedPassword().equals(Md5Utils.md5Hex(pwd))) {
						// The text is stored before the activity starts, so it is already set when
						// the next screen opens.
						password = pwd;
						Intent intent = new Intent(context, LoginPasswordModifyActivity_new.class);
						context.startActivity(intent);
						dialog.dismiss();
					} else if (resetCount > 0) {
						// Starting from 2, two wrong entries are allowed, showing 2 and then 1.
						// The third posts 10010 and leaves the dialog open with the typed text.
						passwordInput.setText("");
						messageView.setText("输入错误，还有" + resetCount + "次机会");
						resetCount--;
						messageView.setTextColor(Color.RED);
					} else {
						handler.sendEmptyMessage(10010);
					}
                } catch (Exception e) {
                    handler.sendEmptyMessage(10010);
                }
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

	}

	// =================公共方法=================================================

	/**
	 * 显示对话框
	 */
	public void show() {
		dialog.show();
	}

	/**
	 * 关闭对话框
	 */
	public void dismiss() {
		dialog.dismiss();

	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
}
