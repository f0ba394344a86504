/*
 * Asks for the gesture lock before the user continues, and closes at once when the gesture lock is
 * disabled. A gesture equal to the stored lock password finishes with result code 3 and the launch
 * Type. Three wrong gestures log out to the login screen, and so does the switch-user link. Each
 * onStart fetches the user's profile on a worker thread, and the handler then shows its head
 * image. With the entry_flags extra set, onResume finishes the screen according to resumeCount and
 * the shared AppState.finishOnResume flag, which the reset link clears.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.AppState;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.entity.PersonFullInfo;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.view.GestureLockContentView;
import com.weldatix.mobile.view.GestureLockDrawline;
import com.weldatix.newmobile.R;

public class GestureCheckLoginActivity extends Activity {
	private GestureLockContentView contentView;

	/**
	 * Static, so the entry_flags value from the latest launch is shared by every instance of this
	 * screen.
	 */
	private static boolean isEntryFlag = false;
	private RelativeLayout returnLayout;

	private FrameLayout container;

	private TextView titleView;

	private TextView resetView;

	private GestureLockDrawline.GestureLockCallback drawlineListener;

	/** 剩余尝试次数 */
	private int remainingTries = 0;
	/** 回跳类型 */
	private int checkType = 0;
	/** 用户信息 */
	private PersonFullInfo userInfo;
	/**用户头像*/
	private ImageView headImage;
	/**切换用户*/
	private TextView manageView;
	
	/**
	 * Public static counter that is only read in this class; onResume with the entry flag finishes
	 * the screen once it exceeds 1.
	 */
	public static int resumeCount = 0;
	
	/**
	 * 获取用户头像
	 */
	private final int MSG_HEAD_IMAGE = 5;
	/**
	 * 获取用户头像失败
	 */
	private final int MSG_LOAD_FAILED = 6;
	
	private void showToast(String text) {
		Toast.makeText(this, "" + text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Only MSG_HEAD_IMAGE has a case, so MSG_LOAD_FAILED arrives without effect and the image view
	 * keeps what it showed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case MSG_HEAD_IMAGE:
				// 加载用户头像
				 ImageManager.displayFullSizeImage(headImage, userInfo.getHeadImage(),ImageOptions.CornerRadius.ROUND_YUANJIAO);
				break;
			}
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.rl_return_lock:
				finish();
				break;
			case R.id.text_reset:
				intent = new Intent(GestureCheckLoginActivity.this,GestureSwitchActivity.class);
				startActivity(intent);
				// Cleared after starting the switch screen, so the next onResume with the entry
				// flag does not finish this screen; onResume then sets it back to true.
				AppState.finishOnResume = false;
				break;
			case R.id.text_manage:
				// 退出登录
				ServerApi.doLogout(GestureCheckLoginActivity.this,"GestureCheckLoginActivity-2");
				intent = new Intent(GestureCheckLoginActivity.this, LoginActivity.class);
				intent.putExtra("logout", "true");
				finish();
				GestureCheckLoginActivity.this.startActivity(intent);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1001:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_check_login);
		
		// finish() does not end onCreate, so the views and gesture panel are still set up before
		// the screen closes.
		if (!MyApplication.getInstance().isGestureLockEnabled()) {
			finish();
		}
		checkType = getIntent().getIntExtra("Type", -1);
		isEntryFlag = getIntent().getBooleanExtra("entry_flags", false);
		initViews();
		initGestureView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches default handling, so it can't close the lock: a first (non-repeated)
		// back press opens the home screen instead. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        Intent intent = new Intent(Intent.ACTION_MAIN);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.addCategory(Intent.CATEGORY_HOME);
	        startActivity(intent);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private void gotoLogin() {
		ServerApi.doLogout(GestureCheckLoginActivity.this,"GestureCheckLoginActivity-1");
		Intent intent = new Intent(GestureCheckLoginActivity.this, LoginActivity.class);
		intent.putExtra("logout", "true");
		finish();
		GestureCheckLoginActivity.this.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!MyApplication.getInstance().isGestureLockEnabled()) {
			finish();
		}

		// With the entry flag, a resume after the reset link finds the flag false, stays open and
		// sets it to true. A later resume then finds it true and finishes, unless something clears
		// it in between. A resumeCount of 2 or more finishes the screen either way.
		if(isEntryFlag){
			if(resumeCount > 1){
				finish();
			}
			if (AppState.finishOnResume) {
				finish();
			}
			AppState.finishOnResume = true;
		}
	}

	public void initViews() {
		// Set again on each initViews call; three wrong gestures are allowed before logout, with
		// toasts showing 2 and then 1.
		this.remainingTries = 2;
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return_lock);
		returnLayout.setOnClickListener(clickListener);
		titleView = (TextView) findViewById(R.id.gesture_title);
		titleView.setText(R.string.gesture_lock_check);

		headImage = (ImageView) findViewById(R.id.iv_touxiang);

		resetView = (TextView) findViewById(R.id.text_reset);
		resetView.setVisibility(View.VISIBLE);
		
		manageView = (TextView) findViewById(R.id.text_manage);
		manageView.setVisibility(View.VISIBLE);

		container = (FrameLayout) findViewById(R.id.gesture_container);
		// 给重置手势设置下划线
		resetView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		resetView.getPaint().setAntiAlias(true);
		resetView.setOnClickListener(clickListener);
		
		// 给切换用户设置下划线
		manageView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		manageView.getPaint().setAntiAlias(true);
		manageView.setOnClickListener(clickListener);
	}

	/**
	 * 初始化手势解锁面板
	 */
	public void initGestureView() {
		this.drawlineListener = new GestureLockDrawline.GestureLockCallback() {
			@Override
			public void onResult(String result) {
				// Exact comparison with no trimming, unlike GestureCheckActivity, which trims both
				// strings.
				if (result.equals(MyApplication.getInstance().getLockPassword())) {
					MyApplication.getInstance().setGestureLockEnabled(true);
					contentView.showErrorAndReset(0L);
					Intent intent = new Intent();
					intent.putExtra("Type", checkType);
					GestureCheckLoginActivity.this.setResult(3, intent);
					finish();
				} else {
					contentView.showErrorAndReset(0L);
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

		contentView = new GestureLockContentView(this, false, "", drawlineListener);
		contentView.setParentView(container);
	}
	
	@Override
	protected void onStart() {
		// Runs on every start, so coming back from another screen fetches the profile again.
		super.onStart();
		
		// 获取用户头像
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// An exception is caught below and turned into MSG_LOAD_FAILED, the same as a
					// null profile.
					userInfo = ContactSync.fetchPersonInfoRemote(MyApplication.getInstance().getPassport(),
							MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
					if (userInfo != null) {
						Message msg = new Message();
						msg.what = MSG_HEAD_IMAGE;
						handler.sendMessage(msg);
					}
					else
					{
						// 获取用户头像失败
						Message msg = new Message();
						msg.what = MSG_LOAD_FAILED;
						handler.sendMessage(msg);
					}
				}
				catch (Exception e) {
					Message msg = new Message();
					msg.what = MSG_LOAD_FAILED;
					handler.sendMessage(msg);
				}
				
			}
		}).start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Calls the static background check of CommonBaseActivity after every stop, although this
		// class extends Activity directly.
		CommonBaseActivity.isAppInBackground(this);
	}
}
