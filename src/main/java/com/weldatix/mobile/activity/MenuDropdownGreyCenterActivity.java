/*
 * Shows a dropdown of four workflow entries and returns the tapped entry's key as the
 * "workflowItem" extra with RESULT_OK. onCreate builds the menu only when the "menuType" extra is
 * 1, which is also its default. Counts on the approve and receive rows come from the first two
 * values of a cached NotificationEntity's tips array. Tapping receive also saves a to-do count of
 * zero and starts MarkReadThread to reset a notification count. The tips receiver registered in
 * buildMenu is unregistered in onDestroy.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.NotificationEntity;
import com.weldatix.mobile.receiver.TipsReceiver;
import com.weldatix.mobile.receiver.callback.TipsCallback;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 中间黑色下拉菜单
 */
public class MenuDropdownGreyCenterActivity extends CommonBaseActivity {
	/**
	 * Root layout. A tap on it closes the menu with the slide-out animation.
	 */
	private RelativeLayout mainLayout;
	private LinearLayout contentLayout;
	private TipsReceiver tipsReceiver = null;
	/**
	 * Set by MarkReadThread on its background thread.
	 */
	private boolean markSucceeded = false;
	/**
	 * Assigned only while the receive row is built; that row's click listener reads them.
	 */
	private ImageView bgImage;
	private TextView tipNumText;
	private void initViews() {
		this.mainLayout = (RelativeLayout) this
				.findViewById(R.id.rlyt_main);
		this.mainLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				dismiss();
			}
			
		});
		this.contentLayout = (LinearLayout) this
				.findViewById(R.id.llyt_content);
	}
	


	
	/**
	 * Listens for the "com.weldatix.mobile.tips" broadcast. registerHomeWatcher, called from
	 * onDestroy, undoes this registration.
	 */
	private void registerTips(Context context,TipsCallback tipsCallback) {
		this.tipsReceiver = new TipsReceiver(tipsCallback);
		IntentFilter mfilter = new IntentFilter("com.weldatix.mobile.tips");
		context.registerReceiver(this.tipsReceiver, mfilter);
	}

	private void dismiss() {
		MenuDropdownGreyCenterActivity.this.finish();
		// Called right after finish so the exit uses this animation instead of the default one.
		MenuDropdownGreyCenterActivity.this.overridePendingTransition(0, R.anim.hide_to_top_spot_from_middle);
	}

	/**
	 * 注销提醒广播接收器
	 */
	private void registerHomeWatcher(Context context) {
		if (this.tipsReceiver != null) {
			context.unregisterReceiver(this.tipsReceiver);
			this.tipsReceiver = null;
		}
	}

	/**
	 * 创建菜单:工作流
	 */
	private void buildMenu() {
		// items and names are parallel lists. Index i gives a row's key and its label, so both
		// lists must keep the same length and order.
		List<String> items = new ArrayList<String>();
		items.add("approve"); 
		items.add("applied");
		items.add("approved");
		items.add("receive");
		List<String> names = new ArrayList<String>();
		names.add("待审批");
		names.add("已申请");
		names.add("已审批");
		names.add("收文");

		NotificationEntity entity = MyApplication.getInstance().getNotificationCache().get("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99");
		// Stays null when no entity is cached, and then both counts are hidden. Counts need at
		// least two values: tips[0] for approve and tips[1] for receive. Example: {3, 0} shows 3
		// on approve and hides the receive count.
		int[] tips=null;
		if(entity!=null)
		{
			tips=entity.getTipsDetail();
		}
		for (int i = 0; i < items.size(); i++) {

			final String key = items.get(i);
			final String name = names.get(i);
			View item = this.layoutInflater.inflate(
					R.layout.menu_dropdown_item_center_grey, null);
			final RelativeLayout tipLayout=(RelativeLayout) item.findViewById(R.id.rel_image_tip_num);
			TextView text = (TextView) item
					.findViewById(R.id.dialog_menu_tv_text);
			text.setText(name);
			final TextView tipText = (TextView)item.findViewById(R.id.dialog_menu_tv_number);
			
			if (key.equals("approve")) {//获取提醒数量
				if(tips==null||tips.length<2)
				{
					tipText.setVisibility(View.GONE);	
				}
				else if(tips[0]>0)
				{
					tipText.setText(entity.getTipsDetail()[0]+"");
					tipText.setVisibility(View.VISIBLE);	
				}
				else
				{
					tipText.setVisibility(View.GONE);	
				}
			}
			if(key.equals("receive")) {
				bgImage = (ImageView) item.findViewById(R.id.image_bg1);
				tipNumText = (TextView) item.findViewById(R.id.text_tip_num1);
				bgImage.setVisibility(View.GONE);
				tipNumText.setVisibility(View.GONE);

				if(tips==null||tips.length<2)
				{
					tipText.setVisibility(View.GONE);
				}
				else if(tips[1]>0)
				{
					tipText.setText(entity.getTipsDetail()[1]+"");
					tipText.setVisibility(View.VISIBLE);
				}
				else
				{
					tipText.setVisibility(View.GONE);
				}
			}
			// The last row hides its divider.
			if (i == items.size() - 1) {
				item.findViewById(R.id.dialog_menu_divider).setVisibility(
						View.GONE);
			}
			
			item.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Hides this row's count views before closing, then resets the count both
					// through saveTodoNumber and on a background thread.
					if(key.equals("receive")) {
						tipLayout.setVisibility(View.INVISIBLE);
						bgImage.setVisibility(View.GONE);
						tipNumText.setVisibility(View.GONE);
						CommonApi.saveTodoNumber(0,"3");
						List<String> itemnos = new ArrayList<String>();
						itemnos.add("3edcc63d-486e-441c-aac3-98694e17141d");
						new MarkReadThread(itemnos).start();
					}
					Bundle extras = new Bundle();
					extras.putString("workflowItem", key);
					Intent intent = new Intent().putExtras(extras);
					MenuDropdownGreyCenterActivity.this.setResult(RESULT_OK, intent);
					MenuDropdownGreyCenterActivity.this.dismiss();
				}
			});
			this.contentLayout.addView(item);
		}

		// Registered after the rows exist; registerHomeWatcher in onDestroy removes it.
		this.registerTips(this, new TipsCallback() {
			@Override
			public void onTipsChanged(String itemno, int count) {
				if ("3edcc63d-486e-441c-aac3-98694e17141d".equals(itemno)) {
				}
			}
		});
	}
	/*后台重置提醒数量*/
	class MarkReadThread extends Thread {
		List<String> ids = null;
		public MarkReadThread(List<String> ids) {
			this.ids = ids;
		}
		@Override
		public void run() {
			try {
				markSucceeded = CommonApi.resetNotificationCount(ids);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.run();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.menu_dropdown_center_grey);
		this.initViews();
		// A missing extra gives 1, so the workflow menu is built by default.
		int menuType = this.getIntent().getIntExtra("menuType", 1);
		switch (menuType) {
		case 1:
			this.buildMenu();
			break;
		default:
			break;
		}

	}

	
	
	@Override
	protected void onDestroy() {
		// Unregisters the tips receiver before super.onDestroy. The null check inside makes a
		// second call do nothing.
		this.registerHomeWatcher(this);
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking is paired: onPageStart in onResume, onPageEnd here, both under the same
		// page name.
		MobclickAgent.onPageEnd("中间黑色下拉菜单");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("中间黑色下拉菜单");
		MobclickAgent.onResume(this);
	}
}
