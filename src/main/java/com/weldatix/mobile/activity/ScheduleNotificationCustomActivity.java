/*
 * Lets the user choose a custom schedule reminder time as a number plus a unit, and returns it to
 * the calling screen. The caller passes a two-int array under the "notification" extra: a code and
 * a count. Codes 1 to 4 are presets, and 5 to 8 mean minute, hour, day or week with the count.
 * initViews turns the incoming code into a checked radio button and input text, the radio
 * listeners rewrite the code, and the save listener parses the count, folds preset-equal values
 * back to preset codes and returns the array with RESULT_OK.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

public class ScheduleNotificationCustomActivity extends CommonBaseActivity {

	private RelativeLayout returnLayout;
	Button btnReturn;
	Button btnSave;
	RadioButton[] radioButtons;
	EditText customNumInput;

	/**
	 * Shared by all listeners: index 0 holds the code and index 1 the count; this same array is
	 * sent back on save.
	 */
	int[] notificationSettings;

	private void initViews() {
		notificationSettings = getIntent().getIntArrayExtra("notification");

		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		btnReturn = (Button) findViewById(R.id.btn_return);
		btnSave = (Button) findViewById(R.id.btn_save);
		customNumInput = (EditText) findViewById(R.id.et_schedule_notification_custom_num);

		radioButtons = new RadioButton[4];
		radioButtons[0] = (RadioButton) findViewById(R.id.rb_schedule_notification_minute);
		radioButtons[1] = (RadioButton) findViewById(R.id.rb_schedule_notification_hour);
		radioButtons[2] = (RadioButton) findViewById(R.id.rb_schedule_notification_day);
		radioButtons[3] = (RadioButton) findViewById(R.id.rb_schedule_notification_week);

		for (int i = 0; i < radioButtons.length; i++) {
			final int index = i;
			// The listener reads the field only at click time, so it sees the replacement array
			// made below when the extra is missing or malformed.
			radioButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					for (int j = 0; j < radioButtons.length; j++) {
						radioButtons[j].setChecked(false);
					}
					radioButtons[index].setChecked(true);
					// Custom unit codes 5..8 correspond to minute, hour, day, week
					notificationSettings[0] = index + 5;
					// The count is reset here, but save always overwrites it with the value typed
					// in the input.
					notificationSettings[1] = 0;
				}
			});
		}
		int radioButtonSelected = 0;
		String customNumStr = "";
		// A missing or wrong-length array falls back to the minute unit with an empty input.
		if (notificationSettings == null || notificationSettings.length != 2) {
			notificationSettings = new int[2];
			notificationSettings[0] = 5;
			radioButtonSelected = 0;
		} else if (notificationSettings[0] >= 5 && notificationSettings[0] < 9) {
			radioButtonSelected = notificationSettings[0] - 5;
			customNumStr = "" + notificationSettings[1];
		} else if (notificationSettings[0] == 4) {
			radioButtonSelected = 2;
			customNumStr = "1";
		} else if (notificationSettings[0] == 3) {
			radioButtonSelected = 1;
			customNumStr = "1";
		} else if (notificationSettings[0] == 2) {
			radioButtonSelected = 0;
			customNumStr = "30";
		} else if (notificationSettings[0] == 1) {
			radioButtonSelected = 0;
			customNumStr = "15";
		} else {
			// Code 0 or any code above 8 shows minute with an empty input.
			radioButtonSelected = 0;
		}
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setChecked(false);
		}
		radioButtons[radioButtonSelected].setChecked(true);
		customNumInput.setText(customNumStr);

		returnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int num = 0;
				try {
					// Empty or non-numeric text makes parseInt throw, so the toast is shown and
					// the screen stays open with the array unchanged.
					num = Integer.parseInt(customNumInput.getText().toString());
					notificationSettings[1] = num;
				} catch (Exception e) {
					MyApplication.getInstance().showLongToast(
							StringUtil.getStringRes(appContext, R.string.schedule_input_correct_time));
					customNumInput.requestFocus();
					return;
				}
				// A zero count is rejected, and the input is cleared so the user can type again.
				if (num == 0) {
					MyApplication.getInstance().showLongToast(
							StringUtil.getStringRes(appContext, R.string.schedule_warn_cannot_zero));
					customNumInput.setText("");
					customNumInput.requestFocus();
				} else {
					// A preset code still held at save means no radio was clicked. For example,
					// code 3 becomes 6 (hour), so the typed count keeps the unit that was shown.
					if (notificationSettings[0] >= 1 && notificationSettings[0] <= 4) {
						// Preset codes take the unit shown for them: minute, minute, hour, day
						notificationSettings[0] = notificationSettings[0] <= 2 ? 5 : notificationSettings[0] + 3;
					}
					// Counts equal to a preset collapse back to its code. For example, 15 minutes
					// gives 1, 60 minutes or 1 hour gives 3, and 1440 minutes, 24 hours or 1 day
					// gives 4.
					if (notificationSettings[0] == 5 && notificationSettings[1] == 15) {
						notificationSettings[0] = 1;
					} else if (notificationSettings[0] == 5 && notificationSettings[1] == 30) {
						notificationSettings[0] = 2;
					} else if ((notificationSettings[0] == 5 && notificationSettings[1] == 60)
							|| (notificationSettings[0] == 6 && notificationSettings[1] == 1)) {
						notificationSettings[0] = 3;
					} else if ((notificationSettings[0] == 5 && notificationSettings[1] == 60 * 24)
							|| (notificationSettings[0] == 6 && notificationSettings[1] == 24)
							|| (notificationSettings[0] == 7 && notificationSettings[1] == 1)) {
						notificationSettings[0] = 4;
					} else if ((notificationSettings[0] == 1 && notificationSettings[1] != 15 && notificationSettings[1] != 30)) {
						notificationSettings[0] = 5;
					} else if ((notificationSettings[0] == 1 && notificationSettings[1] != 60)
							|| (notificationSettings[0] == 2 && notificationSettings[1] != 1)) {
						notificationSettings[0] = 6;
					} else if ((notificationSettings[0] == 1 && notificationSettings[1] != 24 * 60)
							|| (notificationSettings[0] == 2 && notificationSettings[1] != 24)
							|| (notificationSettings[0] == 3 && notificationSettings[1] != 1)) {
						notificationSettings[0] = 7;
					}

					Bundle bundle = new Bundle();
					bundle.putIntArray("notification", notificationSettings);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					// The caller reads the array back from the result Intent under the same
					// "notification" key.
					setResult(RESULT_OK, intent);
					finish();
					hideSoftInput();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_notification_custom);
		initViews();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page end and pause calls pair with the start and resume calls in onResume, which use
		// the same page name.
		MobclickAgent.onPageEnd("日程日历-设置日程提醒时间");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("日程日历-设置日程提醒时间");
		MobclickAgent.onResume(this);
	}
}
