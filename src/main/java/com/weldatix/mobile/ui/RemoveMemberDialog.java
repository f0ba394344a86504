/*
 * Asks the user to confirm removing a member, identified by the toString of the object passed in.
 * Confirm sends what 1 with that string as obj to the caller's Handler and dismisses; cancel only
 * dismisses. The prompt first shows the name ContactSync returns directly, and is replaced if its
 * callback later delivers a name.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weldatix.mobile.common.base.WFCallbacks;
import com.weldatix.mobile.api.ContactSync;
import com.weldatix.newmobile.R;

/**
 * Remove member dialog
 */
public class RemoveMemberDialog extends CommonDialog {
	private LayoutInflater inflater;
	private Context context;
	private Handler handler;
	private View dialogView;
	private String memberName;

	public RemoveMemberDialog(Context context, Object member,
			Handler handler) {
		super(context, member, handler);
		this.context = context;
		this.handler = handler;
		// member must be non-null, because toString is called on it here.
		memberName=member.toString();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews();
	}

	private void initViews() {
		dialogView = inflater.inflate(R.layout.remove_member_dialog, null);
		final TextView infoView = (TextView) dialogView.findViewById(R.id.tv_dialog_info);
		String name=ContactSync.getNameOfWithCallback(memberName, true, new WFCallbacks.StringArrayCallback() {
			@Override
			public void onItemsSelected(String[] items) {
				// Only the first element of the callback's array is used.
				infoView.setText("确定要移除 " + items[0] + " 吗?");
			}
		});
		infoView.setText("确定要移除 " + name + " 吗?");
		setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		setConfirmListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Message message = new Message();
				message.what = 1;
				message.obj=memberName;
				handler.sendMessage(message);
				dismiss();
			}
		});
		addContentView(dialogView);
	}
}
