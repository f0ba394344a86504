/*
 * Lets the user pick the weekdays on which a repeating schedule recurs and returns the choice as a
 * seven-slot int array, where a nonzero slot means selected. Slot i pairs with the checkbox and
 * row read at index i in initViews. Checkbox and row clicks flip the same slot and redraw the
 * checkbox from it, which keeps the array and the display in step. Confirm needs at least one
 * selected day and then sends message 7 with the array. show() builds a fresh Dialog at the given
 * window position each time.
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.newmobile.R;

public class ScheduleLoopDialog {
	private Dialog dialog;
	private Context context;
	private View contentView;
	private LayoutInflater inflater;
	/**
	 * Parallel arrays of length dayCount; index i in both refers to the same day.
	 */
	RelativeLayout[] dayRows;
	CheckBox[] dayCheckBoxes;
	/**
	 * A caller's array with seven slots is used directly, so clicks change that array in place;
	 * any other array, or null, is replaced by a fresh zeroed one.
	 */
	private int[] loopDays;
	private int positionX;
	private int positionY;
	private TextView cancelText;
	private TextView confirmText;
	private Handler handler;
	private final int dayCount = 7;

	public ScheduleLoopDialog(Context context, int x, int y, Handler handler, int[] loopDays){
		this.context = context;
		this.positionX = x;
		this.positionY = y;
		this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.handler = handler;
		this.loopDays = loopDays;
		initViews();
	}

	public void initViews() {
		contentView = inflater.inflate(R.layout.schedule_loop_dialog, null);
		dayCheckBoxes = new CheckBox[dayCount];
		dayCheckBoxes[0] = (CheckBox)contentView.findViewById(R.id.cb_mon);
		dayCheckBoxes[1] = (CheckBox)contentView.findViewById(R.id.cb_tuse);
		dayCheckBoxes[2] = (CheckBox)contentView.findViewById(R.id.cb_wed);
		dayCheckBoxes[3] = (CheckBox)contentView.findViewById(R.id.cb_thur);
		dayCheckBoxes[4] = (CheckBox)contentView.findViewById(R.id.cb_fir);
		dayCheckBoxes[5] = (CheckBox)contentView.findViewById(R.id.cb_sat);
		dayCheckBoxes[6] = (CheckBox)contentView.findViewById(R.id.cb_sun);
		
		dayRows = new RelativeLayout[dayCount];
		dayRows[0] = (RelativeLayout)contentView.findViewById(R.id.rl_loop_mon);
		dayRows[1] = (RelativeLayout)contentView.findViewById(R.id.rl_loop_tuse);
		dayRows[2] = (RelativeLayout)contentView.findViewById(R.id.rl_loop_wed);
		dayRows[3] = (RelativeLayout)contentView.findViewById(R.id.rl_loop_thur);
		dayRows[4] = (RelativeLayout)contentView.findViewById(R.id.rl_loop_fir);
		dayRows[5] = (RelativeLayout)contentView.findViewById(R.id.rl_loop_sat);
		dayRows[6] = (RelativeLayout)contentView.findViewById(R.id.rl_loop_sun);

		/**
		 * sync the checkboxes with loopDays setting
		 * 显示为当前循环时间设置
		 */
		if (loopDays != null && loopDays.length == dayCount){
			// For example {1,0,0,0,0,0,0} checks only the first box and leaves the other six
			// cleared.
			for (int i=0;i<loopDays.length;i++){
				if (loopDays[i] == 0){
					dayCheckBoxes[i].setChecked(false);
				}else{
					dayCheckBoxes[i].setChecked(true);
				}
			}
		}else{
			// all not selected
			loopDays = new int[dayCount];
		}

		/**
		 * init onclick listems
		 */
		for (int i=0;i<dayCount;i++){
			// Copied to a final local so each listener captures its own day index and not the
			// shared loop variable.
			final int index = i;
			// A CheckBox toggles itself when tapped; setting it again from the slot afterwards
			// keeps the box matching the array. Clicks store only 0 or 1.
			dayCheckBoxes[i].setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (loopDays[index] != 0){
						loopDays[index] = 0;
						dayCheckBoxes[index].setChecked(false);
					}else{
						loopDays[index] = 1;
						dayCheckBoxes[index].setChecked(true);
					}					
				}
			});
			// Tapping anywhere on the row flips the same slot as the checkbox, so both routes give
			// the same result.
			dayRows[i].setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (loopDays[index] != 0){
						loopDays[index] = 0;
						dayCheckBoxes[index].setChecked(false);
					}else{
						loopDays[index] = 1;
						dayCheckBoxes[index].setChecked(true);
					}	
				}
			});
		}
		
		cancelText = (TextView)contentView.findViewById(R.id.tv_cancel);
		confirmText = (TextView)contentView.findViewById(R.id.tv_comfirm);
		cancelText.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirmText.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				boolean isValid = false;
				// Any nonzero value counts as selected here, matching the checkbox display.
				for (int i=0;i<loopDays.length;i++){
					if (loopDays[i] != 0){
						isValid = true;
						break;
					}
				}
				if (isValid){
					Message message = new Message();
					message.what = 7;
					message.obj = loopDays;
					// obj is the same array instance this dialog keeps editing, so the receiver
					// also sees any changes made if the dialog is opened again.
					handler.sendMessage(message);
					dialog.dismiss();
				}else{
					MyApplication.getInstance().showLongToast("请至少选择一天,保持循环");
				}
			}
		});
	}

	public void show(){
		dialog = new Dialog(context, R.style.Theme_dialog_empty);
		// contentView is reused across calls while each call makes a new Dialog. A view can have
		// only one parent, so it is first detached from the previous dialog's container.
		if (contentView.getParent() != null){
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// x and y come from the constructor and, with MATCH_PARENT width, place a full-width
		// panel; onWindowAttributesChanged applies them to the window.
		wl.x = positionX;
		wl.y = positionY;
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Same as show().
	 */
	public void display() {
		show();
	}
}
