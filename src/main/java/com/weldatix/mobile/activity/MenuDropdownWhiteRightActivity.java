/*
 * Shows a right-side dropdown activity whose contents depend on the integer "menuType" extra: a
 * searchable list of workflow names, a sort menu, or a read-status or flow-status filter. onCreate
 * first wires the shared views, then fills either the ListView (after a background load) or the
 * content LinearLayout with inflated rows. Every row choice packs its selection into an Intent
 * passed to setResult(RESULT_OK) and then calls closeMenu, so the caller reads the choice in its
 * activity-result callback. Tapping the backdrop closes without calling setResult, which leaves
 * the caller with RESULT_CANCELED.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.adapters.DropdownFilterAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.common.constant.WorkflowConstants.FlowStatus;
import com.weldatix.mobile.common.constant.WorkflowConstants.ReadStatus;
import com.weldatix.mobile.common.constant.WorkflowConstants.SortField;
import com.weldatix.mobile.common.constant.WorkflowConstants.SortOrder;
import com.weldatix.mobile.entity.WFProcNameEntity;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MenuDropdownWhiteRightActivity extends CommonBaseActivity
{

	private LinearLayout contentLayout;

	private RelativeLayout rootLayout;

	private EditText searchEditText;

	private ImageView deleteImage;

	private ListView listView;

	private DropdownFilterAdapter adapter;

	private LinearLayout searchLayout;

	/**
	 * Full workflow list with the "all" placeholder at index 0. The search box filters from this
	 * list and restores it when cleared, so the adapter may hold a filtered copy instead.
	 */
	private List<WFProcNameEntity> workflowList = new ArrayList<WFProcNameEntity>();

	/**
	 * Set only by the sort cases of onCreate. buildOrderByMenu reads both arrays, so they must be
	 * assigned before it runs.
	 */
	private SortField[] sortFields;

	private SortOrder[] sortOrders;

	/**
	 * Must run after setContentView. The list and search bar start hidden and the row container
	 * visible, which suits the row-based menus; loadWorkflowNames swaps this visibility once the
	 * names arrive.
	 */
	private void initViews()
	{
		rootLayout = (RelativeLayout) findViewById(R.id.rlyt_main);
		// The root layout is the backdrop around the menu, so a tap outside the rows dismisses it
		// with no result set.
		rootLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				closeMenu();
			}
		});

		listView = (ListView) findViewById(R.id.lv_content);
		listView.setVisibility(View.GONE);

		searchLayout = (LinearLayout) findViewById(R.id.lly_search);
		searchLayout.setVisibility(View.GONE);

		searchEditText = (EditText) findViewById(R.id.et_contactall_search);
		deleteImage = (ImageView) findViewById(R.id.image_delete_search);
		bindSearchView(searchEditText, deleteImage);

		contentLayout = (LinearLayout) findViewById(R.id.llyt_content);
		contentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the clear icon while the box is empty and re-filters on every edit. The search bar
	 * itself stays hidden until the adapter exists.
	 */
	private void bindSearchView(final EditText editText, final ImageView deleteView)
	{
		editText.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Empty text puts back the whole list instead of calling filterWorkflows. That
				// method returns early on empty input and would leave the last filtered subset
				// showing.
				if (editText.getText() == null || editText.getText().toString().length() <= 0)
				{
					deleteView.setVisibility(View.GONE);

					adapter.setEntities(workflowList);
					adapter.notifyDataSetChanged();
				}
				else
				{
					deleteView.setVisibility(View.VISIBLE);

					filterWorkflows(editText.getText().toString());
				}

			}
		});

		deleteView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Clearing the text fires afterTextChanged, which then restores the full list and
				// hides this icon.
				editText.setText("");
			}
		});
	}

	/**
	 * The list is rebuilt in doInBackground and only handed to a new adapter in onPostExecute on
	 * the UI thread, so no adapter reads it while it changes.
	 */
	private void loadWorkflowNames(final String checkedWorkflowId)
	{
		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				// Clearing first keeps repeated loads from stacking duplicates.
				workflowList.clear();
				workflowList.addAll(MyApplication.getInstance().getWorkflowNames());

				// 增加全部
				WFProcNameEntity entity = new WFProcNameEntity();
				// The placeholder uses the same label for its ID and both names, so picking it
				// returns an entity whose ID is that label. Because it is inserted at index 0, it
				// is the first row.
				entity.setID("全部流程");
				entity.setProcFullName("全部流程");
				entity.setProcName("全部流程");
				workflowList.add(0, entity);

				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				contentLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.VISIBLE);

				// The id from the "WFProcNameEntityID" extra is passed to the adapter together
				// with the list.
				adapter = new DropdownFilterAdapter(MenuDropdownWhiteRightActivity.this, workflowList, checkedWorkflowId);
				listView.setAdapter(adapter);
				listView.setDividerHeight(0);

				listView.setOnItemClickListener(new OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id)
					{
						// Reads the item through the adapter, not workflowList, because after
						// filtering the position refers to the filtered list. For example, if the
						// list is filtered to one match, position 0 is that match, not the
						// placeholder.
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("WFProcNameEntity",
								(WFProcNameEntity) adapter.getItem(position));

						Intent intent = new Intent();
						intent.putExtras(mBundle);
						setResult(RESULT_OK, intent);

						closeMenu();
					}
				});
			}
		}.execute();
	}

	/**
	 * Adds one row per field and order pair, field-major. In menu type 2 that gives four rows:
	 * Originator Asc, Originator Desc, CreateDate Asc, CreateDate Desc. Rows are appended to
	 * contentLayout, so it must be empty beforehand.
	 */
	private void buildOrderByMenu(String sort, String orderBy)
	{
		for (int i = 0; i < sortFields.length; i++)
		{
			for (int j = 0; j < sortOrders.length; j++)
			{
				final SortField sortField = sortFields[i];
				final SortOrder sortOrder = sortOrders[j];

				View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.menu_dropdown_item_orderby, null);

				TextView textView = (TextView) view.findViewById(R.id.dialog_menu_text);
				textView.setText(WorkflowConstants.getSortFieldName(sortField));

				// Every row except the final pair (last field, last order) shows a divider, so
				// none trails the bottom row.
				if (i != sortFields.length - 1 || j != sortOrders.length - 1)
				{
					ImageView dividerImage = (ImageView) view
							.findViewById(R.id.dialog_menu_divider);
					dividerImage.setVisibility(View.VISIBLE);
				}

				// 加图标
				if (sortField.toString().equals(sort) && sortOrder.toString().equals(orderBy))
				{
					// The row is checked only when both the incoming sort and orderBy strings
					// equal the enum string forms. A missing extra checks no row.
					ImageView image = (ImageView) view.findViewById(R.id.dialog_menu_checked);
					image.setVisibility(View.VISIBLE);
				}

				// 升降序箭头
				ImageView orderImage = (ImageView) view.findViewById(R.id.dialog_menu_order);
				// Both orders of one field share the field's label, so the arrow is what tells the
				// two rows apart.
				if (sortOrder.equals(SortOrder.Desc))
				{
					orderImage.setBackgroundResource(R.drawable.arrow_down);
				}
				else
				{
					orderImage.setBackgroundResource(R.drawable.arrow_up);
				}

				view.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Bundle mBundle = new Bundle();
						// Result keys are "SortField" and "OrderBy", unlike the "sort" and
						// "orderBy" keys read in onCreate.
						mBundle.putString("SortField", sortField.toString());
						mBundle.putString("OrderBy", sortOrder.toString());
						Intent intent = new Intent();
						intent.putExtras(mBundle);
						setResult(RESULT_OK, intent);

						closeMenu();
					}
				});

				contentLayout.addView(view);
			}
		}
	}

	/**
	 * Keeps entries whose ProcName contains the text, matched as a case-sensitive substring, in
	 * list order. With a list of [placeholder, "Leave", "Expense"] and input "e", both named
	 * entries stay, and the placeholder drops unless its label contains the input.
	 */
	private void filterWorkflows(String filterContent)
	{
		// Returns while the names are still loading, since no adapter exists yet.
		if (adapter == null)
		{
			return;
		}

		// A list of one holds only the placeholder, so there is nothing to filter.
		if (filterContent == null || "".equals(filterContent) || workflowList.size() <= 1)
		{
			return;
		}

		List<WFProcNameEntity> newList = new ArrayList<WFProcNameEntity>();
		for (WFProcNameEntity entity : workflowList)
		{
			if (entity.getProcName().contains(filterContent))
			{
				newList.add(entity);
			}
		}

		adapter.setEntities(newList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds three rows: a null entry meaning all statuses, then Active and Completed. The null
	 * row uses a fixed label when getReadStatusName gives null.
	 */
	private void buildStatusMenu(String status)
	{
		ReadStatus[] readStatuses = { null, WorkflowConstants.ReadStatus.Active,
									WorkflowConstants.ReadStatus.Completed };
		for (int i = 0; i < readStatuses.length; i++)
		{
			final ReadStatus readStatus = readStatuses[i];

			View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.menu_dropdown_item_filter, null);

			TextView textView = (TextView) view.findViewById(R.id.dialog_menu_text);

			textView.setText(WorkflowConstants.getReadStatusName(readStatus) == null ? "全部状态" : WorkflowConstants.getReadStatusName(readStatus));

			if (i != readStatuses.length - 1)
			{
				ImageView imageView = (ImageView) view.findViewById(R.id.dialog_menu_divider);
				imageView.setVisibility(View.VISIBLE);
			}

			// 加图标
			if (((readStatus == null && status == null)) || (readStatus != null && readStatus.toString()
					.equals(status)))
			{
				// The first row is checked when the "state" extra is absent (null). Any other row
				// is checked when its enum string equals the extra.
				ImageView image = (ImageView) view.findViewById(R.id.dialog_menu_checked);
				image.setVisibility(View.VISIBLE);
			}

			view.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Bundle mBundle = new Bundle();
					// The all row is sent back as an empty string rather than null.
					mBundle.putString("state", readStatus == null ? "" : readStatus.toString());
					Intent intent = new Intent();
					intent.putExtras(mBundle);
					setResult(RESULT_OK, intent);

					closeMenu();
				}
			});

			contentLayout.addView(view);
		}
	}

	/**
	 * Follows the same pattern as buildStatusMenu with four rows: null for all, then Active,
	 * Completed and Stopped. The chosen status goes back under the same "state" key.
	 */
	private void buildFlowStatusMenu(String status)
	{
		FlowStatus[] flowStatuses = { null, WorkflowConstants.FlowStatus.Active, WorkflowConstants.FlowStatus.Completed,
									WorkflowConstants.FlowStatus.Stopped };
		for (int i = 0; i < flowStatuses.length; i++)
		{
			final FlowStatus flowStatus = flowStatuses[i];

			View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.menu_dropdown_item_filter, null);

			TextView textView = (TextView) view.findViewById(R.id.dialog_menu_text);

			textView.setText(WorkflowConstants.getFlowStatusName(flowStatus) == null ? "全部" : WorkflowConstants.getFlowStatusName(flowStatus));

			if (i != flowStatuses.length - 1)
			{
				ImageView imageView = (ImageView) view.findViewById(R.id.dialog_menu_divider);
				imageView.setVisibility(View.VISIBLE);
			}

			// 加图标
			if (((flowStatus == null && status == null)) || (flowStatus != null && flowStatus
					.toString().equals(status)))
			{
				ImageView image = (ImageView) view.findViewById(R.id.dialog_menu_checked);
				image.setVisibility(View.VISIBLE);
			}

			view.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Bundle mBundle = new Bundle();
					mBundle.putString("state", flowStatus == null ? "" : flowStatus.toString());
					Intent intent = new Intent();
					intent.putExtras(mBundle);
					setResult(RESULT_OK, intent);

					closeMenu();
				}
			});

			contentLayout.addView(view);
		}
	}

	/**
	 * Shared exit for every selection and for the backdrop tap. Callers set any result before
	 * calling it.
	 */
	private void closeMenu()
	{
		finish();

		// Must follow finish so the scale_hide exit animation replaces the default. The 0 means no
		// enter animation for the revealed activity.
		overridePendingTransition(0, R.anim.scale_hide);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menu_dropdown_right_white);

		initViews();

		// A missing extra defaults to 1, the workflow-name list. Types 2, 5 and 6 differ only in
		// the sort fields offered: type 2 gives four rows, while 5 and 6 have one field each and
		// so two rows. Unknown values leave the empty row container showing.
		int menuType = getIntent().getIntExtra("menuType", 1);
		switch (menuType)
		{
			case 1:
				// 流程列表下拉菜单
				String checkedWorkflowId = getIntent().getStringExtra("WFProcNameEntityID");
				loadWorkflowNames(checkedWorkflowId);
				break;
			case 2:
				// 排序下拉菜单
				sortFields = new SortField[2];
				sortFields[0] = WorkflowConstants.SortField.Originator;
				sortFields[1] = WorkflowConstants.SortField.CreateDate;

				sortOrders = new SortOrder[2];
				sortOrders[0] = WorkflowConstants.SortOrder.Asc;
				sortOrders[1] = WorkflowConstants.SortOrder.Desc;

				String sort = getIntent().getStringExtra("sort");
				String orderBy = getIntent().getStringExtra("orderBy");
				buildOrderByMenu(sort, orderBy);
				break;
			case 3:
				// 状态下拉菜单
				String status = getIntent().getStringExtra("state");
				buildStatusMenu(status);
				break;
			case 4:
				// 流程状态
				String flowstatus = getIntent().getStringExtra("state");
				buildFlowStatusMenu(flowstatus);
				break;
			case 5:
				// 排序下拉菜单
				sortFields = new SortField[1];
				sortFields[0] = WorkflowConstants.SortField.CreateDate;

				sortOrders = new SortOrder[2];
				sortOrders[0] = WorkflowConstants.SortOrder.Asc;
				sortOrders[1] = WorkflowConstants.SortOrder.Desc;

				sort = getIntent().getStringExtra("sort");
				orderBy = getIntent().getStringExtra("orderBy");
				buildOrderByMenu(sort, orderBy);
				break;
			case 6:
				// 排序下拉菜单
				sortFields = new SortField[1];
				sortFields[0] = WorkflowConstants.SortField.ApprovalDate;

				sortOrders = new SortOrder[2];
				sortOrders[0] = WorkflowConstants.SortOrder.Asc;
				sortOrders[1] = WorkflowConstants.SortOrder.Desc;

				sort = getIntent().getStringExtra("sort");
				orderBy = getIntent().getStringExtra("orderBy");
				buildOrderByMenu(sort, orderBy);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Page tracking for the analytics agent is paired with onResume, so each visible span is
		// timed under a fixed page name.
		MobclickAgent.onPageEnd("右侧黑色下拉菜单");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("右侧黑色下拉菜单");
		MobclickAgent.onResume(this);
	}
}
