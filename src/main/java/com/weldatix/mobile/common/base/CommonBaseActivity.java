/*
 * Base activity that routes the app's common broadcasts, shows managed loading dialogs and puts a
 * gesture check in front of a return from the background. onCreate fills shared static context
 * fields and joins the application's activity stack. It also registers a HomeWatcherReceiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS, a GestureLockMonitor and CommonReceiver, and onDestroy undoes each
 * of these. CommonReceiver turns each typed broadcast into a Message for broadcastHandler, which
 * logs the user out, prompts for an update, shows a maintenance dialog or hands the intent to
 * onBroadcastIntent. onResume, onStop and the monitor callbacks share the foreground state held in
 * MyApplication and AppState.
 */
package com.weldatix.mobile.common.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import com.weldatix.mobile.activity.GestureCheckLoginActivity;
import com.weldatix.mobile.activity.LoginActivity;
import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.AppState;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.ServerErrors;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.receiver.HomeWatcherReceiver;
import com.weldatix.mobile.service.DataSyncTask;
import com.weldatix.mobile.ui.ConfirmDialog;
import com.weldatix.mobile.ui.LoadingDialog;
import com.weldatix.mobile.ui.SystemUpdateDialog;
import com.weldatix.mobile.util.ActivityResultListener;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.GestureLockMonitor;
import com.weldatix.mobile.util.NetworkUtils;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.util.Date;

public abstract class  CommonBaseActivity  extends Activity{
	/**
	 * Static, so every subclass shares them; each onCreate overwrites all four with values from
	 * the activity created most recently, and handleResultError reads resources from here.
	 */
	protected static Context appContext;
	protected static Resources resources;
	protected static SharedPreferences defaultPreferences;
	protected static LayoutInflater layoutInflater;
	
	protected ActivityResultListener listener;
	//广播处理相关的
	private CommonReceiver receiver;
	/**
	 * Holds whichever LoadingDialog onCreateDialog built last, whatever its id.
	 */
	private LoadingDialog progressDialog;
	
	/**
	 * Text for the message dialog; it is read only when onCreateDialog builds id 3.
	 */
	private String dialogMessage;
	
	/**
	 * Ids passed to showDialog; messageDialogId and messageDialogType are both 3, so
	 * showMessageDialog reaches the messageDialogType case in onCreateDialog.
	 */
	protected final int messageDialogId = 3;
	protected final int locatingDialogId = 4;
	private final int loadingDialogId = 0;
	private final int refreshingDialogId = 1;
	private final int submittingDialogId = 2;
	private final int messageDialogType = 3;
	
	/**
	 * Applied only when onCreateDialog builds a dialog; showMessageDialog and showDialogById set
	 * it before each showDialog call.
	 */
	private boolean cancelable = false;
	/**
	 * 广播消息的回调，处理一些常规业务
	 */
	private Handler broadcastHandler = new Handler(){
		// Bound to the looper of the thread that constructed the activity, so work posted by
		// CommonReceiver, such as showing dialogs, runs on that thread; the what values 0 to 3 are
		// chosen in CommonReceiver.onReceive.
		public void handleMessage(Message msg) {
			switch(msg.what){
				// 此处理其他业务
				case 0:
				{
					try { 
						// Exceptions from a subclass override are logged and swallowed, so later
						// messages are still handled.
						onBroadcastIntent((Intent) msg.obj);
					} catch (Exception e) {
						LogManager.logVerbose("处理广播消息时出错:", e);
					}
					break;
				}
				// 自动更新提示
				case 1:
				{
					try { 
						// When offline no prompt is shown, and the notify time below is not saved
						// either.
						if (NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
							final String strVersionDesc = msg.obj == null ? null : msg.obj.toString();
							// Five strings for ConfirmDialog; slot 1 holds the default body and is
							// replaced by the broadcast data when that is not blank, e.g. data
							// "Fixes login" becomes the body text.
							String[] contents = {
									StringUtil.getStringRes(MyApplication.getInstance(), R.string.tip_new_version),
									StringUtil.getStringRes(MyApplication.getInstance(), R.string.tip_more_version_hasNewer),
									"hidden",
									StringUtil.getStringRes(MyApplication.getInstance(), R.string.update_now),
									StringUtil.getStringRes(MyApplication.getInstance(), R.string.update_later)};
							if (!StringUtil.isBlank(strVersionDesc)) {
								contents[1] = strVersionDesc;
							}
							new ConfirmDialog(CommonBaseActivity.this, null, contents, updateHandler).show();
							// Stores the time of this prompt under lastVersionNotifyDate in
							// yyyy/MM/dd HH:mm:ss form.
							AppDataHelper.saveValue("lastVersionNotifyDate", DateUtil.formatDate(new Date(), "yyyy/MM/dd HH:mm:ss"), "");
						}
					} catch (Exception e) {
						LogManager.logVerbose("提示版本更新时出错", e);
					}
					break;
				}
				// 自动登出
				case 2:
				{
					Intent intent = null;
					try {
						// Logs out with the server first, then opens LoginActivity with extras
						// marking a session expiry, plus the broadcast data when there is any.
						ServerApi.doLogout(CommonBaseActivity.this, "CommonBaseActivity");
						intent = new Intent(CommonBaseActivity.this, LoginActivity.class);
						intent.putExtra("logout", "true"); 
						intent.putExtra("typeSystemSessionExpire", "true");
						if(msg.obj != null){
							intent.putExtra("data", msg.obj.toString());
						}
						// This activity is finished so it does not stay behind the login screen.
						CommonBaseActivity.this.finish();
						CommonBaseActivity.this.startActivity(intent);
					} catch (Exception e) {
						LogManager.logVerbose("自动登出时出错:", e);
					}
					break;
				}
				// 系统维护提示
				case 3:
				{
					// The broadcast data in msg.obj is not used here; the dialog gets only this
					// activity.
					new SystemUpdateDialog(CommonBaseActivity.this).show();
					break;
				}
			}
		}
	};
	
	/**
	 * Receives the ConfirmDialog result from the version prompt; what 0 starts a DataSyncTask on a
	 * new thread with the app's getAvatarUrl value and this activity, and any other value is
	 * ignored.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// 用户点了立即更新后，执行此业务
				case 0:
				{
					DataSyncTask updateVersionTask = new DataSyncTask(MyApplication.getInstance().getAvatarUrl(), CommonBaseActivity.this);
					new Thread(updateVersionTask).start();
					break;
				}
			}
		}
	};
	
	/**
	 * Sets the text and the cancelable flag before showDialog because onCreateDialog reads both;
	 * an id that was already built is reused, so call dismissMessageDialog first to show new text.
	 */
	protected void showMessageDialog(String message, boolean cancelable) {
		this.cancelable = cancelable;
		this.dialogMessage = message;
		showDialog(messageDialogId);
	}
	
	/**
	 * Shows one of ids 0 to 4; the cancelable flag affects only a dialog that this call builds,
	 * not one the activity already holds.
	 */
	protected void showDialogById(int id, boolean cancelable) {
		this.cancelable = cancelable;
		showDialog(id);
	}
	
	/**
	 * 调用当前业务处理
	 * @param intent 待处理的广播消息
	 */
	public void onBroadcastIntent(Intent intent) {
		
	}
	
	/**
	 * Maps the error type to a long toast: business errors show the server's description,
	 * no-network and timeout show their own strings, and BUG and SERVER reuse the timeout string.
	 * A null result shows the unknown-error text, and any other type shows nothing.
	 */
	public <T> void handleResultError(CommonResult<T> result) {
		if (result != null) {
			if (result.getErrorType()==ServerErrors.ErrorType.ERROR_TYPE_BUSINESS) {
				MyApplication.getInstance().showLongToast(result.getDescription());
			} else if (result.getErrorType()==ServerErrors.ErrorType.ERROR_TYPE_NONET) {
				MyApplication.getInstance().showLongToast(resources.getString(R.string.error_no_network));
			} else if (result.getErrorType()==ServerErrors.ErrorType.ERROR_TYPE_NET_TIMEOUT) {
				MyApplication.getInstance().showLongToast(resources.getString(R.string.error_network_timeout));
			} else if (result.getErrorType()==ServerErrors.ErrorType.ERROR_TYPE_BUG) {
				MyApplication.getInstance().showLongToast(resources.getString(R.string.error_network_timeout));
			} else if (result.getErrorType()==ServerErrors.ErrorType.ERROR_TYPE_SERVER) {
				MyApplication.getInstance().showLongToast(resources.getString(R.string.error_network_timeout));
			}
		} else {
			MyApplication.getInstance().showLongToast(resources.getString(R.string.error_unknown));
		}
	}
	
	/**
	 * Same mapping as handleResultError, applied to a CommonResult_new.
	 */
	public <T> void handleResultNewError(CommonResult_new<T> result) {
		if (result != null) {
			if (result.getErrorType()==ServerErrors.ErrorType.ERROR_TYPE_BUSINESS) {
				MyApplication.getInstance().showLongToast(result.getDescription());
			} else if (result.getErrorType()==ServerErrors.ErrorType.ERROR_TYPE_NONET) {
				MyApplication.getInstance().showLongToast(resources.getString(R.string.error_no_network));
			} else if (result.getErrorType()==ServerErrors.ErrorType.ERROR_TYPE_NET_TIMEOUT) {
				MyApplication.getInstance().showLongToast(resources.getString(R.string.error_network_timeout));
			} else if (result.getErrorType()==ServerErrors.ErrorType.ERROR_TYPE_BUG) {
				MyApplication.getInstance().showLongToast(resources.getString(R.string.error_network_timeout));
			} else if (result.getErrorType()==ServerErrors.ErrorType.ERROR_TYPE_SERVER) {
				MyApplication.getInstance().showLongToast(resources.getString(R.string.error_network_timeout));
			}
		} else {
			MyApplication.getInstance().showLongToast(resources.getString(R.string.error_unknown));
		}
	}
	
	//设置listener
	public void setListener(ActivityResultListener listener){
		this.listener = listener;
	}
	
	/**
	 * Looks for this app's process among the running ones; if its importance is anything other
	 * than foreground, it clears both foreground flags and returns true. It returns false when the
	 * process is in the foreground or is not listed.
	 */
	public static boolean isAppInBackground(Context context) {
	    ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);       
	    for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
	        if (processInfo.processName.equals(context.getPackageName())) {
	            if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	            	MyApplication.getInstance().setForeground(false);
	            	AppState.appForeground = false;
	                return true;
	            }
	            return false;
	        }	        
	    }	    
	    
	    return false;
	}
	
	/**
	 * Non-null only while registered, so a second call to unregisterHomeWatcher does nothing.
	 */
	private HomeWatcherReceiver homeWatcher = null;  // 监听Home键按下
    
    // 注册Home监听器
    private void registerHomeWatcher(Context context) {
    	homeWatcher = new HomeWatcherReceiver();
    	IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    	context.registerReceiver(homeWatcher, homeFilter);
    }
    
    // 取消注册监听Home键
    private void unregisterHomeWatcher(Context context) {
    	if(homeWatcher != null) {
    		context.unregisterReceiver(homeWatcher);
    		homeWatcher = null;
    	}
    }
    
    /**
     * Created once in onCreate and released in onDestroy.
     */
    private GestureLockMonitor lockMonitor = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
        appContext = this.getApplicationContext();
        resources = this.getResources();
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        layoutInflater = LayoutInflater.from(appContext);
        // Added to the shared stack here and removed in onDestroy after super.onDestroy.
        MyApplication.getInstance().getActivityStack().add(this);
        
        // 监听Home键按下
        if(homeWatcher == null) {
        	registerHomeWatcher(this);
        }
        
        // 监听App进入前后台 
        if(lockMonitor == null) {
        	lockMonitor = new GestureLockMonitor(this);
        	lockMonitor.setCallback(new GestureLockMonitor.Listener() {
				@Override
				public void onAppForeground() {
						// Opens the gesture check only when the app was marked background, the
						// gesture has expired, the lock is enabled and resumeCount is still 0. The
						// count is raised to 1 first, so onResume and later callbacks do not open
						// a second check. Otherwise the app is simply marked foreground.
						if (MyApplication.getInstance().isForeground() == false &&
							MyApplication.getInstance().isGestureExpired() == true &&
							MyApplication.getInstance().isGestureLockEnabled() == true &&
							GestureCheckLoginActivity.resumeCount < 1) {
							GestureCheckLoginActivity.resumeCount ++;
							
							Intent intent = new Intent(CommonBaseActivity.this, GestureCheckLoginActivity.class);
				        	intent.putExtra("Type", 1012);
				        	intent.putExtra("entry_flags", true);
				        	CommonBaseActivity.this.startActivity(intent);
						} else
							MyApplication.getInstance().setForeground(true);
				}
				
				@Override
				public void onAppBackground() {
					MyApplication.getInstance().setForeground(false);
				}
			});
        }
        
        try {
        	IntentFilter intentFilter = new IntentFilter("com.weldatix.ACTION_COMMON");
        	// High priority puts this receiver early when the broadcast is sent ordered, so
        	// abortBroadcast in CommonReceiver can keep it from receivers of lower priority.
        	intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            receiver = new CommonReceiver();
            // From API 33 the receiver is registered as not exported; on earlier versions, senders
            // must hold the app's broadcast permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            	registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
            	registerReceiver(receiver, intentFilter, "com.weldatix.newmobile.permission.RECEIVE_BROADCAST_PERMISSION", null);
            }
        } catch (Exception e) {
        	// A registration failure is only printed, and onCreate carries on.
        	e.printStackTrace();
        }
    }
    
    /**
     * showDialog calls this the first time an id is shown, and the activity keeps the returned
     * dialog until removeDialog, so text and cancelable are fixed when it is built. Each known id
     * builds a translucent LoadingDialog with its own text; unknown ids return null and no dialog
     * appears.
     */
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch(id){	
		case loadingDialogId: //加载对话框
			progressDialog=new LoadingDialog(this, android.R.style.Theme_Translucent_NoTitleBar,
					StringUtil.getStringRes(appContext, R.string.common_loadding));
			progressDialog.setCancelable(cancelable);
			dialog = progressDialog;
			break;
		case refreshingDialogId:
			progressDialog=new LoadingDialog(this, android.R.style.Theme_Translucent_NoTitleBar,
					StringUtil.getStringRes(appContext, R.string.common_refreshing));
			progressDialog.setCancelable(cancelable);
			dialog = progressDialog;
			break;
		case submittingDialogId:
			progressDialog=new LoadingDialog(this, android.R.style.Theme_Translucent_NoTitleBar,
					StringUtil.getStringRes(appContext, R.string.common_submitting));
			progressDialog.setCancelable(cancelable);
			dialog = progressDialog;
			break;
		case messageDialogType:
			// Uses the dialogMessage set by showMessageDialog.
			progressDialog=new LoadingDialog(this, android.R.style.Theme_Translucent_NoTitleBar,dialogMessage);
			progressDialog.setCancelable(cancelable);
			dialog = progressDialog;
			break;
		case locatingDialogId:
			progressDialog=new LoadingDialog(this, android.R.style.Theme_Translucent_NoTitleBar,
					StringUtil.getStringRes(appContext,R.string.common_locating));
			progressDialog.setCancelable(cancelable);
			dialog = progressDialog;
			break;
		default:
			break;
		}
		
		return dialog;
	}
    
    /**
     * Unregisters both receivers and releases the monitor before super.onDestroy, then leaves the
     * activity stack.
     */
    @Override
    protected void onDestroy() {
    	unregisterReceiver(receiver);    	
    	unregisterHomeWatcher(this);
    	lockMonitor.release();
    	
    	super.onDestroy();
    	MyApplication.getInstance().getActivityStack().remove(this);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    /**
     * Applies the monitor's foreground test plus AppState.skipGestureCheck. Example: the app
     * returns from the background with the lock on, the gesture expired and count 0. Foreground is
     * set true and the count becomes 1 before launch, so the monitor's isForeground test then
     * fails. In every case the app ends up marked foreground.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	if(AppState.skipGestureCheck == false &&
    		MyApplication.getInstance().isForeground() == false &&
    		MyApplication.getInstance().isGestureExpired() == true &&
    		MyApplication.getInstance().isGestureLockEnabled() == true &&
    		GestureCheckLoginActivity.resumeCount < 1) {
    		
        	MyApplication.getInstance().setForeground(true);
    		
			GestureCheckLoginActivity.resumeCount ++;
			 
			Intent intent = new Intent(this, GestureCheckLoginActivity.class);
        	intent.putExtra("Type", 1012);
        	intent.putExtra("entry_flags", true);
        	this.startActivity(intent);
		}
    	MyApplication.getInstance().setForeground(true);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	
    	// The return value is ignored; the call is made so the foreground flags are cleared once
    	// the app has left the foreground.
    	isAppInBackground(this);
    }
	
    public void toggleSoftInput() {
    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	// With flags 0 and HIDE_NOT_ALWAYS, this shows the keyboard when it is hidden and hides it
    	// when it is shown.
    	imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }
    public void hideSoftInput(){
    	 // getCurrentFocus returns null when no view has focus; the exception that follows is
    	 // logged, not thrown.
    	 try {     
             ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(                            
                     CommonBaseActivity.this.getCurrentFocus().getWindowToken(),                             
                     InputMethodManager.HIDE_NOT_ALWAYS);
         } catch (Exception e) {     
        	 LogManager.logError("CommonBaseActivity", "hideSoftInput error: " + e.getMessage());
         }
    }
    
    //隐藏进度对话框
    protected void dismissMessageDialog(){
    	// removeDialog drops the cached dialog, so the next showMessageDialog builds a new one
    	// with its new text.
    	removeDialog(messageDialogId);
    }
    
    //定制广播接收器
  	protected class CommonReceiver extends BroadcastReceiver{
  		@Override
  		public void onReceive(Context context, Intent intent)
  		{
  			// Intents without a type extra are ignored. Each of the three system types posts a
  			// message carrying only the data extra and aborts the broadcast. Any other type
  			// forwards the whole intent as what 0 and leaves the broadcast running.
  			if(intent.hasExtra("type")){
  				String type = intent.getStringExtra("type");
  				String data = null;
  				Message msg = null;
  				// 处理自动登出请求
  				if ("typeSystemSessionExpire".equals(type))
  				{
  					
  					if(intent.hasExtra("data")){
  						data = intent.getStringExtra("data");
  					}
  					
  					msg = broadcastHandler.obtainMessage(2,data);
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
  				} else {
  					msg = broadcastHandler.obtainMessage(0,intent);
  					broadcastHandler.sendMessage(msg);
  				}
  			}
  		}
  	}
}
