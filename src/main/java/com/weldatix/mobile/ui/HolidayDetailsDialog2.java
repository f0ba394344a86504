/*
 * Shows a dialog listing leave balances. The constructor inflates the whole content view at once,
 * and show() wraps it in a Dialog that is created on the first call and reused afterwards. Each
 * vacation with a non-zero surplus becomes one row holding its name and remaining amount. Start
 * and end dates appear only when the vacation's ID matches a data-source item flagged as system.
 * When no row is produced, a placeholder is added instead, and setSdVisible toggles the header
 * text passed in as be.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.entity.DataSourceitemsEntity;
import com.weldatix.mobile.entity.WFAppInitDataVacation;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.newmobile.R;

import java.util.List;

public class HolidayDetailsDialog2 {

	private Context context;
	private LayoutInflater inflater;
	private Dialog dialog;
	private View contentView;
	private LinearLayout itemContainer;
	private TextView sdText;

	/**
	 * 假期详情对话框.
	 * 
	 * @param context
	 *            上下文.
	 */
	public HolidayDetailsDialog2(Context context, List<WFAppInitDataVacation.WFAppInitDataVacationValue> vacationValue,
			List<String> errorList, String be, List<DataSourceitemsEntity> items) {
		inflater = LayoutInflater.from(context);
		this.context = context;

		buildContent(vacationValue, errorList, be, items);
	}

	/**
	 * 构建对话框内容，余额不为0的假期逐条显示，没有时显示空提示
	 */
	private void buildContent(List<WFAppInitDataVacation.WFAppInitDataVacationValue> vacationValue, List<String> errorList,
			String bt, List<DataSourceitemsEntity> bl) {
		contentView = inflater.inflate(R.layout.myholiday_details, null);

		itemContainer = (LinearLayout) contentView.findViewById(R.id.lly_holiday_details);
		sdText = (TextView) contentView.findViewById(R.id.txt_sd);
		sdText.setText(bt);
		// A null or empty vacation list skips the rows entirely. The placeholder is then shown
		// only when errorList has entries; otherwise the container stays empty.
		if (vacationValue != null && vacationValue.size() != 0) {

			boolean isAppear = false;

			for (int i = 0; i < vacationValue.size(); i++) {
				if (vacationValue.get(i).getSurplus() != 0) {

					View view = inflater.inflate(R.layout.holiday_item_new, null);

					TextView beginDate = (TextView) view.findViewById(R.id.text_beginDate);
					TextView endDate = (TextView) view.findViewById(R.id.text_endDate);
					TextView tiaoxiu = (TextView) view.findViewById(R.id.text_tiaoxiu);
					TextView tiaoxiu_time = (TextView) view.findViewById(R.id.text_tiaoxiu_time);

					// The date views start hidden and are revealed only by a matching system item,
					// so vacations without a match show just name and surplus.
					beginDate.setVisibility(View.GONE);
					endDate.setVisibility(View.GONE);
					if (bl != null && bl.size() > 0) {
						for (DataSourceitemsEntity d : bl) {
							// Only the first item with the same ID is examined. The break after
							// this block ends the search whether or not that item is a system one.
							if (d.getID().equals(vacationValue.get(i).getVacationID())) {
								if (d.isSys()) {

									beginDate.setVisibility(View.VISIBLE);
									endDate.setVisibility(View.VISIBLE);
									// If either date is empty, the date views stay visible with
									// the layout's own text, since they were already made visible
									// above.
									if (!TextUtils.isEmpty(vacationValue.get(i).getBeginDate())
											&& !TextUtils.isEmpty(vacationValue.get(i).getEndDate())) {
										String bd;
										String ed;
										try {
											// Both dates are parsed with the full timestamp
											// pattern and reformatted to a slash-separated,
											// day-only form. Any parse failure hides both date
											// views again rather than showing one date alone.
											bd = DateUtil.formatDate(DateUtil.parseDate(vacationValue.get(i).getBeginDate(), "yyyy-MM-dd HH:mm:ss"),
													"yyyy/MM/dd");
											ed = DateUtil.formatDate(DateUtil.parseDate(vacationValue.get(i).getEndDate(), "yyyy-MM-dd HH:mm:ss"),
													"yyyy/MM/dd");
											beginDate.setText("生效时间: " + bd);
											endDate.setText("到期时间: " + ed);

										} catch (Exception e) {
											Log.w("HolidayDetailsDialog2", "date parse failed", e);
											beginDate.setVisibility(View.GONE);
											endDate.setVisibility(View.GONE);
										}
									}

								}
								break;
							}
						}
					}

					tiaoxiu.setText(vacationValue.get(i).getVacationName());
					tiaoxiu_time.setText(vacationValue.get(i).getSurplus() + "");
					itemContainer.addView(view);
					isAppear = true;
				}
			}

			// isAppear stays false when every surplus is zero; for example, two vacations both at
			// 0 give no rows and get this placeholder.
			if (!isAppear) {
				View none = inflater.inflate(R.layout.holiday_noitem, null);
				itemContainer.addView(none);
			}

		} else {

			if (errorList != null && errorList.size() > 0) {
				View none = inflater.inflate(R.layout.holiday_noitem, null);
				itemContainer.addView(none);
			}

		}

	}

	/**
	 * 显示对话框.
	 */
	public void show() {
		// Creating the Dialog only once keeps repeated show() calls on the same window and content
		// view.
		if (dialog == null) {
			dialog = new Dialog(context, R.style.Theme_dialog_empty_two);
			dialog.setContentView(contentView);
			dialog.setCanceledOnTouchOutside(true);
		}

		dialog.show();
	}

	public void setSdVisible(boolean isVisible) {
		if (sdText == null)
			return;

		if (isVisible) {
			sdText.setVisibility(View.VISIBLE);
		} else {
			sdText.setVisibility(View.GONE);
		}
	}

}
