/*
 * Two static calls fetch data from the web API: a list of notices and the latest message. Each
 * call builds a GET client bound to a module, an action and an API version. It signs the request
 * with an MD5 over the app id, session id, account and secret, and sends an empty JSON body. The
 * returned JSON is then mapped into entities. Session state is read from MyApplication, and
 * failures go into CommonResult: a server rejection copies the ResultWebapi error, and any
 * exception is recorded as a bug-type error with its message.
 */
package com.weldatix.mobile.api;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.ServerErrors;
import com.weldatix.mobile.common.sdk.ApiAction;
import com.weldatix.mobile.common.sdk.ApiModule;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.common.sdk.SdkEnums;
import com.weldatix.mobile.common.sdk.WebApiClient;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.Message_new_entity_for_new_msg;
import com.weldatix.mobile.entity.NoticeEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeService
{
  public static CommonResult<List<NoticeEntity>> fetchNotices()
  {
    CommonResult result = new CommonResult();
    try {
      // The trailing braces make an anonymous subclass, so the String type argument is kept in the
      // class's generic superclass signature.
      WebApiClient<String> webApi = new WebApiClient<String>(SdkEnums.HttpMethod.GET, SdkEnums.DataFormat.JSON, SdkEnums.EncodingType.UTF_8, ApiModule.Tips, ApiAction.GetNoticeList, SdkEnums.ApiVersion.V2) {  } ;
      JSONObject param = new JSONObject();
      String appid = "YOUR_APP_ID";
      String sessionId = MyApplication.getInstance().getSessionId();
      String account = MyApplication.getInstance().getSessionAccount();
      // The parameter object is never filled, so the body sent is the two-character JSON text {}.
      String jsonParam = param.toString();
      String token = "YOUR_APP_SECRET";
      // request signature: MD5 over app id, session, account and secret
      String clientsign = Md5Utils.md5Hex(appid + sessionId + account + token);
      ResultWebapi<String> resultWebapi = webApi.execute(appid, sessionId, clientsign, account, jsonParam);
      if (resultWebapi.isResult()) {
        // The payload must be a JSON array; any other text throws JSONException, which the catch
        // below records as a bug error. An empty array yields success with an empty list.
        JSONArray rows = new JSONArray(resultWebapi.getRetObject());
        List ls = new ArrayList();
        for (int i = 0; i < rows.length(); i++) {
          // Each row is re-serialized and decoded on its own into a NoticeEntity, and rows are
          // appended in server order.
          NoticeEntity noticeEntity = (NoticeEntity)JsonUtils.fromJson(rows.getJSONObject(i).toString(), NoticeEntity.class);
          ls.add(noticeEntity);
        }
        result.setResult(true);
        result.setEntity(ls);
      } else {
        // Only the error is copied on this path; setResult is not called.
        result.setError(resultWebapi);
      }
    } catch (Exception e) {
      result.setError(ServerErrors.ErrorType.ERROR_TYPE_BUG, e.getMessage());
    }
    return result;
  }

  public static CommonResult<Message_new_entity_for_new_msg> fetchLatestMessage()
  {
    CommonResult result = new CommonResult();
    try {
      WebApiClient<String> webApi = new WebApiClient<String>(SdkEnums.HttpMethod.GET, SdkEnums.DataFormat.JSON, SdkEnums.EncodingType.UTF_8, ApiModule.Blog, ApiAction.GetTipsContent, SdkEnums.ApiVersion.V1) {  } ;
      JSONObject param = new JSONObject();
      String appid = "YOUR_APP_ID";
      String sessionId = MyApplication.getInstance().getSessionId();
      String account = MyApplication.getInstance().getSessionAccount();
      String jsonParam = param.toString();
      String token = "YOUR_APP_SECRET";
      // request signature: MD5 over app id, session, account and secret
      String clientsign = Md5Utils.md5Hex(appid + sessionId + account + token);
      ResultWebapi resultWebapi = webApi.execute(appid, sessionId, clientsign, account, jsonParam);
      if (resultWebapi.isResult()) {
        // Parsing into a JSONObject first makes a non-object payload throw before JsonUtils
        // decodes it.
        JSONObject jsObj = new JSONObject((String)resultWebapi.getRetObject());
        Message_new_entity_for_new_msg message_new_entity_for_new_msg = (Message_new_entity_for_new_msg)JsonUtils.fromJson(jsObj.toString(), Message_new_entity_for_new_msg.class);
        // The message date is set from the server time carried with the response, not from the
        // device clock.
        message_new_entity_for_new_msg.setServerDate(resultWebapi.getServerTime());
        result.setResult(true);
        result.setEntity(message_new_entity_for_new_msg);
      } else {
        result.setError(resultWebapi);
      }
    } catch (Exception e) {
      result.setError(ServerErrors.ErrorType.ERROR_TYPE_BUG, e.getMessage());
    }
    return result;
  }
}
