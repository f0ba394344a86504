/*
 * Lets the user pick one attendance record from a month and returns it to the caller. A
 * month-format picker is placed in the header with the activity as its callback. The public
 * setYearMonth fetches that month's records on a worker thread, numbers their ids from 1 and posts
 * MSG_LOAD_DONE; the handler then clears the selection and rebuilds the list. renderItem binds
 * each row and routes taps to toggleSelection, which keeps at most one record checked. The confirm
 * button returns that record with RESULT_OK.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.entity.AttendanceEntity;
import com.weldatix.mobile.entity.WFFieldsConfigEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.util.Callback;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.ui.MyDateCustomView;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

/**
 * 选择月打卡记录页面
 */
public class SelectAttendanceActivity extends CommonBaseActivity implements
		ListDataAdapter.ItemViewProvider<AttendanceEntity>, Callback {

	/**
	 * Used by renderItem to inflate each row layout.
	 */
	private LayoutInflater inflater;
	/** 返回按钮 */
	private RelativeLayout returnButton;
	/** 确定按钮 */
	private TextView confirmButton;
	/** 选择时间组件的容器 */
	private LinearLayout timeContainer;
	/** 月打卡单据列表 */
	private MyListView listView;
	/** 打卡记录的Adapter */
	private ListDataAdapter<AttendanceEntity> adapter;
	/** 当前选择的打卡记录 */
	private AttendanceEntity selectedItem;

	/**
	 * Replaced by the worker in setYearMonth on each load and read on the main thread once the
	 * handler gets MSG_LOAD_DONE; the checked flags on its entries drive the row check boxes.
	 */
	private List<AttendanceEntity> attendances;

	/**
	 * Message codes for the handler below; the worker posts MSG_LOAD_DONE whether or not records
	 * were found.
	 */
	private final int MSG_LOAD_DONE = 10;
	private final int MSG_LOAD_FAILED = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_attendance);
		// Must run after setContentView, since initViews looks the views up by id.
		initViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 列表的ViewHolder
	 * 
	 */
	public class ViewHolder {
		RelativeLayout contentLayout;
		TextView titleView;
		TextView detailView;
		View topDivider;
		RelativeLayout checkContainer;
		CheckBox checkBox;
	}

	/**
	 * 切换选中状态
	 * 
	 * @param holder
	 * @param entity
	 */
	private void toggleSelection(ViewHolder holder, AttendanceEntity entity) {
		// Rows are matched by id, which setYearMonth sets to 1-based positions, so ids are
		// unique within one loaded month. Tapping the row that is already selected clears the
		// selection.
		if (selectedItem != null && selectedItem.getId() == entity.getId()) {
			// 需要取消选择
			holder.checkBox.setChecked(false);
			selectedItem = null;
			// Clearing every flag, not just this row's, keeps the list consistent when the adapter
			// redraws.
			for (int i = 0; i < attendances.size(); i++) {
				attendances.get(i).setChecked(false);
			}
		} else {
			// 需要选中
			holder.checkBox.setChecked(true);
			selectedItem = entity;
			// Exactly one entry ends up checked, the one whose id matches, so selecting row 3
			// after row 1 unchecks row 1 on the next redraw.
			for (int i = 0; i < attendances.size(); i++) {
				if (attendances.get(i).getId() == entity.getId()) {
					attendances.get(i).setChecked(true);
				} else {
					attendances.get(i).setChecked(false);
				}
			}
		}
		// 刷新列表数据
		refreshAdapter();
	}

	/**
	 * 初始化界面组件
	 */
	private void initViews() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		returnButton = (RelativeLayout) findViewById(R.id.rl_return);
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectAttendanceActivity.this.finish();
			}
		});

		confirmButton = (TextView) findViewById(R.id.text_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is returned until a row is checked; a toast asks for a choice instead.
				if (selectedItem == null) {
					MyApplication.getInstance().showLongToast("请选择!");
				} else {
					Intent intent = new Intent();
					// The caller reads the chosen entity back under the key result_data, with the
					// punch detail text that renderItem stored on it.
					intent.putExtra("result_data", selectedItem);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		timeContainer = (LinearLayout) findViewById(R.id.lly_selecttime);

		// The month picker is driven by a workflow field built in code, with field name and title
		// 时间 and a config whose date format yyyy-MM limits the shown value to year and month.
		WFFieldsEntity field = new WFFieldsEntity();
		field.setAuth(2);
		field.setFieldName("时间");
		WFFieldsConfigEntity wfConfigEntity = new WFFieldsConfigEntity();
		wfConfigEntity.setDateFormatStr("yyyy-MM");
		field.setConfig(wfConfigEntity);
		// The activity is passed both as the context and as the picker's callback.
		MyDateCustomView monthView = new MyDateCustomView(this, field, this);
		monthView.setTitle("时间");
		monthView.setDividerVisible(true, true, 0, 0);
		timeContainer.addView(monthView);

		listView = (MyListView) findViewById(R.id.listview_list);
		// The activity also registers as the list's Callback; its onFinished is empty, so these
		// notifications do nothing here.
		listView.setOnLoadingMoreListener(this);
	}

	/**
	 * 刷新列表
	 */
	private void refreshAdapter() {
		// The adapter is created on the first load, with the activity as its row renderer; later
		// loads reuse it and only notify it of the new list.
		if (adapter == null) {
			adapter = new ListDataAdapter<AttendanceEntity>(this, this);
			adapter.setData(attendances);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(attendances);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View renderItem(int position, View view, ViewGroup parent,
			final AttendanceEntity item) {

		ViewHolder v;
		// Rows are recycled: a new view gets its holder stored as a tag under R.id.rl_content, and
		// a reused view reads that holder back.
		if (view == null) {
			v = new ViewHolder();
			view = inflater.inflate(R.layout.attandence_item, null);

			v.contentLayout = (RelativeLayout) view
					.findViewById(R.id.rl_content);
			v.titleView = (TextView) view.findViewById(R.id.tv_content);
			v.detailView = (TextView) view
					.findViewById(R.id.tv_content_detail);
			v.topDivider = view.findViewById(R.id.v_toplinear);
			v.checkContainer = (RelativeLayout) view
					.findViewById(R.id.rl_cb);
			v.checkBox = (CheckBox) view.findViewById(R.id.cb_cheked);
			view.setTag(R.id.rl_content, v);
		} else
			v = (ViewHolder) view.getTag(R.id.rl_content);

		// Rows with a null or blank schedule date show no title or detail text.
		if (item.getScheduleDate() != null
				&& item.getScheduleDate().trim().length() > 0) {
			String dateStri = "";
			try {
				// The stored timestamp has the form yyyy-MM-dd HH:mm:ss and only its date part is
				// shown; if parsing fails the title is left empty.
				Date date = DateUtil
						.parseDate(item.getScheduleDate(), "yyyy-MM-dd HH:mm:ss");
				dateStri = DateUtil.formatDate(date, "yyyy-MM-dd");
			} catch (Exception e) {
				e.getStackTrace();
			}
			v.titleView.setText(dateStri);

			// Label values outside -1 to 7 fall through the switch and keep this default.
			String punchDetailStr = "正常";
			switch (item.getPunchLabel()) {
			case -1:
				punchDetailStr = "未定义";
				break;
			case 0:
				// Label 0 is split by punch type: type 0 reads as a missing clock-in, any other
				// type as a missing clock-out.
				if (item.getPunchType() == 0)
					// 上班型异常
					punchDetailStr = "上班缺卡";
				else
					// 下班型异常
					punchDetailStr = "下班缺卡";
				break;
			case 1:
				punchDetailStr = "正常";
				break;
			case 2:
				punchDetailStr = "补卡";
				break;
			case 3:
				punchDetailStr = "迟到";
				break;
			case 4:
				punchDetailStr = "早退";
				break;
			case 5:
				punchDetailStr = "位置异常";
				break;
			case 6:
				punchDetailStr = "IP异常";
				break;
			case 7:
				punchDetailStr = "外勤";
				break;

			}

			// The text is also stored on the entity, so the record returned through result_data
			// carries it.
			item.setPunchDetail(punchDetailStr);
			v.detailView.setText(punchDetailStr);
		} else {
			v.titleView.setText("");
			v.detailView.setText("");
		}
		// The box is set from the entity flag on every bind because a recycled view may still show
		// another row's state.
		if (item.isChecked()) {
			v.checkBox.setChecked(true);
		} else {
			v.checkBox.setChecked(false);
		}

		// Listeners are rebound on each bind so a recycled view acts on its current item, not the
		// one it was first made for.
		final ViewHolder holder = v;
		// The check box, its container and the content area all toggle the same item, so a tap
		// anywhere on the row selects it.
		v.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSelection(holder, item);
			}
		});

		v.checkContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSelection(holder, item);
			}
		});

		v.contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSelection(holder, item);
			}
		});

		return view;
	}

	@Override
	public void onFinished() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start here pairs with the page end in onPause for the analytics session timing.
		MobclickAgent.onPageStart("月打卡记录");
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("月打卡记录");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 加载数据
	 * @param year
	 * @param month
	 */
	public void setYearMonth(final int year,final int month){
		// The loading dialog stays up until the handler dismisses it.
		showMessageDialog("正在加载", true);
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// Blocking fetch, kept off the main thread.
				attendances = WorkflowApi.getAttendanceCases(year, month);
				if (attendances != null && attendances.size() > 0) {
					for (int i = 0; i < attendances.size(); i++) {
						// Ids are reassigned as 1-based positions, e.g. three records get 1, 2 and
						// 3; toggleSelection matches rows by these ids.
						attendances.get(i).setId((i + 1));
					}
					// The list is handed to the main thread through the handler, since views can
					// only be touched there.
					handler.sendEmptyMessage(MSG_LOAD_DONE);
				}else{
					MyApplication.getInstance().showLongToast("没有查询到记录!");
					handler.sendEmptyMessage(MSG_LOAD_DONE);
				}

			}
		});

		t.start();
	}

	/**
	 * Created on the main thread along with the activity, so its messages are handled there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOAD_DONE:
				dismissMessageDialog();
				// Ids restart at 1 with each load, so an old selection is dropped before it can
				// match a row of the new month.
				selectedItem = null;
				refreshAdapter();
				break;
			case MSG_LOAD_FAILED:
				dismissMessageDialog();
				break;
			}
		}
	};

}
