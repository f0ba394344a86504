/*
 * Activity that lays out sample controls with captions in a LinearLayout: captions for picking
 * people and departments, then an attachment caption and view, and a selector view. onCreate sets
 * the testsomecontrol layout; initViews then finds the container and creates an empty items list,
 * and addControls adds the views in index order.
 */
package com.weldatix.mobile.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.MyAttchViewEntity;
import com.weldatix.mobile.ui.MyAttchView;
import com.weldatix.mobile.ui.SelectorView;
import com.weldatix.mobile.ui.TextItemView;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

public class TestSomeControlActivity extends CommonBaseActivity{

	/**
	 * MessageHandler is static and takes the activity as a field, so it holds no implicit
	 * reference to the outer activity.
	 */
	private Handler handler = new MessageHandler(this);
	private LinearLayout container;
	private List<Object> items;

	private void initViews(){
		container = (LinearLayout) findViewById(R.id.ll_show);	
		// items starts as a fresh empty list on each onCreate.
		items = new ArrayList<Object>();
	}
	/**
	 * 添加控件
	 */
	private void addControls(){
		// Only indices 0, 2, 5, 6 and 8 add a view. In order they give the people caption, the
		// department caption, the attachment caption, the attachment view and the selector view;
		// the other indices add nothing.
		for(int i = 0; i < 10; i++){
			switch(i){
			case 0:
				//提示语
				TextItemView textItemView = new TextItemView(this);
				textItemView.setContent("选人控件");
				container.addView(textItemView);
				break;
				
			case 2:
				textItemView = new TextItemView(this);
				textItemView.setContent("选部门控件");
				container.addView(textItemView);
				break;
				
			case 5:
				//提示语
				textItemView = new TextItemView(this);
				textItemView.setContent("附件控件");
				container.addView(textItemView);
				break;
			case 6:

				MyAttchView attachmentViewLayout = new MyAttchView(this,this,5);
				List<MyAttchViewEntity> atches =  new ArrayList<MyAttchViewEntity>();
				MyAttchViewEntity attch = null;
				// Builds three identical sample entries into the local list atches.
				for(int j = 0; j < 3; j++){
					attch = new MyAttchViewEntity();
					attch.setFileName("这是个传说的东西.doc");
					attch.setFileType("file_type_file");
					attch.setUUID("aadfasfasfsad");
					attch.setFileCreateTime("2014-01-01 12:20");
					attch.setFileLength(10000L);
					atches.add(attch);
				}
				container.addView(attachmentViewLayout);
				break;
			case 8:
				// The selector is added last, below the attachment view.
				SelectorView selectorView = new SelectorView(this, this);
				container.addView(selectorView);
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// listener comes from CommonBaseActivity. Results go to it before super, so the control
		// that started the picker receives them.
		listener.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testsomecontrol);
		initViews();
		addControls();
	}	

	/**
	 * A static nested class, so the activity is only reachable through the explicit field passed
	 * to the constructor.
	 */
	private static final class MessageHandler extends Handler {
		private final TestSomeControlActivity activity;

		MessageHandler(TestSomeControlActivity activity) {
			this.activity = activity;
		}
	}
}
