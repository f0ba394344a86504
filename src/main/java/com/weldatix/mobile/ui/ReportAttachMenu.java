/*
 * Asks the user to confirm an operation on one report attachment, using the CommonDialog confirm
 * and cancel hooks. Confirming sends message 20 with the attachment as obj to the caller's handler
 * and then dismisses; cancelling only dismisses.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.weldatix.mobile.entity.ReportAttchEntity;
import com.weldatix.newmobile.R;

public class ReportAttachMenu extends CommonDialog {

	// param
	private Context context;
	ReportAttchEntity attachment;
	// view
	private View attachView;
	private LayoutInflater inflater;
	// const
	private final int attachMessageCode = 20;
	// other
	private Handler handler;

	public ReportAttachMenu(Context context, Handler handler,
			ReportAttchEntity attch) {
		super(context);
		this.context = context;
		this.handler = handler;
		attachment = attch;
		inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);		
		initViews();
	}

	public void initViews() {
		attachView = inflater.inflate(R.layout.report_attch_oper, null);
		setCancelListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setConfirmListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// what 20 tells the caller's handler which dialog replied, and obj carries the
				// attachment given to the constructor.
				Message m = new Message();
				m.what = attachMessageCode;
				m.obj = attachment;
				handler.sendMessage(m);
				dismiss();
			}
		});
		addContentView(attachView);		
	}
}
