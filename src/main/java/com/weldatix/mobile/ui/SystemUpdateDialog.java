/*
 * Shows an update notice that ends the app: tapping the close icon, or cancelling the dialog, logs
 * out, asks AppDataHelper to finish all activities and exits the process. The dialog is created on
 * first show and reused afterwards.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.weldatix.mobile.api.AppDataHelper;
import com.weldatix.mobile.api.ServerApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.newmobile.R;

public class SystemUpdateDialog {
	
	private Dialog dialog;
	private Context context;
	
	public SystemUpdateDialog(Context context){
		this.context=context;
	}
	public void show(){
		if(this.dialog==null){
			dialog = new Dialog(context, R.style.Theme_dialog_empty);
			dialog.setContentView(R.layout.systemupdate_dialog);
			ImageView iv=(ImageView) dialog.findViewById(R.id.image_chacha);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ServerApi.doLogout(MyApplication.getInstance(),"SystemUpdateDialog-1");
					AppDataHelper.finishAllActivities();
					System.exit(0);
					dialog.dismiss();
				}
			});
			// The cancel path repeats the close-icon shutdown, passing a different label to
			// doLogout.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					LogManager.logWarn("TAG", "点击返回按钮");
					ServerApi.doLogout(MyApplication.getInstance(),"SystemUpdateDialog-2");
						AppDataHelper.finishAllActivities();
						System.exit(0);
					
				}
			});
		}
		dialog.show();
	}
}
