/*
 * Lets the user link holiday records to an overtime record passed in the "overtime" extra. A
 * worker thread asks WorkflowApi.getSickLeave for the record matching the overtime's type ID and
 * time range. messageHandler then either adds a check box row for it or shows the no-data image.
 * Each row pairs its check box with its entity in guanlianList, and the confirm button returns the
 * checked entities under "selectItems" together with the overtime.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.MyHolidayEntity;
import com.weldatix.mobile.entity.OvertimeEntity;
import com.weldatix.mobile.entity.guanlianEntity;
import com.weldatix.newmobile.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 关联休假信息
 */
public class GuanLianHolidayNew extends CommonBaseActivity {
	private ImageView noDataImage;
	private ScrollView listScrollView;
	private LinearLayout listLayout;
	private MyHolidayEntity holidayEntity;
	private OvertimeEntity overtimeEntity;
	private List<guanlianEntity> guanlianList = new ArrayList<guanlianEntity>();
	private List<MyHolidayEntity> holidayList = new ArrayList<MyHolidayEntity>();
	/**
	 * Sent as the search filter; nothing in this class changes it from empty.
	 */
	private String searchKey = "";

	private final int MSG_LOAD_HOLIDAYS = 1;
	private final int MSG_SHOW_NO_DATA = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanlianholidaynew);

		initViews();
		// Read after initViews but before loadHolidays. loadHolidays does nothing when this is
		// null, leaving the list empty without showing the no-data image.
		overtimeEntity = (OvertimeEntity) getIntent().getSerializableExtra("overtime");
		
		loadHolidays();
	}

	private void initViews() {
		((RelativeLayout) findViewById(R.id.rel_at_return)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuanLianHolidayNew.this.finish();
			}
		});
		((RelativeLayout) findViewById(R.id.rel_approval_confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing loaded or nothing checked, the screen finishes without calling
				// setResult, so the caller gets a cancelled result.
				if (guanlianList.size() > 0) {
					holidayList.clear();
					for (guanlianEntity entity : guanlianList) {
						
						if (entity.getCheckBox().isChecked()) {
							holidayList.add(entity.getMyHolidayEntity());
						}
					}
					if (holidayList.size() > 0) {
						Intent i = new Intent();
						i.putExtra("selectItems", (Serializable) holidayList);
						i.putExtra("overtime", overtimeEntity);
						GuanLianHolidayNew.this.setResult(RESULT_OK, i);
						GuanLianHolidayNew.this.finish();
					} 
					else {
						GuanLianHolidayNew.this.finish();
					}
				}
				else
				{
					GuanLianHolidayNew.this.finish();
				}
			}
		});

		listLayout = (LinearLayout) findViewById(R.id.Lly_list);
		noDataImage = (ImageView) findViewById(R.id.image_nodata);
		listScrollView = (ScrollView) findViewById(R.id.scrollviewlist);
	}

	/**
	 * 读取关联的休假信息
	 */
	private void loadHolidays() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (overtimeEntity != null)
				{
					CommonResult<MyHolidayEntity> result = WorkflowApi.getSickLeave(WorkflowConstants.ControlType.GridOvertimeNew.getCode(),
							overtimeEntity.getLeixinId(), searchKey, overtimeEntity.getStartTime(),overtimeEntity.getEndTime());
					
					if(result.isResult())
					{
						holidayEntity = result.getEntity();			
						messageHandler.sendEmptyMessage(MSG_LOAD_HOLIDAYS);
					}
					else
					{
						messageHandler.sendEmptyMessage(MSG_SHOW_NO_DATA);
					}
				}
			}
		}).start();
	}

	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_HOLIDAYS:
				// One checkable row for the loaded holiday; the confirm button reads its check box.
				CheckBox checkBox = new CheckBox(GuanLianHolidayNew.this);
				checkBox.setText(holidayEntity.getItemName() + " " + holidayEntity.getCount());
				listLayout.addView(checkBox);
				guanlianEntity item = new guanlianEntity();
				item.setMyHolidayEntity(holidayEntity);
				item.setCheckBox(checkBox);
				// Each successful load adds one more row, and this class never removes rows.
				guanlianList.add(item);
				break;
			case MSG_SHOW_NO_DATA:
				// Hides the list and shows the placeholder image when the request reports failure.
				listScrollView.setVisibility(View.GONE);
				noDataImage.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
