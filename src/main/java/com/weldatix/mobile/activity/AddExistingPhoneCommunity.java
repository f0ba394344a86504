/*
 * Asks for a phone number, checks it locally, then asks the server whether that number already has
 * an account and opens the join form in the matching mode. Validation runs on the UI thread. The
 * server check runs on a worker thread, which posts MSG_VERIFIED to close the progress dialog and
 * then starts the form for a result. A RESULT_OK from the form is passed back to this screen's
 * caller and closes this screen as well.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.newmobile.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddExistingPhoneCommunity extends CommonBaseActivity {

	/**返回*/
	private RelativeLayout returnLayout;
	/**确定*/
	private RelativeLayout confirmLayout;
	/**手机输入框*/
	private EditText phoneEdit;
	
	/**清空手机输入框*/
	private ImageView clearPhoneIcon;

	
	
	private final String invalidPhoneMessage = "您输入的不是手机号码,或手机号码格式不正确!";
	
	/**
	 * Request code used to recognise the join form's result in onActivityResult.
	 */
	private final int REQUEST_EXISTING_COMMUNITY = 110;
    private final int MSG_VERIFIED = 5;

    /**
     * Clear icon shows only while the field has text; tapping it empties the field.
     */
    private void bindClearButton(final EditText editText, final ImageView clearIcon) {
        editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void afterTextChanged(Editable s) {
                    if (editText.getText() != null && editText.getText().toString().length() > 0) {
                        clearIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearIcon.setVisibility(View.GONE);
                    }
                }
            });
        clearIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText("");
                }
            });
    }

	/**
	 * Eleven digits starting with 1, for example "10000000000"; null input is caught and gives
	 * false.
	 */
	private boolean isValidPhone(String phone) {
        boolean valid = false;
        try {
            Pattern regex = Pattern.compile("^(1[0-9][0-9]\\d{8})$");
            Matcher matcher = regex.matcher(phone);
            valid = matcher.matches();
        } catch (Exception e) {}
        return valid;
    }

	/**
	 * Created on the UI thread, so the dialog is dismissed there even though MSG_VERIFIED is
	 * posted from the worker thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
                case MSG_VERIFIED:
                    dismissMessageDialog();
                    break;
            }
		}
	};

	private void initViews() {
		returnLayout = (RelativeLayout) findViewById(R.id.rel_return);
		
		confirmLayout = (RelativeLayout) findViewById(R.id.rel_approval_confirm);
		phoneEdit = (EditText) findViewById(R.id.edit_register_username);
		clearPhoneIcon = (ImageView) findViewById(R.id.image_delete_register_username);
		
		
		returnLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Stops at the first failing check (empty, spaces, then format); only a valid number
		// starts the server check.
		confirmLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    final String phone = phoneEdit.getText().toString();
                    if ("".equals(phone.trim())) {
						MyApplication.getInstance().showShortToast("手机号码不能为空!");
                    } else {
                        String p = MyApplication.getInstance().removeWhitespace(phone);
                        if (!p.equals(phone)) {
                            MyApplication.getInstance().showShortToast("手机号码不能有空格!");
                            return;
                        }
                        if (!isValidPhone(phone)) {
                            MyApplication.getInstance().showShortToast(invalidPhoneMessage);
                        } else {
                            showMessageDialog("正在验证中...", true);
                            new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        CommonResult<String> r = ServerApi.checkPassport(phone, "0");
                                        // The dialog is closed as soon as the check returns,
                                        // before the result is looked at, so it also closes on the
                                        // error path.
                                        handler.sendEmptyMessage(MSG_VERIFIED);
                                        Intent intent = new Intent(AddExistingPhoneCommunity.this, AddExistingCommunity.class);
                                        intent.putExtra("phone", phone);
                                        // The error code picks the mode: 1004 opens the form with
                                        // isExisting false (code required), and 1015 or 0 opens it
                                        // with isExisting true. Any other code stays on this
                                        // screen and toasts the server description if there is
                                        // one.
                                        int errorCode = r.getErrorCode();
                                        if (errorCode == 1004) {
                                            intent.putExtra("isExisting", false);
                                        } else if (errorCode == 1015 || errorCode == 0) {
                                            intent.putExtra("isExisting", true);
                                        } else {
                                            if (!TextUtils.isEmpty(r.getDescription())) {
                                                MyApplication.getInstance().showShortToast(r.getDescription());
                                            }
                                            return;
                                        }
                                        startActivityForResult(intent, REQUEST_EXISTING_COMMUNITY);

                                    }
                                }).start();
                        }
                    }
                }
            });
		bindClearButton(phoneEdit, clearPhoneIcon);
	}

	/**
	 * Only RESULT_OK for request 110 closes this screen, which then passes RESULT_OK to its own
	 * caller. A cancelled form leaves the user here to try another number.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_EXISTING_COMMUNITY: 
				if(resultCode == RESULT_OK) {
					setResult(RESULT_OK);
					finish();
				}
				break;

			default:
				break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addexistingphonecommunity);
		initViews();
	}

}
