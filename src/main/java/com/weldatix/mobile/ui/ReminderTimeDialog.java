/*
 * Picker for a reminder time with four fixed choices, indices 0 to 3, matched to the stored values
 * "1", "2", "5" and "-1". The view is inflated and wired once in initViews, and the initial check
 * comes from the first selected value. Each show() builds a fresh Dialog around that same view at
 * the given offsets. Tapping a radio button or its whole row checks only that choice, posts a
 * message with what 1 and the index as obj, and closes the dialog.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.weldatix.newmobile.R;

import java.util.ArrayList;

public class ReminderTimeDialog {

	// =================私有变量=================================================
	private Dialog dialog;
	private LayoutInflater inflater;

	private View view;

	private Context context;
	private Handler handler;
	private int offsetX;
	private int offsetY;
	/**
	 * Only the first element is read, to set the initial check.
	 */
	ArrayList<String> selectedValues;

	private RadioButton[] radioButtons;
	private RelativeLayout[] rowLayouts;
	private final int mode = 1;

	// =================构造函数=================================================

	public ReminderTimeDialog(Context context, Handler handler, int offsetX, int offsetY, ArrayList<String> selectedValues) {
		this.context = context;
		this.handler = handler;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.selectedValues = selectedValues;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initViews();
	}

	public void initViews(){
		
		view = inflater.inflate(R.layout.notificationtimeset, null);

		rowLayouts = new RelativeLayout[4];
		rowLayouts[0] = (RelativeLayout) view.findViewById(R.id.rl_one_content);
		rowLayouts[1] = (RelativeLayout) view.findViewById(R.id.rl_two_content);
		rowLayouts[2] = (RelativeLayout) view.findViewById(R.id.rl_five_content);
		rowLayouts[3] = (RelativeLayout) view.findViewById(R.id.rl_never_content);

		radioButtons = new RadioButton[4];
		radioButtons[0] = (RadioButton) view.findViewById(R.id.rb_one);
		radioButtons[1] = (RadioButton) view.findViewById(R.id.rb_two);
		radioButtons[2] = (RadioButton) view.findViewById(R.id.rb_five);
		radioButtons[3] = (RadioButton) view.findViewById(R.id.rb_never);

		// Row and button arrays are filled in the same order, so index i names the same choice in
		// both arrays and in the message sent.
		for (int i = 0; i < rowLayouts.length; i++) {
			radioButtons[i].setChecked(false);
			// The index is copied into a final local so each listener keeps its own value rather
			// than the loop variable.
			final int position = i;
			radioButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int j = 0; j < radioButtons.length; j++) {
						radioButtons[j].setChecked(false);
					}
					radioButtons[position].setChecked(true);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = position;
					handler.sendMessage(msg);
					dialog.dismiss();
				}
			});

			/** 点击整行与点击对应的单选按钮效果相同 */
			rowLayouts[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int j = 0; j < radioButtons.length; j++) {
						radioButtons[j].setChecked(false);
					}
					radioButtons[position].setChecked(true);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = position;
					handler.sendMessage(msg);
					dialog.dismiss();
				}
			});
		}

		/** 初始状态 */
		if (selectedValues != null && selectedValues.size() > 0) {
			// Mapping: "1" checks index 0, "2" index 1, "5" index 2 and "-1" index 3. Any other
			// value leaves all four unchecked, while a null or empty list checks index 0.
			String value = selectedValues.get(0).trim();
			if (value != null && !"".equals(value)) {
				if (value.equals("1")) {
					radioButtons[0].setChecked(true);
				} else if (value.equals("2")) {
					radioButtons[1].setChecked(true);
				} else if (value.equals("5")) {
					radioButtons[2].setChecked(true);
				} else if (value.equals("-1")) {
					radioButtons[3].setChecked(true);
				}
			}

		} else {
			radioButtons[0].setChecked(true);
		}
	
	}
	
	public void show() {
		// A new Dialog is made on every call, and the click listeners close whichever one is
		// current.
		dialog = new Dialog(context, R.style.Theme_dialog_empty);
		// The reused view may still sit in an earlier dialog's window. It is detached first
		// because Android refuses to add a view that already has a parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The constructor offsets become the window position, while width is forced to the full
		// screen and height to the content.
		lp.x = offsetX;
		lp.y = offsetY;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}
	
}
