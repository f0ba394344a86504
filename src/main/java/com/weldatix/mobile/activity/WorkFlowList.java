package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.common.constant.WorkflowConstants.FlowStatus;
import com.weldatix.mobile.common.constant.WorkflowConstants.ReadStatus;
import com.weldatix.mobile.common.constant.WorkflowConstants.SortField;
import com.weldatix.mobile.common.constant.WorkflowConstants.SortOrder;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.CommonResultAdapter;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.NotificationEntity;
import com.weldatix.mobile.entity.WFAppliedEntity;
import com.weldatix.mobile.entity.WFAppliedList;
import com.weldatix.mobile.entity.WFApproveEntity;
import com.weldatix.mobile.entity.WFApproveList;
import com.weldatix.mobile.entity.WFApprovedEntity;
import com.weldatix.mobile.entity.WFApprovedList;
import com.weldatix.mobile.entity.WFProcNameEntity;
import com.weldatix.mobile.entity.WFReceiveEntity;
import com.weldatix.mobile.entity.WFReceiveList;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.receiver.TipsReceiver;
import com.weldatix.mobile.receiver.callback.TipsCallback;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.util.Callback;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.util.WorkflowJsonParser;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of four workflow lists (approve, receive, applied, approved) in one activity. Each
 * type keeps its own rows plus an ID list in step with them, used to drop duplicates across pages.
 * listType picks which set the handler, adapter and click listener use. Filters are process name,
 * sort and, except for the approve list, status.
 */
public class WorkFlowList extends CommonBaseActivity {

	/** 工作流List的类型：1:审批项，2:收文，3:已申请，4:已审批*/
	private int listType;

	/** 排序方向*/
	private SortOrder orderBy;

	/** 排序字段*/
	private SortField sortField;

	/** 页码索引*/
	private int pageIndex;

	/** 滚动列表*/
	private MyListView myListView;

	/** 工作流List标题1:待审批，2:收文，3:已申请，4:已审批*/
	private TextView typeText;

	/** 返回按钮*/
	private RelativeLayout returnButton;

	/** 工作流发起按钮*/
	private RelativeLayout sendButton;

	/** 新消息提示数布局*/
	private RelativeLayout tipNumLayout;

	/** 新消息提示图标*/
	private ImageView noticeImage;

	/** 审批项工作流实体列表*/
	private List<WFApproveEntity> approveItems;

	/** 已经查询过的工作流实体ID列表*/
	private List<String> approveIds;

	/** 已申请工作流实体列表*/
	private List<WFAppliedEntity> appliedItems;

	/** 已经查询过的已申请工作流实体ID列表*/
	private List<String> appliedIds;

	/** 已审批工作流实体列表*/
	private List<WFApprovedEntity> approvedItems;

	/** 已经查询过的已审批工作流实体ID列表*/
	private List<String> approvedIds;

	/** 收文工作流实体列表*/
	private List<WFReceiveEntity> receiveItems;

	/** 已经查询过的收文工作流实体ID列表*/
	private List<String> receiveIds;

	/** 适配器*/
	private CommonResultAdapter<Object> adapter;

	/** 提示条数布局*/
	private RelativeLayout tipsLayout;

	/** 提示条数文本*/
	private TextView tipsText;

	/** 筛选条件布局*/
	private LinearLayout filterLayout;

	/** 列表总数量*/
	private int totalCount;

	/** 工作流List按条件搜索  当前流程品名称文本*/
	private TextView procNameText;

	/** 工作流List按条件搜索  当前流程品名称变量*/
	private WFProcNameEntity procFilter;

	/** 工作流List按条件搜索  当前排序文本*/
	private TextView sortText;

	/** 工作流List按条件搜索  当前状态文本*/
	private TextView statusText;

	/** 工作流List按条件搜索  当前流程左侧布局*/
	private RelativeLayout procNameLayout;

	/** 工作流List按条件搜索  当前排序右侧布局*/
	private RelativeLayout sortLayout;

	/** 工作流List按条件搜索  当前状态中间布局*/
	private RelativeLayout statusLayout;

	/** 工作流List按条件搜索  当前排序箭头*/
	private ImageView sortArrow;

	/** 列表类型筛选箭头*/
	private ImageView filterArrow;

	/** 用来判断是否从通知进入工作流*/
	private boolean fromNotify;

	/** 流程状态*/
	private WorkflowConstants.FlowStatus approvalState;

	/** 收文阅读状态*/
	private WorkflowConstants.ReadStatus receiveState;

	/** 工作流审批项返回结果*/
	private CommonResult<WFApproveList> approveResult;

	/** 工作流已申请返回结果*/
	private CommonResult<WFAppliedList> appliedResult;

	/** 工作流已审批返回结果*/
	private CommonResult<WFApprovedList> approvedResult;

	/** 工作流收文返回结果*/
	private CommonResult<WFReceiveList> receiveResult;

	/** 刷新工作流列表*/
	private MyListView.RefreshListener refreshListener;

	/** 刷新列表时的消息更新*/
    private final int messageRefresh = 1;

	/** 列表滚动过程中点击更多时的消息更新*/
    private final int messageLoadMore = 2;

	/** 列表类型审批项*/
    private final int typeApprove = 1;

    /** 列表类型收文*/
    private final int typeReceive = 2;

    /** 列表类型已申请*/
    private final int typeApplied = 3;

    /** 列表类型已审批*/
    private final int typeApproved = 4;

	/** 点击排序*/
    private final int clickSort = 5;

    /** 点击状态*/
    private final int clickStatus = 6;

	/** 弹窗类型审批项*/
    private final int menuApproveType = 1;

    /** 弹窗类型收文*/
    private final int menuReceiveType = 2;

    /** 弹窗类型已申请*/
    private final int menuAppliedType = 3;

    /** 弹窗类型已审批*/
    private final int menuApprovedType = 4;

	/** 筛选审批项*/
    private final int filterApprove = 1;

    /** 筛选收文*/
    private final int filterReceive = 2;

    /** 筛选已申请*/
    private final int filterApplied = 3;

    /** 筛选已审批*/
    private final int filterApproved = 4;

    /** 筛选全部*/
    private final int filterAll = 5;

    /**
     * 创建点击事件
     */
    private View.OnClickListener createClickListener(int action){
    	// The action is copied to a final local so the anonymous listener can read it. The actions
    	// are: 1 return, 2 start a workflow, 3 list type menu, 4 process name menu, 5 sort menu, 6
    	// status menu.
    	final int finalAction = action;
    	return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request codes passed to startActivityForResult are 1 process name, 2 sort, 4
				// list type, 5 status and 3 detail pages. onActivityResult dispatches on the same
				// codes.
				switch (finalAction){
	            case 1:
        			finishPage();
	            	break;

	            case 2:
	            	Intent sendIntent = new Intent(WorkFlowList.this, WorkFlowSelectUsesActivity.class);
	    			startActivity(sendIntent);
	            	break;

	            case 3:
	            	filterArrow.setBackgroundResource(R.drawable.common_pull_up_arrows);
	            	Intent filterIntent = new Intent(WorkFlowList.this, MenuDropdownGreyCenterActivity.class);
	            	filterIntent.putExtra("menuType", menuApproveType);
	    			startActivityForResult(filterIntent, 4);
	                overridePendingTransition(R.anim.show_from_top_spot_to_middle, 0);
	            	break;

	            case 4:
	            	// Tab codes for highlightTab and resetTab are 1 for process name, 2 for sort
	            	// and 5 for status. They share their values with filterApprove and filterAll.
	            	highlightTab(filterApprove);
        			Intent procIntent = new Intent(WorkFlowList.this, MenuDropdownWhiteRightActivity.class);
        			procIntent.putExtra("menuType", menuApproveType);
        			// procFilter is never null here. onCreate sets it, and onActivityResult
        			// replaces a null selection with a blank entity.
        			procIntent.putExtra("WFProcNameEntityID", procFilter.getID());
        			startActivityForResult(procIntent, 1);
                    overridePendingTransition(R.anim.scale_show, 0);
	            	break;

	            case clickSort:
	            	highlightTab(2);
        			Intent sortIntent = new Intent(WorkFlowList.this, MenuDropdownWhiteRightActivity.class);

        			// Each list type sends its own sort menu variant. Types other than approved
        			// and applied use variant 2.
        			if(listType == typeApprove){
        				sortIntent.putExtra("menuType", 2);
        			}else if(listType == typeApproved){
        				sortIntent.putExtra("menuType", 6);
        			}else if(listType == typeApplied){
        				sortIntent.putExtra("menuType", 5);
        			}else if(listType == typeReceive){
        				sortIntent.putExtra("menuType", 2);
        			}else{
        				sortIntent.putExtra("menuType", 2);
        			}

        			sortIntent.putExtra("sort", sortField.toString());
        			sortIntent.putExtra("orderBy", orderBy.toString());
        			startActivityForResult(sortIntent, 2);
        			overridePendingTransition(R.anim.scale_show, 0);
	            	break;

	            case clickStatus:
	            	highlightTab(filterAll);
        			Intent statusIntent = new Intent(WorkFlowList.this, MenuDropdownWhiteRightActivity.class);

        			// The receive list filters by read status and the others by flow status. A
        			// null state means no filter, and no state extra is sent.
        			if(listType == typeReceive){
        				statusIntent.putExtra("menuType", 3);
        				if(receiveState != null){
        					statusIntent.putExtra("state", receiveState.toString());
        				}
        			}else{
        				statusIntent.putExtra("menuType", 4);
        				if(approvalState != null){
        					statusIntent.putExtra("state", approvalState.toString());
        				}
        			}

        			statusIntent.putExtra("sort", sortField.toString());
        			statusIntent.putExtra("orderBy", orderBy.toString());
        			startActivityForResult(statusIntent, 5);
        			overridePendingTransition(R.anim.scale_show, 0);
	            	break;
	            }
			}
		};
    }

    /**
     * 提示广播接收器
     */
    private TipsReceiver tipsReceiver = null;
    private void registerTipsReceiver(Context context, TipsCallback callback)
    {
    	// Pairs with unregisterTipsReceiver in onDestroy. Only one receiver reference is kept.
    	tipsReceiver = new TipsReceiver(callback);
        IntentFilter filter = new IntentFilter("com.weldatix.mobile.tips");
        context.registerReceiver(tipsReceiver, filter);
    }

    /**
     * 高亮Tap底色
     */
    private void highlightTab(int tabType)
    {
    	switch(tabType){
		case filterApprove:
        	procNameLayout.setBackgroundResource(R.drawable.commom_left_selected_shape);
			procNameText.setTextColor(Color.WHITE);
			procNameText.setText("流程名称");
			break;

		case 2:
        	sortLayout.setBackgroundResource(R.drawable.commom_right_selected_shape);
        	sortArrow.setBackgroundResource(R.drawable.common_blue_arrows_up);
        	sortText.setTextColor(Color.WHITE);
			sortText.setText("排序");
			break;

		case filterAll:
        	statusLayout.setBackgroundResource(R.drawable.commom_center_selected_shape);
        	statusText.setTextColor(Color.WHITE);
			statusText.setText("状态");
			break;

		default:
			break;
    	}
    }

    /**
     * 注销提示广播接收器
     */
    private void unregisterTipsReceiver(Context context)
    {
        // The null check and reset turn a second call into a no-op. Context.unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered.
        if(tipsReceiver != null)
        {
        	context.unregisterReceiver(tipsReceiver);
            tipsReceiver = null;
        }
    }

    /**
     * 获取状态栏文本信息
     */
    private String getStatusText()
    {
    	String status;

		if(listType == typeReceive){
			status = WorkflowConstants.getReadStatusName(receiveState);
			// A null label means no state filter is set, so the all-status text is shown.
			if(status == null)	status = StringUtil.getStringRes(appContext, R.string.workflow_all_status);
		}else{
			status = WorkflowConstants.getFlowStatusName(approvalState);
			if(status == null)	status = StringUtil.getStringRes(appContext, R.string.workflow_all_status);
		}
		return status;
    }

    /**
     * 恢复未Focus Tap的格式
     */
    private void resetTab(int tabType)
    {
    	switch(tabType){
		case filterApprove:
	    	procNameLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
			procNameText.setTextColor(resources.getColor(R.color.commom_textcolor));
			// A blank process name means all processes. The label is cut by
			// StringUtil.truncateByBytes with limit 16.
			String procName = procFilter.getProcName().equals("")?"全部流程":procFilter.getProcName();
			procNameText.setText(StringUtil.truncateByBytes(procName, 16));
			break;

		case 2:
	    	sortLayout.setBackgroundResource(R.drawable.commom_right_unselected_shape);
	    	// The arrow points down for descending order and up otherwise.
	    	if(orderBy.equals(SortOrder.Desc)){
	    		sortArrow.setBackgroundResource(R.drawable.common_blue_arrows_down);
	    	}else{
	    		sortArrow.setBackgroundResource(R.drawable.common_blue_arrows_up);
	    	}
	    	sortText.setTextColor(resources.getColor(R.color.commom_textcolor));
	    	String sortName = WorkflowConstants.getSortFieldName(sortField);
			sortText.setText(sortName);
			break;

		case filterAll:
	    	statusLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
	    	statusText.setTextColor(resources.getColor(R.color.commom_textcolor));
	    	String statusLabel = getStatusText();
			statusText.setText(statusLabel);
			break;

		default:
			break;
    	}
    }

    /**
     * 刷新未读提示数
     */
    private void refreshTipsCount()
    {
		try {
			// Any exception leaves the tips badge as it was.
			NotificationEntity entity = MyApplication.getInstance().getNotificationCache().get("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99");
			if (entity != null && entity.getTips() > 0) {
				// 通知未读数
				tipsLayout.setVisibility(android.view.View.VISIBLE);
				// Only a positive count shows the tips bar. A zero count or a missing entry hides
				// it.
				tipsText.setText("" + entity.getTips());
			} else {
				tipsLayout.setVisibility(android.view.View.GONE);
			}
		} catch (Exception ex) {
		}
    }

    /**
     * 关闭页面
     */
    private void finishPage()
    {
    	finish();
    }

	/** 列表项视图缓存*/
	static final class ViewHolder {
		public TextView titleText;
		public TextView fromText;
		public TextView procNameText;
		public TextView timeText;
		public TextView statusCenterText;
		public TextView statusLeftText;
		public TextView statusRightText;
		public LinearLayout statusLayout;
		public LinearLayout splitBar;
		public ImageView agentIcon;
	}

	/**
	 * 消息处理
	 */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
        	// myListView is set to null in onDestroy, so messages from requests that finish after
        	// the activity is gone are dropped here.
        	if(myListView != null){
                try {
        			switch (msg.what) {
        			case messageRefresh:
        				switch(listType){
        				case typeApprove:
	        				// 审批项
	        				if((approveResult != null) && (approveResult.isResult())){
	        	            	WFApproveList approveList = approveResult.getEntity();
	        	        		if(approveList != null && approveList.getList() != null){
	        	        			// An empty page only clears the caches. totalCount, pageIndex
	        	        			// and the footer state keep their values from the previous
	        	        			// load.
	        	        			if(approveList.getList().size() == 0){
	        	        				approveIds = new ArrayList<String>();
	        	        				approveItems = new ArrayList<WFApproveEntity>();
	        	        			}else{
	        	        				totalCount = approveList.getTotalNum();
	        	        				// 刷新缓存
	        	        				approveIds = new ArrayList<String>();
	        	        				approveItems = new ArrayList<WFApproveEntity>();
	        	        				if(approveList.getList() != null){
	        		        				// Walks the page from last to first and inserts each
	        		        				// new ID at the front, so the rows keep server order
	        		        				// and, of repeated IDs, the copy nearest the end is
	        		        				// kept. For a page A, B, A: index 2 adds A, index 1
	        		        				// gives B, A, and index 0 skips the second A, leaving
	        		        				// B, A.
	        		        				for(int i = (approveList.getList().size()-1); i >= 0; i--){
	    	        							WFApproveEntity entity = approveList.getList().get(i);
	    	        							String entityID = entity.getWorkItemId();
	    	        			    			if(!approveIds.contains(entityID)){
	    	        			    				approveIds.add(0, entityID);
	    	        			    				entity.setCreateTime(WorkflowJsonParser.formatRelativeTime(entity.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
	    	        			    				approveItems.add(0, entity);
	    	        			    			}
	        		        				}
	        	            			}
	        							// 判断2边数据是否一致
	        							if(totalCount > approveItems.size()){
	        								myListView.setEnableFooterRefresh(true);
	        								pageIndex = pageIndex + 1;
	        							}else{
	        								myListView.setEnableFooterRefresh(false);
	        							}
	        							// 定位到顶部
	        							myListView.setSelection(0);
	        	        			}
	        	        		}else{
	        	    				approveIds = new ArrayList<String>();
	        	    				approveItems = new ArrayList<WFApproveEntity>();
	        	        		}
	        					// 填充列表
	        					adapter.setData(approveResult, approveItems);
	        					adapter.notifyDataSetChanged();
	        					myListView.refreshComplete();
	        				}else{
			            		handleResultError(approveResult);
	        					// A failed refresh gives the adapter the result with a null list.
	        					adapter.setData(approveResult, null);
	        					adapter.notifyDataSetChanged();
	        					myListView.refreshComplete();
	        				}
	        				break;
        				case typeApplied:
        					// 已申请
	        				if((appliedResult != null) && (appliedResult.isResult())){
	        	            	WFAppliedList appliedList = appliedResult.getEntity();
	        	        		if(appliedList != null && appliedList.getList() != null){
	        	        			if(appliedList.getList().size() == 0){
	        	        				appliedIds = new ArrayList<String>();
	        	        				appliedItems = new ArrayList<WFAppliedEntity>();
	        	        			}else{
	        	        				totalCount = appliedList.getTotalNum();
	        	        				// 刷新缓存
	        	        				appliedIds = new ArrayList<String>();
	        	        				appliedItems = new ArrayList<WFAppliedEntity>();
	        	        				if(appliedList.getList() != null){
	        	        					for(int i = (appliedList.getList().size()-1); i >= 0; i--){
		    	        						WFAppliedEntity entity = appliedList.getList().get(i);
		    	        						String entityID = entity.getProcInstId();
		    	        			    		if(!appliedIds.contains(entityID)){
		    	        			    			appliedIds.add(0, entityID);
		    	        			    			entity.setStartTime(WorkflowJsonParser.formatRelativeTime(entity.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
		    	        			    			appliedItems.add(0, entity);
		    	        			    		}
	        	        					}
	        	            			}
	        							// 判断2边数据是否一致
	        							if(totalCount > appliedItems.size()){
	        								myListView.setEnableFooterRefresh(true);
	        								pageIndex = pageIndex + 1;
	        							}else{
	        								myListView.setEnableFooterRefresh(false);
	        							}
	        							// 定位到顶部
	        							myListView.setSelection(0);
	        	        			}
	        	        		}else{
	        	    				appliedIds = new ArrayList<String>();
	        	    				appliedItems = new ArrayList<WFAppliedEntity>();
	        	    				// When the result has no list, appliedIds gets the single
	        	    				// entry "nodata" while appliedItems stays empty. The two lists
	        	    				// are then one entry apart.
	        	    				appliedIds.add("nodata");
	        	        		}
	        					// 填充列表
	        					adapter.setData(appliedResult, appliedItems);
	        					adapter.notifyDataSetChanged();
	        					myListView.refreshComplete();
	        				}else{
			            		handleResultError(appliedResult);
	        					adapter.setData(appliedResult, null);
	        					adapter.notifyDataSetChanged();
	        					myListView.refreshComplete();
	        				}
	        				break;
        				case typeApproved:
        					// 已审批
	        				if((approvedResult != null) && (approvedResult.isResult())){
	        	            	WFApprovedList approvedList = approvedResult.getEntity();
	        	        		if(approvedList != null && approvedList.getList() != null){
	        	        			if(approvedList.getList().size() == 0){
	        	        				approvedIds = new ArrayList<String>();
	        	        				approvedItems = new ArrayList<WFApprovedEntity>();
	        	        			}else{
	        	        				totalCount = approvedList.getTotalNum();
	        	        				// 刷新缓存
	        	        				approvedIds = new ArrayList<String>();
	        	        				approvedItems = new ArrayList<WFApprovedEntity>();
	        	        				if(approvedList.getList() != null){
	        		        				for(int i = (approvedList.getList().size()-1); i >= 0; i--){
	    	        							WFApprovedEntity entity = approvedList.getList().get(i);
	    	        							String entityID = entity.getProcInstId();
	    	        			    			if(!approvedIds.contains(entityID)){
	    	        			    				approvedIds.add(0, entityID);
	    	        			    				entity.setStartTime(WorkflowJsonParser.formatRelativeTime(entity.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
	    	        			    				approvedItems.add(0, entity);
	    	        			    			}
	        		        				}
	        	            			}
	        							// 判断2边数据是否一致
	        							if(totalCount > approvedItems.size()){
	        								myListView.setEnableFooterRefresh(true);
	        								pageIndex = pageIndex + 1;
	        							}else{
	        								myListView.setEnableFooterRefresh(false);
	        							}
	        							// 定位到顶部
	        							myListView.setSelection(0);
	        	        			}
	        	        		}else{
	        	    				approvedIds = new ArrayList<String>();
	        	    				approvedItems = new ArrayList<WFApprovedEntity>();
	        	        		}
	        					// 填充列表
	        					adapter.setData(approvedResult, approvedItems);
	        					adapter.notifyDataSetChanged();
	        					myListView.refreshComplete();
	        				}else{
			            		handleResultError(approvedResult);
	        					adapter.setData(approvedResult, null);
	        					adapter.notifyDataSetChanged();
	        					myListView.refreshComplete();
	        				}
        					break;
        				case typeReceive:
        					// 收文
	        				if((receiveResult != null) && (receiveResult.isResult())){
	        	            	WFReceiveList receiveList = receiveResult.getEntity();
	        	        		if(receiveList != null && receiveList.getList() != null){
	        	        			if(receiveList.getList().size() == 0){
	        	        				receiveIds = new ArrayList<String>();
	        	        				receiveItems = new ArrayList<WFReceiveEntity>();
	        	        			}else{
	        	        				totalCount = receiveList.getTotalNum();
	        	        				// 刷新缓存
	        	        				receiveIds = new ArrayList<String>();
	        	        				receiveItems = new ArrayList<WFReceiveEntity>();
	        	        				if(receiveList.getList() != null){
	        		        				for(int i = (receiveList.getList().size()-1); i >= 0; i--){
	    	        							WFReceiveEntity entity = receiveList.getList().get(i);
	    	        							String entityID = entity.getMsgID();
	    	        			    			if(!receiveIds.contains(entityID)){
	    	        			    				receiveIds.add(0, entityID);
	    	        			    				entity.setCreateTime(WorkflowJsonParser.formatRelativeTime(entity.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
	    	        			    				receiveItems.add(0, entity);
	    	        			    			}
	        		        				}
	        	            			}
	        							// 判断2边数据是否一致
	        							if(totalCount > receiveItems.size()){
	        								myListView.setEnableFooterRefresh(true);
	        								pageIndex = pageIndex + 1;
	        							}else{
	        								myListView.setEnableFooterRefresh(false);
	        							}
	        							// 定位到顶部
	        							myListView.setSelection(0);
	        	        			}
	        	        		}else{
	        	    				receiveIds = new ArrayList<String>();
	        	    				receiveItems = new ArrayList<WFReceiveEntity>();
	        	        		}

	        					CommonApi.saveTodoNumber(0, "3");
	        					if(tipNumLayout != null && noticeImage != null){
		        					tipNumLayout.setVisibility(View.INVISIBLE);
		        					noticeImage.setVisibility(View.INVISIBLE);
	        					}

	        					// 填充列表
	        					adapter.setData(receiveResult, receiveItems);
	        					adapter.notifyDataSetChanged();
	        					myListView.refreshComplete();
	        				}else{
			            		handleResultError(receiveResult);
	        					adapter.setData(receiveResult, null);
	        					adapter.notifyDataSetChanged();
	        					myListView.refreshComplete();
	        				}
	        				break;
        				}
        				break;

        			case messageLoadMore:
        				switch(listType){
	    				case typeApprove:
	        				if((approveResult != null) && (approveResult.isResult())){
	        	            	WFApproveList approveList = approveResult.getEntity();
	        	        		if((approveList != null) && (approveList.getList() != null) && (approveList.getList().size() > 0)){
	        	        			totalCount = approveList.getTotalNum();
		        					// 处理回調数据
		        					if((approveList.getList() != null) && (approveList.getList().size() > 0)){
		        						// pageIndex advances for any non-empty page, even when
		        						// every row on it was already cached, so the next request
		        						// moves on instead of fetching the same page again.
		        						pageIndex = pageIndex + 1;
		        						// 跳过与缓存队列重复的项
		        						for(WFApproveEntity entity : approveList.getList()){
		    	        					String entityID = entity.getWorkItemId();
			        		        		if(!approveIds.contains(entityID)){
			        		        			approveIds.add(entityID);
			        		        			entity.setCreateTime(WorkflowJsonParser.formatRelativeTime(entity.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
			        		        			approveItems.add(entity);
			        		        		}
		        			            }
										// 判断2边数据是否一致
										if(totalCount > approveItems.size()){
											myListView.setEnableFooterRefresh(true);
										}else{
											myListView.setEnableFooterRefresh(false);
										}
		        	        		}
	        	            	}
	        					// 填充列表
		    					adapter.setData(approveResult, approveItems);
		    					adapter.notifyDataSetChanged();
	        					myListView.refreshComplete();
	        				}else{
			            		handleResultError(approveResult);
		    					// A failed load-more keeps the rows already shown. A failed
		    					// refresh passes null to the adapter instead.
		    					adapter.setData(approveResult, approveItems);
		    					adapter.notifyDataSetChanged();
	        					myListView.refreshComplete();
	        				}
        					break;
	    				case typeApplied:
	        				if((appliedResult != null) && (appliedResult.isResult())){
	        	            	WFAppliedList appliedList = appliedResult.getEntity();
	        	        		if((appliedList != null) && (appliedList.getList() != null) && (appliedList.getList().size() > 0)){
	        	        			totalCount = appliedList.getTotalNum();
		        					// 处理回調数据
		        					if((appliedList.getList() != null) && (appliedList.getList().size() > 0)){
		        						pageIndex = pageIndex + 1;
		        						// 跳过与缓存队列重复的项
		        						for(WFAppliedEntity entity : appliedList.getList()){
		    	        					String entityID = entity.getProcInstId();
			        		        		if(!appliedIds.contains(entityID)){
			        		        			appliedIds.add(entityID);
			        		        			entity.setStartTime(WorkflowJsonParser.formatRelativeTime(entity.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
			        		        			appliedItems.add(entity);
			        		        		}
		        			            }
										// 判断2边数据是否一致
										if(totalCount > appliedItems.size()){
											myListView.setEnableFooterRefresh(true);
										}else{
											myListView.setEnableFooterRefresh(false);
										}
		        	        		}
	        	            	}
	        					// 填充列表
		    					adapter.setData(appliedResult, appliedItems);
		    					adapter.notifyDataSetChanged();
	        					myListView.refreshComplete();
	        				}else{
			            		handleResultError(appliedResult);
		    					adapter.setData(appliedResult, appliedItems);
		    					adapter.notifyDataSetChanged();
	        					myListView.refreshComplete();
	        				}
        					break;
	    				case typeApproved:
	        				if((approvedResult != null) && (approvedResult.isResult())){
	        	            	WFApprovedList approvedList = approvedResult.getEntity();
	        	        		if((approvedList != null) && (approvedList.getList() != null) && (approvedList.getList().size() > 0)){
	        	        			totalCount = approvedList.getTotalNum();
		        					// 处理回調数据
		        					if((approvedList.getList() != null) && (approvedList.getList().size() > 0)){
		        						pageIndex = pageIndex + 1;
		        						// 跳过与缓存队列重复的项
		        						for(WFApprovedEntity entity : approvedList.getList()){
		    	        					String entityID = entity.getProcInstId();
			        		        		if(!approvedIds.contains(entityID)){
			        		        			approvedIds.add(entityID);
			        		        			entity.setStartTime(WorkflowJsonParser.formatRelativeTime(entity.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
			        		        			approvedItems.add(entity);
			        		        		}
		        			            }
										// 判断2边数据是否一致
										if(totalCount > approvedItems.size()){
											myListView.setEnableFooterRefresh(true);
										}else{
											myListView.setEnableFooterRefresh(false);
										}
		        	        		}
	        	            	}
	        					// 填充列表
		    					adapter.setData(approvedResult, approvedItems);
		    					adapter.notifyDataSetChanged();
	        					myListView.refreshComplete();
	        				}else{
			            		handleResultError(approvedResult);
		    					adapter.setData(approvedResult, approvedItems);
		    					adapter.notifyDataSetChanged();
	        					myListView.refreshComplete();
	        				}
        					break;
        				case typeReceive:
	        				if((receiveResult != null) && (receiveResult.isResult())){
	        	            	WFReceiveList receiveList = receiveResult.getEntity();
	        	        		if((receiveList != null) && (receiveList.getList() != null) && (receiveList.getList().size() > 0)){
		        					totalCount = receiveList.getTotalNum();
		        					// 处理回調数据
		        					if((receiveList.getList() != null) && (receiveList.getList().size() > 0)){
		        						pageIndex = pageIndex + 1;
		        						// 跳过与缓存队列重复的项
		        						for(WFReceiveEntity entity : receiveList.getList()){
		    	        					String entityID = entity.getMsgID();
			        		        		if(!receiveIds.contains(entityID)){
			        		        			receiveIds.add(entityID);
			        		        			entity.setCreateTime(WorkflowJsonParser.formatRelativeTime(entity.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
			        		        			receiveItems.add(entity);
			        		        		}
		        			            }
										// 判断2边数据是否一致
										if(totalCount > receiveItems.size()){
											myListView.setEnableFooterRefresh(true);
										}else{
											myListView.setEnableFooterRefresh(false);
										}
		        					}
		        				}
		        				// 填充列表
		        				adapter.setData(receiveResult, receiveItems);
		        				adapter.notifyDataSetChanged();
        						myListView.refreshComplete();
	        				}else{
			            		handleResultError(receiveResult);
		        				adapter.setData(receiveResult, receiveItems);
		        				adapter.notifyDataSetChanged();
        						myListView.refreshComplete();
	        				}
        					break;
        				}
        				break;

        			default:
        				break;
        			}
                }
                catch (Exception ex){
        			// Exceptions while updating the list are only logged. refreshComplete may then
        			// not be called for that message.
        			LogManager.logVerbose("WorkFlowList", ex);
                }
        	}
        }
    };

	/**
	 * 消息广播
	 */
	@Override
	public void onBroadcastIntent(Intent intent) {
		if (intent.hasExtra("type")) {
			String type = intent.getStringExtra("type");
			LogManager.logVerbose(getLocalClassName() + "  onReceive PARAM_TYPE: " + type);
			if ("typeTips".equals(type)) {
				refreshTipsCount();
			}
		}
	}

    /**
     * 处理其他页面操作返回的数据更新列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    	switch(requestCode){
    	case 1:
    		if(resultCode == RESULT_OK){
    			pageIndex = 1;
    			procFilter = (WFProcNameEntity) data.getExtras().getSerializable("WFProcNameEntity");
    			// A missing selection and the all-processes entry both reset to a blank filter,
    			// which queries every process.
    			if(procFilter == null || procFilter.getID().equals(""+"全部流程")){
    				procFilter = new WFProcNameEntity();
    			}
    			resetTab(filterApprove);
    			myListView.startRefresh();
    		}else{
    			resetTab(filterApprove);
    		}
    		break;

    	case 2:
    		if(resultCode == RESULT_OK){
    			// 记录排序条件
    			pageIndex = 1;
    			// The sort menu must return exact enum names. valueOf throws
    			// IllegalArgumentException on an unknown or null name.
    			sortField = SortField.valueOf(data.getExtras().getString("SortField"));
    			orderBy = SortOrder.valueOf(data.getExtras().getString("OrderBy"));
    			resetTab(2);
    			myListView.startRefresh();
    		}else{
    			resetTab(2);
    		}
			break;

		case 3:
			// Runs whatever the resultCode. The list is reloaded only when the application cache
			// of IDs is not empty, and that cache is cleared first.
			if(MyApplication.getInstance().getCachedIds().size()> 0
					){
				MyApplication.getInstance().getCachedIds().clear();
				myListView.startRefresh();
			}
			break;

		case 4:
			// The arrow is restored even when the menu is cancelled.
			filterArrow.setBackgroundResource(R.drawable.common_pull_down_arrows);
			if(resultCode == RESULT_OK){

				// workflowItem must be present, since a null value throws at the first equals
				// below. Choosing a list type resets process, status and order to their defaults
				// before the type is applied.
				String workflowItem = data.getExtras().getString("workflowItem");
				procFilter = new WFProcNameEntity();
				receiveState = null;
				approvalState = null;
				orderBy = SortOrder.Desc;

				procNameText.setTextColor(resources.getColor(R.color.commom_textcolor));
				// procFilter was just replaced by a blank entity, so this always shows the
				// all-processes label.
				String procName = procFilter.getProcName().equals("")?"全部流程":procFilter.getProcName();
				procNameText.setText(StringUtil.truncateByBytes(procName, 16));

				statusText.setText(StringUtil.getStringRes(appContext, R.string.workflow_all_status));

				sortArrow.setBackgroundResource(R.drawable.common_blue_arrows_down);
		    	sortText.setTextColor(resources.getColor(R.color.commom_textcolor));

				// An unknown value keeps the current listType, but the filters are already reset
				// and the list is still reloaded.
				if(workflowItem.equals("approve")){
					listType = typeApprove;
					typeText.setText("待审批");
					sortField = SortField.CreateDate;
					// The approve list has no status filter, so its tab is hidden.
					statusLayout.setVisibility(View.GONE);

				}else if(workflowItem.equals("approved")){
					listType = typeApproved;
					typeText.setText("已审批");
					sortField = SortField.CreateDate;
					statusLayout.setVisibility(View.VISIBLE);

				}else if(workflowItem.equals("applied")){
					listType = typeApplied;
					typeText.setText("已申请");
					sortField = SortField.CreateDate;
					statusLayout.setVisibility(View.VISIBLE);

				}else if(workflowItem.equals("receive")){
					listType = typeReceive;
					typeText.setText("收文");
					sortField = SortField.CreateDate;
					statusLayout.setVisibility(View.VISIBLE);
				}

				String sortName = WorkflowConstants.getSortFieldName(sortField);
				sortText.setText(sortName);

				myListView.startRefresh();
			}
			break;

		case 5:
			if(resultCode == RESULT_OK){
				// 记录状态条件
    			pageIndex = 1;
    			if(listType == typeReceive){
    				// The returned state goes to the filter that matches the current list type.
    				// The other filter is left untouched.
    				receiveState = ReadStatus.fromCode(data.getExtras().getString("state"));
    			}else{
    				approvalState = FlowStatus.fromCode(data.getExtras().getString("state"));
    			}
    			resetTab(filterAll);
    			myListView.startRefresh();
    		}else{
    			resetTab(filterAll);
    		}
			break;

		default:
			break;
    	}
    }

	/**
	 * 返回键响应消息
	 */
	@Override
	public void onBackPressed() {
        // Back sends the user to the home screen and leaves this activity in place. Only the
        // return button calls finish.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
        return;
	}

	/**
	 * 工作流列表入口Activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.workflow_list);
		MyApplication.getInstance().setActivityAt(1, this);

		// 数据初始化
		int value = getIntent().getIntExtra("type", 0);
		if(value == 0){
			listType = typeApprove;
		}else{
			listType = value;
		}
		pageIndex = 1;
		procFilter = new WFProcNameEntity();
		sortField = SortField.CreateDate;
		orderBy = SortOrder.Desc;
		fromNotify = getIntent().getBooleanExtra("fromNotify", false);

		// The handler replaces these lists on each refresh and hands the new ones to the adapter
		// through setData.
		approveItems = new ArrayList<WFApproveEntity>();
		approveIds = new ArrayList<String>();
		appliedItems = new ArrayList<WFAppliedEntity>();
		appliedIds = new ArrayList<String>();
		approvedItems = new ArrayList<WFApprovedEntity>();
		approvedIds = new ArrayList<String>();
		receiveItems = new ArrayList<WFReceiveEntity>();
		receiveIds = new ArrayList<String>();

		// 返回按钮
		returnButton = (RelativeLayout)findViewById(R.id.rlyt_return);
		returnButton.setOnClickListener(createClickListener(1));

		// 工作流发起按钮
		sendButton = (RelativeLayout)findViewById(R.id.rel_send_workflow);
		sendButton.setOnClickListener(createClickListener(2));
		// 筛选控件
		tipNumLayout = (RelativeLayout)findViewById(R.id.rel_image_tip_num);
		procNameLayout = (RelativeLayout)findViewById(R.id.workflow_list_rlyt_search_left);
		procNameLayout.setOnClickListener(createClickListener(4));
		sortLayout = (RelativeLayout)findViewById(R.id.workflow_list_rlyt_search_right);
		sortLayout.setOnClickListener(createClickListener(clickSort));
		statusLayout = (RelativeLayout)findViewById(R.id.workflow_list_rlyt_search_center);
		statusLayout.setOnClickListener(createClickListener(clickStatus));
		filterLayout = (LinearLayout)findViewById(R.id.workflow_list_llyt_filter);
		filterLayout.setOnClickListener(createClickListener(3));
		noticeImage = (ImageView) findViewById(R.id.image_notice);
		// The badge starts hidden and is shown only by the tips callback below.
		noticeImage.setVisibility(View.INVISIBLE);
		tipsLayout = (RelativeLayout)findViewById(R.id.workflow_list_rlyt_tips);
		tipsText = (TextView)findViewById(R.id.workflow_list_tv_tips);
		typeText = (TextView)findViewById(R.id.workflow_list_tv_type);
		procNameText = (TextView)findViewById(R.id.workflow_list_tv_search_left);
		procNameText.setOnClickListener(createClickListener(4));
		sortText = (TextView)findViewById(R.id.workflow_list_tv_search_right);
		sortText.setOnClickListener(createClickListener(clickSort));
		statusText = (TextView)findViewById(R.id.workflow_list_tv_search_center);
		statusText.setOnClickListener(createClickListener(clickStatus));
		sortArrow = (ImageView)findViewById(R.id.workflow_list_iv_search_right);
		sortArrow.setOnClickListener(createClickListener(clickSort));
		filterArrow = (ImageView)findViewById(R.id.workflow_list_iv_arrow);
		filterArrow.setOnClickListener(createClickListener(3));

		myListView = (MyListView)findViewById(R.id.workflow_list_lv);
		myListView.setDividerHeight(0);
		// Load-more runs on a plain thread and reads pageIndex and the filters when it starts. The
		// handler advances pageIndex after the page arrives.
		myListView.setOnLoadingMoreListener(new Callback() {
            @Override
            public void onFinished() {
            	switch(listType){
            	case typeApprove:
                	// 审批项
					new Thread(new Runnable() {
						public void run() {
							// Fetches page pageIndex with 10 rows, the same page size the refresh
							// uses.
							approveResult = WorkflowApi.getApproveList(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), pageIndex, 10, procFilter.getProcName(), sortField, orderBy);
							// A result with error code 9003 or 9004 posts no message, so the
							// handler does not run and refreshComplete is not called from this
							// path. The result field is written on this worker thread and read
							// later on the UI thread through uiHandler.
							if (approveResult.getErrorCode() != 9003
									&& approveResult.getErrorCode() != 9004) {
								Message msg = uiHandler.obtainMessage(messageLoadMore, null);
								uiHandler.sendMessage(msg);
							}
						}
					}).start();
            		break;

            	case typeReceive:
                	// 收文
					new Thread(new Runnable() {
						public void run() {
							receiveResult = WorkflowApi.getReceiveList(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), pageIndex, 10, procFilter.getProcName(), receiveState, sortField, orderBy);
							if (receiveResult.getErrorCode() != 9003
									&& receiveResult.getErrorCode() != 9004) {
								Message msg = uiHandler.obtainMessage(messageLoadMore, null);
								uiHandler.sendMessage(msg);
							}
						}
					}).start();
            		break;

            	case typeApplied:
                	// 已申请
					new Thread(new Runnable() {
						public void run() {
							appliedResult = WorkflowApi.getAppliedList(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), pageIndex, 10, procFilter.getProcName(), approvalState, sortField, orderBy);
							if (appliedResult.getErrorCode() != 9003
									&& appliedResult.getErrorCode() != 9004) {
								Message msg = uiHandler.obtainMessage(messageLoadMore, null);
								uiHandler.sendMessage(msg);
							}
						}
					}).start();
    				break;

    			case typeApproved:
                	// 已审批
					new Thread(new Runnable() {
						public void run() {
							approvedResult = WorkflowApi.getApprovedList(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), pageIndex, 10, procFilter.getProcName(), approvalState, sortField, orderBy);
							if (approvedResult.getErrorCode() != 9003
									&& approvedResult.getErrorCode() != 9004) {
								Message msg = uiHandler.obtainMessage(messageLoadMore, null);
								uiHandler.sendMessage(msg);
							}
						}
					}).start();
    				break;

    			default:
    				break;
            	}
            }
        });

		// 设置适配器
		adapter = new CommonResultAdapter<Object>(appContext, new CommonResultAdapter.ItemRenderer<Object>(){
			@Override
            public View renderItem(int position, View cv, ViewGroup parent, Object obj) {

                try {
        			// Rows are rendered by the current listType, so the adapter must hold items of
        			// that same type. A mismatch makes the cast throw, and the catch below returns
        			// cv.
        			switch (listType) {
        			case typeApprove:
            			// 审批项
                		View Approveconvertview;
                		ViewHolder Approveholder;

                        // 构造cell
                        if (cv == null)
                        {
                        	Approveconvertview = cv = layoutInflater.inflate(R.layout.workflow_list_item,parent, false);
                        	Approveholder = new ViewHolder();
                        	Approveholder.titleText = (TextView)Approveconvertview.findViewById(R.id.tv_title);
                        	Approveholder.fromText = (TextView)Approveconvertview.findViewById(R.id.tv_from);
                        	Approveholder.procNameText = (TextView)Approveconvertview.findViewById(R.id.tv_procname);
                        	Approveholder.timeText = (TextView)Approveconvertview.findViewById(R.id.tv_time);
                        	Approveholder.statusCenterText = (TextView)Approveconvertview.findViewById(R.id.tv_status_center);
                        	Approveholder.statusLeftText = (TextView)Approveconvertview.findViewById(R.id.tv_status_left);
                        	Approveholder.statusRightText = (TextView)Approveconvertview.findViewById(R.id.tv_status_right);
                        	Approveholder.statusLayout = (LinearLayout)Approveconvertview.findViewById(R.id.llyt_status);
                        	Approveholder.splitBar = (LinearLayout)Approveconvertview.findViewById(R.id.llyt_split_bar);
                        	Approveholder.agentIcon = (ImageView)Approveconvertview.findViewById(R.id.iv_daili);

                        	// The holder is stored under the key R.id.tv_title, apart from the
                        	// plain tag set to "data" below. getTag must use the same key to read
                        	// it back.
                        	Approveconvertview.setTag(R.id.tv_title, Approveholder);
                        }
                        else
                        {
                        	// A recycled row may come from a row whose status branch hid the side
                        	// texts or recoloured the centre text. Those settings are restored
                        	// before the new values are set.
                        	Approveconvertview = cv;
                        	Approveholder = (ViewHolder)Approveconvertview.getTag(R.id.tv_title);

                        	Approveholder.statusLeftText.setVisibility(View.VISIBLE);
                        	Approveholder.statusRightText.setVisibility(View.VISIBLE);
                        	Approveholder.statusCenterText.setTextColor(resources.getColor(R.color.commom_textcolor));
                        }

                        // 设置值
                        WFApproveEntity approveEntity = (WFApproveEntity)obj;
                        // The approve list shows no status, so the status area is hidden on every
                        // bind. For that reason the recycle branch above does not reset it.
                        Approveholder.statusLayout.setVisibility(View.INVISIBLE);
                        // The first row has no split bar above it.
                        if(position == 0){
                        	Approveholder.splitBar.setVisibility(View.GONE);
                        }else{
                        	Approveholder.splitBar.setVisibility(View.VISIBLE);
                        }

                        if(approveEntity.isIsAgent()){
                			Approveholder.agentIcon.setVisibility(View.VISIBLE);
                		}else{
                			Approveholder.agentIcon.setVisibility(View.INVISIBLE);
                		}

                        Approveholder.titleText.setText(approveEntity.getProcTitle());
                        Approveholder.fromText.setText(approveEntity.getOriginator());
                        Approveholder.procNameText.setText(approveEntity.getProcName());
                        Approveholder.timeText.setText(approveEntity.getCreateTime());

            			// The plain tag "data" is set on the row. The holder stays under its own
            			// key.
            			Approveconvertview.setTag("data");
                        return Approveconvertview;

        			case typeReceive:
            			// 收文
                		View Receiveconvertview;
                		ViewHolder Receiveholder;

                        // 构造cell
                        if (cv == null)
                        {
                        	Receiveconvertview = cv = layoutInflater.inflate(R.layout.workflow_list_item,parent, false);
                        	Receiveholder = new ViewHolder();
                        	Receiveholder.titleText = (TextView)Receiveconvertview.findViewById(R.id.tv_title);
                        	Receiveholder.fromText = (TextView)Receiveconvertview.findViewById(R.id.tv_from);
                        	Receiveholder.procNameText = (TextView)Receiveconvertview.findViewById(R.id.tv_procname);
                        	Receiveholder.timeText = (TextView)Receiveconvertview.findViewById(R.id.tv_time);
                        	Receiveholder.statusCenterText = (TextView)Receiveconvertview.findViewById(R.id.tv_status_center);
                        	Receiveholder.statusLeftText = (TextView)Receiveconvertview.findViewById(R.id.tv_status_left);
                        	Receiveholder.statusRightText = (TextView)Receiveconvertview.findViewById(R.id.tv_status_right);
                        	Receiveholder.statusLayout = (LinearLayout)Receiveconvertview.findViewById(R.id.llyt_status);
                        	Receiveholder.splitBar = (LinearLayout)Receiveconvertview.findViewById(R.id.llyt_split_bar);
                        	Receiveholder.agentIcon = (ImageView)Receiveconvertview.findViewById(R.id.iv_daili);

                        	Receiveconvertview.setTag(R.id.tv_title, Receiveholder);
                        }
                        else
                        {
                        	Receiveconvertview = cv;
                        	Receiveholder = (ViewHolder)Receiveconvertview.getTag(R.id.tv_title);

                        	// The status area is made visible again because a recycled approve row
                        	// leaves it hidden.
                        	Receiveholder.statusLeftText.setVisibility(View.VISIBLE);
                        	Receiveholder.statusRightText.setVisibility(View.VISIBLE);
                        	Receiveholder.statusLayout.setVisibility(View.VISIBLE);
                        	Receiveholder.statusCenterText.setTextColor(resources.getColor(R.color.commom_textcolor));
                        }

                        // 设置值
                        WFReceiveEntity receiveEntity = (WFReceiveEntity)obj;
                        if(position == 0){
                        	Receiveholder.splitBar.setVisibility(View.GONE);
                        }else{
                        	Receiveholder.splitBar.setVisibility(View.VISIBLE);
                        }

                        // Receive and applied rows never show the agent icon.
                        Receiveholder.agentIcon.setVisibility(View.INVISIBLE);
                        Receiveholder.titleText.setText(receiveEntity.getProcTitle());
                        Receiveholder.fromText.setText(receiveEntity.getOriginator());
                        Receiveholder.procNameText.setText(receiveEntity.getProcName());
                        Receiveholder.timeText.setText(receiveEntity.getCreateTime());

                        Receiveholder.statusLeftText.setVisibility(View.INVISIBLE);
                        Receiveholder.statusRightText.setVisibility(View.INVISIBLE);
                		// Only the ReadStatus.Active state is shown as unread, in green. Any other
                		// state is shown as read, in grey. A null state throws and falls to the
                		// catch below.
                		if(receiveEntity.getState().equals(WorkflowConstants.ReadStatus.Active.toString())){
                			Receiveholder.statusCenterText.setTextColor(Color.parseColor("#78b819"));
                			Receiveholder.statusCenterText.setText("未读");

                		}else{
                			Receiveholder.statusCenterText.setTextColor(Color.parseColor("#808080"));
                			Receiveholder.statusCenterText.setText("已读");
                		}

            			Receiveconvertview.setTag("data");
                        return Receiveconvertview;

        			case typeApplied:
            			// 已申请
                		View Appliedconvertview;
                		ViewHolder Appliedholder;

                        // 构造cell
                        if (cv == null)
                        {
                        	Appliedconvertview = cv = layoutInflater.inflate(R.layout.workflow_list_item,parent, false);
                        	Appliedholder = new ViewHolder();
                        	Appliedholder.titleText = (TextView)Appliedconvertview.findViewById(R.id.tv_title);
                        	Appliedholder.fromText = (TextView)Appliedconvertview.findViewById(R.id.tv_from);
                        	Appliedholder.procNameText = (TextView)Appliedconvertview.findViewById(R.id.tv_procname);
                        	Appliedholder.timeText = (TextView)Appliedconvertview.findViewById(R.id.tv_time);
                        	Appliedholder.statusCenterText = (TextView)Appliedconvertview.findViewById(R.id.tv_status_center);
                        	Appliedholder.statusLeftText = (TextView)Appliedconvertview.findViewById(R.id.tv_status_left);
                        	Appliedholder.statusRightText = (TextView)Appliedconvertview.findViewById(R.id.tv_status_right);
                        	Appliedholder.statusLayout = (LinearLayout)Appliedconvertview.findViewById(R.id.llyt_status);
                        	Appliedholder.splitBar = (LinearLayout)Appliedconvertview.findViewById(R.id.llyt_split_bar);
                        	Appliedholder.agentIcon = (ImageView)Appliedconvertview.findViewById(R.id.iv_daili);

                        	Appliedconvertview.setTag(R.id.tv_title, Appliedholder);
                        }
                        else
                        {
                        	Appliedconvertview = cv;
                        	Appliedholder = (ViewHolder)Appliedconvertview.getTag(R.id.tv_title);

                        	Appliedholder.statusLeftText.setVisibility(View.VISIBLE);
                        	Appliedholder.statusRightText.setVisibility(View.VISIBLE);
                        	Appliedholder.statusLayout.setVisibility(View.VISIBLE);
                        	Appliedholder.statusCenterText.setTextColor(resources.getColor(R.color.commom_textcolor));
                        }

                        // 设置值
                        WFAppliedEntity appliedEntity = (WFAppliedEntity)obj;
                        if(position == 0){
                        	Appliedholder.splitBar.setVisibility(View.GONE);
                        }else{
                        	Appliedholder.splitBar.setVisibility(View.VISIBLE);
                        }

                        Appliedholder.agentIcon.setVisibility(View.INVISIBLE);
                        Appliedholder.titleText.setText(appliedEntity.getProcTitle());
                        Appliedholder.fromText.setText(appliedEntity.getOriginator());
                        Appliedholder.procNameText.setText(appliedEntity.getProcName());
                        Appliedholder.timeText.setText(appliedEntity.getStartTime());
                        // The numeric state is turned into a string so it can be compared with the
                        // toString of the FlowStatus constants.
                        String appliedState = appliedEntity.getState() + "";
                		if(appliedState.equals(WorkflowConstants.FlowStatus.Active.toString())){
                			String sourceString = appliedEntity.getUIStatus();
                			// UIStatus is read as three parts joined by "_". If the middle part
                			// holds more than one ";"-separated entry, their count is shown;
                			// otherwise the third part is shown. Example: "a_u1;u2;u3_b" shows "
                			// 3人  " and "a_u1_b" shows "  b  ". Any other part count leaves the
                			// centre text as it was.
                			String[] split = sourceString.split("_");
                			if(split!=null && split.length==3){
                				if(split[1] != null && split[1].split(";").length>1){
                					Appliedholder.statusCenterText.setText("  "+split[1].split(";").length +"人  ");
                				}else{
                					Appliedholder.statusCenterText.setText("  "+split[2] +"  ");
                				}

                			}
                		}else if(appliedState.equals(WorkflowConstants.FlowStatus.Completed.toString())){
                			Appliedholder.statusLeftText.setVisibility(View.GONE);
                			Appliedholder.statusRightText.setVisibility(View.GONE);
                			Appliedholder.statusCenterText.setText("审批通过");

                		}else if(appliedState.equals(WorkflowConstants.FlowStatus.Stopped.toString())){
                			Appliedholder.statusLeftText.setVisibility(View.GONE);
                			Appliedholder.statusRightText.setVisibility(View.GONE);
                			// Stopped, error and suspended states are shown in orange. Completed
                			// keeps the default colour restored for recycled rows.
                			Appliedholder.statusCenterText.setTextColor(Color.parseColor("#e9683e"));
                			Appliedholder.statusCenterText.setText("审批未通过");

                		}else if(appliedState.equals(WorkflowConstants.FlowStatus.Error.toString())){
                			Appliedholder.statusLeftText.setVisibility(View.GONE);
                			Appliedholder.statusRightText.setVisibility(View.GONE);
                			Appliedholder.statusCenterText.setTextColor(Color.parseColor("#e9683e"));
                			Appliedholder.statusCenterText.setText("错误");

                		}else if(appliedState.equals(WorkflowConstants.FlowStatus.Suspend.toString())){
                			Appliedholder.statusLeftText.setVisibility(View.GONE);
                			Appliedholder.statusRightText.setVisibility(View.GONE);
                			Appliedholder.statusCenterText.setTextColor(Color.parseColor("#e9683e"));
                			Appliedholder.statusCenterText.setText("挂起");

                		}else{
                			Appliedholder.statusLeftText.setVisibility(View.GONE);
                			Appliedholder.statusRightText.setVisibility(View.GONE);
                			// States not matched above fall back to the label from
                			// getFlowStatusName.
                			Appliedholder.statusCenterText.setText(WorkflowConstants.getFlowStatusName(WorkflowConstants.FlowStatus.fromCode(appliedEntity.getState() + "")));
                		}

            			Appliedconvertview.setTag("data");
                        return Appliedconvertview;

        			case typeApproved:
            			// 已审批
                		View Approvedconvertview;
                		ViewHolder Approvedholder;

                        // 构造cell
                        if (cv == null)
                        {
                			Approvedconvertview = cv = layoutInflater.inflate(R.layout.workflow_list_item,parent, false);
                			Approvedholder = new ViewHolder();
                        	Approvedholder.titleText = (TextView)Approvedconvertview.findViewById(R.id.tv_title);
                        	Approvedholder.fromText = (TextView)Approvedconvertview.findViewById(R.id.tv_from);
                        	Approvedholder.procNameText = (TextView)Approvedconvertview.findViewById(R.id.tv_procname);
                        	Approvedholder.timeText = (TextView)Approvedconvertview.findViewById(R.id.tv_time);
                        	Approvedholder.statusCenterText = (TextView)Approvedconvertview.findViewById(R.id.tv_status_center);
                        	Approvedholder.statusLeftText = (TextView)Approvedconvertview.findViewById(R.id.tv_status_left);
                        	Approvedholder.statusRightText = (TextView)Approvedconvertview.findViewById(R.id.tv_status_right);
                        	Approvedholder.statusLayout = (LinearLayout)Approvedconvertview.findViewById(R.id.llyt_status);
                        	Approvedholder.splitBar = (LinearLayout)Approvedconvertview.findViewById(R.id.llyt_split_bar);
                        	Approvedholder.agentIcon = (ImageView)Approvedconvertview.findViewById(R.id.iv_daili);

                        	Approvedconvertview.setTag(R.id.tv_title, Approvedholder);
                        }
                        else
                        {
                        	Approvedconvertview = cv;
                        	Approvedholder = (ViewHolder)Approvedconvertview.getTag(R.id.tv_title);

                        	Approvedholder.statusLeftText.setVisibility(View.VISIBLE);
                        	Approvedholder.statusRightText.setVisibility(View.VISIBLE);
                        	Approvedholder.statusLayout.setVisibility(View.VISIBLE);
                        	Approvedholder.statusCenterText.setTextColor(resources.getColor(R.color.commom_textcolor));
                        }

                        // 设置值
                        WFApprovedEntity approvedEntity = (WFApprovedEntity)obj;
                        if(position == 0){
                        	Approvedholder.splitBar.setVisibility(View.GONE);
                        }else{
                        	Approvedholder.splitBar.setVisibility(View.VISIBLE);
                        }

                        if(approvedEntity.IsAgent()){
                			Approvedholder.agentIcon.setVisibility(View.VISIBLE);
                		}else{
                			Approvedholder.agentIcon.setVisibility(View.INVISIBLE);
                		}
                        Approvedholder.titleText.setText(approvedEntity.getProcTitle());
                        Approvedholder.fromText.setText(approvedEntity.getOriginator());
                        Approvedholder.procNameText.setText(approvedEntity.getProcName());
                        Approvedholder.timeText.setText(approvedEntity.getStartTime());
                        String approvedState = approvedEntity.getState() + "";
                		if(approvedState.equals(WorkflowConstants.FlowStatus.Active.toString())){
                			String[] split = approvedEntity.getUIStatus().split("_");
                			if(split!=null && split.length==3){
                				if(split[1] != null && split[1].split(";").length>1){
                					Approvedholder.statusCenterText.setText("  "+split[1].split(";").length+"人  ");
                				}else{
                					Approvedholder.statusCenterText.setText("  "+split[2]+"  ");
                				}
                			}

                		}else if(approvedState.equals(WorkflowConstants.FlowStatus.Completed.toString())){
                			Approvedholder.statusLeftText.setVisibility(View.GONE);
                			Approvedholder.statusRightText.setVisibility(View.GONE);
                			Approvedholder.statusCenterText.setText("审批通过");

                		}else if(approvedState.equals(WorkflowConstants.FlowStatus.Stopped.toString())){
                			Approvedholder.statusLeftText.setVisibility(View.GONE);
                			Approvedholder.statusRightText.setVisibility(View.GONE);
                			Approvedholder.statusCenterText.setTextColor(Color.parseColor("#e9683e"));
                			Approvedholder.statusCenterText.setText("审批未通过");

                		}else if(approvedState.equals(WorkflowConstants.FlowStatus.Error.toString())){
                			Approvedholder.statusLeftText.setVisibility(View.GONE);
                			Approvedholder.statusRightText.setVisibility(View.GONE);
                			Approvedholder.statusCenterText.setTextColor(Color.parseColor("#e9683e"));
                			Approvedholder.statusCenterText.setText("错误");

                		}else if(approvedState.equals(WorkflowConstants.FlowStatus.Suspend.toString())){
                			Approvedholder.statusLeftText.setVisibility(View.GONE);
                			Approvedholder.statusRightText.setVisibility(View.GONE);
                			Approvedholder.statusCenterText.setTextColor(Color.parseColor("#e9683e"));
                			Approvedholder.statusCenterText.setText("挂起");

                		}else{
                			Approvedholder.statusLeftText.setVisibility(View.GONE);
                			Approvedholder.statusRightText.setVisibility(View.GONE);
                			Approvedholder.statusCenterText.setText(WorkflowConstants.getFlowStatusName(WorkflowConstants.FlowStatus.fromCode(approvedEntity.getState() + "")));
                		}
                		Approvedconvertview.setTag("data");
                		return Approvedconvertview;

        			default:
        				break;
        			}
                }
                catch (Exception ex){
                }
				// Reached for an unknown listType or after an exception while binding. The view
				// passed in is returned unchanged and may be null.
				return cv;
            }
		});

		// A refresh always reloads page 1 of the current list type in the background, then posts
		// messageRefresh to uiHandler.
		this.refreshListener  = new MyListView.RefreshListener() {
            @Override
            public void onRefresh() {
            	new AsyncTask<Void, Void, Void>() {
                    protected Void fetchData(Void... aparam) {
                		// pageIndex is reset on the background thread before the request. The
                		// handler later raises it to 2 when more rows remain.
                		pageIndex = 1;
                		switch(listType){
                		case typeApprove:
                			// 审批项
        					approveResult = WorkflowApi.getApproveList(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), pageIndex, 10, procFilter.getProcName(), sortField, orderBy);
        					break;

                		case typeReceive:
                			// 收文
        					receiveResult = WorkflowApi.getReceiveList(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), pageIndex, 10, procFilter.getProcName(), receiveState, sortField, orderBy);
        					break;

                		case typeApplied:
                			// 已申请
        					appliedResult = WorkflowApi.getAppliedList(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), pageIndex, 10, procFilter.getProcName(), approvalState, sortField, orderBy);
        					break;

                		case typeApproved:
                			// 已审批
        					approvedResult = WorkflowApi.getApprovedList(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), pageIndex, 10, procFilter.getProcName(), approvalState, sortField, orderBy);
        					break;

        				default:
        					break;
                		}
                        return null;
                    }

                    // Runs on the UI thread from onPostExecute. A null result or error code 9003
                    // or 9004 posts no refresh message, so the list keeps its previous rows.
                    protected void onDataLoaded(Void... params) {
                		// 回调refresh消息
                		boolean isResultOk = false;
                    	switch(listType){
                		case typeApprove:
    						if((approveResult != null)
    	            				&& (approveResult.getErrorCode() != 9003)
    	            				&& (approveResult.getErrorCode() != 9004)){
    							isResultOk = true;
    						}
            				break;

                		case typeReceive:
    						if((receiveResult != null)
    	            				&& (receiveResult.getErrorCode() != 9003)
    	            				&& (receiveResult.getErrorCode() != 9004)){
    							isResultOk = true;
    						}
            				break;

                		case typeApplied:
    						if((appliedResult != null)
    	            				&& (appliedResult.getErrorCode() != 9003)
    	            				&& (appliedResult.getErrorCode() != 9004)){
    							isResultOk = true;
    						}
            				break;

                		case typeApproved:
    						if((approvedResult != null)
    	            				&& (approvedResult.getErrorCode() != 9003)
    	            				&& (approvedResult.getErrorCode() != 9004)){
    							isResultOk = true;
    						}
            				break;

        				default:
        					break;
    					}

						if(isResultOk){
							Message msg = uiHandler.obtainMessage(messageRefresh, null);
							uiHandler.sendMessage(msg);
						}
                    }
                    @Override
                    protected Void doInBackground(Void... params) {
                        return fetchData(params);
                    }
                    @Override
                    protected void onPostExecute(Void result) {
                        onDataLoaded(result);
                    }
                }.execute();
            }
        };
        myListView.setAdapter(adapter);
        // The adapter is set before the refresh listener so the first refresh has somewhere to
        // show its rows.
        myListView.setonRefreshListener(this.refreshListener);
        // 绑定单行点击事件
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	        	switch(listType){
	        	case typeApprove:
		        	// Item positions are offset by one. Position 0 is not a row of the item list,
		        	// and position p maps to approveItems[p-1]. Positions outside 1..size are
		        	// ignored.
		        	if ((position >= 1) && (position <= approveItems.size())) {
		        		WFApproveEntity approveEntity = approveItems.get(position-1);
		        		Intent intent = new Intent(WorkFlowList.this, WorkFlowApproveDetail.class);
						// Both IDs must be decimal strings. Long.parseLong throws
						// NumberFormatException otherwise, and this listener does not catch it.
						intent.putExtra("ProcInstID", Long.parseLong(approveEntity.getProcInstId()));
						intent.putExtra("WorkItemID", Long.parseLong(approveEntity.getWorkItemId()));
						startActivityForResult(intent, 3);
		        	}
					break;

	        	case typeReceive:
		        	if ((position >= 1) && (position <= receiveItems.size())) {
		        		WFReceiveEntity receiveEntity = receiveItems.get(position-1);
		        		Intent intent = new Intent(WorkFlowList.this, WorkFlowViewDetail.class);
						intent.putExtra("ProcInstID", Long.parseLong(receiveEntity.getProcInstID()));
						intent.putExtra("isReceive", true);
						startActivityForResult(intent, 3);
		        	}
					break;

	        	case typeApplied:
		        	if ((position >= 1) && (position <= appliedItems.size())) {
		        		WFAppliedEntity entity = appliedItems.get(position-1);
				        // State 5 opens the approve detail with the chongfa flag. Every other
				        // state opens the read-only view.
				        if (entity.getState() == 5) {
				        	// 重新发起
		            		Intent intent = new Intent(WorkFlowList.this, WorkFlowApproveDetail.class);
							intent.putExtra("ProcInstID", Long.parseLong(entity.getProcInstId()));
		            		intent.putExtra("chongfa", true);
							startActivityForResult(intent, 3);
			        	}else{
			        		// 查阅
		            		Intent intent = new Intent(WorkFlowList.this, WorkFlowViewDetail.class);
							intent.putExtra("ProcInstID", Long.parseLong(entity.getProcInstId()));
			            	// Withdraw is offered only when the state is 1 and the item has not
			            	// been approved yet.
			            	if((entity.getState() == 1) && (!entity.isApproved())){
			            		intent.putExtra("withdraw", true);
			        		}else{
			        			intent.putExtra("withdraw", false);
			        		}
							startActivityForResult(intent, 3);
			        	}
				    }
					break;

	        	case typeApproved:
					if ((position >= 1) && (position <= approvedItems.size())) {
			        	WFApprovedEntity entity = approvedItems.get(position-1);
						Intent intent = new Intent(WorkFlowList.this, WorkFlowViewDetail.class);
						intent.putExtra("ProcInstID", Long.parseLong(entity.getProcInstId()));
						startActivityForResult(intent, 3);
		        	}
	        		break;

	        	default:
	        		break;
	        	}
			}
		});

        // 首次从通知进入，读取未读收文
        if(fromNotify){
        	NotificationEntity entity = MyApplication.getInstance().getNotificationCache().get("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99");
            if(entity != null){
            	int[] tipsDetails = entity.getTipsDetail();
	            // Switches to the receive list only when tipsDetail has at least two entries, the
	            // first is not positive and the second is. Filters are reset as in the list-type
	            // menu.
	            if(tipsDetails != null && tipsDetails.length > 1 && tipsDetails[0] <= 0 && tipsDetails[1] > 0){
	        		// 清除备份query信息
	        		procFilter = new WFProcNameEntity();
	            	receiveState = null;
	        		approvalState = null;
				    orderBy = SortOrder.Desc;

			    	// This is done before startRefresh below, so the first fetch already uses the
			    	// receive list.
			    	listType = typeReceive;
					typeText.setText("收文");
					sortField = SortField.CreateDate;
					statusLayout.setVisibility(View.VISIBLE);

					String sortName = WorkflowConstants.getSortFieldName(sortField);
					sortText.setText(sortName);
	            }
            }
        }
        // Must follow the adapter, listener and notification setup above, since the refresh reads
        // listType and the filters.
        myListView.startRefresh();

        refreshTipsCount();

        registerTipsReceiver(WorkFlowList.this, new TipsCallback(){
        	@Override
        	public void onTipsChanged(String tipId, int count)
        	{
        		if("3edcc63d-486e-441c-aac3-98694e17141d".equals(tipId))
        		{
        			int number = CommonApi.getTodoNumber("3");
        			if(tipNumLayout!=null && noticeImage!=null&&number>0){
        				tipNumLayout.setVisibility(View.VISIBLE);
        				noticeImage.setVisibility(View.VISIBLE);
        			}
        			if(tipNumLayout!=null && noticeImage!=null&&number<1){
        				tipNumLayout.setVisibility(View.INVISIBLE);
        				noticeImage.setVisibility(View.INVISIBLE);
        			}
        		}
        	}
        });

	}

	/**
	 * 销毁事件
	 */
	@Override
	public void onDestroy() {
		// Clearing myListView makes uiHandler ignore results that arrive later.
		if(myListView != null){
			myListView.releaseViews();
			myListView = null;
		}
		// 注销提示广播
		unregisterTipsReceiver(WorkFlowList.this);

		super.onDestroy();
	}

    /**
     * 页面暂停统计
     */
  	@Override
  	protected void onPause() {
  		super.onPause();  //基类onPause()
  		// The page name must match the onPageStart call in onResume so the two are paired.
  		MobclickAgent.onPageEnd("流程列表");
  		MobclickAgent.onPause(this);
  	}

  	/**
     * 页面恢复统计
     */
  	@Override
    public void onResume(){
  		super.onResume();  //基类onResume()
  		MobclickAgent.onPageStart("流程列表");
  		MobclickAgent.onResume(this);
  	}
}
