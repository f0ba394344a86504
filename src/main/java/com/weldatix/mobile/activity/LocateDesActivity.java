/*
 * Help page for location trouble with three actions, all handled by the activity itself. Back
 * closes it. One button opens the system location source settings. The other opens this app's
 * details page in system settings, where its permissions can be changed.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.newmobile.R;

/**
 * 定位多次失败后的说明页：引导用户开启位置信息服务和本应用的定位权限
 */
public class LocateDesActivity extends CommonBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locate_des);

		findViewById(R.id.rl_return).setOnClickListener(this);
		findViewById(R.id.btn_location_settings).setOnClickListener(this);
		findViewById(R.id.btn_app_settings).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.btn_location_settings:
			startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			break;
		case R.id.btn_app_settings:
			// The "package" URI built from getPackageName() selects this app's details screen
			// rather than the general settings list.
			startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.fromParts("package", getPackageName(), null)));
			break;
		default:
			break;
		}
	}
}
