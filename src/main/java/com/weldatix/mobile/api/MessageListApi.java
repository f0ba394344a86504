/*
 * Fetches paged message and notice lists from the server. Both methods build the same {pageSize,
 * pageIndex, dateTime} JSON body and sign it with an MD5 over the app key, session id, session
 * account, body and app secret. They send it through WebApiClient to different module/action pairs
 * and parse the returned JSON string into an entity list with Gson. Exceptions never escape: they
 * are printed, and the result object is returned in whatever state it reached.
 */
package com.weldatix.mobile.api;

import android.annotation.SuppressLint;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiAction;
import com.weldatix.mobile.common.sdk.ApiModule;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion;
import com.weldatix.mobile.common.sdk.SdkEnums.DataFormat;
import com.weldatix.mobile.common.sdk.SdkEnums.EncodingType;
import com.weldatix.mobile.common.sdk.SdkEnums.HttpMethod;
import com.weldatix.mobile.common.sdk.WebApiClient;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.MessageNewEntity;
import com.weldatix.mobile.entity.MessageNewEntity_new;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 消息
 */
@SuppressLint("SimpleDateFormat")
public class MessageListApi {
	/**
	 * 获取消息列表
	 */
	public static CommonResult_new<List<MessageNewEntity>> getMessageList(int pageSize,int pageIndex,String dateTime) {
		// The result's fields are set only after the call completes. If an exception occurs first,
		// the object is returned untouched, so callers must check its flag rather than expect an
		// exception.
		CommonResult_new<List<MessageNewEntity>> rResult = new CommonResult_new<List<MessageNewEntity>>();
		WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Blog, ApiAction.GetMsgList, ApiVersion.V1){};
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("pageSize", pageSize);
			jObject.put("pageIndex", pageIndex);
			// dateTime is passed through as the given string; pageSize and pageIndex go in as JSON
			// numbers.
			jObject.put("dateTime", dateTime);
			String iContent = jObject.toString();
			String iValidString = MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount()  + iContent;
			String iValidCode = Md5Utils.md5Hex("YOUR_APP_KEY" + iValidString + "YOUR_APP_SECRET");
			
			ResultWebapi rResultWebapi = client.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), iValidCode, MyApplication.getInstance().getSessionAccount(), iContent);
			if (rResultWebapi.isResult()) {

				List<MessageNewEntity> rObj;
				// A successful response with no retObject still sets the result to true but leaves
				// the entity unset, so callers must handle a missing list.
				if(rResultWebapi.getRetObject()!=null){
					// The anonymous TypeToken subclass carries the full List<MessageNewEntity>
					// type to Gson. retObject is cast to String, so it must hold the raw JSON
					// text.
					rObj = (List<MessageNewEntity>) JsonUtils.fromJson((String)rResultWebapi.getRetObject(), new TypeToken<List<MessageNewEntity>>(){}.getType());
					rResult.setEntity(rObj);
				}
				rResult.setResult(true);
				
			}
			else {
				// On a server failure only setError is called; the result flag is not set here.
				rResult.setError(rResultWebapi);
			}
		} catch (JSONException e) {
			// Both catch branches only print the stack trace and fall through to return rResult.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rResult;
	}

	/**
	 * 获取通知列表
	 */
	public static CommonResult_new<List<MessageNewEntity_new>> getNoticeList(int pageSize, int pageIndex, String dateTime) {
		CommonResult_new<List<MessageNewEntity_new>> rResult = new CommonResult_new<List<MessageNewEntity_new>>();
		WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.MobNotice, ApiAction.GetNoticeList, ApiVersion.V1){};
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("pageSize", pageSize);
			jObject.put("pageIndex", pageIndex);
			jObject.put("dateTime", dateTime);
			String iContent = jObject.toString();
			String iValidString = MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount()  + iContent;
			String iValidCode = Md5Utils.md5Hex("YOUR_APP_KEY" + iValidString + "YOUR_APP_SECRET");

			ResultWebapi rResultWebapi = client.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), iValidCode, MyApplication.getInstance().getSessionAccount(), iContent);
			if (rResultWebapi.isResult()) {

				List<MessageNewEntity_new> rObj;
				if(rResultWebapi.getRetObject()!=null){
					// Same flow as getMessageList, except for the MobNotice/GetNoticeList pair and
					// the MessageNewEntity_new element type.
					rObj = (List<MessageNewEntity_new>) JsonUtils.fromJson((String)rResultWebapi.getRetObject(), new TypeToken<List<MessageNewEntity_new>>(){}.getType());
					rResult.setEntity(rObj);
				}
				rResult.setResult(true);

			}
			else {
				rResult.setError(rResultWebapi);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rResult;
	}

}
