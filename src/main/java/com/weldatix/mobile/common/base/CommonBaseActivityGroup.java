/*
 * Base ActivityGroup that listens for the app's common broadcasts and acts on them as
 * CommonBaseActivity does, but without dialogs or gesture checks. onCreate joins the application's
 * activity stack and registers CommonReceiver, and onDestroy unregisters it and leaves the stack.
 * CommonReceiver maps each typed broadcast to a Message for broadcastHandler. That handler logs
 * out to LoginActivity, shows the update prompt or the maintenance dialog, or passes the intent to
 * onBroadcastIntent for subclasses.
 */
package com.weldatix.mobile.common.base;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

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

public abstract class  CommonBaseActivityGroup  extends ActivityGroup
{
	/**
	 * Per instance, unlike the static field in CommonBaseActivity; it is set in onCreate.
	 */
	protected Resources resources;
	//广播处理相关的
	private CommonReceiver receiver;
	
	private final int loadingDialogId = 0;
	private final int refreshingDialogId = 1;
	private final int submittingDialogId = 2;
	private final int messageDialogId = 3;
	
	/**
	 * 广播消息的回到，处理一些常规业务
	 */
	private Handler broadcastHandler = new Handler(){
		// Bound to the looper of the constructing thread, so messages from CommonReceiver run
		// there; the what values 0 to 3 are chosen in onReceive.
		public void handleMessage(Message msg) {
			switch(msg.what){
				//此出处理其他业务
				case 0:
					try {
						// Exceptions from a subclass override are logged, so the handler keeps
						// serving later messages.
						onBroadcastIntent((Intent) msg.obj);
					} catch (Exception e) {
						LogManager.logVerbose("处理广播消息时出错:", e);
					}
					break;
				// 自动更新提示
				case 1:
				{
					try { 
						// When offline nothing is shown and no notify time is saved; a blank
						// description keeps the default body text.
						if (NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
							final String strVersionDesc = msg.obj != null ? msg.obj.toString() : null;
							String[] contents = {
									StringUtil.getStringRes(MyApplication.getInstance(), R.string.tip_new_version),
									StringUtil.getStringRes(MyApplication.getInstance(), R.string.tip_more_version_hasNewer),
									"hidden",
									StringUtil.getStringRes(MyApplication.getInstance(), R.string.update_now),
									StringUtil.getStringRes(MyApplication.getInstance(), R.string.update_later)};
							if (!StringUtil.isBlank(strVersionDesc)) {
								contents[1] = strVersionDesc;
							}
							new ConfirmDialog(CommonBaseActivityGroup.this, null, contents, updateHandler).show();
							AppDataHelper.saveValue("lastVersionNotifyDate", DateUtil.formatDate(new Date(), "yyyy/MM/dd HH:mm:ss"), "");
						}
					} catch (Exception e) {
						LogManager.logVerbose("提示版本更新时出错", e);
					}
					break;
				}
				//自动登出
				case 2:
					Intent intent = null;
					try {
						// Logs out, then finishes this group and opens LoginActivity with the
						// session-expiry extras and any data.
						ServerApi.doLogout(CommonBaseActivityGroup.this, "CommonBaseActivityGroup-1");
						intent = new Intent(CommonBaseActivityGroup.this, LoginActivity.class);
						intent.putExtra("logout", "true"); 
						intent.putExtra("typeSystemSessionExpire", "true");
						if(msg.obj != null){
							intent.putExtra("data", msg.obj.toString());
						}
						CommonBaseActivityGroup.this.finish();
						CommonBaseActivityGroup.this.startActivity(intent);
					} catch (Exception e) {
						LogManager.logVerbose("自动登出时出错:", e);
					}
					break;
				// 系统维护提示
				case 3:
				{
					// msg.obj is not used; the dialog gets only this group.
					new SystemUpdateDialog(CommonBaseActivityGroup.this).show();
					break;
				}
			}
		};
	};
	
	/**
	 * what 0 from the ConfirmDialog starts a DataSyncTask on a new thread with the app's
	 * getAvatarUrl value; other values are ignored.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// 用户点了立即更新后，执行此业务
				case 0:
				{
					DataSyncTask updateVersionTask = new DataSyncTask(MyApplication.getInstance().getAvatarUrl(), CommonBaseActivityGroup.this);
					new Thread(updateVersionTask).start();
					break;
				}
			}
		}
	};
	
	/**
	 * 调用当前业务处理
	 * @param intent 待处理的广播消息
	 */
	public void onBroadcastIntent(Intent intent) {
		
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	MyApplication.getInstance().getActivityStack().add(this);
    	resources=this.getResources();
    	// From API 33 the receiver is registered as not exported; earlier versions require senders
    	// to hold the app permission. Any exception during registration is swallowed without
    	// logging.
    	try {
    		IntentFilter intentFilter = new IntentFilter("com.weldatix.ACTION_COMMON");
    		intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
    		receiver = new CommonReceiver();
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    		} else {
    			registerReceiver(receiver, intentFilter, "com.weldatix.newmobile.permission.RECEIVE_BROADCAST_PERMISSION", null);
    		}
    	} catch (Exception e) {
        }
    }
    
    @Override
    protected void onDestroy()
    {
    	// Unregisters before super.onDestroy and leaves the activity stack after it.
    	unregisterReceiver(receiver);
    	super.onDestroy();
    	MyApplication.getInstance().getActivityStack().remove(this);
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    }
    
    //定制广播接收器
  	protected class CommonReceiver extends BroadcastReceiver{
  		@Override
  		public void onReceive(Context context, Intent intent)
  		{
  			LogManager.logVerbose("CommonBaseActivityGroup onReceive");
  			// Only intents with a type extra are handled; each of the three system types is
  			// aborted after posting, and other types are forwarded whole as what 0.
  			if(intent.hasExtra("type")){
  				String type = intent.getStringExtra("type");
  				LogManager.logVerbose("CommonBaseActivityGroup onReceive PARAM_TYPE: " + type);
  				String data = null;
  				Message msg = null;
  				//处理自动登出请求
  				if ("typeSystemSessionExpire".equals(type))
  				{
  					if(intent.hasExtra("data")){
  					data = intent.getStringExtra("data");
  					}
  					msg = broadcastHandler.obtainMessage(2,data);
  					broadcastHandler.sendMessage(msg);
  					abortBroadcast();		
  				} 
  				// 处理新版本提示
  				else if ("typeSystemNewVersion".equals(type))
  				{
  					if(intent.hasExtra("data")){
  						data = intent.getStringExtra("data");
  					}
  					
  					msg = broadcastHandler.obtainMessage(1,data);
  					broadcastHandler.sendMessage(msg);
  					
  					abortBroadcast();
  				}
  				// 处理系统维护提示
  				else if ("typeSystemMaintain".equals(type))
  				{
  					if(intent.hasExtra("data")){
  						data = intent.getStringExtra("data");
  					}
  					
  					msg = broadcastHandler.obtainMessage(3,data);
  					broadcastHandler.sendMessage(msg);
  					
  					abortBroadcast();
  				} else {
  					msg = broadcastHandler.obtainMessage(0,intent);
  					broadcastHandler.sendMessage(msg);
  				}
  			}
  		}
  	}
}
