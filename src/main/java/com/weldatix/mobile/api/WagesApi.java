/*
 * Requests the current user's wage records for a given wagesTime, with an optional isSize field.
 * On success, the returned JSON string is parsed into a list of WagesEntity with Gson. The request
 * is signed like the other API classes with session id, session account, body, app key and app
 * secret. Server failures are copied field by field into the result, and any exception is rethrown
 * as a RuntimeException.
 */
package com.weldatix.mobile.api;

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
import com.weldatix.mobile.entity.WagesEntity;

import java.util.List;

import org.json.JSONObject;

public class WagesApi {
	
	/**
	 * 获取我的工资
	 * @return 
	 * @throws RuntimeException
	 */
	public static CommonResult_new<List<WagesEntity>> getMyWages(String wagesTime, String isSize) throws RuntimeException {
		CommonResult_new<List<WagesEntity>> rResult = new CommonResult_new<List<WagesEntity>>();
		try {
			WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Wages, ApiAction.GetMyWages, ApiVersion.V1){};
			JSONObject ijson = new JSONObject();
			ijson.put("wagesTime", wagesTime);
			// isSize is added only when it is non-null and non-empty, so both null and "" send
			// just {"wagesTime": ...}. The body is serialized after this, so the signature covers
			// whichever form is sent.
			if (isSize != null && !"".equals(isSize)) {
				ijson.put("isSize", isSize);
			}
			String iContent = ijson.toString();
			String iValidString = MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount()  + iContent;
			String iValidCode = Md5Utils.md5Hex("YOUR_APP_KEY" + iValidString + "YOUR_APP_SECRET");
			
			ResultWebapi rResultWebapi = client.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), iValidCode, MyApplication.getInstance().getSessionAccount(), iContent);
			if (rResultWebapi.isResult()) {
				// retObject is cast to String and parsed directly as the wage list.
				String rBody = (String)rResultWebapi.getRetObject();
				List<WagesEntity> rObj = (List<WagesEntity>) JsonUtils.fromJson(rBody, new TypeToken<List<WagesEntity>>(){}.getType());
				rResult.setResult(true);
				rResult.setEntity(rObj);
			}
			else {
				// Error type, return code and description are copied one by one rather than
				// through setError.
				rResult.setResult(false);
				rResult.setErrorType(rResultWebapi.getErrorType());
				rResult.setErrorCode(rResultWebapi.getRetCode());
				rResult.setDescription(rResultWebapi.getDescription());
			}
		}
		catch (Exception ex) {
			// Any failure, including a Gson parse error, reaches the caller as a RuntimeException
			// that carries only the message text.
			throw new RuntimeException("执行出错: " + ex.getMessage());
		}
		
		return rResult;
	}
	
}
