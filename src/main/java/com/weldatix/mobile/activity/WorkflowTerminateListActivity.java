/*
 * Shows a searchable, paged list of workflow instances from WorkflowApi.getVacationInstances and
 * lets the user pick one to return to the caller. loadData runs the request on a worker thread,
 * stores the response in the shared result field, then posts a message so the handler rebuilds or
 * extends entities on the main thread. refreshList pushes entities into a lazily created adapter
 * whose rows come from renderItem. Page 1 replaces the list and later pages append to it, with the
 * list's load-more callback advancing pageIndex. Selection is kept both in selectedEntity and in
 * each entity's checked flag, and toggleSelection keeps the two in step.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.WorkflowReleanceEntity;
import com.weldatix.mobile.util.Callback;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WorkflowTerminateListActivity extends CommonBaseActivity implements View.OnClickListener, ListDataAdapter.ItemViewProvider<WorkflowReleanceEntity>, Callback {
	private MyListView listView;
	private RelativeLayout confirmLayout;
	private RelativeLayout returnLayout;
	private EditText searchEdit;
	private ImageView deleteImage;
	private TextView searchText;

	/**
	 * Written by the worker thread in loadData and read by the handler once the message arrives;
	 * each load overwrites it.
	 */
	private CommonResult<ArrayList<WorkflowReleanceEntity>> result;

	private ListDataAdapter<WorkflowReleanceEntity> adapter;
	private List<WorkflowReleanceEntity> entities;
	private LayoutInflater inflater;

	private WorkflowReleanceEntity selectedEntity;

	private String keyword = "";
	/**
	 * 1-based page number; 1 routes the response to the refresh branch, anything higher to the
	 * append branch.
	 */
	private int pageIndex = 1;
	/**
	 * Also the test for more pages: a response with at least this many rows keeps footer loading
	 * enabled.
	 */
	private int pageSize = 50;

	private final int messageRefresh = 0x1;
	private final int messageLoadMore = 0x2;
	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch views and the adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case messageRefresh:
					// The old list is dropped and, when the response has entities, replaced by the
					// response's own list object; otherwise it stays empty.
					entities.clear();
					dismissMessageDialog();
					if (result.getEntity() != null)
						entities = result.getEntity();

					refreshList();
					break;
				case messageLoadMore:
					dismissMessageDialog();
					// A failed page request only dismisses the dialog, and nothing is appended.
					if (result.isResult()) {
						List<WorkflowReleanceEntity> temp = new ArrayList<>();
						if (result.getEntity() != null)
							temp = result.getEntity();

						List<WorkflowReleanceEntity> temp2 = new ArrayList<>();
						temp2.addAll(entities);

						for (int i = 0; i < temp.size(); i++) {
							temp2.add(temp.get(i));
						}

						// A full page suggests more rows remain: 50 returned with pageSize 50
						// enables footer loading, while 30 returned disables it.
						if (temp.size() >= pageSize)
							listView.setEnableFooterRefresh(true);
						else
							listView.setEnableFooterRefresh(false);

						for (int i = 0; i < temp.size(); i++) {
							entities.add(temp.get(i));
						}

						refreshList();
					}
					break;
			}
		}

		;
	};

	public class ViewHolder {
		RelativeLayout contentLayout;
		TextView contentText;
		View topDivider;

		RelativeLayout checkLayout;
		CheckBox checkBox;
	}

	/**
	 * Single selection keyed on folio. Tapping the selected row clears every flag and
	 * selectedEntity, and tapping another row checks only entries with its folio. The whole list
	 * is then redrawn so the previously checked row loses its tick.
	 */
	private void toggleSelection(ViewHolder holder, WorkflowReleanceEntity entity) {
		if (selectedEntity != null && selectedEntity.getFolio().equals(entity.getFolio())) {
			holder.checkBox.setChecked(false);
			selectedEntity = null;
			for (int i = 0; i < entities.size(); i++) {
				entities.get(i).setChecked(false);
			}
		} else {
			holder.checkBox.setChecked(true);
			selectedEntity = entity;
			for (int i = 0; i < entities.size(); i++) {
				if (entities.get(i).getFolio().equals(entity.getFolio()))
					entities.get(i).setChecked(true);
				else
					entities.get(i).setChecked(false);
			}
		}

		refreshList();
	}

	/**
	 * Looks up the view URL off the main thread, then opens WorkFlowViewDetail with the returned
	 * entity parsed as a long under ProcInstID; nothing opens when the call reports failure.
	 */
	private void openWorkflowDetail(WorkflowReleanceEntity entity) {
		final String folio = entity.getFolio();
		new Thread(new Runnable() {

			@Override
			public void run() {
				CommonResult<String> result = WorkflowApi.getProcInstViewUrl(folio);
				if (result.isResult()) {
					Intent detail = new Intent(WorkflowTerminateListActivity.this, WorkFlowViewDetail.class);
					detail.putExtra("ProcInstID", Long.parseLong(result.getEntity()));
					startActivity(detail);
				}
			}

		}).start();
	}

	private void initViews() {
		inflater = (LayoutInflater) getSystemService(WorkflowTerminateListActivity.LAYOUT_INFLATER_SERVICE);
		listView = (MyListView) findViewById(R.id.listview_workflow_list);
		listView.setOnLoadingMoreListener(this);

		confirmLayout = (RelativeLayout) findViewById(R.id.rl_confrim);
		confirmLayout.setOnClickListener(this);
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(this);

		searchEdit = (EditText) findViewById(R.id.et_work_search);
		deleteImage = (ImageView) findViewById(R.id.image_delete_search);
		deleteImage.setOnClickListener(this);
		searchText = (TextView) findViewById(R.id.tv_search);
		searchText.setOnClickListener(this);

		// Must exist before the first response reaches the handler, which calls clear on it.
		entities = new ArrayList<>();
	}

	/**
	 * The first call creates and attaches the adapter. Later calls hand over the current list,
	 * because the refresh branch may have swapped entities for a new list object.
	 */
	private void refreshList() {
		if (adapter == null) {
			adapter = new ListDataAdapter<>(this, this);
			adapter.setData(entities);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(entities);
			adapter.notifyDataSetChanged();
		}
	}

	private void loadData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				result = WorkflowApi.getVacationInstances(keyword, pageIndex, pageSize);
				if (pageIndex == 1) {
					handler.sendEmptyMessage(messageRefresh);
				} else {
					handler.sendEmptyMessage(messageLoadMore);
				}
			}
		}).start();
	}

	@Override
	public View renderItem(int position, View convertView, ViewGroup parent, final WorkflowReleanceEntity entity) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.workflowselectreleanceitem, null);
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
			holder.topDivider = convertView.findViewById(R.id.v_toplinear);

			holder.checkLayout = (RelativeLayout) convertView.findViewById(R.id.rl_cb);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_cheked);
			// The holder is stored under a keyed tag and read back with the same key when the row
			// is recycled.
			convertView.setTag(R.id.rl_content, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.rl_content);
		}
		if (entity.getTitle() != null && entity.getTitle().trim().length() > 0)
			holder.contentText.setText(entity.getTitle());
		else
			holder.contentText.setText("");
		// The tick comes from the entity's flag, not from the recycled view, so reused rows show
		// the right state.
		if (entity.isChecked())
			holder.checkBox.setChecked(true);
		else
			holder.checkBox.setChecked(false);

		final ViewHolder current = holder;
		// Listeners are set on every render so a recycled row acts on the entity now bound to it;
		// the box and the area around it both toggle selection.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSelection(current, entity);
			}
		});

		holder.checkLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSelection(current, entity);
			}
		});

		holder.contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openWorkflowDetail(entity);
			}
		});

		return convertView;
	}

	@Override
	public void onFinished() {
		// Called by the list when the user reaches the footer; the next page is fetched with the
		// current keyword.
		pageIndex++;
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_return:
				finish();
				break;
			case R.id.image_delete_search:
				searchEdit.setText("");
				break;
			case R.id.rl_confrim:
				// Without a selection, a toast asks the user to pick one related workflow.
				// Otherwise the entity goes back under result_data with RESULT_OK.
				if (selectedEntity == null) {
					MyApplication.getInstance().showLongToast("请选择一个关联流程!");
				} else {
					Intent intent = new Intent();
					intent.putExtra("result_data", selectedEntity);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case R.id.tv_search:
				String key = searchEdit.getText().toString().trim();
				if (key == null || key.length() == 0)
					keyword = "";
				else
					keyword = key;

				// A new search restarts at page 1 so its response replaces the list instead of
				// being appended.
				pageIndex = 1;
				showMessageDialog("正在加载", true);
				loadData();
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflowselectrelevance);

		initViews();

		showMessageDialog("正在加载", true);
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking under this name pairs with the start call in onResume for the analytics
		// session.
		MobclickAgent.onPageEnd("销假流程列表");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("销假流程列表");
		MobclickAgent.onResume(this);
	}
}
