/*
 * Asks for the login password, compares it with the stored value from MyApplication, then acts by
 * the mode given to setMode. Mode 1005 opens the gesture-lock screen for request code 1001, and
 * mode 1003 posts message 10011. Wrong entries use a counter in a static field, so remaining
 * attempts are shared by all instances until resetAttempts() sets it back to 2. When attempts run
 * out, or the check throws, message 10010 is posted instead.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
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

import com.weldatix.mobile.activity.GestureLockActivity;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.newmobile.R;

public class LoginPasswordCheckDialog {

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
	 * Any mode other than 1005 or 1003, including this default 0, does nothing when the password
	 * is correct.
	 */
	private int mode = 0;

	private static int resetCount = 2;
	private static String lastPassword = "";

	/** 重置剩余验证次数 */
    public static void resetAttempts() {
        resetCount = 2;
    }

	/**
	 * 
	 * @param context
	 * @param handler
	 *            当handler接收到msg.what=10011时，表明验证成功
	 */
    public LoginPasswordCheckDialog(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews();
    }

	private void initViews() {
		view = inflater.inflate(R.layout.login_password_modify_dialog, null);
		messageView = (TextView) view.findViewById(R.id.login_password_modify_content);
		passwordInput = (EditText) view.findViewById(R.id.password_check);

		dialog = new Dialog(context, R.style.Theme_dialog_empty_two);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		

		confirmButton = (Button) view.findViewById(R.id.btn_confirm_loginpassword);
		cancelButton = (Button) view.findViewById(R.id.btn_cancel_loginpassword);

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = passwordInput.getText().toString().trim();
				// Blank input after trimming is ignored and costs no attempt.
				if ("".equals(pwd)) {
					return;
				}

				try {
                    // The trimmed input goes through Md5Utils.md5Hex before comparison, so the
                    // saved value has to be in that same form to match.
                    if (MyApplication.getInstance().getSavedPassword().equals(Md5Utils.md5Hex(pwd))) {
                        if (mode == 1005) {
                            // A match restores the shared counter. The following cast needs
                            // context to be an Activity; otherwise the exception is caught below
                            // and 10010 is posted.
                            Intent intent = new Intent(context, GestureLockActivity.class);
                            resetAttempts();
                            ((Activity) context).startActivityForResult(intent, 1001);
                            dialog.dismiss();
                        } else if (mode == 1003) {
                            // This branch does not dismiss the dialog.
                            handler.sendEmptyMessage(10011);
                        }
                    } else if (resetCount > 0) {
                        // Worked count from 2: the first wrong entry shows 2 chances and leaves 1,
                        // the second shows 1 and leaves 0, and the third posts 10010.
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

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

}
