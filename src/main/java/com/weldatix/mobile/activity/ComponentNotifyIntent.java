/*
 * Acts as a pass-through page opened from a notification: it picks a target page, starts it in a
 * cleared task and finishes at once. It keeps only the cached notification entries whose tip count
 * is above zero. When exactly one entry remains and its module id matches one of four known ids,
 * the matching page opens; otherwise the main page is used.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.NotificationEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Description:点击通知后，根据有未读提示的模块跳转到对应页面
 */
public class ComponentNotifyIntent extends CommonBaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//默认跳转到主页面
		
		Intent intent = new Intent(this, MainActivity.class);
		
		//筛选出有未读提示的通知
		Map<String, NotificationEntity>  notifyCache = MyApplication.getInstance().getNotificationCache();
		Map<String, NotificationEntity>  notifyTempCache = new HashMap<String, NotificationEntity>();
		if(notifyCache != null && notifyCache.keySet().size() > 0){
			// Keys are copied into an array first, and each entry is looked up again by the key's
			// string form.
			Object[] keyArray = notifyCache.keySet().toArray();
			for(Object key : keyArray){
				NotificationEntity itemEntity = notifyCache.get(key.toString());
				if(itemEntity.getTips() > 0){
					notifyTempCache.put(key.toString(), itemEntity);
				}
			}
		}
		
		// Every route that falls back to MainActivity sets loginState to 2: no entries with tips,
		// more than one, or a single unknown module id.
		if(notifyTempCache != null && notifyTempCache.keySet().size() > 0){
			if(notifyTempCache.keySet().size() == 1){
				String moduleId = notifyTempCache.keySet().toArray()[0].toString();
				if("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99".equals(moduleId)){
					//跳转到流程列表页
					intent = new Intent(ComponentNotifyIntent.this, WorkFlowList.class);
					// Only the workflow list is told that it was opened from a notification.
					intent.putExtra("fromNotify", true);
				}else if("568d9564-09e0-40e6-945b-db2bd86854dd".equals(moduleId)){
					//跳转到日志
					intent = new Intent(ComponentNotifyIntent.this, ReportActivity_new.class);
				}else if("92af1586-4fc4-4f79-a908-269a6c904fc5".equals(moduleId)){
					//跳转到日程
					intent = new Intent(ComponentNotifyIntent.this, ScheduleActivity.class);
				}else if("1a289157-8af2-4379-94e0-2b04b1b5395d".equals(moduleId)){
					//跳转到任务
					intent = new Intent(ComponentNotifyIntent.this, TaskActivity.class);
				}else {
					MyApplication.loginState = 2;
				}
			}else{
				MyApplication.loginState = 2;
			}//end of if-else
		}else {
			MyApplication.loginState = 2;
		}//end of if
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空Activity栈
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//放入到新的Activity栈
		ComponentNotifyIntent.this.startActivity(intent);
		// Finishing right after the start means this page never stays on the back stack.
		ComponentNotifyIntent.this.finish();
	}
	@Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("通知处理页");
    	MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("通知处理页");
    	MobclickAgent.onResume(this);
    }
}
