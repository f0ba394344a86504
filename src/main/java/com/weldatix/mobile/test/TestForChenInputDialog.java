/*
 * Activity that hosts a MyInputDialogView from its layout and opens it when a test button is
 * tapped. initViews runs after setContentView, initialises the input view with this activity, and
 * attaches a click listener that switches the view's status.
 */
package com.weldatix.mobile.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.ui.MyInputDialogView;
import com.weldatix.newmobile.R;

public class TestForChenInputDialog extends CommonBaseActivity {
	
	private MyInputDialogView inputDialogView;
	private Button testButton;
	
	private void initViews(){
		inputDialogView = (MyInputDialogView) findViewById(R.id.myview_input);
		// init must run before the button can be tapped, because the click handler only calls
		// setStatus on this view.
		inputDialogView.init(this,this);
		testButton = (Button) findViewById(R.id.btn_test);
		testButton.setOnClickListener(new TestButtonClickListener(this));
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// listener comes from CommonBaseActivity. Results are forwarded to it before super runs.
		listener.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testfordialog);
		initViews();
	}

	/**
	 * 弹出输入框（键盘和底栏）
	 */
	private static final class TestButtonClickListener implements View.OnClickListener {
		/**
		 * Holds the activity explicitly so that the static nested class can reach its private
		 * inputDialogView without an implicit outer reference.
		 */
		private final TestForChenInputDialog activity;

		TestButtonClickListener(TestForChenInputDialog activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.inputDialogView.setStatus(1);
		}
	}
}
