/*
 * Lets the user type a friend's phone number or email and checks it locally before opening
 * InvitateFrientdByHand_CheckMsg with it as the "mPhoneNumber" extra. If that screen returns
 * RESULT_OK, this one finishes too. Handler messages 100 and 101 either toast success and close,
 * or pass the `result` field to handleResultNewError.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.InviteRequestEntity;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InvitateFrientdByHand extends CommonBaseActivity implements OnClickListener {

	private RelativeLayout returnLayout;
	private EditText phoneInput;
	private Button confirmButton;

	/**
	 * The only value handler message 101 reads; nothing in this class assigns it.
	 */
	private CommonResult_new<InviteRequestEntity> result;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// Started from onClick with request code 1000; a successful invite closes both screens,
		// while cancelling returns to the input.
		case 1000: // 填写邀请信息
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitatefriend_byhand);
		initViews();

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				handleResultNewError(result);
				break;
			case 100:
				MyApplication.getInstance().showShortToast("已发送邀请!");
				finish();
				break;
			}
		}
	};

	public static boolean isValidContact(String result) {

		boolean is_valid = false;

		Pattern pattern;
		Matcher match_result;

		if (result.contains("@")) {

			try {
				pattern = Pattern.compile("^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@"
						+ "([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");

				match_result = pattern.matcher(result);
				is_valid = match_result.matches();
			} catch (Exception e) {

			}

		} else {

			try {
				pattern = Pattern.compile("^(1\\d{10})$");
				match_result = pattern.matcher(result);
				is_valid = match_result.matches();
			} catch (Exception e) {

			}
		}

		return is_valid;
	}

	public void initViews() {
		phoneInput = (EditText) findViewById(R.id.input_number);
		confirmButton = (Button) findViewById(R.id.comfirm);
		confirmButton.setOnClickListener(this);
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.comfirm:
			String phone = phoneInput.getText().toString();
			// The checks run in order: empty, then spaces (input changed by removeWhitespace),
			// then format. Only input that passes all three opens the confirm screen.
			if (phone == null || "".equals(phone)) {
				MyApplication.getInstance().showShortToast("未输入好友手机号码!");
			} else if (!MyApplication.getInstance().removeWhitespace(phone).equals(phone)) {
				MyApplication.getInstance().showShortToast("输入内容中含空格!");
			} else if (isValidContact(phone)) {
				Intent inviteByHandIntent = new Intent(this, InvitateFrientdByHand_CheckMsg.class);
				inviteByHandIntent.putExtra("mPhoneNumber", phone);
				startActivityForResult(inviteByHandIntent, 1000);
			} else {
				MyApplication.getInstance().showShortToast("输入内容不是手机号码!");
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("手动邀请好友");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("手动邀请好友");
		MobclickAgent.onResume(this);
		MainActivity.setBottomBarVisible(true);
	}

}
