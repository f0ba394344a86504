/*
 * Base activity that reacts to app-wide notices sent on a private broadcast action. A
 * high-priority receiver registered in onCreate turns session-expiry, new-version and maintenance
 * notices into handler messages. messageHandler then logs out to the login screen, offers an
 * update dialog, or shows a maintenance dialog. The update dialog is handed syncHandler, whose
 * message 0 starts a DataSyncTask on a background thread. Each instance joins the application's
 * activity stack in onCreate and leaves it in onDestroy, where the receiver is also unregistered,
 * so subclasses overriding these must call super.
 */
package com.weldatix.mobile.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.weldatix.mobile.activity.LoginActivity;
import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.service.DataSyncTask;
import com.weldatix.mobile.ui.ConfirmDialog;
import com.weldatix.mobile.ui.SystemUpdateDialog;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.NetworkUtils;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.util.Date;

public abstract class CommonBaseFragmentActivity extends FragmentActivity {
	public static final String TAG = CommonBaseFragmentActivity.class
			.getSimpleName();
	protected Context context;
	protected Resources resources;
	private CommonReceiver receiver;
	/**
	 * When this activity runs embedded inside a parent activity, back is routed to the parent so
	 * the container handles it.
	 */
	public void onBackPressed() {
		if (getParent() != null) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
	private final int MSG_SYNC = 0;
	private final int MSG_NEW_VERSION = 1;
	private final int MSG_SESSION_EXPIRE = 2;
	private final int MSG_MAINTAIN = 3;
	/**
	 * The no-argument constructor binds this handler to the looper of the thread that builds the
	 * activity, normally the main thread, so the dialogs and navigation posted by the receiver run
	 * there.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SESSION_EXPIRE: {
				try {
					// Logs out first, then finishes this screen before opening the login screen
					// with flag extras set to the string "true" and the broadcast's data passed on
					// when present.
					ServerApi.doLogout(CommonBaseFragmentActivity.this,
							TAG);
					Intent it = new Intent(CommonBaseFragmentActivity.this, LoginActivity.class);
					it.putExtra("logout", "true");
					it.putExtra("typeSystemSessionExpire", "true");
					if (msg.obj != null)
						it.putExtra("data", msg.obj.toString());
					finish();
					startActivity(it);
				} catch (Exception e) {
					LogManager.logVerbose("自动登出时出错:", e);
				}
				break;
			}
			case MSG_NEW_VERSION: {
				try {
					Context context = MyApplication.getInstance();
					// Without a network connection the notice is dropped and no notification time
					// is saved.
					if (NetworkUtils.isNetworkAvailable(context)) {
						String msgBody = msg.obj == null ? "" : msg.obj.toString();
						// Dialog texts in order: two prompt strings, the literal "hidden", then
						// the update-now and update-later labels; a non-blank message body
						// replaces the second entry.
						String[] r = {
								StringUtil.getStringRes(MyApplication.getInstance(), R.string.tip_new_version),
								StringUtil.getStringRes(MyApplication.getInstance(), R.string.tip_more_version_hasNewer),
								"hidden",
								StringUtil.getStringRes(MyApplication.getInstance(), R.string.update_now),
								StringUtil.getStringRes(MyApplication.getInstance(), R.string.update_later) };
						if (!StringUtil.isBlank(msgBody))
							r[1] = msgBody;
						new ConfirmDialog(CommonBaseFragmentActivity.this, null, r, syncHandler).show();				
						// Records when this prompt was shown under lastVersionNotifyDate,
						// formatted as yyyy/MM/dd HH:mm:ss.
						AppDataHelper.saveValue("lastVersionNotifyDate", DateUtil.formatDate(new Date(), "yyyy/MM/dd HH:mm:ss"), "");
					}
				} catch (Exception e) {
					LogManager.logVerbose("提示版本更新时出错", e);
				}
				break;
			}
			case MSG_MAINTAIN: {
				new SystemUpdateDialog(CommonBaseFragmentActivity.this).show();
				break;
			}
			default:
				break;
			}
		}
	};
	private Handler syncHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SYNC: {
				
				// Message 0 starts a sync on a new plain thread so the work stays off this
				// handler's thread; the task gets the application's avatar URL and this activity.
				DataSyncTask mDataSyncTask = new DataSyncTask(MyApplication.getInstance().getAvatarUrl(), CommonBaseFragmentActivity.this);
				new Thread(mDataSyncTask).start();
				
				break;
			}
			default:
				break;
			}
		}
	};
	protected class CommonReceiver extends BroadcastReceiver {
        @Override  
        public void onReceive(Context context, Intent intent) {
        	LogManager.logVerbose("CommonBaseFragmentActivity onReceive");
			// Intents without a type extra are ignored. Each of the three known types forwards the
			// optional data extra to messageHandler and aborts the broadcast, which for an ordered
			// broadcast keeps it from lower-priority receivers.
			if (intent.hasExtra("type")) {
				String type = intent.getStringExtra("type");
				LogManager.logVerbose("CommonBaseFragmentActivity onReceive PARAM_TYPE: " + type);
				
				if ("typeSystemSessionExpire".equals(type)) {
					String data = null;
					if (intent.hasExtra("data"))
						data = intent.getStringExtra("data");
					Message msg = messageHandler.obtainMessage(
							CommonBaseFragmentActivity.this.MSG_SESSION_EXPIRE,
							data);
					messageHandler.sendMessage(msg);
					this.abortBroadcast();
				}
				else if("typeSystemNewVersion".equals(type)) {
					
					String data = null;
					if (intent.hasExtra("data"))
						data = intent.getStringExtra("data");
					Message msg = messageHandler.obtainMessage(
							CommonBaseFragmentActivity.this.MSG_NEW_VERSION, data);
					messageHandler.sendMessage(msg);
					this.abortBroadcast();
				}
				else if("typeSystemMaintain".equals(type)) {
					
					String data = null;
					if (intent.hasExtra("data"))
						data = intent.getStringExtra("data");
					Message msg = messageHandler.obtainMessage(
							CommonBaseFragmentActivity.this.MSG_MAINTAIN, data);
					messageHandler.sendMessage(msg);
					this.abortBroadcast();
				}
				else {
					// other types are passed on without aborting the broadcast
					Message msg = messageHandler.obtainMessage(
							CommonBaseFragmentActivity.this.MSG_SYNC, intent);
					messageHandler.sendMessage(msg);
				}
			}
        }  
    }  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getApplicationContext();
		MyApplication.getInstance().getActivityStack().add(this);
		resources = getResources();
		try {
			IntentFilter intentFilter = new IntentFilter("com.weldatix.ACTION_COMMON");
			// Priority 1000 places this receiver ahead of lower-priority receivers of the same
			// ordered broadcast, which is what lets abortBroadcast in CommonReceiver stop them.
			intentFilter.setPriority(1000);    
	        receiver = new CommonReceiver();
	        // From Android 13 the receiver is registered as not exported, so only this app can
	        // reach it; earlier versions instead require senders to hold the app's broadcast
	        // permission.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	        	this.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	        } else {
	        	this.registerReceiver(receiver, intentFilter, "com.weldatix.newmobile.permission.RECEIVE_BROADCAST_PERMISSION", null);
	        }
		}
		catch(Exception e) {
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
		MyApplication.getInstance().getActivityStack().remove(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
}
