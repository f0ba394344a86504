/*
 * Wraps calls to a REST service as static methods that each build a JSON request body, sign it,
 * send it through WebApiClient and turn the reply into app entities. Every method signs the same
 * way: the app key, current session id, session account, serialized body and access key are joined
 * and MD5-hashed, and that hash goes to execute with the same values. Session values are read from
 * the MyApplication singleton at call time, so each request uses whatever session the application
 * holds at that moment. Read calls return a CommonResult carrying either parsed entities or the
 * reply's error, while the two write calls return only a boolean.
 */
package com.weldatix.mobile.api;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.ServerErrors.ErrorType;
import com.weldatix.mobile.common.sdk.ApiAction;
import com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion;
import com.weldatix.mobile.common.sdk.SdkEnums.DataFormat;
import com.weldatix.mobile.common.sdk.SdkEnums.EncodingType;
import com.weldatix.mobile.common.sdk.SdkEnums.HttpMethod;
import com.weldatix.mobile.common.sdk.ApiModule;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.common.sdk.WebApiClient;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.entity.Comment_new_entity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.HolidayEntity;
import com.weldatix.mobile.entity.Kankan_new_Entity;
import com.weldatix.mobile.entity.Message_new_entity;
import com.weldatix.mobile.entity.MyassetsEntity;
import com.weldatix.mobile.entity.SurplusEntity;
import com.weldatix.mobile.entity.SystemMessageEntity;
import com.weldatix.mobile.log.LogManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**     
 * @Description: (rest服务 相关API接口封装，签名由AppKey、会话信息、请求数据和AccessKey拼接后生成) 
 */
@SuppressLint("SimpleDateFormat")
public class WebApi {

	// 获取资产管理列表
	public static CommonResult<List<MyassetsEntity>> getAssets() {
		// Starts empty and is filled either on the success branch with the parsed list or with the
		// error from the reply or exception.
		CommonResult<List<MyassetsEntity>> result = new CommonResult<List<MyassetsEntity>>();
		try {
			WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Assets,
					ApiAction.GetAssetsByUser, ApiVersion.V1) {
			};
			JSONObject postData = new JSONObject();
			// No parameters are sent, so the signed and sent body is exactly "{}".
			String strData = postData.toString();
			// Despite its name, timestamp holds the session id; it is the second piece of the
			// signed string.
			String timestamp = MyApplication.getInstance().getSessionId();
			String account = MyApplication.getInstance().getSessionAccount();
			// Order matters for the hash: app key, session id, account, body, access key; with the
			// empty body this is app key + session id + account + "{}" + access key.
			String tt = "YOUR_APP_KEY" + timestamp + account + strData + "YOUR_ACCESS_KEY";
			String sign = Md5Utils.md5Hex(tt);
			// The session getters are called again here, so the signed and sent values match only
			// while the session stays the same between the two reads.
			ResultWebapi webapi = client.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), strData);
			if (webapi.isResult()) {
				List<MyassetsEntity> mList = new ArrayList<MyassetsEntity>();
				// A null payload still counts as success and yields an empty list rather than no
				// entity.
				if (webapi.getRetObject() != null) {
					JSONArray jarray = new JSONArray((String) webapi.getRetObject());
					for (int i = 0; i < jarray.length(); i++) {
						// Each array element is taken back out as a JSON string and mapped with a
						// fresh Gson instance, unlike the other methods, which use JsonUtils.
						mList.add(new Gson().fromJson(jarray.getString(i), MyassetsEntity.class));
					}
				}
				// The raw reply is logged at error level even on success, as in most methods here.
				LogManager.logError("GetAssetsByUser():  " + (String) webapi.getRetObject());
				result.setEntity(mList);
				result.setResult(true);
			} else {
				result.setError(webapi);
			}
		} catch (java.lang.Exception e) {
			// Any exception, including a payload that is not a JSON array, ends up as
			// ERROR_TYPE_BUG carrying the exception message.
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	// 获取评论列表
	public static CommonResult<Message_new_entity> getCommentList(int cmtType) {
		CommonResult<Message_new_entity> result = new CommonResult<Message_new_entity>();
		try {
			WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Blog,
					ApiAction.GetCommentList, ApiVersion.V1) {
			};
			JSONObject postData = new JSONObject();
			// Formats the current local time with a 24-hour clock and second precision; a new
			// formatter per call keeps the method free of shared formatter state.
			SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date();
			// Requests at most 40 comments starting at page index 0, anchored at the current time.
			postData.put("pageSize", 40);
			postData.put("pageIndex", 0);
			postData.put("dateTime", mDateFormat.format(curDate));
			postData.put("cmtType", cmtType);
			JSONArray mJsonArray = new JSONArray();
			// An empty array is sent, so the body carries "appID":[] and that text is part of the
			// signature.
			postData.put("appID", mJsonArray);
			String strData = postData.toString();
			String tt = "YOUR_APP_KEY" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + strData + "YOUR_ACCESS_KEY";
			String sign = Md5Utils.md5Hex(tt);
			ResultWebapi webapi = client.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), strData.toString());
			if (webapi.isResult()) {
				// Success is set before parsing, so an empty array leaves a successful result with
				// no entity set; callers must allow for that.
				result.setResult(true);
				LogManager.logError("GetCommentList():  " + (String) webapi.getRetObject());
				// The payload is expected to be a JSON array string; a null or non-array payload
				// throws and is handled by the catch below.
				JSONArray jarray = new JSONArray((String) webapi.getRetObject());
				if (jarray != null && jarray.length() > 0) {
					List<Comment_new_entity> mList = new ArrayList<Comment_new_entity>();
					for (int i = 0; i < jarray.length(); i++) {
						mList.add((Comment_new_entity) JsonUtils.fromJson(jarray.getString(i), Comment_new_entity.class));
					}
					// The wrapper fills only its comment list here; the other lists it holds are
					// left untouched.
					Message_new_entity entity = new Message_new_entity();
					entity.setCmt(mList);
					result.setEntity(entity);
				}
			} else {
				result.setError(webapi);
			}
		} catch (java.lang.Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	// 更新用户信息
	public static boolean updatePersonInfo(Context context, String email, String name, String department, String position, String tel, String mobile, String weixin, String qq,
			String descir, String img) {
		// Stays false unless the server reports success, so false covers both a refused request
		// and a local exception.
		boolean flag = false;
		try {
			WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.PersonInfo, ApiAction.UpdatePersonInfo, ApiVersion.V1) {
			};
			JSONObject postData = new JSONObject();
			// Null parameters are left out of kvp entirely; passing only name "A" gives the body
			// {"kvp":{"name":"A"}}.
			JSONObject mJSONObject = new JSONObject();
			if (name != null) {
				mJSONObject.put("name", name);
			}
			if (department != null) {
				mJSONObject.put("department", department);
			}
			if (position != null) {
				mJSONObject.put("position", position);
			}
			if (tel != null) {
				mJSONObject.put("tel", tel);
			}
			if (mobile != null) {
				mJSONObject.put("mobile", mobile);
			}
			if (img != null) {
				// The image value is sent under the key icon, not img.
				mJSONObject.put("icon", img);
			}
			if (email != null) {
				mJSONObject.put("email", email);
			}
			postData.put("kvp", mJSONObject);
			String strData = postData.toString();
			String timestamp = MyApplication.getInstance().getSessionId();
			String account = MyApplication.getInstance().getSessionAccount();
			String tt = "YOUR_APP_KEY" + timestamp + account + strData + "YOUR_ACCESS_KEY";
			String sign = Md5Utils.md5Hex(tt);
			ResultWebapi webapi = client.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), strData);
			// The reply payload is not read; only the success flag is returned.
			flag = webapi.isResult();
		} catch (java.lang.Exception e) {
			LogManager.logError("UpdatePersonInfo():  " + e.getMessage());
		}
		return flag;
	}

	// 发表帖子
	public static boolean addPost(String title, String content) {
		boolean flag = false;
		try {
			WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Posts, ApiAction.AddPost, ApiVersion.V1) {
			};
			JSONObject postData = new JSONObject();
			// Title and content are put as given, and reflashSort is always 0.
			postData.put("title", title);
			postData.put("content", content);
			postData.put("reflashSort", 0);
			String newStrData = postData.toString();
			String timestamp = MyApplication.getInstance().getSessionId();
			String account = MyApplication.getInstance().getSessionAccount();
			String tt = "YOUR_APP_KEY" + timestamp + account + newStrData + "YOUR_ACCESS_KEY";
			String sign = Md5Utils.md5Hex(tt);
			ResultWebapi webapi = client.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), newStrData);
			// If anything throws before this assignment, the empty catch returns false without
			// logging.
			flag = webapi.isResult();
		} catch (java.lang.Exception e) {
		}
		return flag;
	}

	// 获取新版假期汇总
	public static CommonResult<HolidayEntity> getHolidaySummary() {
		CommonResult<HolidayEntity> result = new CommonResult<HolidayEntity>();
		try {
			WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.NewVacation, ApiAction.GetMySummary, ApiVersion.V1) {
			};
			JSONObject postData = new JSONObject();
			// The only body field; with it the signed body is {"isAll":true}.
			postData.put("isAll", true);
			String strData = postData.toString();
			String timestamp = MyApplication.getInstance().getSessionId();
			String account = MyApplication.getInstance().getSessionAccount();
			String tt = "YOUR_APP_KEY" + timestamp + account + strData + "YOUR_ACCESS_KEY";
			String sign = Md5Utils.md5Hex(tt);
			ResultWebapi webapi = client.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), strData);
			if (webapi.isResult()) {
				LogManager.logError("GetMySummarynew():  " + (String) webapi.getRetObject());
				// Unlike getVacationSummary, the payload here is a single JSON object mapped
				// straight to HolidayEntity.
				result.setEntity((HolidayEntity) JsonUtils.fromJson((String) webapi.getRetObject(), HolidayEntity.class));
				result.setResult(true);
			} else {
				result.setError(webapi);
			}
		} catch (java.lang.Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	// 获取假期汇总
	public static CommonResult<HolidayEntity> getVacationSummary() {
		CommonResult<HolidayEntity> result = new CommonResult<HolidayEntity>();
		try {
			// Same action as getHolidaySummary but on the Vacation module, with an empty body.
			WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Vacation, ApiAction.GetMySummary, ApiVersion.V1) {
			};
			JSONObject postData = new JSONObject();
			String strData = postData.toString();
			String timestamp = MyApplication.getInstance().getSessionId();
			String account = MyApplication.getInstance().getSessionAccount();
			String tt = "YOUR_APP_KEY" + timestamp + account + strData + "YOUR_ACCESS_KEY";
			String sign = Md5Utils.md5Hex(tt);
			ResultWebapi webapi = client.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), strData);
			if (webapi.isResult()) {
				LogManager.logError("GetMySummary():  " + (String) webapi.getRetObject());
				// The entity and its surplus list are created before parsing, so success always
				// carries an entity, even when the array is empty.
				HolidayEntity entity = new HolidayEntity();
				entity.setSurplus(new ArrayList<SurplusEntity>());
				JSONArray jarray = new JSONArray((String) webapi.getRetObject());
				if (jarray.length() > 0) {
					for (int i = 0; i < jarray.length(); i++) {
						// Each array element becomes one SurplusEntity appended in server order.
						SurplusEntity surplus = (SurplusEntity) JsonUtils.fromJson(jarray.getString(i), SurplusEntity.class);
						entity.getSurplus().add(surplus);
					}
				}
				result.setEntity(entity);
				result.setResult(true);
			} else {
				result.setError(webapi);
			}
		} catch (java.lang.Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	// 获取@我的看看列表：dateTime为空取最新一页，否则取早于它的一页
	public static CommonResult<Message_new_entity> getAtBlog(String dateTime) {
		CommonResult<Message_new_entity> result = new CommonResult<Message_new_entity>();
		try {
			WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Blog, ApiAction.GetAtBlog, ApiVersion.V1) {
			};
			JSONObject postData = new JSONObject();
			SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date();
			postData.put("pageSize", 40);
			// This call asks for page index 1, while the other paged calls here ask for 0.
			postData.put("pageIndex", 1);
			// Only an exact empty string switches to the current time; any other value, null
			// included, is handed to put unchanged.
			postData.put("dateTime", "".equals(dateTime) ? mDateFormat.format(curDate) : dateTime);
			JSONArray mJsonArray = new JSONArray();
			// Two fixed ids are sent in this order, and both are part of the signed body text.
			mJsonArray.put("00000000-0000-0000-0000-000000000000");
			mJsonArray.put("YOUR_APP_ID");
			postData.put("appID", mJsonArray);
			String strData = postData.toString();
			String timestamp = MyApplication.getInstance().getSessionId();
			String account = MyApplication.getInstance().getSessionAccount();
			String tt = "YOUR_APP_KEY" + timestamp + account + strData + "YOUR_ACCESS_KEY";
			String sign = Md5Utils.md5Hex(tt);
			ResultWebapi webapi = client.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), strData);
			if (webapi.isResult()) {
				result.setResult(true);
				LogManager.logError("GetAtBlog():  " + (String) webapi.getRetObject());
				JSONArray jarray = new JSONArray((String) webapi.getRetObject());
				// An empty page leaves success set with no entity, so callers can tell there is
				// nothing older to load only by the missing entity.
				if (jarray != null && jarray.length() > 0) {
					List<Kankan_new_Entity> mList = new ArrayList<Kankan_new_Entity>();
					for (int i = 0; i < jarray.length(); i++) {
						mList.add((Kankan_new_Entity) JsonUtils.fromJson(jarray.getString(i), Kankan_new_Entity.class));
					}
					Message_new_entity entity = new Message_new_entity();
					entity.setAtblog(mList);
					// The server time from the reply is stored with the list so it travels to the
					// caller along with the page.
					entity.setServerDate(webapi.getServerTime());
					result.setEntity(entity);

				}
			} else {
				result.setError(webapi);
			}
		} catch (java.lang.Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	// 获取@我的评论列表
	public static CommonResult<Message_new_entity> getAtComment() {
		CommonResult<Message_new_entity> result = new CommonResult<Message_new_entity>();
		try {
			WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Blog, ApiAction.GetAtComment, ApiVersion.V1) {
			};
			JSONObject postData = new JSONObject();
			SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date();
			postData.put("pageSize", 40);
			// Key spelling must match what the server expects; any change here also changes the
			// signed body.
			postData.put("PageIndex", 0);
			postData.put("dateTime", mDateFormat.format(curDate));
			JSONArray mJsonArray = new JSONArray();
			postData.put("appID", mJsonArray);
			String strData = postData.toString();
			String tt = "YOUR_APP_KEY" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + strData + "YOUR_ACCESS_KEY";
			String sign = Md5Utils.md5Hex(tt);
			// Typed as ResultWebapi<String>, so the payload needs no cast below; this method does
			// not log the reply.
			ResultWebapi<String> webapi = client.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), strData);
			if (webapi.isResult()) {
				result.setResult(true);
				// A null or non-array payload throws here and is reported through the catch as
				// ERROR_TYPE_BUG.
				JSONArray jarray = new JSONArray(webapi.getRetObject());
				if (jarray != null && jarray.length() > 0) {
					List<Comment_new_entity> mList = new ArrayList<Comment_new_entity>();
					for (int i = 0; i < jarray.length(); i++) {
						mList.add((Comment_new_entity) JsonUtils.fromJson(jarray.getString(i), Comment_new_entity.class));
					}
					Message_new_entity entity = new Message_new_entity();
					// Mentions are stored in the atcmt list, separate from the cmt list that
					// getCommentList fills.
					entity.setAtcmt(mList);
					result.setEntity(entity);
				}
			} else {
				result.setError(webapi);
			}
		} catch (java.lang.Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	// 获取系统公告
	public static CommonResult<Message_new_entity> getSysNotices() {
		CommonResult<Message_new_entity> result = new CommonResult<Message_new_entity>();
		try {
			WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.SysNotice, ApiAction.GetAllNotices, ApiVersion.V1) {
			};
			JSONObject postData = new JSONObject();
			// Notices are paged by 20 starting at index 0, with no date anchor, unlike the comment
			// calls.
			postData.put("pageSize", 20);
			postData.put("pageIndex", 0);
			String strData = postData.toString();
			String tt = "YOUR_APP_KEY" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + strData + "YOUR_ACCESS_KEY";
			String sign = Md5Utils.md5Hex(tt);
			ResultWebapi webapi = client.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), strData);
			if (webapi.isResult()) {
				result.setResult(true);
				LogManager.logError("GetAllNotices():  " + (String) webapi.getRetObject());
				JSONArray jarray = new JSONArray((String) webapi.getRetObject());
				if (jarray != null && jarray.length() > 0) {
					List<SystemMessageEntity> mList = new ArrayList<SystemMessageEntity>();
					for (int i = 0; i < jarray.length(); i++) {
						mList.add((SystemMessageEntity) JsonUtils.fromJson(jarray.getString(i), SystemMessageEntity.class));
					}
					Message_new_entity entity = new Message_new_entity();
					// Notices fill only the sysmsg list, so each Message_new_entity from these
					// methods carries a single kind of message.
					entity.setSysmsg(mList);
					result.setEntity(entity);
				}
			} else {
				result.setError(webapi);
			}
		} catch (java.lang.Exception e) {
			// A failure while mapping any single notice discards the whole page and reports
			// ERROR_TYPE_BUG.
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}
}
