/*
 * Lets the user change the server address the app uses or reset it to the built-in default.
 * Confirm adds a scheme when the input lacks one and switches the application's address at once. A
 * worker thread then asks for the server config: on success it stores the returned H5 and socket
 * URLs and the address under fixed keys, otherwise it restores the previous address. Reset deletes
 * the stored address and login keys, restores the default and closes the screen one second later
 * through the handler.
 */
package com.weldatix.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.ConfigUrlEntity;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 服务器配置
 *
 */
public class ServerConfigActivity extends CommonBaseActivity {

	private EditText serverIpInput; // 服务器地址输入框
	private ImageView clearIcon; // 清空按钮
	private Button confirmButton; // 确定按钮
	private TextView resetText; // 恢复默认
	private RelativeLayout returnLayout; // 返回按钮
	
	/** 
	 * 输入框清空按钮相关的解决方案
	 * @param input 待回调的输入框
	 * @param clear 清空按钮
	 */
	private void bindClearButton(final EditText input, final ImageView clear) {
		// Shows the clear icon only while the field has text, and tapping the icon empties the
		// field.
		input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (input.getText() != null &&  input.getText().toString().length() > 0) {
					clear.setVisibility(View.VISIBLE);
				} else {
					clear.setVisibility(View.GONE);
				}
			}
		});
		
		clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				input.setText("");
			}
		});
	}
	
	/** 
	 * 初始化界面元素
	 */
	private void initViews(){
		serverIpInput = (EditText) findViewById(R.id.server_ip); // 地址输入框
		clearIcon = (ImageView) findViewById(R.id.image_delete_server_ip); // 清空图标
		returnLayout = (RelativeLayout) findViewById(R.id.rlyt_return); // 返回布局
		confirmButton = (Button) findViewById(R.id.btn_queding); // 确认按钮
		resetText = (TextView) findViewById(R.id.tv_reset);
		// Bound before the field is filled below, so setting the current address also updates the
		// clear icon.
		bindClearButton(serverIpInput, clearIcon);
		String serverHost = MyApplication.getInstance().getServerAddress();
		// The reset link is hidden when the current address is already the default.
		if (serverHost.equals("http://api.server.example")) {
			resetText.setVisibility(View.GONE);
		} else {
			resetText.setVisibility(View.VISIBLE);
		}
		serverIpInput.setText(serverHost);
		returnLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		confirmButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String serverIp = serverIpInput.getText().toString();
				if (!StringUtil.isBlank(serverIp) && !serverIp.startsWith("http") && !serverIp.startsWith("https")) {
					serverIp = "http://" + serverIp;
				}
				if (StringUtil.isBlank(serverIp)) { // 地址不能为空
					MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext,
							R.string.serverconfig_serveraddress_cannotnull));
				} else {
					
					// 设置前的服务器地址，失败时恢复
					final String oldServerAdress = MyApplication.getInstance().getServerAddress();
					
					// 设置服务器地址
					MyApplication.getInstance().setServerAddress(serverIp);
					// Effectively final copy for the worker thread, which saves it only after the
					// config request succeeds.
					final String serverAdress = serverIp;
					// 检查服务器配置信息
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							CommonResult<ConfigUrlEntity> entity = ServerApi.getConfig();
							if (entity.isResult()) {
								ConfigUrlEntity configUrlEntity = entity.getEntity();
								if (configUrlEntity != null) {
									// Old values are deleted before the new ones are saved under
									// the same three keys.
									AppDataHelper.deleteByKey("confightml");
									AppDataHelper.deleteByKey("configsocketio");
									AppDataHelper.deleteByKey("serverIp");
									AppDataHelper.saveValue("confightml", configUrlEntity.getRestapi_h5url(), "");
									AppDataHelper.saveValue("configsocketio", configUrlEntity.getRestapi_socketio(), "");
									AppDataHelper.saveValue("serverIp", serverAdress, "");
									MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext,
											R.string.serverconfig_change_serverconfig_success));
								} else {
									// 如果失败则恢复为设置前服务器地址
									MyApplication.getInstance().setServerAddress(oldServerAdress);
									// A successful response without an entity counts as a failure
									// and rolls the address back.
									MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext,
											R.string.serverconfig_change_serverconfig_fail));
								}
							} else {
								// 如果失败则恢复为设置前服务器地址
								MyApplication.getInstance().setServerAddress(oldServerAdress);
								// A failed request rolls back to the address captured before the
								// change, so the app keeps using the old server.
								MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext,
										R.string.serverconfig_change_serverconfig_fail));
							}
						}
					}).start();
					
				}
			}
		});

		resetText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset also deletes the stored session, account and passport, not just the
				// address.
				AppDataHelper.deleteByKey("serverIp");
				AppDataHelper.deleteByKey("session");
				AppDataHelper.deleteByKey("account");
				AppDataHelper.deleteByKey("passport");
				MyApplication.getInstance().setServerAddress("http://api.server.example");
				serverIpInput.setText(MyApplication.getInstance().getServerAddress());
				MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.serverconfig_reset_serverconfig_success));
				// The screen closes one second after the success toast is shown.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1000);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_config);
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page name matches the one in onResume, so each visit is tracked as a start and end pair.
		MobclickAgent.onPageEnd("服务器配置");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("服务器配置");
		MobclickAgent.onResume(this);
	}

	/**
	 * Handles no messages; it is used only for the delayed finish after a reset.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				default:
					break;
			}
		}
	};

}
