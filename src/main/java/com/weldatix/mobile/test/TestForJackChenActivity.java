/*
 * Menu activity for test screens: five RelativeLayout rows each open a separate activity when
 * tapped. initViews finds each row in the testforjackchen layout and registers this activity as
 * its click listener. onClick then picks the target screen from the tapped view's ID.
 */
package com.weldatix.mobile.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldatix.mobile.activity.WorkflowSelectRelevanceActivity;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.newmobile.R;

public class TestForJackChenActivity extends CommonBaseActivity implements View.OnClickListener{
	
	private RelativeLayout editTextLayout;
	private RelativeLayout relevanceLayout;
	private RelativeLayout customApproveLayout;
	private RelativeLayout someControlLayout;
	private RelativeLayout inputDialogLayout;
	
	
	private void initViews(){
		editTextLayout = (RelativeLayout) findViewById(R.id.rl_test_edittext);
		// Every row shares the single onClick below, so a new row needs both a listener here and a
		// matching case there.
		editTextLayout.setOnClickListener(this);
		relevanceLayout = (RelativeLayout) findViewById(R.id.rl_test_workflow_select_releance);
		relevanceLayout.setOnClickListener(this);
		customApproveLayout = (RelativeLayout) findViewById(R.id.rl_test_workflow_custom_approve);
		customApproveLayout.setOnClickListener(this);
		someControlLayout = (RelativeLayout) findViewById(R.id.rl_test_workflow_some_control);
		someControlLayout.setOnClickListener(this);
		inputDialogLayout = (RelativeLayout) findViewById(R.id.rl_test_workflow_inputdialog);
		inputDialogLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The view ID picks the screen: edit-text demo, workflow relevance selection, custom
		// approval, control samples or input dialog. A view with any other ID does nothing.
		switch (v.getId()) {
		case R.id.rl_test_edittext:
			startActivity(new Intent(this,TestEditextActivity.class));
			break;
			
		case R.id.rl_test_workflow_select_releance:
			// Unlike the other rows, this one opens a screen from the activity package rather than
			// a test class.
			startActivity(new Intent(this,WorkflowSelectRelevanceActivity.class));
			break;
			
		case R.id.rl_test_workflow_custom_approve:
			startActivity(new Intent(this,TestCustomApprove.class));
			break;
			
		case R.id.rl_test_workflow_some_control:
			startActivity(new Intent(this,TestSomeControlActivity.class));
			break;
		case R.id.rl_test_workflow_inputdialog:
			startActivity(new Intent(this,TestForChenInputDialog.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testforjackchen);
		initViews();
	}
}
