/*
 * Entry screen for inviting people, with a switch that controls whether inviting is enabled and
 * three ways to pass on the invite link: the QR screen, a WeChat share and a clipboard copy.
 * initViews wires the views, refreshSwitchState sets the switch from the cached login info, and
 * fetchInviteUrl prefetches the link. Each share action uses the cached inviteUrl when present;
 * otherwise a worker thread fetches it and posts 1003, 1004 or 1005. The handler runs on the main
 * thread, first removing dialog 1, then acting on the message. The fields inviteUrl and
 * pendingEnabled are written on worker threads and read in the handler.
 */
package com.weldatix.mobile.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.LoginfoEntity;
import com.weldatix.mobile.entity.PersonFullInfo;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.newmobile.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import net.grandcentrix.tray.AppPreferences;
import net.grandcentrix.tray.core.ItemNotFoundException;

/**
 * 邀请入口页面
 *
 */
public class ContactInviteActivity_Entry extends CommonBaseActivity implements View.OnClickListener {

	/* Widgets */
	private CheckBox inviteSwitch; // 可邀请开关
	private RelativeLayout qyInviteLayout; // 打开分享选项的布局
	private RelativeLayout inviteYgbLayout; // 可邀请开关布局
	private RelativeLayout xybLayout; // 打开二维码界面的布局
	private RelativeLayout returnLayout; // 返回布局
	private RelativeLayout canvasLayout; // 分享选项界面
	private TextView cancelView; // 关闭分享选项界面
	private View switchTopView;
	private View switchBottomView;
	private LinearLayout weixinButton; // 点击发送给微信好友
	private LinearLayout copyButton; // 复制好友邀请信息
	/* Data */
	private boolean inviteEnabled = false; // 可邀请开关状态
	/**
	 * Set by the worker thread before the server call so that message 1001 can apply the requested
	 * value.
	 */
	private boolean pendingEnabled; // 更新可邀请状态值

	private String inviteUrl;
	private IWXAPI weixinApi;

	/**
	 * 页面初始化
	 */
	private void initViews() {

		inviteSwitch = (CheckBox) findViewById(R.id.cb_invite_switch);
		// A click listener fires only on user taps, so the setChecked calls made in code at
		// initialisation, on refresh and on revert do not start a server update.
		inviteSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (inviteSwitch.isChecked()) {
					LogManager.logDebug("BYSH", "Invite Switch true");
					updateInviteSwitch(true);
				} else {
					LogManager.logDebug("BYSH", "Invite Switch false");
					updateInviteSwitch(false);
				}
			}
		});
		// Overwritten by refreshSwitchState at the end of initViews.
		this.inviteSwitch.setChecked(true);

		canvasLayout = (RelativeLayout) this.findViewById(R.id.canvas);
		canvasLayout.setVisibility(View.GONE);
		canvasLayout.setOnClickListener(this);
		// Consuming every touch stops taps on the overlay from reaching the screen beneath it.
		// Child buttons such as cancel, weixin and copy still receive their own touches, because
		// touches are dispatched to children first.
		canvasLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		cancelView = (TextView) this.findViewById(R.id.cancel);
		cancelView.setOnClickListener(this);
		weixinButton = (LinearLayout) this.findViewById(R.id.weixin);
		copyButton = (LinearLayout) this.findViewById(R.id.copy);
		weixinButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		inviteYgbLayout = (RelativeLayout) findViewById(R.id.rel_ygb);
		switchTopView = findViewById(R.id.switch_top);
		switchBottomView = findViewById(R.id.switch_bottom);
		qyInviteLayout = (RelativeLayout) this.findViewById(R.id.rel_qyb);
		xybLayout = (RelativeLayout) this.findViewById(R.id.rel_xyb);
		// The switch starts disabled until refreshSwitchState finds a qualifying user type.
		disableInviteSwitch();
		qyInviteLayout.setVisibility(View.VISIBLE);
		xybLayout.setVisibility(View.VISIBLE);
		// 邀请功能返回按钮布局
		returnLayout = (RelativeLayout) this.findViewById(R.id.rel_at_return);

		qyInviteLayout.setOnClickListener(this);
		xybLayout.setOnClickListener(this);

		returnLayout.setOnClickListener(this);
		refreshSwitchState();
		// On success only the link is stored and no message is sent. A failure posts 1002, and the
		// handler's removeDialog then runs even though no dialog was shown.
		fetchInviteUrl();
	}


	/**
	 * 不可用开关
	 */
	private void disableInviteSwitch() {
		// Differs from enableInviteSwitch only in the enabled flag; both keep the switch row and
		// its dividers visible.
		this.inviteSwitch.setEnabled(false);
		inviteYgbLayout.setVisibility(View.VISIBLE);
		switchTopView.setVisibility(View.VISIBLE);
		switchBottomView.setVisibility(View.VISIBLE);
	}

	/**
	 * 可用开关
	 */
	private void enableInviteSwitch() {
		this.inviteSwitch.setEnabled(true);
		inviteYgbLayout.setVisibility(View.VISIBLE);
		switchTopView.setVisibility(View.VISIBLE);
		switchBottomView.setVisibility(View.VISIBLE);
	}

	/**
	 * 分享到微信
	 */
	private void shareToWeixin(final int wxSdkVersion, String url) throws ItemNotFoundException {
		// The API object is created on first share and reused for later shares from this activity.
		if (null == weixinApi) {
			weixinApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
			weixinApi.registerApp("YOUR_WEIXIN_APP_ID");
		}

		PersonFullInfo personFullInfo = ContactSync.findActivePerson(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), MyApplication.getInstance().getPassport());
		
		AppPreferences config = new AppPreferences(this);
		// A missing "aname" key throws ItemNotFoundException, which reaches the 1004 handler and
		// shows the server-error toast.
		String enterpriseName = config.getString("aname");
		String name = personFullInfo.getName();

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "邀请你加入i8 " + enterpriseName;
		msg.description = name + "在i8小时上创建了一个团队 - " + enterpriseName + "，邀请大家加入";

		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		msg.setThumbImage(thumb);

		/** 创建SendMessageToWX.Req请求对象 */
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A millisecond timestamp makes each request's transaction id distinct.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// The only caller passes 0, so the scene is always 0.
		req.scene = (0 == wxSdkVersion) ? 0 : 1;
		weixinApi.sendReq(req);
	}

	/**
	 * 更新可邀请开关
	 *
	 * @param enable 是否允许邀请
	 */
	private void updateInviteSwitch(final boolean enable) {
		// 提交更新可邀请标记到服务端
		showDialogById(1, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Written before the request so the 1001 handler can copy it to the switch and to
				// the cached login info.
				pendingEnabled = enable;
				CommonResult_new<String> result = ContactSync.setEnableInvite(enable);
				if (result != null && result.isResult()) {
					inviteEnabled = false;
					handler.sendEmptyMessage(1001);
				} else {
					// On failure the switch is put back to its state before the tap. The post is
					// queued before the 1002 message, so the revert runs first on the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							inviteSwitch.setChecked(!enable);
						}
					});
					// The result may be null; handleResultNewError receives it as it is.
					handler.obtainMessage(1002, result).sendToTarget();
				}
			}
		}).start();

	}

	/**
	 * 加载邀请链接
	 */
	private void fetchInviteUrl() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonResult_new<String> result = ContactSync.fetchInviteLink();
				if (result != null && result.isResult()) {
					inviteUrl = result.getEntity();

				} else {
					handler.obtainMessage(1002, result).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * 更新可邀请按钮状态，以及企业邀请按钮状态
	 */
	private void refreshSwitchState() {
		// A missing login info or a false flag leaves inviting off, and the switch then keeps the
		// disabled state set in initViews.
		LoginfoEntity loginfo = MyApplication.getInstance().getLoginInfo();
		if (loginfo != null && loginfo.isEnbleinvite()) {
			this.inviteEnabled = true;
		} else {
			this.inviteEnabled = false;
		}
		// The switch is enabled as soon as an entry equals "4" or "20", and disabled when the last
		// entry is reached without a match. For example, ["1", "20"] matches at i = 1 and enables
		// it, while ["1", "3"] reaches the last entry and disables it. An empty list skips the
		// loop and falls to the size == 0 check.
		if (null != loginfo && null != loginfo.getUtype()) {
			int size = loginfo.getUtype().size();
			for (int i = 0; i < size; i++) {
				String type = loginfo.getUtype().get(i);
				if ("4".equals(type)) {
					this.enableInviteSwitch();
					break;
				} else if ("20".equals(type)) {
					this.enableInviteSwitch();
					break;
				} else if (i == size - 1
						&& !"20".equals(type)
						&& !"4".equals(type)) {
					this.disableInviteSwitch();
				}
			}
			if (size == 0) {
				this.disableInviteSwitch();

			}
		}
		// Setting the check state from code does not trigger the click listener, so no update is
		// sent to the server.
		if (this.inviteEnabled) {
			this.inviteSwitch.setChecked(true);
		} else {
			this.inviteSwitch.setChecked(false);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rel_at_return:
				finish();
				break;
			case R.id.rel_qyb:
				canvasLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.rel_xyb:
				// 加载邀请链接
				showDialogById(1, true);
				if (null != this.inviteUrl) {
					handler.sendEmptyMessage(1003);
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							CommonResult_new<String> result = ContactSync.fetchInviteLink();
							if (result != null && result.isResult()) {
								inviteUrl = result.getEntity();
								handler.sendEmptyMessage(1003);
							} else {
								handler.obtainMessage(1002, result).sendToTarget();
							}
						}
					}).start();
				}
				break;
			case R.id.cancel:
				canvasLayout.setVisibility(View.GONE);
				break;
			case R.id.weixin:
				// The share overlay is hidden before the loading dialog appears.
				canvasLayout.setVisibility(View.GONE);
				// 加载邀请链接
				showDialogById(1, true);
				if (null != this.inviteUrl) {
					handler.sendEmptyMessage(1004);
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							CommonResult_new<String> result = ContactSync.fetchInviteLink();
							if (result != null && result.isResult()) {
								inviteUrl = result.getEntity();
								handler.sendEmptyMessage(1004);
							} else {
								handler.obtainMessage(1002, result).sendToTarget();
							}
						}
					}).start();
				}
				break;
			case R.id.copy:
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// With a cached link the copy finishes at once without a dialog. Otherwise a fetch
				// runs, and message 1005 builds the same text later.
				if (null != this.inviteUrl) {
					PersonFullInfo personFullInfo = ContactSync.findActivePerson(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), MyApplication.getInstance().getPassport());
					String name = personFullInfo.getName();
					
					cmb.setText(name+"在i8小时上创建了一个团队，邀请您加入协作。" + inviteUrl);
					Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
				} else {
					showDialogById(1, true);
					new Thread(new Runnable() {
						@Override
						public void run() {
							CommonResult_new<String> result = ContactSync.fetchInviteLink();
							if (result != null && result.isResult()) {
								inviteUrl = result.getEntity();
								handler.sendEmptyMessage(1005);
							} else {
								handler.obtainMessage(1002, result).sendToTarget();
							}
						}
					}).start();

				}
				// Hides the overlay on both branches, even while the fetch for 1005 is still
				// running.
				canvasLayout.setVisibility(View.GONE);
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.contactinvite_entry);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("邀请");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("邀请");
		MobclickAgent.onResume(this);
	}

	/**
	 * 界面处理用Handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, including the prefetch failure from fetchInviteUrl, for
			// which no dialog was shown.
			ContactInviteActivity_Entry.this.removeDialog(1);
			switch (msg.what) {
				case 1000: // 初始化可邀请开关状态
					if (ContactInviteActivity_Entry.this.inviteEnabled) {
						ContactInviteActivity_Entry.this.inviteSwitch.setChecked(true);
					} else {
						ContactInviteActivity_Entry.this.inviteSwitch.setChecked(false);
					}
					break;
				case 1001: // 更新可邀请开关状态
					ContactInviteActivity_Entry.this.inviteSwitch.setChecked(
							ContactInviteActivity_Entry.this.pendingEnabled);
					// Also updating the cached login info lets refreshSwitchState read the new
					// value the next time this screen opens.
					MyApplication.getInstance().getLoginInfo().setEnbleinvite(ContactInviteActivity_Entry.this.pendingEnabled);
					break;
				case 1002: // 通讯返回错误信息处理
					// Every sender of 1002 passes a CommonResult_new<String> or null as obj.
					handleResultNewError((CommonResult_new<String>) msg.obj);
					break;
				case 1003: // 加载邀请链接完成，用于组装参数并显示二维码界面
					Intent booksIntent = new Intent(ContactInviteActivity_Entry.this, ContactInviteActivity_2DCode.class);
					// The key must match what ContactInviteActivity_2DCode reads in onCreate.
					// Because the link is set here, that screen skips its own fetch.
					booksIntent.putExtra("inviteurl", ContactInviteActivity_Entry.this.inviteUrl);
					ContactInviteActivity_Entry.this.startActivity(booksIntent);
					break;
				case 1004: // 加载邀请链接完成，分享到微信
					try {
						shareToWeixin(0, inviteUrl);
					} catch (ItemNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(ContactInviteActivity_Entry.this, getString(R.string.error_server_error), Toast.LENGTH_SHORT).show();
					}
					break;
				case 1005: // 加载邀请链接完成，复制邀请信息到剪贴板
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

					// Builds the same message text as the direct copy branch in onClick.
					PersonFullInfo personFullInfo = ContactSync.findActivePerson(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), MyApplication.getInstance().getPassport());
					String name = personFullInfo.getName();

					cmb.setText(name+"在i8小时上创建了一个团队，邀请您加入协作。" + inviteUrl);
					Toast.makeText(ContactInviteActivity_Entry.this, "复制成功", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

}
