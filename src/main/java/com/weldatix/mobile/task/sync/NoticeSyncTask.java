/*
 * Refreshes badge counts in one pass. It requests the first page of approvals waiting on the user
 * and stores their total under key "2". It then fetches notices and either hands a non-empty list
 * to NoticeDispatcher, or zeroes the count and clears the content for keys 1, 6 and 9 through 13.
 * Broadcasts of com.weldatix.mobile.tips let listeners redraw: one after a successful approval
 * fetch, and one at the end.
 */
package com.weldatix.mobile.task.sync;

import android.content.Intent;

import com.weldatix.mobile.api.CommonApi;
import com.weldatix.mobile.api.NoticeService;
import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.NoticeEntity;
import com.weldatix.mobile.entity.WFApproveList;
import com.weldatix.mobile.notice.NoticeDispatcher;

import java.util.List;

public class NoticeSyncTask implements Runnable{
	
	@Override
	public void run() {

		// **************** 待办事宜(待我审批) 待办数量 ****************
		 CommonResult<WFApproveList> result = WorkflowApi.getApproveList(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), 1, 10, "", WorkflowConstants.SortField.Default, WorkflowConstants.SortOrder.Desc);
	        // Page 1 with size 10 is requested, but only getTotalNum is stored.
	        if (result.isResult()) {
	        	CommonApi.saveTodoNumber(result.getEntity().getTotalNum(),"2");

	        	Intent commonIntent = new Intent("com.weldatix.mobile.tips");
	        	// This broadcast carries a fixed notice id, while the final one carries an empty
	        	// id.
	        	commonIntent.putExtra("notice_id", "b4510a44-2f13-485a-a720-0c32adc06f70");
	        	MyApplication.getInstance().sendBroadcast(commonIntent);
	        }
		// **************** END ****************
	        
		// **************** 中心通知数量 ****************
	        CommonResult<List<NoticeEntity>> noticeResult = NoticeService.fetchNotices();
	        // A failed notice fetch leaves the stored counts and contents unchanged.
	        if (noticeResult.isResult()) {
	        	List<NoticeEntity> notices = noticeResult.getEntity();
	        	if (notices!=null && notices.size() > 0) {
	        		NoticeDispatcher dispatcher = new NoticeDispatcher();
	        		dispatcher.updateNoticeBadges(notices);
				}else {
					// A null or empty list resets each listed key to count 0 and empty content.
					CommonApi.saveTodoNumber(0,"1");
		        	CommonApi.saveContent("1","");
		        	CommonApi.saveTodoNumber(0,"6");
		        	CommonApi.saveContent("6","");
		        	CommonApi.saveTodoNumber(0,"9");
		        	CommonApi.saveContent("9","");
		        	CommonApi.saveTodoNumber(0,"10");
		        	CommonApi.saveContent("10","");
		        	CommonApi.saveTodoNumber(0,"11");
		        	CommonApi.saveContent("11","");
		        	CommonApi.saveTodoNumber(0,"12");
		        	CommonApi.saveContent("12","");
		        	CommonApi.saveTodoNumber(0,"13");
		        	CommonApi.saveContent("13","");
				}
			}
	        
	     // END
	        // 发送待通知的广播
        	Intent commonIntent = new Intent("com.weldatix.mobile.tips");
        	// This broadcast is sent whether or not either request succeeded.
        	commonIntent.putExtra("notice_id", "");
        	MyApplication.getInstance().sendBroadcast(commonIntent);

	}

	
}
