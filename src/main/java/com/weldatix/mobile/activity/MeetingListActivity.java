/*
 * Lists the meeting rooms free between the "start" and "end" intent extras and returns the one the
 * user picks. onCreate shows a loading dialog and starts a thread that calls
 * ScheduleApi.getFreeMeetingRooms. When that call succeeds, the thread appends an extra entry
 * whose place name the user types in. The thread then posts message 1 so refreshHandler closes the
 * dialog and fills the list. Rows are drawn by renderItem through ListDataAdapter, and any tap on
 * a row goes to toggleSelection, which keeps at most one entry checked. Confirm returns the
 * selected MeetingEntity as "result_data" with RESULT_OK.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.ScheduleApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.MeetingEntity;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

public class MeetingListActivity extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<MeetingEntity> {
	private LayoutInflater inflater;
	private RelativeLayout returnLayout,confirmLayout;
	private MyListView listView;
	private List<MeetingEntity> meetings;
	private ListDataAdapter<MeetingEntity> adapter;
	/**
	 * The one checked entry, or null. It is matched against list entries by ID, not by reference.
	 */
	private MeetingEntity selected;
	/**
	 * Extra entry appended after each successful load. renderItem and the confirm check use its ID
	 * to show the name field and to require a typed name.
	 */
	private MeetingEntity otherEntity;
	private String startTime,endTime;
	private final int requestCode = 1;
	/**
	 * False until the extra entry's row is first bound. Only later binds of that row request focus
	 * for its name field, so the first layout does not take focus.
	 */
	private boolean diyFocusRequested = false;
	/**
	 * Views of one recycled row, stored in the row's tag under R.id.rl_content. nameWatcher is
	 * kept so it can be removed before the row is bound again.
	 */
	public class ViewHolder {
		RelativeLayout contentLayout;
		TextView contentText;
		View dividerView;
		RelativeLayout checkLayout;
		CheckBox checkBox;
		EditText nameEdit;
		TextWatcher nameWatcher;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.meeting_list);
		this.initViews();
		this.showMessageDialog("正在加载", true);
		this.otherEntity=new MeetingEntity();
		this.otherEntity.setID("00000000-0000-0000-0000-000000000000");
		this.otherEntity.setName("其他");
		this.startTime=this.getIntent().getStringExtra("start");
		this.endTime=this.getIntent().getStringExtra("end");
		// Missing extras become empty strings before they are passed to the API.
		if(startTime==null)startTime="";
		if(endTime==null)endTime="";
		// Called last because the thread reads startTime, endTime and otherEntity.
		this.loadMeetings();
	}
	/**
	 * The first call creates the adapter with this activity as item renderer. Later calls hand it
	 * the current list and notify it. Both callers run on the main thread.
	 */
	private void refreshAdapter() {
		if (this.adapter == null) {
			this.adapter = new ListDataAdapter<MeetingEntity>(this, this);
			adapter.setData(this.meetings);
			this.listView.setAdapter(adapter);
		} else {
			adapter.setData(this.meetings);
			adapter.notifyDataSetChanged();
		}
	}

	/*
	 * 根据listview中元素位置刷新ui
	 */
	private void toggleSelection(ViewHolder viewHolder, MeetingEntity meeting) {
		// Tapping the selected entry again clears the selection and unchecks every entry. Any
		// other tap makes the tapped entry the only checked one. Example: with A selected, tapping
		// B sets selected to B, marks B checked and A unchecked.
		if (this.selected != null && this.selected.getID().equals(meeting.getID())) {
			viewHolder.checkBox.setChecked(false);
			selected = null;
			if (null != meetings && meetings.size() > 0) {
				for (int i = 0; i < meetings.size(); i++) {
					meetings.get(i).setChecked(false);
				}
			}
		} else {
			viewHolder.checkBox.setChecked(true);
			selected = meeting;
			if (null != meetings && meetings.size() > 0) {
				for (int i = 0; i < meetings.size(); i++) {
					if (meetings.get(i).getID().equals(meeting.getID())) {
						meetings.get(i).setChecked(true);
					}
					else
					{
						meetings.get(i).setChecked(false);
					}
				}
			}
		}
		// Rebinds rows so the checkboxes of other visible rows follow the updated isChecked flags.
		refreshAdapter();
	}

	private void initViews() {

		inflater = (LayoutInflater) this.getSystemService(MeetingListActivity.this.LAYOUT_INFLATER_SERVICE);
		this.returnLayout = (RelativeLayout) this.findViewById(R.id.rl_return);
		this.confirmLayout = (RelativeLayout) this.findViewById(R.id.rl_confrim);
		this.listView = (MyListView) this.findViewById(R.id.listview_meeting_list);

        /*
         * 返回button
         */
		returnLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

        /*
         *  确定Button
         */
		confirmLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refuses an empty selection, and refuses the extra entry while its typed name is
				// blank. Otherwise it returns the selected entity, which carries any typed name in
				// diyName.
				if(selected==null)
				{
					MyApplication.getInstance().showLongToast("请选择一个会议室!");
				}
				else if("00000000-0000-0000-0000-000000000000".equals(selected.getID())&&StringUtil.isBlank(selected.getDiyName()))
				{
					MyApplication.getInstance().showLongToast("请输入会议地址!");
				}
				else
				{
					hideSoftInput();
					Intent intent = new Intent();
					intent.putExtra("result_data", selected);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	/**
	 *加载会议列表
	 */
	private void loadMeetings() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// On failure meetings is left as it was and no extra entry is added. Message 1 is
				// still sent, so the loading dialog closes either way.
				CommonResult<List<MeetingEntity>> result = ScheduleApi.getFreeMeetingRooms(startTime,endTime);

				if(result.isResult()){
					meetings = result.getEntity();
					// A null entity list still yields a list that holds only the extra entry.
					if (meetings == null) meetings = new ArrayList<MeetingEntity>();
                    meetings.add(otherEntity);
				}
				else {
					if (result.getDescription() != null && !"". equals(result.getDescription())) {
						MyApplication.getInstance().showLongToast(result.getDescription());
					} else {
						MyApplication.getInstance().showLongToast("获取会议室列表数据出错!");
					}
				}
				refreshHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	/*
	 * 成员变量
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					MeetingListActivity.this.dismissMessageDialog();
					refreshAdapter();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public View renderItem(int position, View convertView, ViewGroup parent, final MeetingEntity entity) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.workflowselectreleanceitem,
					null);
			holder.contentLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_content);
			holder.contentText = (TextView)convertView
					.findViewById(R.id.tv_content);
			holder.dividerView = convertView.findViewById(R.id.v_toplinear);
			holder.checkLayout = (RelativeLayout)convertView
					.findViewById(R.id.rl_cb);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_cheked);
			holder.nameEdit=(EditText)convertView.findViewById(R.id.edit_name);

			convertView.setTag(R.id.rl_content, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.rl_content);
		}
		// Only the extra entry's row shows the name field. The previous watcher is detached before
		// setText, so restoring the text cannot write into an entity bound earlier. A new watcher
		// tied to this row's entity is then added.
		if(entity.getID().equals("00000000-0000-0000-0000-000000000000"))
		{
			holder.nameEdit.setVisibility(View.VISIBLE);
			if(holder.nameWatcher!=null)
				holder.nameEdit.removeTextChangedListener(holder.nameWatcher);
			if(entity.getDiyName()!=null&&!"".equals(entity.getDiyName()))
			{
				holder.nameEdit.setText(entity.getDiyName());
				holder.nameEdit.setSelection(entity.getDiyName().length());
			}
			if(diyFocusRequested)
				holder.nameEdit.requestFocus();
			diyFocusRequested=true;
			holder.nameWatcher=new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					String diyName=holder.nameEdit.getText().toString();
					entity.setDiyName(diyName);
				}
			};
			holder.nameEdit.addTextChangedListener(holder.nameWatcher);
		}
		else {
			holder.nameEdit.setVisibility(View.GONE);
		}
		// Null or all-blank names are shown as empty text.
		if (entity.getName() != null && entity.getName().trim().length() > 0) {
			holder.contentText.setText(entity.getName());
		} else {
			holder.contentText.setText("");
		}

		if (entity.isChecked()) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		// All three listeners are set on every bind, so in a recycled row they capture the entity
		// now shown.
		holder.checkBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MeetingListActivity.this.toggleSelection(holder, entity);
			}
		});
			
		holder.checkLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MeetingListActivity.this.toggleSelection(holder, entity);
			}
		});
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MeetingListActivity.this.toggleSelection(holder, entity);
			}
		});
		return convertView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
