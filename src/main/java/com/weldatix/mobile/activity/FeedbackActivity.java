/*
 * Collects a feedback title and body and submits them on a worker thread through WebApi.addPost. A
 * main-thread Handler reports the outcome and closes the screen on success. Page start and end are
 * reported to the analytics agent in onResume and onPause. The soft keyboard is hidden on the back
 * key, on both back controls and after a successful send.
 */
package com.weldatix.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.weldatix.mobile.api.WebApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

public class FeedbackActivity extends CommonBaseActivity {
	
	private Button backButton;
	private Button sendButton;
	private EditText contentEdit;
	private EditText titleEdit;
	private RelativeLayout returnLayout;
	
	private final int msgSendValidate = 1;
	private final int msgSendSuccess = 2;
	private final int msgSendFail = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initViews();
	}
	
	private void initViews() {
		backButton = (Button) findViewById(R.id.btn_return);
		sendButton = (Button) findViewById(R.id.btn_send);
		contentEdit = (EditText) findViewById(R.id.feedback_content);
		titleEdit = (EditText) findViewById(R.id.feedback_title);
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		
		returnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				hideSoftInput();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				finish();
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String content = contentEdit.getText().toString();
				final String title = titleEdit.getText().toString();
				
				// The title is checked first, so with both fields empty only the title toast
				// appears and nothing is sent.
				if(content == null || "".equals(content) || title == null || "".equals(title)){
					if(title == null || "".equals(title)){
						MyApplication.getInstance().showShortToast("主题不能为空!");
					}
					else if(content == null || "".equals(content)){
						MyApplication.getInstance().showShortToast(getString(R.string.feedback_null));
					}
				}
				else{
					// The network call runs off the main thread, and its outcome comes back to
					// handler as msgSendSuccess or msgSendFail.
					new Thread(new Runnable() {
						public void run() {
							if (WebApi.addPost(title,content)) {
								handler.sendEmptyMessage(msgSendSuccess);
							} else {
								handler.sendEmptyMessage(msgSendFail);
							}
						}
					}).start();
				}
			}
		});
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgSendValidate:
			{
				String content = contentEdit.getText().toString();
				String title = titleEdit.getText().toString();
				// With the title filled, this shows the empty-body message. Otherwise, with the
				// body filled, it shows the empty-title message. With both empty it shows nothing.
				if (title != null && !"".equals(title)) {
					MyApplication.getInstance().showShortToast(getString(R.string.feedback_null));
					break;
				}
				if (content != null && !"".equals(content)) {
					MyApplication.getInstance().showShortToast("主题不能为空!");
				}
				break;
			}
			// Only success closes the screen; on failure the typed text stays so the user can try
			// again.
			case msgSendSuccess:
				MyApplication.getInstance().showShortToast(getString(R.string.feedback_success));
				hideSoftInput();
				finish();
				break;
			case msgSendFail:
				MyApplication.getInstance().showShortToast(getString(R.string.feedback_fail));
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hides the keyboard before the default handling of the back key runs.
		if(keyCode == android.view.KeyEvent.KEYCODE_BACK){
			hideSoftInput();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("反馈与建议");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("反馈与建议");
		MobclickAgent.onResume(this);
	}
}
