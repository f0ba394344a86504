/*
 * Obtains and renews OAuth2 tokens from /oauth2/v1/token under the app's OAuth base URL and stores
 * them through AppDataHelper. The full JSON response goes under "oauth2_token" and the refresh
 * token under "oauth2_refresh_token". Both requests send a form-encoded body with a Basic
 * Authorization header set to sha1Hex of client id followed by client secret. ImFriendManager
 * parses the stored "oauth2_token" JSON to build its bearer headers.
 */
package com.weldatix.mobile.api;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.common.sdk.SdkEnums;
import com.weldatix.mobile.common.sdk.WebApiInvoker;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.OAuth2Entity;
import com.weldatix.mobile.log.LogManager;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * OAuth2 token的获取与刷新
 */
public class OAuthTokenManager {
    /**
     * Exchanges a refresh token for a new token response and replaces the stored "oauth2_token" on
     * success; it does not rewrite "oauth2_refresh_token". When the server reports failure the
     * stored token is deleted, so later calls that need it fail early. An exception leaves the
     * token in place.
     */
    public static CommonResult_new<String> refreshAccessToken(final String refreshToken) {
        CommonResult_new commonResult = new CommonResult_new<>();
        try {
            WebApiInvoker webApiInvoker = new WebApiInvoker(SdkEnums.HttpMethod.POST, SdkEnums.DataFormat.JSON,
                    SdkEnums.EncodingType.UTF_8);
            // Each value is URL-encoded as UTF-8, so '+' or '&' inside the token becomes %2B or
            // %26 and cannot split the form fields.
            String params = "grant_type=refresh_token&client_id=" + URLEncoder.encode("YOUR_CLIENT_ID", "UTF-8")
                    + "&refresh_token=" + URLEncoder.encode(refreshToken, "UTF-8")
                    + "&redirect_uri=" + URLEncoder.encode("www.app.example", "UTF-8");
            String body = params;
            webApiInvoker.setBaseUrl(MyApplication.getInstance().getOauthBaseUrl());

            HashMap<String, String> header = new HashMap<String, String>();
            header.put("Content-Type", "application/x-www-form-urlencoded");
            header.put("Authorization", "Basic " + sha1Hex("YOUR_CLIENT_ID" + "YOUR_CLIENT_SECRET"));

            ResultWebapi resultWebapi = webApiInvoker.invoke(null, null, null, MyApplication.getInstance().getSessionAccount(), body,
                    "/oauth2/v1/token", header);
            if (resultWebapi.isResult()) {
                AppDataHelper.deleteByKey("oauth2_token");
                AppDataHelper.saveValue("oauth2_token", (String) resultWebapi.getRetObject(), "");

                commonResult.setResult(true);
                commonResult.setEntity(resultWebapi.getRetObject());
                LogManager.logError("BYSH", "NIM-----freshAccessToken success");
            } else {
                AppDataHelper.deleteByKey("oauth2_token");

                commonResult.setResult(false);
                commonResult.setError(resultWebapi);
                LogManager.logError("BYSH", "NIM-----freshAccessToken Error:" + resultWebapi.getRetCode());
                LogManager.logError("BYSH", "NIM-----freshAccessToken Error:" + resultWebapi.getDescription());
                if (resultWebapi.getDescription() != null) {
                    LogManager.logError(resultWebapi.getDescription());
                }
            }
        } catch (Exception e) {
            LogManager.logError("BYSH", "NIM-----freshAccessToken Error:" + e);
            commonResult.setResult(false);
        }
        return commonResult;
    }

    /**
     * Password grant: sends passportID and password as form fields with scope 0. On success it
     * stores the full response and, separately, its refresh_token. On failure the previously
     * stored tokens are left untouched.
     */
    public static CommonResult_new<String> requestAccessToken(String loginName, String loginPwd) {
        CommonResult_new commonResult = new CommonResult_new<>();
        try {
            WebApiInvoker webApiInvoker = new WebApiInvoker(SdkEnums.HttpMethod.POST, SdkEnums.DataFormat.JSON,
                    SdkEnums.EncodingType.UTF_8);
            String params = "grant_type=password&client_id=" + URLEncoder.encode("YOUR_CLIENT_ID", "UTF-8") + "&scope=0"
                    + "&passportID=" + URLEncoder.encode(loginName, "UTF-8")
                    + "&password=" + URLEncoder.encode(loginPwd, "UTF-8");
            String body = params;
            webApiInvoker.setBaseUrl(MyApplication.getInstance().getOauthBaseUrl());

            HashMap<String, String> header = new HashMap<String, String>();
            header.put("Content-Type", "application/x-www-form-urlencoded");
            header.put("Authorization", "Basic " + sha1Hex("YOUR_CLIENT_ID" + "YOUR_CLIENT_SECRET"));

            ResultWebapi resultWebapi = webApiInvoker.invoke(null, null, null, MyApplication.getInstance().getSessionAccount(), body,
                    "/oauth2/v1/token", header);
            if (resultWebapi.isResult()) {
                // The response is parsed before any deletion, so a body that fails to parse throws
                // into the catch while the old tokens are still stored.
                OAuth2Entity oAuth2Entity = JsonUtils.fromJson((String) resultWebapi.getRetObject(), new TypeToken<OAuth2Entity>() {
                }.getType());
                //Delete old data
                AppDataHelper.deleteByKey("oauth2_token");
                AppDataHelper.saveValue("oauth2_token", (String) resultWebapi.getRetObject(), "");

                AppDataHelper.deleteByKey("oauth2_refresh_token");
                AppDataHelper.saveValue("oauth2_refresh_token", oAuth2Entity.getRefresh_token(), "");

                commonResult.setResult(true);
                commonResult.setEntity(resultWebapi.getRetObject());
                LogManager.logError("NIM-----getAccessToken success");
            } else {
                commonResult.setResult(false);
                commonResult.setError(resultWebapi);
                LogManager.logError("NIM-----getAccessToken Error:" + resultWebapi.getRetCode());
                LogManager.logError("NIM-----getAccessToken Error:" + resultWebapi.getDescription());
                if (resultWebapi.getDescription() != null) {
                    LogManager.logError(resultWebapi.getDescription());
                }

            }
        } catch (Exception e) {
            commonResult.setResult(false);
        }
        return commonResult;
    }

    /**
     * Returns the lowercase hex SHA-1, always 40 characters, of the string's bytes in the platform
     * default charset. It returns an empty string only if the runtime lacks SHA-1.
     */
    public static String sha1Hex(String clearString) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(clearString.getBytes());
            byte[] bytes = messageDigest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF maps negative bytes to 0–255, and single-digit results get a
                // leading zero, so byte 0x0A becomes "0a".
                String shaHex = Integer.toHexString(bytes[i] & 0xFF);
                if (shaHex.length() < 2) {
                    sb.append(0);
                }
                sb.append(shaHex); //把摘要转换成十六进制的字符串形式
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
