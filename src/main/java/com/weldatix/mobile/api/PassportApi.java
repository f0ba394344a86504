/*
 * Sends a signed password-change request for the current session and reports the outcome as a
 * CommonResult_new instead of throwing.
 */
package com.weldatix.mobile.api;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.ServerErrors.ErrorType;
import com.weldatix.mobile.common.sdk.ApiAction;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.common.sdk.ApiModule;
import com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion;
import com.weldatix.mobile.common.sdk.SdkEnums.DataFormat;
import com.weldatix.mobile.common.sdk.SdkEnums.EncodingType;
import com.weldatix.mobile.common.sdk.SdkEnums.HttpMethod;
import com.weldatix.mobile.common.sdk.WebApiClient;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.entity.CommonResult_new;

import org.json.JSONObject;

/**
 * 通行证API
 */
public class PassportApi {
	/**
	 * 修改密码
	 * @param newPassword
	 * @param oldPassword
	 */
	public static CommonResult_new<String> changePassword(String newPassword, String oldPassword) {
		CommonResult_new<String> result = new CommonResult_new<String>();
		// The result starts as false and becomes true only after the server confirms success. Both
		// a server failure and a local exception leave it false.
		result.setResult(false);
		try {
			WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Passport, ApiAction.ChangePassword, ApiVersion.V1){};
			JSONObject iJo = new JSONObject();
			iJo.put("oldPassword", oldPassword);
			// Both passwords go into the JSON body as given, and the MD5 code covers this body
			// together with the session id and account.
			iJo.put("newPassword", newPassword);
			
			String iContent = iJo.toString();
			String iValidString = MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount()  + iContent;
			String iValidCode = Md5Utils.md5Hex("YOUR_APP_KEY" + iValidString + "YOUR_APP_SECRET");
			
			ResultWebapi<String> rResultWebapi = client.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), iValidCode, MyApplication.getInstance().getSessionAccount(), iContent);
			if (rResultWebapi.isResult()) {
				result.setResult(true);
			}
			else {
				// Server-side failures are copied from the ResultWebapi, which keeps them separate
				// from the local exceptions recorded below.
				result.setError(rResultWebapi);
			}
		}
		catch (Exception ex) {
			// Local exceptions are recorded as ERROR_TYPE_BUG with the exception message, so the
			// caller still receives a result object.
			result.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
		}
		
		return result;
	} 

}
