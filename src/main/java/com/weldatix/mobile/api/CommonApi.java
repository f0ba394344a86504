/*
 * Wraps a few server calls and a small local store that the mobile client uses. The three POST
 * calls build a JSON body, sign it, and send it through WebApiClient along with the session id and
 * session account. The signature is an MD5 hex of the app key, the session id, the session
 * account, the body and the app secret. getServerTime does a plain GET against a configured base
 * URL instead. The save/get pairs read and write rows at MobileProvider.workflowTodoRecordUri,
 * keyed by session account, passport and type, so a saved value is read back only while the same
 * account and passport are current.
 */
package com.weldatix.mobile.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiAction;
import com.weldatix.mobile.common.sdk.ApiModule;
import com.weldatix.mobile.common.sdk.HttpClientHelper;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion;
import com.weldatix.mobile.common.sdk.SdkEnums.DataFormat;
import com.weldatix.mobile.common.sdk.SdkEnums.EncodingType;
import com.weldatix.mobile.common.sdk.SdkEnums.HttpMethod;
import com.weldatix.mobile.common.sdk.WebApiClient;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.db.MobileProvider;
import com.weldatix.mobile.entity.CommonResult_new;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommonApi {
	/**
	 * 获取服务器时间
	 */
	public static long getServerTime() throws Exception {
		// The base URL is the first element returned for "confightml". endsWithSlash decides
		// whether to add a joining slash, so "base" and "base/" both become
		// "base/entrance/gettime".
		String mUrl = AppDataHelper.getValueAndOther("confightml")[0];
		HttpResponse iresponse = HttpClientHelper.get((endsWithSlash(mUrl) ? mUrl : mUrl + "/") + "entrance/gettime");
		String resulltStr = EntityUtils.toString(iresponse.getEntity());
		// The body must be a JSON object with a numeric "time" field. getLong throws JSONException
		// otherwise, and this method lets it reach the caller.
		JSONObject resultJson = new JSONObject(resulltStr);
		return resultJson.getLong("time");
	}
	
	/**
	 * 更新提醒状态
	 * @param key
	 * @param status
	 * @throws Exception 
	 */
	public static CommonResult_new<String> updateNoticeSetting(String key, boolean status) throws Exception {
		CommonResult_new<String> result = new CommonResult_new<String>();
		try {
			WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.PersonInfo, ApiAction.UpdateNotice, ApiVersion.V1){};
			JSONObject jo = new JSONObject();
			JSONObject noticeJson = new JSONObject();
			// The body nests one setting as {"notice": {key: status}}, so one call changes one
			// flag. For example, key "x" with status true gives {"notice":{"x":true}}.
			noticeJson.put(key, status);
			jo.put("notice", noticeJson);
			String iContent = jo.toString();
			// The body is serialized once, and that same string is both hashed here and passed to
			// execute, so the code covers exactly the content that is sent.
			String iValidString = MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount()  + iContent;
			// The key literal hashed first here is also the first argument to execute.
			String iValidCode = Md5Utils.md5Hex("YOUR_APP_KEY" + iValidString + "YOUR_APP_SECRET");
			
			ResultWebapi<String> resultWebapi = client.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), iValidCode, MyApplication.getInstance().getSessionAccount(), iContent);
			// A failed server result is copied into the returned object via setError. Thrown
			// exceptions (JSON or network) are rethrown unchecked, so callers get either a result
			// object or a RuntimeException.
			if (resultWebapi.isResult()) {
				result.setResult(true);
			}
			else {
				result.setResult(false);
				result.setError(resultWebapi);
			}
		}
		catch (Exception e) {
			// Only the message text of the caught exception is kept in the new RuntimeException;
			// the cause is not attached.
			throw new RuntimeException("更新提醒状态失败: " + e.getMessage());
		}
		return result;
	}
	
	/**
	 * 保存待办条数
	 * @param number
	 * @param type
	 */
	public static void saveTodoNumber(int number,String type) {
				ContentResolver contentResolver = MyApplication.getInstance().getContentResolver();
				Cursor cur = contentResolver.query(MobileProvider.workflowTodoRecordUri, null, "accountid = '" + MyApplication.getInstance().getSessionAccount() + "' and passportid='" + MyApplication.getInstance().getPassport() + "' and type='" + type+"'", null, null);
				if(cur.getCount()>0){
					ContentValues cv = new ContentValues();
					cv.put("todo_number", number);
					cv.put("type", type);
					// On update, the key columns are written with the same values the where clause
					// matched, so they stay unchanged. On insert, they form the lookup key that
					// getTodoNumber and getContent query by.
					cv.put("accountid", MyApplication.getInstance().getSessionAccount());
					cv.put("passportid", MyApplication.getInstance().getPassport());
					contentResolver.update(MobileProvider.workflowTodoRecordUri, cv, "accountid = '" + MyApplication.getInstance().getSessionAccount() + "' and passportid='" + MyApplication.getInstance().getPassport() + "' and type='" + type+"'", null);
				}else{
					ContentValues cv = new ContentValues();
					cv.put("todo_number", number);
					cv.put("type", type);
					cv.put("accountid", MyApplication.getInstance().getSessionAccount());
					cv.put("passportid", MyApplication.getInstance().getPassport());
					contentResolver.insert(MobileProvider.workflowTodoRecordUri, cv);
				}	
				// The cursor is used only for its count and is closed after the write.
				cur.close();
		
	}
	
	public static void saveContent(String type,String content){
		ContentResolver contentResolver = MyApplication.getInstance().getContentResolver();
		Cursor cur = contentResolver.query(MobileProvider.workflowTodoRecordUri, null, "accountid = '" + MyApplication.getInstance().getSessionAccount() + "' and passportid='" + MyApplication.getInstance().getPassport() + "' and type='" + type+"'", null, null);
		if(cur.getCount()>0){
			ContentValues cv = new ContentValues();
			cv.put("content", content);
			cv.put("type", type);
			cv.put("accountid", MyApplication.getInstance().getSessionAccount());
			cv.put("passportid", MyApplication.getInstance().getPassport());
			contentResolver.update(MobileProvider.workflowTodoRecordUri, cv, "accountid = '" + MyApplication.getInstance().getSessionAccount() + "' and passportid='" + MyApplication.getInstance().getPassport() + "' and type='" + type+"'", null);
		}else{
			ContentValues cv = new ContentValues();
			cv.put("content", content);
			cv.put("type", type);
			cv.put("accountid", MyApplication.getInstance().getSessionAccount());
			cv.put("passportid", MyApplication.getInstance().getPassport());
			contentResolver.insert(MobileProvider.workflowTodoRecordUri, cv);
		}	
		cur.close();
	}
	
	/**
	 * Compares the last "/" position with the last index. "a/b/" gives 3 == 3 (true) and "a/b"
	 * gives 1 vs 2 (false). An empty string returns true because both sides are -1.
	 */
	public static boolean endsWithSlash(String url) {
		return url.lastIndexOf("/") == url.length() - 1;
	}


	/**
	 * 同意or拒绝加群申请
	 * @param groupId 群组ID
	 * @param applicant 加群申请ID
	 * @param noticeId 申请通知ID
	 * @param agree 处理状态
	 */
	public static boolean handleGroupApply(String groupId, String applicant, String noticeId, int agree) throws Exception {
		try {
			WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Group, ApiAction.HandleGroupApply, ApiVersion.V1){};
			JSONObject jo = new JSONObject();
			// The request fields are groupID, grpRequestID taken from applicant, state taken from
			// agree as an int, an empty reason, and sysNoticeID taken from noticeId.
			jo.put("groupID", groupId);
			jo.put("grpRequestID", applicant);
			jo.put("state", agree);
			jo.put("reason", "");
			jo.put("sysNoticeID", noticeId);
			
			String iContent = jo.toString();
			String iValidString = MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount()  + iContent;
			String iValidCode = Md5Utils.md5Hex("YOUR_APP_KEY" + iValidString + "YOUR_APP_SECRET");
			
			ResultWebapi<String> resultWebapi = client.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), iValidCode, MyApplication.getInstance().getSessionAccount(), iContent);
			// A server-side failure returns false with no detail. Only exceptions reach the
			// caller, wrapped as RuntimeException with the message text.
			if (resultWebapi.isResult()) {
				return true;
			}
			else {
				return false;
			}
		}
		catch (Exception e) {
			throw new RuntimeException("执行清除Tips出错: " + e.getMessage());
		}
	}
	
	/**
	 * 清除浮动Tips提示
	 * @param notificationIds 通知IDs
	 * @throws Exception 
	 */
	public static boolean resetNotificationCount(List<String> notificationIds) throws Exception {
		try {
			WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Tips, ApiAction.ResetNotificationCount, ApiVersion.V1){};
			JSONObject jo = new JSONObject();
			// The ids are sent as a JSON array under "noticeIDs", for example ["a","b"]; an empty
			// list sends [].
			jo.put("noticeIDs", new JSONArray(notificationIds));
			String iContent = jo.toString();
			String iValidString = MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount()  + iContent;
			String iValidCode = Md5Utils.md5Hex("YOUR_APP_KEY" + iValidString + "YOUR_APP_SECRET");
			
			ResultWebapi<String> resultWebapi = client.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), iValidCode, MyApplication.getInstance().getSessionAccount(), iContent);
			// Unlike handleGroupApply, a server failure throws with its description and return
			// code, as in "text(code)". That exception is caught by the block below and wrapped
			// again, so the final message carries both prefixes, and the method either returns
			// true or throws.
			if (resultWebapi.isResult()) {
				return true;
			}
			else {
				throw new RuntimeException("清除Tips出错: " + resultWebapi.getDescription() + "(" + resultWebapi.getRetCode() + ")");
			}
		}
		catch (Exception e) {
			throw new RuntimeException("执行清除Tips出错: " + e.getMessage());
		}
	}
	
	public static int getTodoNumber(String type){
		int todo_number = 0;
		ContentResolver contentResolver = MyApplication.getInstance().getContentResolver();
		Cursor cur = contentResolver.query(MobileProvider.workflowTodoRecordUri, null, "accountid = '" + MyApplication.getInstance().getSessionAccount() + "' and passportid='" + MyApplication.getInstance().getPassport() + "' and type='" + type+"'", null, null);
		if (cur != null) {
			if (cur.getCount() <= 0) {
				cur.close();
				return todo_number;
			} else {

				// Moves the cursor from before-first onto the first row, which must happen before
				// any column read.
				cur.moveToNext();
				int todo_number_bind  = cur.getColumnIndex("todo_number");
				todo_number = cur.getInt(cur.getColumnIndex("todo_number"));

			}

			cur.close();
		}
		return todo_number;
	}
	
	/**
	 * Same lookup as getTodoNumber, but it returns the "content" column. The result is "" when no
	 * row matches or the cursor is null.
	 */
	public static String getContent(String type){
		String content = "";
		ContentResolver contentResolver = MyApplication.getInstance().getContentResolver();
		Cursor cur = contentResolver.query(MobileProvider.workflowTodoRecordUri, null, "accountid = '" + MyApplication.getInstance().getSessionAccount() + "' and passportid='" + MyApplication.getInstance().getPassport() + "' and type='" + type+"'", null, null);
		if (cur != null) {
			if (cur.getCount() <= 0) {
				cur.close();
				return content;
			} else {

				cur.moveToNext();
				content = cur.getString(cur.getColumnIndex("content"));

			}

			cur.close();
		}
		return content;
	}
}
