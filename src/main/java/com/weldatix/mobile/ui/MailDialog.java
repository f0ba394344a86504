/*
 * Dialog built on CommonDialog that offers to copy the text form of a given object. The copy
 * button puts the trimmed text on the clipboard, posts message 4 to the handler and closes; cancel
 * only closes.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.weldatix.newmobile.R;

public class MailDialog extends CommonDialog {

	private Context context;
	private LayoutInflater inflater;

	private View view;
	private Button copyButton;
	private Button cancelButton;

	private String content;

	private Handler handler;

	public MailDialog(Context context, Object obj, Handler handler) {
		super(context, obj, handler);
		inflater = LayoutInflater.from(context);
		this.context = context;
		// The object is converted to text once, here, so obj must be non-null and later changes to
		// it are not seen.
		content = obj.toString();
		this.handler = handler;
		initViews();
	}

	/** 初始化*/
	private void initViews() {
		view = inflater.inflate(R.layout.maildialog, null);
		if (view != null) {
			copyButton = (Button) view.findViewById(R.id.mail_copy);
			cancelButton = (Button) view.findViewById(R.id.mail_cancel);
			copyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(content.trim());
					handler.sendEmptyMessage(4);
					dismiss();
				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		hideDivider();
		addContentView(view);
	}
	

	public void showDialog() {
		show();
	}
}
