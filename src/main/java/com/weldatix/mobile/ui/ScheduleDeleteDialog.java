/*
 * Confirms deleting one schedule entry and reports success to the caller by list position.
 * Confirming runs ScheduleApi.deleteSchedule on a new thread. On success that thread logs and
 * sends message 2 with the position in arg1, and in either case it dismisses the dialog. Cancel
 * dismisses without deleting.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.weldatix.mobile.api.ScheduleApi;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.newmobile.R;

public class ScheduleDeleteDialog extends CommonDialog {

	// param
	private Context context;
	private int position;
	private String scheduleId;
	// view
	private View contentView;
	private LayoutInflater inflater;
	//other
	private Handler handler;

	public ScheduleDeleteDialog(Context context, int position, String scheduleId, Handler handler) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.position = position;
		this.scheduleId = scheduleId;
		this.handler = handler;
		initViews();
	}

	private void initViews() {
		contentView = inflater.inflate(R.layout.schedule_deletedialog, null);
		Button retryBtn = (Button)contentView.findViewById(R.id.btn_retry);
		Button cancleBtn = (Button)contentView.findViewById(R.id.btn_cancel);
		TextView tv1 = (TextView)contentView.findViewById(R.id.tip1);
		TextView tv2 = (TextView)contentView.findViewById(R.id.tip2);
		tv1.setText(R.string.schedule_deleteTip);
		tv2.setText(R.string.schedule_deleteTip1);
		setConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The delete call runs off the clicking thread, so the click returns at once; the
				// handler message carries the result back to the handler's own thread.
				new Thread(new Runnable() {					
					@Override
					public void run() {
						if (ScheduleApi.deleteSchedule(context, scheduleId, 1)){
							LogManager.logWarn("日程删除成功!");
							Message message = new Message();
							message.what = 2;
							// position is the caller's index passed to the constructor, so the
							// handler can locate the entry that was deleted.
							message.arg1 = position;
							handler.sendMessage(message);
						}
						// Runs whether or not the deletion succeeded, so a failed delete closes
						// the dialog and sends no message.
						dismiss();
					}
				}).start();
			}
		});
		setCancelListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		addContentView(contentView);			
	}

	public void showDialog() {
		show();
	}
}
