/*
 * Activity that shows a caption and a MyCustomApproveLinkView in a LinearLayout, then lists the
 * approvers chosen at each level in a TextView when getData runs. onCreate sets the layout, looks
 * up the container and text view, then adds both controls. getData depends on approveView, which
 * only exists after addControls has run. Activity results are handed to whatever listener
 * setListener last stored.
 */
package com.weldatix.mobile.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.mobile.entity.CustomApproveEntity;
import com.weldatix.mobile.util.ActivityResultListener;
import com.weldatix.mobile.ui.MyCustomApproveLinkView;
import com.weldatix.mobile.ui.TextItemView;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

public class TestCustomApprove extends CommonBaseActivity{
	
	private LinearLayout container;
	private TextView infoText;
	private MyCustomApproveLinkView approveView;

	private void initViews(){
		container = (LinearLayout) findViewById(R.id.ll_linear);
		infoText = (TextView) findViewById(R.id.tv_info);
	}
	
	private void addControls(){
		// The loop and switch only fix the order: index 0 adds the caption, and index 1 adds the
		// approval-link view below it.
		for(int i = 0; i < 2; i++){
			switch(i){
			case 0:
				//提示语
				TextItemView textItemView = new TextItemView(this);
				textItemView.setContent("自定义审批链");
				container.addView(textItemView);
				break;
				
			case 1:
				// Kept in a field so that getData can read the chosen approvers back later.
				approveView = new MyCustomApproveLinkView(this, this);
				container.addView(approveView);
				break;
			}
		}
	}
	
	protected ActivityResultListener resultHandler;
	@Override
	public void setListener(ActivityResultListener listner){
		resultHandler = listner;
	}
	
	public void getData(View view){
		// Each entity holds the user IDs chosen for one approval level, in level order; an empty
		// list leaves the text empty.
		List<CustomApproveEntity> list = approveView.getCustomApproveData();
		String content = "";
		for(int i = 0; i < list.size(); i++){
			CustomApproveEntity entity = list.get(i);
			ArrayList<String> ids = entity.getIds();
			// Levels count from 1, so levels [A,B] and [C] give "第1级审批人是:A,B," and "第2级审批人是:C,",
			// each on its own line and each name followed by a comma.
			content = content + "第" + (i + 1) + "级审批人是:";
			
			for(int j = 0; j < ids.size(); j++){
				content = content + ContactSync.getNameOf(ids.get(j), false) + ",";
			}
			
			content = content + "\n";
		}
		infoText.setText(content);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// resultHandler is called without a null check, so setListener must run before any
		// result arrives.
		resultHandler.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testcustomapprove);
		initViews();
		addControls();
	}
}
