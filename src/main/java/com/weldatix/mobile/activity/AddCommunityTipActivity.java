/*
 * Shows a fixed tip page whose only control is a return button that finishes the activity.
 * onResume and onPause report the page start and end to Umeng analytics under one page name.
 */
package com.weldatix.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

public class AddCommunityTipActivity extends CommonBaseActivity {
	/*返回 */
	private RelativeLayout returnLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcommunitytip);
		returnLayout=(RelativeLayout) findViewById(R.id.rel_return);
		returnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("加入已有公司后的提示页面");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("加入已有公司后的提示页面");
		MobclickAgent.onResume(this);
	}
}
