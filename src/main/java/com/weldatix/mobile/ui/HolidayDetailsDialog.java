/*
 * Shows a summary line and a list of vacation balances. The whole view is built once in the
 * constructor, and the Dialog is created lazily on the first show and then reused. A row is added
 * for each entry whose surplus is nonzero, showing its name and surplus. A placeholder row appears
 * when entries exist but all are zero, or when there are no entries and the enable list is
 * non-empty; with neither, the container stays empty.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.entity.WFAppInitDataVacation;
import com.weldatix.newmobile.R;

import java.util.List;

/**
 * 年假调休年假明细
 */
public class HolidayDetailsDialog {
	private Dialog dialog;
	private LayoutInflater inflater;
	private Context context;
	private View dialogView;
	private LinearLayout container;
	private TextView summaryText;

	public HolidayDetailsDialog(Context context,
			List<WFAppInitDataVacation.WFAppInitDataVacationValue> holiDayData, List<String> enable,
			String summaryInfo) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		fillHolidays(holiDayData, enable, summaryInfo);
	}

	/**
	 * 填充视图
	 */
	private void fillHolidays(List<WFAppInitDataVacation.WFAppInitDataVacationValue> holiDayData,
			List<String> enable, String summaryInfo) {
		boolean hasData = false;
		dialogView = inflater.inflate(R.layout.myholiday_details, null);
		container = (LinearLayout) dialogView
				.findViewById(R.id.lly_holiday_details);
		summaryText = (TextView) dialogView.findViewById(R.id.txt_sd);
		summaryText.setText(summaryInfo);
		if (holiDayData != null && holiDayData.size() != 0) {
			for (int i = 0; i < holiDayData.size(); i++) {
				// This is an exact comparison with 0.0: an entry with surplus 0.0 is skipped,
				// while 0.5 is shown as "0.5" through string concatenation.
				if (holiDayData.get(i).getSurplus() != 0.0) {
					View view = inflater.inflate(R.layout.holiday_item, null);
					TextView holiDayName = (TextView) view
							.findViewById(R.id.text_tiaoxiu);
					TextView holiDayTime = (TextView) view
							.findViewById(R.id.text_tiaoxiu_time);
					holiDayName.setText(holiDayData.get(i).getVacationName());
					holiDayTime
							.setText("" + holiDayData.get(i).getSurplus());
					container.addView(view);
					hasData = true;
				}
			}
			if (hasData == false) {
				View view = inflater.inflate(R.layout.holiday_noitem, null);
				container.addView(view);
			}
		} else if (enable != null && enable.size() > 0) {
			View view = inflater.inflate(R.layout.holiday_noitem, null);
			container.addView(view);
		} 
	}

	/**
	 * Show Dialog.
	 */
	public void show() {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.Theme_dialog_empty_two);
			dialog.setContentView(dialogView);
			dialog.setCanceledOnTouchOutside(true);
		}
		dialog.show();
	}

	/**
	 * 显示或者隐藏Summary文字描述
	 */
	public void setSummaryVisible(boolean visible) {
		// Works once the constructor has inflated the view, and can be called before or after
		// show.
		if (summaryText != null) {
			if (visible) {
				summaryText.setVisibility(View.VISIBLE);
			} else {
				summaryText.setVisibility(View.GONE);
			}
		}
	}
}
