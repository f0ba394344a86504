/*
 * Asks for the current gesture before it may be changed. A drawn gesture that equals the stored
 * lock password, both trimmed, enables the gesture lock and finishes with result code 3, returning
 * the launch Type. Mismatches count down remainingTries and finally log out to the login screen.
 * The reset link opens LoginPasswordCheckDialog with this activity's handler. In that handler,
 * case 10011 finishes with the same success result, and case 10010 closes the dialog and logs out.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.ui.LoginPasswordCheckDialog;
import com.weldatix.mobile.view.GestureLockContentView;
import com.weldatix.mobile.view.GestureLockDrawline;
import com.weldatix.mobile.view.GestureLockIndicator;
import com.weldatix.newmobile.R;

public class GestureCheckActivity extends CommonBaseActivity {

	private GestureLockContentView contentView;

	private RelativeLayout returnLayout;

	private FrameLayout container;

	private GestureLockIndicator lockIndicator;

	private TextView tipView,titleView;
	
	private TextView noticeView;

	private TextView resetView;

	private boolean checkEnabled = true;

	private GestureLockDrawline.GestureLockCallback drawlineListener;

	private String lastGesture = null;

	private void showToast(String text) {
		// Prefixing "" turns a null text into the string "null" rather than passing null to the
		// toast.
		Toast.makeText(this, "" + text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 剩余尝试次数
	 */
	private int remainingTries = 0;

	/**
	 * 回跳类型
	 */
	private int checkType = 0;

	/**
	 * Created again on each reset tap, and kept so that the 10010 case can close it if it is still
	 * showing.
	 */
	private LoginPasswordCheckDialog gestureDialog;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10010:
				// 关闭对话框并返回登录页
				if (gestureDialog != null && gestureDialog.isShowing()) {
					gestureDialog.dismiss();
				}
				gotoLogin();
				break;
			case 10011:
				// 验证通过，返回结果
				MyApplication.getInstance().setGestureLockEnabled(true);
				contentView.showErrorAndReset(0L);
				Intent intent = new Intent();
				intent.putExtra("Type", checkType);
				GestureCheckActivity.this.setResult(3, intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_return_lock:
				finish();
				break;
			case R.id.text_reset:
				// 验证登录密码
				gestureDialog = new LoginPasswordCheckDialog(GestureCheckActivity.this, handler);
				// Only types 1005 and 1003 set a dialog mode; any other type leaves the dialog's
				// default.
				if(checkType == 1005){
					gestureDialog.setMode(1005);
				}else if(checkType == 1003)
				{
					gestureDialog.setMode(1003);
				}
				gestureDialog.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Any result for request code 1001 closes this screen too, whatever its result code.
		case 1001:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.gesture_check);
		// Defaults to -1 when the launcher sent no Type, and that value is passed back unchanged
		// in the result intent.
		checkType = this.getIntent().getIntExtra("Type", -1);
		initViews();

		initGestureView();
	}

	/**
	 * Logs out, then finishes this screen before opening the login screen with the logout extra
	 * set to "true".
	 */
	private void gotoLogin() {
		ServerApi.doLogout(this, "GestureCheckActivity");
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("logout", "true");
		finish();
		GestureCheckActivity.this.startActivity(intent);
	}

	public void initViews() {
		// Three wrong gestures are allowed: the first two show toasts with 2 and then 1, and the
		// third, finding 0, logs out.
		this.remainingTries = 2;
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return_lock);
		returnLayout.setOnClickListener(clickListener);
		titleView = (TextView) findViewById(R.id.gesture_title);
		titleView.setText(R.string.gesture_lock_check);
		tipView = (TextView) findViewById(R.id.text_tip);
		tipView.setVisibility(View.INVISIBLE);

		resetView = (TextView) findViewById(R.id.text_reset);
		resetView.setVisibility(View.VISIBLE);
		
		noticeView = (TextView) findViewById(R.id.text_notice);
		noticeView.setText("为保障你的数据安全，\n修改前请输入当前的手势密码");

		lockIndicator = (GestureLockIndicator) findViewById(R.id.lock_indicator);
		lockIndicator.setVisibility(View.INVISIBLE);

        container = (FrameLayout) findViewById(R.id.gesture_container);
		// 给重置手势设置下划线
        resetView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		resetView.getPaint().setAntiAlias(true);
		resetView.setOnClickListener(clickListener);
	}

	/**
	 * 初始化手势解锁面板
	 */
	public void initGestureView() {
		this.drawlineListener = new GestureLockDrawline.GestureLockCallback() {
			@Override
			public void onResult(String result) {
				if (result.trim().equals(MyApplication.getInstance().getLockPassword().trim())) {

					MyApplication.getInstance().setGestureLockEnabled(true);
					contentView.showErrorAndReset(0L);
					Intent intent = new Intent();
					intent.putExtra("Type", checkType);
					GestureCheckActivity.this.setResult(3, intent);
					finish();
				} else {
					contentView.showErrorAndReset(0L);
					// The counter drops only after these checks, so the toast shows the count from
					// before this failure.
					if (remainingTries > 0) {
						showToast("输入手势密码与设置不同，剩余尝试次数为：" + remainingTries);
					}
					if (remainingTries < 1) {
						gotoLogin();
						finish();
					}
					remainingTries--;
				}
			}

			@Override
			public void onMatch() {
			}

			@Override
			public void onMismatch() {
			}
		};

		// The panel is built with the result callback above and placed into the gesture container.
		contentView = new GestureLockContentView(this, false, "", this.drawlineListener);
		contentView.setParentView(container);
	}
}
