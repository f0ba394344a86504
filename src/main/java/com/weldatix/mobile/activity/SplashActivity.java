/*
 * Shows the logo screen for two seconds, then opens the guidance screen or the login screen,
 * depending on whether a stored "guidance_check" value exists. The delayed navigation is posted on
 * a handler, and onDestroy removes it so it cannot fire after the activity is gone.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.newmobile.R;

public class SplashActivity extends Activity {
	private final int splashDelay = 2000; // 启动停留时间
	private Handler handler = new Handler();

	private void scheduleNavigation()
	{
	    handler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
	            try{
	            	// On success the splash finishes, so Back does not return to it. The catch
	            	// path only logs and opens login.
	            	if(needsGuidance()){
	            		Intent intent = new Intent(SplashActivity.this, GuidanceActivity.class);
	                    startActivity(intent);
	            	}else{
	            		 Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
	                     startActivity(intent);
	            	}
	            	finish();
	            }catch (Exception e)
	            {
	            	LogManager.logVerbose("SplashActivity", e);
	            	 Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                     startActivity(intent);
	            }
	        }
	    }, splashDelay);
	}
	
	public boolean needsGuidance(){
		// A null result from AppDataHelper means the key has never been stored, which sends the
		// user to the guidance screen.
		String[] gd = AppDataHelper.getValueAndOther("guidance_check");
		if(gd==null || gd.length<0){
			return true;
		}else{
		   return false;
		}	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);

		scheduleNavigation();
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending callback and message, including the scheduled
		// navigation runnable.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
