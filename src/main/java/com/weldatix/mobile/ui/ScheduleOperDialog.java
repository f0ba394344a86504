/*
 * Offers the operation buttons the caller lists, plus cancel, for one schedule entry. Each
 * operation click sends its code as what (51, 52 or 53) with scheduleId as obj, then dismisses;
 * cancel only dismisses. setupButtons subtracts 50 from each code to find its button and divider,
 * makes them visible and applies an optional label.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.weldatix.newmobile.R;

public class ScheduleOperDialog extends CommonDialog {

	// param
	private Context context;
	private String scheduleId;
	// view
	private View contentView;
	private LayoutInflater inflater;
	// other
	private Handler handler;

	public ScheduleOperDialog(Context context, Handler handler,
			String scheduleId, int[] operType, String[] operDesc) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.handler = handler;
		this.scheduleId = scheduleId;
		setupButtons(operType, operDesc);
	}

	private void setupButtons(int[] operType, String[] operDesc) {
		contentView = inflater.inflate(R.layout.dialog_schedule_oper, null);
		Button cancel = (Button) contentView
				.findViewById(R.id.schedule_cancel);
		Button all = (Button) contentView.findViewById(R.id.schedule_all);
		Button after = (Button) contentView.findViewById(R.id.schedule_after);
		Button current = (Button) contentView
				.findViewById(R.id.schedule_this);
		// Ordered so that the code minus 50 picks the button: 50 is cancel, 51 all, 52 after, 53
		// current.
		Button[] buttons = { cancel, all, after, current };

		View divideTopView = contentView.findViewById(R.id.view_line1);
		View divideMiddleView = contentView
				.findViewById(R.id.view_line2);
		View divideDownView = contentView.findViewById(R.id.view_line3);
		// Listed in reverse, so code 51 shows view_line3, 52 shows view_line2 and 53 shows
		// view_line1; code 50 shows no divider.
		View[] views = { divideDownView, divideMiddleView, divideTopView };

		current.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(
						53,
						scheduleId);
				handler.sendMessage(msg);
				ScheduleOperDialog.this.dismiss();
			}
		});
		after.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(52, scheduleId);
				handler.sendMessage(msg);
				ScheduleOperDialog.this.dismiss();			
			}
		});
		all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(51, scheduleId);
				handler.sendMessage(msg);
				ScheduleOperDialog.this.dismiss();							
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ScheduleOperDialog.this.dismiss();									
			}
		});

		/**
		 * init the visible stats of buttons
		 */
		for (int i = 0; i < operType.length; i++) {
			// Each code must lie in 50 to 53, or the index falls outside the arrays. For example,
			// operType {53, 50} shows the current button with view_line1, then the cancel button
			// with no divider.
			buttons[operType[i] - 50].setVisibility(View.VISIBLE);
			if ((operType[i] - 50) > 0) {
				views[operType[i] - 50 - 1].setVisibility(View.VISIBLE);
			}
			// operDesc is optional and may be shorter than operType; a missing or null label
			// leaves the button's layout text.
			if (operDesc != null && operDesc.length > i && operDesc[i] != null) {
				buttons[operType[i] - 50].setText(operDesc[i]);
			}
		}

		this.hideDivider();
		addContentView(contentView);
	}

	/**
	 * showMenu and showDialog both just call show().
	 */
	public void showMenu() {
		show();
	}

	public void showDialog() {
		show();
	}
}
