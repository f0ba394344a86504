/*
 * Lists the overtime records passed in the "overtime" extra and lets the user link attendance
 * records to each one. Each overtime row is tracked in selectViews together with its sub-list
 * container. Tapping a row's link text opens GuanLianHolidayNew for that overtime, and
 * onActivityResult finds the row with the same index, redraws its sub-list and stores the chosen
 * records' begin dates as the overtime's bdId. Confirm returns every overtime entity in display
 * order; the return button finishes without setting a result.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.sort.OvertimeComparator;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.MyHolidayEntity;
import com.weldatix.mobile.entity.OvertimeEntity;
import com.weldatix.mobile.entity.SelectViewEntity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 关联考勤(新)
 *
 */
public class SelectHolidayNew extends CommonBaseActivity {

	/**
	 * Must match the case value in onActivityResult, or returned selections are ignored.
	 */
	private final int requestCode = 1104;
	/**
	 * Pairs each overtime entity with the container for its linked records, in the order rows were
	 * added.
	 */
	private List<SelectViewEntity> selectViews = new ArrayList<SelectViewEntity>();
	private LinearLayout listLayout;
	
	private ArrayList<OvertimeEntity> overtimeList;
	/** 
	 * 初始化界面元素
	 */
	private void initViews(){
		RelativeLayout returnLayout = (RelativeLayout) findViewById(R.id.rel_at_return); // 返回按钮
		returnLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout submitLayout = (RelativeLayout) findViewById(R.id.rel_approval_confirm); // 确认按钮
		submitLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				returnSelection();
			}
		});
		listLayout = (LinearLayout) findViewById(R.id.Lly_list);
		
	}
	
	/**
	 * 添加考勤记录
	 */
	private void addHolidayItem(MyHolidayEntity entity, LinearLayout parent) {
		View v = LayoutInflater.from(SelectHolidayNew.this).inflate(R.layout.guanlianitem, null);
		TextView timeText = (TextView) v.findViewById(R.id.text_time);
		TextView numhText = (TextView) v.findViewById(R.id.text_num);
		// Only the first countTime entry of a record is shown.
		if (entity.getCountTime()!=null && entity.getCountTime().size()>0) {
			
			// Reparses the full timestamps and drops the seconds. If either value does not match
			// the pattern, the raw strings are shown instead.
			try {
				timeText.setText("开始: "+ DateUtil.formatDate(DateUtil.parseDate(entity.getCountTime().get(0).getBeginDate(),
					"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm")+" 结束: "+DateUtil.formatDate(
					DateUtil.parseDate(entity.getCountTime().get(0).getEndDate(),
						"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd HH:mm"));
			} catch (Exception e) {
					timeText.setText("开始: "+entity.getCountTime().get(0).getBeginDate()+" 结束: "+entity.getCountTime().get(0).getEndDate());
			}
		}
		numhText.setText(entity.getCount()+"");
		parent.addView(v);
	}
	
	/**
	 * 添加加班记录
	 */
	private void addOvertimeItem(final OvertimeEntity overtime) {
		View v = LayoutInflater.from(SelectHolidayNew.this).inflate(R.layout.selectholidayitem, null);
		TextView leixinText = (TextView) v.findViewById(R.id.text_leixin);
		TextView timeText = (TextView) v.findViewById(R.id.text_time);
		TextView numText = (TextView) v.findViewById(R.id.text_num);
		TextView guanlianText = (TextView) v.findViewById(R.id.text_select);
		LinearLayout unsettleList = (LinearLayout) v.findViewById(R.id.rel_zilist);
		
		// Registered before the view is added, so results from the link screen can find this row
		// by its overtime index.
		SelectViewEntity selectViewEntity = new SelectViewEntity();
		selectViewEntity.setLly_list(unsettleList);
		selectViewEntity.setOv(overtime);
		selectViews.add(selectViewEntity);
		leixinText.setText(overtime.getLeixin());
		timeText.setText("开始: "+overtime.getStartTime() + " 结束: "+ overtime.getEndTime());
		numText.setText(overtime.getDuration());
		guanlianText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectHolidayNew.this, GuanLianHolidayNew.class);
				// The overtime is passed along so the result carries it back and onActivityResult
				// can match it by getIndex.
				intent.putExtra("overtime", overtime);
				startActivityForResult(intent, requestCode);
			}
		});
		listLayout.addView(v);
	}
	
	/** 
	 * 数据返回选择结果
	 */
	private void returnSelection() {
		// With no rows this returns an empty list, not null.
		ArrayList<OvertimeEntity> overtimeEntities = new ArrayList<OvertimeEntity>();
		if (selectViews.size() > 0) {
			for(SelectViewEntity selectViewEntity:selectViews){
				overtimeEntities.add(selectViewEntity.getOv());
			}
		}
		Intent intent = new Intent();
		intent.putExtra("overtime", overtimeEntities);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1104:
			if (resultCode == RESULT_OK) {
				OvertimeEntity ove = (OvertimeEntity) data.getSerializableExtra("overtime");
				@SuppressWarnings("unchecked")
				List<MyHolidayEntity> holidays = (List<MyHolidayEntity>) data.getSerializableExtra("selectItems");
				if (selectViews.size() > 0) {
					for(SelectViewEntity selectViewEntity:selectViews){
						// Rows are matched by getIndex on the returned overtime, and the break
						// below stops at the first match.
						if (selectViewEntity.getOv().getIndex() == ove.getIndex()) {
							// Old linked rows are cleared first, so each result replaces the
							// previous selection rather than adding to it.
							selectViewEntity.getLly_list().removeAllViews();
							if (holidays != null && holidays.size() > 0) {
								// Comma-joins the first begin date of each selected record.
								// Example: two records with begin dates X and Y give "X,Y".
								// Records without countTime still show a row but add nothing.
								String bdIds = "";
								for (MyHolidayEntity holiday : holidays) {
									addHolidayItem(holiday, selectViewEntity.getLly_list());
									if (holiday.getCountTime()!=null && holiday.getCountTime().size()>0) {
										bdIds = bdIds.equals("")?holiday.getCountTime().get(0).getBeginDate():bdIds + "," + holiday.getCountTime().get(0).getBeginDate();
									}
								}
								selectViewEntity.getOv().setBdId(bdIds);
							} else {
								// An empty or missing selection clears the link on the overtime.
								selectViewEntity.getOv().setBdId("");
							}
							break;
						}
					}
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
		
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectholidaynew);
		initViews();
		overtimeList = (ArrayList<OvertimeEntity>) this.getIntent().getSerializableExtra("overtime");
		if (overtimeList!=null && overtimeList.size()>0) {
			selectViews.clear();
			// Sorting before rows are added fixes both the display order and the order returned by
			// returnSelection.
			Collections.sort(overtimeList, new OvertimeComparator());
			for(OvertimeEntity ove:overtimeList){
				// Logs each incoming overtime's index and type label through LogManager.logError.
				LogManager.logError("传递过来的数据是: "+ove.getIndex()+"  "+ove.getLeixin());
				addOvertimeItem(ove);
			}
		}
	}
	
	@Override 
	protected void onDestroy() {
		super.onDestroy();
	}
}
