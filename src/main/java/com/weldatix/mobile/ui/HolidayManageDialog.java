/*
 * Shows a holiday summary popup: the constructor fills a view with the first period's start and
 * end dates and the count, and show wraps that view in a dialog created once and reused. Closing
 * by the button or an outside tap cancels the dialog, which runs the grid recalculation only when
 * a grid view is set.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldatix.mobile.entity.GridListViewEntity;
import com.weldatix.mobile.entity.MyHolidayEntity;
import com.weldatix.newmobile.R;

import java.util.List;

/**
 * 我的假期管理对话框
 */
public class HolidayManageDialog {
	private LayoutInflater inflater;
	private View view;
	private Dialog dialog;
	private Context context;
	private MyGridViewThree gridView;
	private List<GridListViewEntity> gridItems;

	public HolidayManageDialog(Context context, MyHolidayEntity item) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		fillHolidayInfo(item);
		
	}

	private void fillHolidayInfo(MyHolidayEntity item) {
		view = inflater.inflate(R.layout.guanliandialog, null);
		TextView startTime = (TextView) view.findViewById(R.id.text_starttime);
		TextView endTime = (TextView) view.findViewById(R.id.text_endtime);
		TextView num = (TextView) view.findViewById(R.id.text_num);
		//设置默认假期开始时间、结束时间
		if(item.getCountTime()!=null&&item.getCountTime().size()>0){
			// Only the first period is shown; with a null or empty list both fields keep their
			// layout text.
			startTime.setText(item.getCountTime().get(0).getBeginDate());
			endTime.setText(item.getCountTime().get(0).getEndDate());
		}
		// Appending to an empty string passes text; setText with a bare int would be read as a
		// resource id.
		num.setText(item.getCount() + "");
		Button btn = (Button) view.findViewById(R.id.btn_retry);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancel rather than dismiss, so the cancel listener set in show runs.
				dialog.cancel();
			}
		});
	}


	/**
	 * 展示对话框
	 */
	public void show() {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.Theme_dialog_empty_two);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if(gridView!=null){
						gridView.checkHolidayAndCalc(gridItems,false, false);
					}
					
				}
			});
		}
		dialog.show();
	}
}
