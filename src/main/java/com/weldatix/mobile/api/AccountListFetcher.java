/*
 * Fetches the signed-in user's account list from the web API, stores the decoded accounts in the
 * application singleton, and returns the raw JSON in a result wrapper. The user id, session id and
 * session account all come from MyApplication, so a session must be set up before the call. Any
 * exception, including a JSON or decode failure, yields a false result with no error attached.
 */
package com.weldatix.mobile.api;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.common.sdk.SdkEnums;
import com.weldatix.mobile.common.sdk.WebApiInvoker;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.LoginAccount;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class AccountListFetcher
{
  public static CommonResult_new<String> fetchAccountList()
  {
    CommonResult_new result = new CommonResult_new();
    try {
      String userId = MyApplication.getInstance().getPassport();
      WebApiInvoker webApi = new WebApiInvoker(SdkEnums.HttpMethod.GET, SdkEnums.DataFormat.JSON, SdkEnums.EncodingType.UTF_8);
      JSONObject param = new JSONObject();
      param.put("userid", userId);

      String appid = "YOUR_APP_ID";
      String sessionId = MyApplication.getInstance().getSessionId();
      String account = MyApplication.getInstance().getSessionAccount();
      String jsonParam = param.toString();
      String token = "YOUR_APP_SECRET";
      // request signature: MD5 over app id, session, account, body and secret
      String clientsign = Md5Utils.md5Hex(appid + sessionId + account + jsonParam + token);
      // The user id goes into the path as well as the JSON body, so user id 42 requests
      // /user/42/accountList.
      ResultWebapi resultWebapi = webApi.invoke(appid, sessionId, clientsign, account, jsonParam, new StringBuilder().append("/user/").append(userId).append("/accountList").toString());
      if (resultWebapi.isResult()) {
        Type type = new TypeToken<List<LoginAccount>>() {  }.getType();
        List accounts = (List)JsonUtils.fromJson((String)resultWebapi.getRetObject(), type);
        // The decoded list is stored in the application singleton only on success; failed calls
        // never reach this step.
        MyApplication.getInstance().setLoginAccounts(accounts);
        result.setResult(true);
        // The entity is the raw JSON string rather than the decoded list, which matches the String
        // type argument of the return value.
        result.setEntity(resultWebapi.getRetObject());
      } else {
        result.setResult(false);
        result.setError(resultWebapi);
      }
    }
    catch (Exception e) {
      result.setResult(false);
    }
    return result;
  }
}
