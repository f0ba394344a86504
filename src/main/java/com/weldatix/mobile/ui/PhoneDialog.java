/*
 * Shows a dialog with call, text-message and cancel buttons for one phone number. The constructor
 * keeps the activity and the number as text, inflates the layout and wires the buttons through
 * initViews, then asks MyApplication for the CALL_PHONE permission. Call starts an ACTION_CALL
 * intent only when that permission check passes. Text opens an ACTION_SENDTO intent. A failure to
 * start either one is logged and shown as a short toast. Every button closes the dialog, and
 * showDialog only shows it.
 */
package com.weldatix.mobile.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.newmobile.R;

public class PhoneDialog extends CommonDialog {
	private Button callButton;
	private Button smsButton;
	private Button cancelButton;
	private View rootView;
	
	private LayoutInflater inflater = null;
	private Activity activity = null;
	private String phoneNumber;
	
	/**
	 * The number goes to the base constructor unchanged and is turned into text with toString, so
	 * a null number throws a NullPointerException here.
	 */
	public PhoneDialog(Activity context, Object phoneNum) {
		super(context, phoneNum);
		
		inflater = LayoutInflater.from(context);
		activity = context;
		phoneNumber = phoneNum.toString();
		
		initViews();

		// The permission is requested when the dialog is built, before the user can press Call, so
		// the grant may already be in place by the time the button is used.
		MyApplication.getInstance().requestPermission(activity, Manifest.permission.CALL_PHONE);
	}

	private void initViews() {
		rootView = inflater.inflate(R.layout.phonedialog, null);
		// If inflation gives null, no listeners are attached, but hideDivider and addContentView
		// below still run.
		if (rootView != null) {
			callButton = (Button) rootView.findViewById(R.id.phone_call);
			smsButton = (Button) rootView.findViewById(R.id.phone_sendMSM);
			cancelButton = (Button) rootView.findViewById(R.id.phone_cancel);

			callButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    try {
                        // When the check fails, no call starts and no toast appears, and control
                        // goes on to dismiss.
                        if(MyApplication.getInstance().checkPermission(Manifest.permission.CALL_PHONE)) {
                            // A number such as 5551234 becomes the URI "tel:5551234".
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                            activity.startActivity(intent);
                        }
                    }catch(Exception e){
                        Log.e("PhoneDialog", "Unable to start call", e);
                        Toast.makeText(activity, "无法拨打电话", Toast.LENGTH_SHORT).show();
                    }
					// This runs after both the success path and the failure path, so pressing Call
					// always closes the dialog.
					PhoneDialog.this.dismiss();
				}
			});

			smsButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    try{
                        Uri smsToUri = Uri.parse("smsto://"+phoneNumber);
                        Intent intent= new Intent( Intent.ACTION_SENDTO, smsToUri);
                        activity.startActivity(intent);
                    }catch(Exception e){
                        Log.e("PhoneDialog", "Unable to open messaging", e);
                        Toast.makeText(activity, "无法发送短信", Toast.LENGTH_SHORT).show();
                    }
					PhoneDialog.this.dismiss();
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PhoneDialog.this.dismiss();
				}
			});
		}
		this.hideDivider();
		this.addContentView(rootView);
	}

	public void showDialog() {
		show();
	}
}
