/*
 * Settings menu that routes each row to its own screen. The password row opens
 * PasswordModifyCheckDialog with this activity's handler; a 10010 message from it logs the user
 * out and returns to LoginActivity. Switching company is started for a result under
 * requestSwitchCommunity, and RESULT_OK brings up MainActivity again. Page start and end are
 * reported to MobclickAgent in onResume and onPause.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.ui.PasswordModifyCheckDialog;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 更多设置：提醒设置、修改登录密码、手势密码、切换公司、意见反馈、应用大全
 */
public class SettingDetail extends CommonBaseActivity implements View.OnClickListener {

	/**
	 * This is the request code matched in onActivityResult. Other request codes, and results other
	 * than RESULT_OK, are ignored.
	 */
	private final int requestSwitchCommunity = 1;

	/**
	 * 10010：修改密码前的验证次数用完，退出登录
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored. Logout runs before LoginActivity starts, and
			// LoginActivity receives the extra "logout" = "true".
			if (msg.what == 10010) {
				ServerApi.doLogout(SettingDetail.this, "SettingDetail");
				Intent loginIntent = new Intent(SettingDetail.this, LoginActivity.class);
				loginIntent.putExtra("logout", "true");
				// Finishing here means Back on the login page does not return to this settings
				// screen.
				finish();
				startActivity(loginIntent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_detail);

		findViewById(R.id.rl_return).setOnClickListener(this);
		findViewById(R.id.rl_setting_notification).setOnClickListener(this);
		findViewById(R.id.rl_setting_password).setOnClickListener(this);
		findViewById(R.id.rl_setting_gesture).setOnClickListener(this);
		findViewById(R.id.rl_setting_community).setOnClickListener(this);
		findViewById(R.id.rl_setting_feedback).setOnClickListener(this);
		findViewById(R.id.rl_setting_introduce).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.rl_setting_notification:
			startActivity(new Intent(this, NotificationsSettingsActivity.class));
			break;
		case R.id.rl_setting_password:
			new PasswordModifyCheckDialog(this, handler).show();
			break;
		case R.id.rl_setting_gesture:
			startActivity(new Intent(this, GestureSwitchActivity.class));
			break;
		case R.id.rl_setting_community:
			// This screen is started for a result so that a successful switch can be handled in
			// onActivityResult.
			startActivityForResult(new Intent(this, SelectCommunityActivity_InAPP.class), requestSwitchCommunity);
			break;
		case R.id.rl_setting_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.rl_setting_introduce:
			startActivity(new Intent(this, AppIntroduceActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 已切换到另一家公司：重新打开主界面
		if (requestCode == requestSwitchCommunity && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP removes the activities above an existing MainActivity in its task, and the
			// finish() that follows also closes this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("更多设置");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("更多设置");
		MobclickAgent.onResume(this);
	}
}
