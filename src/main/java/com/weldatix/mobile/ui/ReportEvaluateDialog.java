/*
 * Collects a 1 to 5 star rating and a free-text comment for a report and hands both to the
 * caller's handler. The constructor builds the dialog and all its listeners at once, so show()
 * only displays it. Each star click updates the shared rating field and redraws all five icons.
 * Confirm reads that field and the comment text at click time, sends them in one message and
 * dismisses. Cancel dismisses without sending anything.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.weldatix.newmobile.R;

public class ReportEvaluateDialog {
	// view
	private View contentView;
	private Dialog dialog;
	private LayoutInflater inflater;
	// button
	private Button confirmButton;
	private Button cancelButton;
	// star icon
	private ImageView ratingStar1;
	private ImageView ratingStar2;
	private ImageView ratingStar3;
	private ImageView ratingStar4;
	private ImageView ratingStar5;
	// param
	private Context context;
	/**
	 * Holds the last star clicked; initViews sets it to 5 before any click, so confirm never sends
	 * 0.
	 */
	private int rating = 0;
	private static int defaultRating = 2;
	// comment input text
	private EditText commentInput;
	// other
	private Handler handler;

	public ReportEvaluateDialog(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);		
		initViews();
	}

	private void initViews() {
		contentView = inflater.inflate(R.layout.report_evaluate_dialog, null);
		ratingStar1 = (ImageView)contentView.findViewById(R.id.eva_select_1);			
		ratingStar2 = (ImageView)contentView.findViewById(R.id.eva_select_2);
		ratingStar3 = (ImageView)contentView.findViewById(R.id.eva_select_3);
		ratingStar4 = (ImageView)contentView.findViewById(R.id.eva_select_4);
		ratingStar5 = (ImageView)contentView.findViewById(R.id.eva_select_5);		
		commentInput = (EditText)contentView.findViewById(R.id.evaluation);
			
		// Created here and not in show(), so the button listeners can dismiss it and repeated
		// show() calls share one instance.
		dialog = new Dialog(context, R.style.Theme_dialog_empty_two);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);

		//默认选中第五项
		ratingStar5.setBackgroundResource(R.drawable.icon_checked);
		ratingStar4.setBackgroundResource(R.drawable.icon_check);
		ratingStar3.setBackgroundResource(R.drawable.icon_check);
		ratingStar2.setBackgroundResource(R.drawable.icon_check);
		ratingStar1.setBackgroundResource(R.drawable.icon_check);
		// Kept in step with the icons above: star five checked means rating 5.
		rating = 5;
		
		// Each star listener gives the checked icon only to its own star and resets the other
		// four, so the icons mark a single choice and not a filled run. For example, clicking star
		// 3 checks only star 3 and sets rating to 3.
		ratingStar1.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				ratingStar5.setBackgroundResource(R.drawable.icon_check);
				ratingStar4.setBackgroundResource(R.drawable.icon_check);
				ratingStar3.setBackgroundResource(R.drawable.icon_check);
				ratingStar2.setBackgroundResource(R.drawable.icon_check);
				ratingStar1.setBackgroundResource(R.drawable.icon_checked);
				rating = 1;				
			}
		});
		ratingStar2.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				rating = 2;
				ratingStar5.setBackgroundResource(R.drawable.icon_check);
				ratingStar4.setBackgroundResource(R.drawable.icon_check);
				ratingStar3.setBackgroundResource(R.drawable.icon_check);
				ratingStar2.setBackgroundResource(R.drawable.icon_checked);
				ratingStar1.setBackgroundResource(R.drawable.icon_check);
			}
		});
		ratingStar3.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				rating = 3;
				ratingStar5.setBackgroundResource(R.drawable.icon_check);
				ratingStar4.setBackgroundResource(R.drawable.icon_check);
				ratingStar3.setBackgroundResource(R.drawable.icon_checked);
				ratingStar2.setBackgroundResource(R.drawable.icon_check);
				ratingStar1.setBackgroundResource(R.drawable.icon_check);				
			}
		});
		ratingStar4.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				rating = 4;
				ratingStar5.setBackgroundResource(R.drawable.icon_check);
				ratingStar4.setBackgroundResource(R.drawable.icon_checked);
				ratingStar3.setBackgroundResource(R.drawable.icon_check);
				ratingStar2.setBackgroundResource(R.drawable.icon_check);
				ratingStar1.setBackgroundResource(R.drawable.icon_check);
			}
		});
		ratingStar5.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				rating = 5;
				ratingStar5.setBackgroundResource(R.drawable.icon_checked);
				ratingStar4.setBackgroundResource(R.drawable.icon_check);
				ratingStar3.setBackgroundResource(R.drawable.icon_check);
				ratingStar2.setBackgroundResource(R.drawable.icon_check);
				ratingStar1.setBackgroundResource(R.drawable.icon_check);
			}
		});

		confirmButton = (Button)contentView.findViewById(R.id.btn_confirm_loginpassword);
		cancelButton = (Button)contentView.findViewById(R.id.btn_cancel_loginpassword);
			
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// what 10010 identifies this result. arg1 carries the rating from 1 to 5, and obj
				// carries the comment with surrounding whitespace trimmed, which may be an empty
				// string.
				Message message = new Message();
				message.what = 10010;
				message.obj = commentInput.getText().toString().trim();
				message.arg1 = rating;
				
				handler.sendMessage(message);	
				
				if (dialog != null){
					dialog.dismiss();
				}
			}
		});
			
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null){
					dialog.dismiss();
				}	
			}
		});		
	}

	/**
	 * The dialog always exists after construction. Each call shows the same instance again, so the
	 * previous rating and comment remain.
	 */
	public void show(){
		dialog.show();
	}
}
