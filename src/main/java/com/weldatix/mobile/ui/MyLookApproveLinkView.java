/*
 * Shows the approval route for a workflow request as a collapsible list. Tapping the header row
 * either collapses the list or calls getApprovesLink. That validates the form supplied by
 * approvesSource, gathers its submitted values and loads the route on a background thread. Results
 * are applied on the handler's thread, and only the most recent load is drawn. The agent id sent
 * with the request is whatever setAgentID last stored, or null if it was never called.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.common.base.WFCallbacks;
import com.weldatix.mobile.entity.WFCommentEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看审批链控件
 */
public class MyLookApproveLinkView extends RelativeLayout {

	private Context context;
	// 审批链数据源
	private WFCallbacks.WFFieldsHandler approvesSource;
	// 审批的流程Id
	private String processId;
	private int type;
	private LayoutInflater inflater;
	private LinearLayout approvesLayout;
	private RelativeLayout checkLinkView;
	private RelativeLayout listLayout;
	private CheckLinkClickListener clickListener;
	private boolean expanded = false;
	private TextView titleView;
	private ImageView arrowView;
	private long requestId;
	private String agentId;

	/**
	 * 审批链明细
	 * @param context
	 * @param requestId
	 * @param processId
	 * @param type
	 * @param approvesSource
	 */
	public MyLookApproveLinkView(Context context, long requestId, String processId, int type, WFCallbacks.WFFieldsHandler approvesSource){
		super(context);
		this.context = context;
		this.approvesSource = approvesSource;
		this.requestId = requestId;
		this.processId = processId;
		this.type = type;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mylookapprovelinkview, this);
		initViews();
	}
	
	private void initViews(){
		// 绑定点击事件
		clickListener = new CheckLinkClickListener();
		approvesLayout = (LinearLayout) findViewById(R.id.ll_approves);
		// 获取审批链布局
		checkLinkView = (RelativeLayout) findViewById(R.id.rl_check_approvelink);
		checkLinkView.setOnClickListener(clickListener);
		// 点击之后显示的审批链列表
		listLayout = (RelativeLayout) findViewById(R.id.rl_list);
		titleView = (TextView) findViewById(R.id.tv_title);
		// Starts empty so showApproves has a list to check before the first load finishes.
		approves = new ArrayList<WFCommentEntity>();
		arrowView = (ImageView) findViewById(R.id.iv_arrows);
	}
	
	/**
	 * 点击查看审批链按钮事件
	 */
	private class CheckLinkClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			titleView.setText("查看审批链");
			switch (v.getId()) {
				case R.id.rl_check_approvelink:
					if(expanded == true){
						expanded = false;
						arrowView.setBackgroundResource(R.drawable.common_item_arrows_down);
						listLayout.setVisibility(View.GONE);
						titleView.setText("查看审批链");
					}else{
						// The list opens only when validation passed and a load was started. Each
						// expand starts a fresh load, and a failed validation leaves the list
						// collapsed.
						if(getApprovesLink()){
							expanded = true;
							listLayout.setVisibility(View.VISIBLE);
							arrowView.setBackgroundResource(R.drawable.common_item_arrows_up);
							titleView.setText("收起审批链");
						}
					}
					break;

				default:
					break;
			}
		}
	}

	// 审批链
	List<WFCommentEntity> approves;
	// Sequence of the latest load; only its result is applied.
	private int loadSeq;
	
	/**
	 * Created without a Looper argument, so it runs on the thread that constructed the view;
	 * loadApproves posts its results here.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
					case 1:
						showApproves();
						break;
				}
		};
	};
	
	/**
	 * 显示审批链内容
	 */
	private void showApproves(){
		// A null or empty result leaves the rows already shown in place. Otherwise all rows are
		// rebuilt, one per route step, each with its activity name and approver.
		if(approves!=null&&approves.size()>0){
			approvesLayout.removeAllViews();
			for (int i = 0; i < approves.size(); i++) {
				WFCommentEntity entity = approves.get(i);
				View view = inflater.inflate(R.layout.mylookapprovelink_item, null);
				TextView positionView = (TextView) view.findViewById(R.id.tv_approve_position);
				TextView approverView = (TextView) view.findViewById(R.id.tv_approve_name);
				View dividerView = view.findViewById(R.id.view_slite);
				dividerView.setVisibility(View.VISIBLE);
				positionView.setText(entity.getActName());
				approverView.setText(entity.getApprover());
				approvesLayout.addView(view);
			}
		}
	}
	
	/**
	 * 加载审批链
	 */
	private void loadApproves(final Map<String, String> approveParams){
		// Each call takes a new number, and a result is drawn only if no newer load has started.
		// Example: expand (seq 1), collapse, expand again (seq 2). If load 1 finishes last,
		// loadSeq is 2 and its result is dropped.
		final int seq = ++loadSeq;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The API call runs off the UI thread, and its result is handed back through the
				// handler.
				final List<WFCommentEntity> result = WorkflowApi.getApproveRouteList(requestId, processId, type, approveParams,agentId);
				handler.post(new Runnable() {
					public void run() {
						if (seq == loadSeq) {
							approves = result;
							showApproves();
						}
					}
				});
				
			}
		});
		thread.start();
	}
	
	/**
	 * 获取审批人
	 * @return
	 */
	public boolean getApprovesLink() {
		// Returns false when there is no source or validation fails, and then no load starts.
		// Values are keyed by control ID, so a repeated ID keeps the last value.
		boolean isPass = false;
		if (approvesSource != null) {
			Map<String, String> approvesMap = new HashMap<String, String>();
			if (approvesSource.validate()) {
				List<WFFieldsSubmitVO> submitList = approvesSource.getSubmitFields();
				if(submitList != null && submitList.size() > 0){
					for (WFFieldsSubmitVO submitVO : submitList) {
						approvesMap.put(submitVO.getControlID(), submitVO.getControlValue());
					}
				}
				loadApproves(approvesMap);
				isPass = true;
			}
		}
		return isPass;
	}
	
	/**
	 * 设置替换审批人
	 */
	public void setAgentID(String agentId){
		this.agentId = agentId;
	}
}
