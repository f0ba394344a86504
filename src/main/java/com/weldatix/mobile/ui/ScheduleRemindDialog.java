/*
 * Presents reminder lead-time choices in a dialog placed at the given window offsets and reports
 * picks through a Handler. It shares the caller's int pair: taps write the option code into
 * selectedValues[0] and reset the amount in [1], and messages carry that same array as obj with
 * what set to selectedWhat. Tapping a row selects it, sends and closes; tapping a radio only
 * selects; confirm sends the current pair and closes; the custom row sends message 8 and leaves
 * the dialog open. Views are built once in the constructor, while show builds a fresh Dialog
 * around them each time.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

public class ScheduleRemindDialog {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Window offsets copied into the dialog's layout params on every show.
	 */
	private int posX;
	private int posY;
	private View rootView;
	private Handler handler;
	/**
	 * 发送给 handler 的消息类型
	 */
	private int selectedWhat = 6;
	/**
	 * 两个数组元素 第一个元素标示哪个选项， 0为不提醒，1到4为列表中的选项，5为提前几分钟，6为提前几小时，7为提前几天，8为提前几周
	 * 
	 * 第二个元素代表提前时间
	 */
	private int[] selectedValues;
	/**
	 * The array is kept by reference, so writes from taps are seen by the caller; refreshSelection
	 * swaps a null or wrong-length array for a new one, which ends that sharing.
	 */
	public ScheduleRemindDialog(Context context,int posX,int posY,int[] selected,Handler handler) {
		this.context = context;
		this.posX = posX;
		this.posY = posY;
		this.selectedValues = selected;
		this.handler = handler;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews();
	}
	/**
	 * Assigned only in show, so dismiss needs show to have run first.
	 */
	Dialog dialog;
	TextView cancelButton;
	TextView confirmButton;
	/**
	 * Index i in both arrays matches option code i in selectedValues[0], from 0 for no reminder up
	 * to 4.
	 */
	RelativeLayout[] optionLayouts;
	RadioButton[] radioButtons;
	TextView remindText;
	private RelativeLayout fifteenLayout;
	private RelativeLayout thirtyLayout;
	private RelativeLayout oneHourLayout;
	private RelativeLayout oneDayLayout;
	private RelativeLayout customLayout;
	private ImageView fifteenIcon;
	private ImageView thirtyIcon;
	private ImageView oneHourIcon;
	private ImageView oneDayIcon;
	public void initViews() {
		rootView = inflater.inflate(R.layout.schedule_warm_dalog, null);
		remindText = (TextView) rootView.findViewById(R.id.tv_custrom);
		fifteenLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fifteen);
		thirtyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_thirty);
		oneHourLayout = (RelativeLayout) rootView.findViewById(R.id.rl_onehour);
		oneDayLayout = (RelativeLayout) rootView.findViewById(R.id.rl_oneday);
		customLayout = (RelativeLayout) rootView.findViewById(R.id.rl_custrom);
		fifteenIcon = (ImageView) rootView.findViewById(R.id.iv_fifteen);
		thirtyIcon = (ImageView) rootView.findViewById(R.id.iv_thirty);
		oneHourIcon = (ImageView) rootView.findViewById(R.id.iv_onehour);
		oneDayIcon = (ImageView) rootView.findViewById(R.id.iv_oneday);
		fifteenIcon.setVisibility(View.GONE);
		thirtyIcon.setVisibility(View.GONE);
		oneHourIcon.setVisibility(View.GONE);
		oneDayIcon.setVisibility(View.GONE);
		radioButtons = new RadioButton[5];
		radioButtons[0] = (RadioButton) rootView.findViewById(R.id.rb_no);
		radioButtons[1] = (RadioButton) rootView.findViewById(R.id.rb_fifteen);
		radioButtons[2] = (RadioButton) rootView.findViewById(R.id.rb_thirty);
		radioButtons[3] = (RadioButton) rootView.findViewById(R.id.rb_onehour);
		radioButtons[4] = (RadioButton) rootView.findViewById(R.id.rb_oneday);
		optionLayouts = new RelativeLayout[5];
		optionLayouts[0] = (RelativeLayout) rootView.findViewById(R.id.rl_no);
		optionLayouts[1] = (RelativeLayout) rootView.findViewById(R.id.rl_fifteen);
		optionLayouts[2] = (RelativeLayout) rootView.findViewById(R.id.rl_thirty);
		optionLayouts[3] = (RelativeLayout) rootView.findViewById(R.id.rl_onehour);
		optionLayouts[4] = (RelativeLayout) rootView.findViewById(R.id.rl_oneday);

		cancelButton = (TextView) rootView.findViewById(R.id.tv_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirmButton = (TextView) rootView.findViewById(R.id.tv_comfirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.what = selectedWhat;
				message.obj = selectedValues;
				handler.sendMessage(message);
				dialog.dismiss();
			}
		});
		fifteenLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fifteenIcon.setVisibility(View.VISIBLE);
				thirtyIcon.setVisibility(View.GONE);
				oneHourIcon.setVisibility(View.GONE);
				oneDayIcon.setVisibility(View.GONE);
			}
		});
		thirtyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fifteenIcon.setVisibility(View.GONE);
				thirtyIcon.setVisibility(View.VISIBLE);
				oneHourIcon.setVisibility(View.GONE);
				oneDayIcon.setVisibility(View.GONE);
			}
		});
		oneHourLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fifteenIcon.setVisibility(View.GONE);
				thirtyIcon.setVisibility(View.GONE);
				oneHourIcon.setVisibility(View.VISIBLE);
				oneDayIcon.setVisibility(View.GONE);
			}
		});
		oneDayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fifteenIcon.setVisibility(View.GONE);
				thirtyIcon.setVisibility(View.GONE);
				oneHourIcon.setVisibility(View.GONE);
				oneDayIcon.setVisibility(View.VISIBLE);
			}
		});

		// Every radio starts unchecked; refreshSelection below checks the stored one, if any.
		for (int i = 0; i < radioButtons.length; i++) {
			final int index = i;
			radioButtons[i].setChecked(false);
			radioButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unchecks every radio before checking this one, so only this one stays
					// checked.
					for (int j = 0; j < radioButtons.length; j++) {
						radioButtons[j].setChecked(false);
					}
					radioButtons[index].setChecked(true);
					// Preset options carry no separate amount, so the lead value is reset to 0.
					selectedValues[0] = index;
					selectedValues[1] = 0;// 提前量值

				}
			});
			// A row tap makes the same selection, then sends it at once and closes, unlike a radio
			// tap.
			optionLayouts[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int j = 0; j < radioButtons.length; j++) {
						radioButtons[j].setChecked(false);
					}
					radioButtons[index].setChecked(true);
					selectedValues[0] = index;
					selectedValues[1] = 0;// 提前量值
					Message message = new Message();
					message.what = selectedWhat;
					message.obj = selectedValues;
					// obj is the shared array itself, so later taps would change what a queued
					// message holds.
					handler.sendMessage(message);
					dialog.dismiss();
				}
			});
			customLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the code 8 is sent; the dialog stays open and selectedValues is
					// unchanged.
					handler.sendEmptyMessage(8);
				}
			});
			refreshSelection();
		}
	}
	/**
	 * Null or wrong-length input is replaced by a new {0, 0} pair and nothing is displayed; codes
	 * 1 to 4 check the matching radio; code 0 and codes 5 to 8 write text into remindText.
	 */
	public void refreshSelection(){
		//刷新显示
		if (selectedValues == null){
			selectedValues = new int[2];
		}else if (selectedValues.length != 2){
			selectedValues = new int[2];
		}else if (selectedValues[0] < 5 && selectedValues[0] > 0){
			radioButtons[selectedValues[0]].setChecked(true);
		}else{
			String remindString = null;
			// Example: {6, 3} builds the remind prefix, then 3, then the hour word; codes outside
			// 0 to 8 leave remindString null, so the no-reminder text is shown.
			switch(selectedValues[0]){
			case 0:
				remindString = StringUtil.getStringRes(context,R.string.schedule_loop_no);
				break;
			case 5:
				remindString = StringUtil.getStringRes(context,R.string.schedule_remind_pre) + selectedValues[1] + StringUtil.getStringRes(context,R.string.minute);
				break;
			case 6:
				remindString = StringUtil.getStringRes(context,R.string.schedule_remind_pre) + selectedValues[1] + StringUtil.getStringRes(context,R.string.hour);
				break;
			case 7:
				remindString = StringUtil.getStringRes(context,R.string.schedule_remind_pre) + selectedValues[1] + StringUtil.getStringRes(context,R.string.day);
				break;
			case 8:
				remindString = StringUtil.getStringRes(context,R.string.schedule_remind_pre) + selectedValues[1] + StringUtil.getStringRes(context,R.string.week);
				break;
			}
			// Built text goes through StringUtil.truncateByBytes with a limit of 30 before
			// display.
			remindText.setText(remindString == null ? StringUtil.getStringRes(context,R.string.schedule_loop_no)
					: StringUtil.truncateByBytes(remindString, 30));
		}
	}
	public void dismiss() {
		dialog.dismiss();
	}
	/**
	 * A fresh Dialog is built on each call. rootView may still sit in an earlier dialog's content,
	 * and Android refuses to add a view that already has a parent, so it is detached first.
	 */
	public void show() {
		if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		dialog = new Dialog(context, R.style.Theme_dialog_empty);
		dialog.setContentView(rootView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = posX; // 新位置X坐标
		lp.y = posY; // 新位置Y坐标
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
		// Applies lp so the offsets and the full-width, wrap-height size take effect.
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	

	public void display() {
		show();
	}
}
