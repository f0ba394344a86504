/*
 * Turns a login response JSON string into a LoginResult holding the session, the account list and
 * the log info. As a side effect, it also stores the log info on the application instance. Blank
 * input or any JSONException gives null.
 */
package com.weldatix.mobile.util;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.entity.LoginAccount;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.entity.LoginSession;
import com.weldatix.mobile.entity.LoginfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultParser {


	public static LoginResult parse(String resultString)
	{
		try
		{
			if(StringUtil.isBlank(resultString))
			{
				return null;
			}
			else
			{
				LoginResult result = new LoginResult();
				JSONObject resultObject = new JSONObject(resultString);

				if (resultObject.has("Session"))
				{
					if ((resultObject.get("Session") != null))
					{
						LoginSession session = (LoginSession) JsonUtils.fromJson(resultObject.get("Session").toString(),LoginSession.class);
						result.setSession(session);
					}
				}
				List<LoginAccount> accountList = new ArrayList<>();
				// "List" takes precedence over "Account". getString reads a JSON null back as the
				// text "null", which the third test rejects. When neither key is usable, the
				// result still gets an empty, non-null list.
				if (resultObject.has("List") &&  resultObject.getString("List") != null && !resultObject.getString("List").equals("null"))
				{
					JSONArray array = resultObject.getJSONArray("List");
					for(int i=0;i<array.length();i++)
					{
						LoginAccount account = (LoginAccount)JsonUtils.fromJson(array.getString(i),LoginAccount.class);
						accountList.add(account);
					}
				}
				else if (resultObject.has("Account") && !resultObject.isNull("Account"))
				{
					LoginAccount account = (LoginAccount)JsonUtils.fromJson(resultObject.getString("Account"),LoginAccount.class);
					accountList.add(account);
				 }
				if (resultObject.has("LogInfo") && (resultObject.get("LogInfo") != null))
				{

					LoginfoEntity info = (LoginfoEntity) JsonUtils.fromJson(resultObject.getString("LogInfo"),LoginfoEntity.class);
					// Only a non-null parse is stored, on the result and on the application alike.
					if(info!=null)
					{
						result.setLoginfo(info);
						MyApplication.getInstance().setLoginInfo(info);
					}
				}

				result.setAccountList(accountList);
				return result;
			}
		}
		catch (JSONException e)
		{
			return null;
		}
	}

}
