/*
 * Builds signed requests to the payment module of a web API and wraps each reply in a CommonResult
 * holding the raw response string. Every method takes the same path: create a WebApiClient for one
 * fixed action, fill a JSON body, compute an MD5 hex signature, call execute, then copy either the
 * returned object or the error into the result. Session id, session account and passport are read
 * from the shared MyApplication instance at call time, so that session must be populated before
 * any call. The authentication call is a GET with an empty body. Each report call POSTs the same
 * ten keys, and they differ only in which keys take their values from the arguments.
 */
package com.weldatix.mobile.api;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.ServerErrors.ErrorType;
import com.weldatix.mobile.common.sdk.ApiAction;
import com.weldatix.mobile.common.sdk.ApiModule;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.common.sdk.WebApiClient;
import com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion;
import com.weldatix.mobile.common.sdk.SdkEnums.DataFormat;
import com.weldatix.mobile.common.sdk.SdkEnums.EncodingType;
import com.weldatix.mobile.common.sdk.SdkEnums.HttpMethod;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.entity.CommonResult;

import java.util.Date;

import org.json.JSONObject;

/**
 * Has no fields, so each call builds its own client and body, and calls share nothing except the
 * values read from MyApplication.
 */
public class PaymentSummaryApi {
	// paymentSummary鉴权
	public static CommonResult<String> getAuthentication() {
		// Created before the try block so that the catch block can record a failure into it; an
		// Exception therefore ends up in the returned object instead of reaching the caller.
		CommonResult<String> result = new CommonResult<>();
		try {
			// A GET to the authentication action. The trailing braces make an anonymous subclass,
			// so String stays recorded at runtime as the type argument of its generic superclass,
			// where reflection can read it.
			WebApiClient<String> apiClient = new WebApiClient<String>(
					HttpMethod.GET, DataFormat.JSON, EncodingType.UTF_8,
					ApiModule.Payment, ApiAction.Authentication,
					ApiVersion.V1) {};
			// The body is an empty JSON object, which serializes to "{}", and that text is still
			// sent as the body argument of execute.
			JSONObject parms = new JSONObject();
			String postParms = parms.toString();
			// Unlike the report calls, this signature leaves out the body text and hashes only the
			// app-key string, session id, session account and app-secret string, in that order.
			// Changing either the pieces or their order changes the digest passed to execute.
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount()
					+ "YOUR_APP_SECRET");// 请求签名
			// The session id and session account are read again here, so they must still equal the
			// values hashed into sign a moment earlier.
			ResultWebapi<String> resultWebapi = apiClient.execute("YOUR_APP_KEY",
					MyApplication.getInstance().getSessionId(), sign,MyApplication.getInstance().getSessionAccount(), postParms);
			// Only the success branch copies the returned object and calls setResult(true). On
			// failure, setError takes the server's error details from resultWebapi and no entity
			// is set.
			if (resultWebapi.isResult()) {
				result.setEntity(resultWebapi.getRetObject());
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			// Catches any Exception raised while building, signing or executing, including a
			// JSONException from the body or a failure inside execute. It records the Exception's
			// message, which may be null, under ERROR_TYPE_BUG.
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}
	
	// 获取paymentSummary今日报表
	public static CommonResult<String> getTodaysSummary(int subjectType, int pageIndex, int pageSize) {
		// The period is taken from the device clock at the moment of the call, so two calls on
		// either side of a month boundary send different month and quarter values.
		CommonResult<String> result = new CommonResult<>();
		try {
			Date date = new Date();
			// Date.getYear counts years from 1900 and getMonth is zero-based, so a getMonth of 0
			// becomes month 1 and a getMonth of 11 becomes month 12.
			int year = date.getYear() + 1900;
			int month = date.getMonth() + 1;
			// Integer division followed by an increment on a remainder rounds month/3 up. Month 5
			// gives 5/3 = 1 with remainder 2, so quarter 2. Month 6 gives 2 with remainder 0 and
			// stays 2. Month 12 gives 4, so months 1 to 12 map onto quarters 1 to 4.
			int quarter = month / 3;
			if(month % 3 != 0){
				quarter++;
			}
			// Uses the same POST, JSON and UTF-8 settings as every other report call; only the
			// ApiAction differs between them.
			WebApiClient<String> apiClient = new WebApiClient<String>(
					HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
					ApiModule.Payment, ApiAction.TodaysSummary,
					ApiVersion.V1) {};
			JSONObject parms = new JSONObject();
			// accountId repeats the session account that is also hashed and passed to execute,
			// while userId comes from the passport.
			parms.put("accountId", MyApplication.getInstance().getSessionAccount());
			// Empty strings keep the centerId and itemId keys in the body without naming a
			// particular center or item.
			parms.put("centerId", "");
			parms.put("itemId", "");
			// The subjectType argument travels under the key paymentType.
			parms.put("paymentType", subjectType);
			parms.put("year", year);
			parms.put("quarter", quarter);
			parms.put("month", month);
			// This call sends literal zeros for pageIndex and pageSize, whereas the center and
			// item reports send pageSize Integer.MAX_VALUE.
			parms.put("pageIndex", 0);
			parms.put("pageSize", 0);
			parms.put("userId", MyApplication.getInstance().getPassport());
			// The body is serialized once, and this one string is both hashed and sent, so the
			// signed text and the transmitted text are identical.
			String postParms = parms.toString();
			// For report calls the body text sits between the session account and the app-secret
			// string, so changing any key or value in the body also changes the digest.
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount()
					+ postParms
					+ "YOUR_APP_SECRET");// 请求签名
			ResultWebapi<String> resultWebapi = apiClient.execute("YOUR_APP_KEY",
					MyApplication.getInstance().getSessionId(), sign,MyApplication.getInstance().getSessionAccount(), postParms);
			// Apart from the ApiAction and the body, this branch and the catch below behave
			// exactly as in getAuthentication.
			if (resultWebapi.isResult()) {
				result.setEntity(resultWebapi.getRetObject());
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}
	
	// 获取paymentSummary月度报表
	public static CommonResult<String> getMonthlySummary(int subjectType, int year) {
		// Only year and subjectType come from the arguments, so calls with the same year and
		// subject send the same body apart from session values.
		CommonResult<String> result = new CommonResult<>();
		try {
			WebApiClient<String> apiClient = new WebApiClient<String>(
					HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
					ApiModule.Payment, ApiAction.MonthlySummary,
					ApiVersion.V1) {};
			// Quarter and month are fixed at 1 below, and pageIndex and pageSize at 0, regardless
			// of the year passed in.
			JSONObject parms = new JSONObject();
			parms.put("accountId", MyApplication.getInstance().getSessionAccount());
			parms.put("centerId", "");
			parms.put("itemId", "");
			parms.put("paymentType", subjectType);
			parms.put("year", year);
			// A fixed 1 here, not derived from the clock as in getTodaysSummary.
			parms.put("quarter", 1);
			parms.put("month", 1);
			parms.put("pageIndex", 0);
			parms.put("pageSize", 0);
			parms.put("userId", MyApplication.getInstance().getPassport());
			String postParms = parms.toString();
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount()
					+ postParms
					+ "YOUR_APP_SECRET");// 请求签名
			ResultWebapi<String> resultWebapi = apiClient.execute("YOUR_APP_KEY",
					MyApplication.getInstance().getSessionId(), sign,MyApplication.getInstance().getSessionAccount(), postParms);
			if (resultWebapi.isResult()) {
				result.setEntity(resultWebapi.getRetObject());
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	// 获取paymentSummary年度报表
	public static CommonResult<String> getYearlySummary(int subjectType, int year) {
		// Sends a body identical to getMonthlySummary's for the same arguments. Only
		// ApiAction.YearlySummary tells the two requests apart.
		CommonResult<String> result = new CommonResult<>();
		try {
			WebApiClient<String> apiClient = new WebApiClient<String>(
					HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
					ApiModule.Payment, ApiAction.YearlySummary,
					ApiVersion.V1) {};
			JSONObject parms = new JSONObject();
			parms.put("accountId", MyApplication.getInstance().getSessionAccount());
			parms.put("centerId", "");
			parms.put("itemId", "");
			parms.put("paymentType", subjectType);
			// Year is passed through unchecked; any int, including zero or a negative value, is
			// serialized as is.
			parms.put("year", year);
			parms.put("quarter", 1);
			parms.put("month", 1);
			parms.put("pageIndex", 0);
			parms.put("pageSize", 0);
			parms.put("userId", MyApplication.getInstance().getPassport());
			String postParms = parms.toString();
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount()
					+ postParms
					+ "YOUR_APP_SECRET");// 请求签名
			ResultWebapi<String> resultWebapi = apiClient.execute("YOUR_APP_KEY",
					MyApplication.getInstance().getSessionId(), sign,MyApplication.getInstance().getSessionAccount(), postParms);
			if (resultWebapi.isResult()) {
				result.setEntity(resultWebapi.getRetObject());
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	// 获取paymentSummary季度报表
	public static CommonResult<String> getQuarterlySummary(int subjectType, int year) {
		// Like the monthly and yearly calls, the quarter key is fixed at 1 here. The quarterly
		// breakdown is selected only through ApiAction.QuarterlySummary.
		CommonResult<String> result = new CommonResult<>();
		try {
			WebApiClient<String> apiClient = new WebApiClient<String>(
					HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
					ApiModule.Payment, ApiAction.QuarterlySummary,
					ApiVersion.V1) {};
			JSONObject parms = new JSONObject();
			parms.put("accountId", MyApplication.getInstance().getSessionAccount());
			parms.put("centerId", "");
			parms.put("itemId", "");
			parms.put("paymentType", subjectType);
			parms.put("year", year);
			parms.put("quarter", 1);
			parms.put("month", 1);
			parms.put("pageIndex", 0);
			parms.put("pageSize", 0);
			parms.put("userId", MyApplication.getInstance().getPassport());
			String postParms = parms.toString();
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount()
					+ postParms
					+ "YOUR_APP_SECRET");// 请求签名
			ResultWebapi<String> resultWebapi = apiClient.execute("YOUR_APP_KEY",
					MyApplication.getInstance().getSessionId(), sign,MyApplication.getInstance().getSessionAccount(), postParms);
			if (resultWebapi.isResult()) {
				result.setEntity(resultWebapi.getRetObject());
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	// 获取paymentSummary中心月度汇总报表
	public static CommonResult<String> getCenterMonthlySummary(int subjectType, int year, int month) {
		// The first of the center reports. Month comes from the argument, and the quarter key is
		// fixed at 1.
		CommonResult<String> result = new CommonResult<>();
		try {
			WebApiClient<String> apiClient = new WebApiClient<String>(
					HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
					ApiModule.Payment, ApiAction.CenterMonthlySummary,
					ApiVersion.V1) {};
			JSONObject parms = new JSONObject();
			parms.put("accountId", MyApplication.getInstance().getSessionAccount());
			parms.put("centerId", "");
			parms.put("itemId", "");
			parms.put("paymentType", subjectType);
			parms.put("year", year);
			parms.put("quarter", 1);
			// Month is not range-checked, so a value outside 1 to 12 is sent as given.
			parms.put("month", month);
			parms.put("pageIndex", 0);
			// With pageIndex 0, a pageSize of Integer.MAX_VALUE (2147483647) asks for the first
			// page at the largest size an int can hold.
			parms.put("pageSize", Integer.MAX_VALUE);
			parms.put("userId", MyApplication.getInstance().getPassport());
			String postParms = parms.toString();
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount()
					+ postParms
					+ "YOUR_APP_SECRET");// 请求签名
			ResultWebapi<String> resultWebapi = apiClient.execute("YOUR_APP_KEY",
					MyApplication.getInstance().getSessionId(), sign,MyApplication.getInstance().getSessionAccount(), postParms);
			if (resultWebapi.isResult()) {
				result.setEntity(resultWebapi.getRetObject());
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	// 获取paymentSummary中心季度汇总报表
	public static CommonResult<String> getCenterQuarterlySummary(int subjectType, int year, int quarter) {
		// Mirrors getCenterMonthlySummary, but it is the quarter argument that is filled in, and
		// the month key is fixed at 1.
		CommonResult<String> result = new CommonResult<>();
		try {
			WebApiClient<String> apiClient = new WebApiClient<String>(
					HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
					ApiModule.Payment, ApiAction.CenterQuarterlySummary,
					ApiVersion.V1) {};
			JSONObject parms = new JSONObject();
			parms.put("accountId", MyApplication.getInstance().getSessionAccount());
			parms.put("centerId", "");
			parms.put("itemId", "");
			parms.put("paymentType", subjectType);
			parms.put("year", year);
			// Quarter is not checked against 1 to 4 before sending; getTodaysSummary's rounding is
			// not applied here.
			parms.put("quarter", quarter);
			parms.put("month", 1);
			parms.put("pageIndex", 0);
			parms.put("pageSize", Integer.MAX_VALUE);
			parms.put("userId", MyApplication.getInstance().getPassport());
			String postParms = parms.toString();
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount()
					+ postParms
					+ "YOUR_APP_SECRET");// 请求签名
			ResultWebapi<String> resultWebapi = apiClient.execute("YOUR_APP_KEY",
					MyApplication.getInstance().getSessionId(), sign,MyApplication.getInstance().getSessionAccount(), postParms);
			if (resultWebapi.isResult()) {
				result.setEntity(resultWebapi.getRetObject());
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	// 获取paymentSummary中心年度汇总报表
	public static CommonResult<String> getCenterYearlySummary(int subjectType, int year) {
		// Only the year varies. Quarter and month stay at 1, and pageSize stays at
		// Integer.MAX_VALUE.
		CommonResult<String> result = new CommonResult<>();
		try {
			WebApiClient<String> apiClient = new WebApiClient<String>(
					HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
					ApiModule.Payment, ApiAction.CenterYearlySummary,
					ApiVersion.V1) {};
			JSONObject parms = new JSONObject();
			parms.put("accountId", MyApplication.getInstance().getSessionAccount());
			parms.put("centerId", "");
			parms.put("itemId", "");
			parms.put("paymentType", subjectType);
			parms.put("year", year);
			parms.put("quarter", 1);
			parms.put("month", 1);
			parms.put("pageIndex", 0);
			parms.put("pageSize", Integer.MAX_VALUE);
			parms.put("userId", MyApplication.getInstance().getPassport());
			String postParms = parms.toString();
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount()
					+ postParms
					+ "YOUR_APP_SECRET");// 请求签名
			ResultWebapi<String> resultWebapi = apiClient.execute("YOUR_APP_KEY",
					MyApplication.getInstance().getSessionId(), sign,MyApplication.getInstance().getSessionAccount(), postParms);
			if (resultWebapi.isResult()) {
				result.setEntity(resultWebapi.getRetObject());
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	// 获取paymentSummary中心[中心月度项目分类汇总报表]
	public static CommonResult<String> getCenterMonthlyItemSummary(int subjectType, int year, int month, String centerId) {
		// The first report that narrows the request. The centerId argument fills the key that the
		// summary calls leave empty, and itemId stays empty.
		CommonResult<String> result = new CommonResult<>();
		try {
			WebApiClient<String> apiClient = new WebApiClient<String>(
					HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
					ApiModule.Payment, ApiAction.CenterMonthlyItemSummary,
					ApiVersion.V1) {};
			JSONObject parms = new JSONObject();
			parms.put("accountId", MyApplication.getInstance().getSessionAccount());
			// centerId is placed into the body as given, with no empty or null check before
			// signing.
			parms.put("centerId", centerId);
			parms.put("itemId", "");
			parms.put("paymentType", subjectType);
			parms.put("year", year);
			parms.put("quarter", 1);
			parms.put("month", month);
			parms.put("pageIndex", 0);
			parms.put("pageSize", Integer.MAX_VALUE);
			parms.put("userId", MyApplication.getInstance().getPassport());
			String postParms = parms.toString();
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount()
					+ postParms
					+ "YOUR_APP_SECRET");// 请求签名
			ResultWebapi<String> resultWebapi = apiClient.execute("YOUR_APP_KEY",
					MyApplication.getInstance().getSessionId(), sign,MyApplication.getInstance().getSessionAccount(), postParms);
			if (resultWebapi.isResult()) {
				result.setEntity(resultWebapi.getRetObject());
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	// 获取paymentSummary中心[中心季度项目分类汇总报表]
	public static CommonResult<String> getCenterQuarterlyItemSummary(int subjectType, int year, int quarter, String centerId) {
		// Same narrowing by center as getCenterMonthlyItemSummary, but for the quarter argument;
		// the month key is fixed at 1.
		CommonResult<String> result = new CommonResult<>();
		try {
			WebApiClient<String> apiClient = new WebApiClient<String>(
					HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
					ApiModule.Payment, ApiAction.CenterQuarterlyItemSummary,
					ApiVersion.V1) {};
			JSONObject parms = new JSONObject();
			parms.put("accountId", MyApplication.getInstance().getSessionAccount());
			parms.put("centerId", centerId);
			parms.put("itemId", "");
			parms.put("paymentType", subjectType);
			parms.put("year", year);
			// Both the quarter and centerId arguments end up inside the signed body, so changing
			// either one changes the digest.
			parms.put("quarter", quarter);
			parms.put("month", 1);
			parms.put("pageIndex", 0);
			parms.put("pageSize", Integer.MAX_VALUE);
			parms.put("userId", MyApplication.getInstance().getPassport());
			String postParms = parms.toString();
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount()
					+ postParms
					+ "YOUR_APP_SECRET");// 请求签名
			ResultWebapi<String> resultWebapi = apiClient.execute("YOUR_APP_KEY",
					MyApplication.getInstance().getSessionId(), sign,MyApplication.getInstance().getSessionAccount(), postParms);
			if (resultWebapi.isResult()) {
				result.setEntity(resultWebapi.getRetObject());
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	// 获取paymentSummary中心[中心年度项目分类汇总报表]
	public static CommonResult<String> getCenterYearlyItemSummary(int subjectType, int year, String centerId) {
		// Narrowed by center for a whole year. Quarter and month stay at 1.
		CommonResult<String> result = new CommonResult<>();
		try {
			WebApiClient<String> apiClient = new WebApiClient<String>(
					HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
					ApiModule.Payment, ApiAction.CenterYearlyItemSummary,
					ApiVersion.V1) {};
			JSONObject parms = new JSONObject();
			parms.put("accountId", MyApplication.getInstance().getSessionAccount());
			// As in the other center-item reports, centerId is the only string argument and is
			// sent unchanged.
			parms.put("centerId", centerId);
			parms.put("itemId", "");
			parms.put("paymentType", subjectType);
			parms.put("year", year);
			parms.put("quarter", 1);
			parms.put("month", 1);
			parms.put("pageIndex", 0);
			parms.put("pageSize", Integer.MAX_VALUE);
			parms.put("userId", MyApplication.getInstance().getPassport());
			String postParms = parms.toString();
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount()
					+ postParms
					+ "YOUR_APP_SECRET");// 请求签名
			ResultWebapi<String> resultWebapi = apiClient.execute("YOUR_APP_KEY",
					MyApplication.getInstance().getSessionId(), sign,MyApplication.getInstance().getSessionAccount(), postParms);
			if (resultWebapi.isResult()) {
				result.setEntity(resultWebapi.getRetObject());
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	// 获取paymentSummary项目[项目月度分类汇总报表]
	public static CommonResult<String> getItemMonthlySummary(int subjectType, int year, int month) {
		// Sends the same body as getCenterMonthlySummary for equal arguments. Only
		// ApiAction.ItemMonthlySummary tells the two requests apart.
		CommonResult<String> result = new CommonResult<>();
		try {
			WebApiClient<String> apiClient = new WebApiClient<String>(
					HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
					ApiModule.Payment, ApiAction.ItemMonthlySummary,
					ApiVersion.V1) {};
			JSONObject parms = new JSONObject();
			parms.put("accountId", MyApplication.getInstance().getSessionAccount());
			parms.put("centerId", "");
			parms.put("itemId", "");
			parms.put("paymentType", subjectType);
			parms.put("year", year);
			parms.put("quarter", 1);
			// Month comes from the argument; centerId and itemId above stay empty, so no single
			// item is chosen.
			parms.put("month", month);
			parms.put("pageIndex", 0);
			parms.put("pageSize", Integer.MAX_VALUE);
			parms.put("userId", MyApplication.getInstance().getPassport());
			String postParms = parms.toString();
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount()
					+ postParms
					+ "YOUR_APP_SECRET");// 请求签名
			ResultWebapi<String> resultWebapi = apiClient.execute("YOUR_APP_KEY",
					MyApplication.getInstance().getSessionId(), sign,MyApplication.getInstance().getSessionAccount(), postParms);
			if (resultWebapi.isResult()) {
				result.setEntity(resultWebapi.getRetObject());
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	// 获取paymentSummary项目[项目季度分类汇总报表]
	public static CommonResult<String> getItemQuarterlySummary(int subjectType, int year, int quarter) {
		// Same body as getCenterQuarterlySummary for equal arguments, sent to the
		// ItemQuarterlySummary action instead.
		CommonResult<String> result = new CommonResult<>();
		try {
			WebApiClient<String> apiClient = new WebApiClient<String>(
					HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
					ApiModule.Payment, ApiAction.ItemQuarterlySummary,
					ApiVersion.V1) {};
			JSONObject parms = new JSONObject();
			parms.put("accountId", MyApplication.getInstance().getSessionAccount());
			parms.put("centerId", "");
			parms.put("itemId", "");
			parms.put("paymentType", subjectType);
			parms.put("year", year);
			parms.put("quarter", quarter);
			parms.put("month", 1);
			parms.put("pageIndex", 0);
			parms.put("pageSize", Integer.MAX_VALUE);
			parms.put("userId", MyApplication.getInstance().getPassport());
			String postParms = parms.toString();
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount()
					+ postParms
					+ "YOUR_APP_SECRET");// 请求签名
			ResultWebapi<String> resultWebapi = apiClient.execute("YOUR_APP_KEY",
					MyApplication.getInstance().getSessionId(), sign,MyApplication.getInstance().getSessionAccount(), postParms);
			if (resultWebapi.isResult()) {
				result.setEntity(resultWebapi.getRetObject());
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	// 获取paymentSummary项目[项目年度分类汇总报表]
	public static CommonResult<String> getItemYearlySummary(int subjectType, int year) {
		// Same body as getCenterYearlySummary for equal arguments. Only the ItemYearlySummary
		// action differs.
		CommonResult<String> result = new CommonResult<>();
		try {
			WebApiClient<String> apiClient = new WebApiClient<String>(
					HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
					ApiModule.Payment, ApiAction.ItemYearlySummary,
					ApiVersion.V1) {};
			JSONObject parms = new JSONObject();
			parms.put("accountId", MyApplication.getInstance().getSessionAccount());
			parms.put("centerId", "");
			parms.put("itemId", "");
			parms.put("paymentType", subjectType);
			parms.put("year", year);
			parms.put("quarter", 1);
			parms.put("month", 1);
			parms.put("pageIndex", 0);
			parms.put("pageSize", Integer.MAX_VALUE);
			parms.put("userId", MyApplication.getInstance().getPassport());
			String postParms = parms.toString();
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount()
					+ postParms
					+ "YOUR_APP_SECRET");// 请求签名
			ResultWebapi<String> resultWebapi = apiClient.execute("YOUR_APP_KEY",
					MyApplication.getInstance().getSessionId(), sign,MyApplication.getInstance().getSessionAccount(), postParms);
			if (resultWebapi.isResult()) {
				result.setEntity(resultWebapi.getRetObject());
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	// 获取paymentSummary项目[项目月度经费中心分类汇总报表]
	public static CommonResult<String> getItemMonthlyCenterSummary(int subjectType, int year, int month, String itemId) {
		// Reverses the center-item pattern: itemId takes the argument and centerId stays empty.
		CommonResult<String> result = new CommonResult<>();
		try {
			WebApiClient<String> apiClient = new WebApiClient<String>(
					HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
					ApiModule.Payment, ApiAction.ItemMonthlyCenterSummary,
					ApiVersion.V1) {};
			JSONObject parms = new JSONObject();
			parms.put("accountId", MyApplication.getInstance().getSessionAccount());
			parms.put("centerId", "");
			// itemId is placed into the body as given and becomes part of the signed text.
			parms.put("itemId", itemId);
			parms.put("paymentType", subjectType);
			parms.put("year", year);
			parms.put("quarter", 1);
			parms.put("month", month);
			parms.put("pageIndex", 0);
			parms.put("pageSize", Integer.MAX_VALUE);
			parms.put("userId", MyApplication.getInstance().getPassport());
			String postParms = parms.toString();
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount()
					+ postParms
					+ "YOUR_APP_SECRET");// 请求签名
			ResultWebapi<String> resultWebapi = apiClient.execute("YOUR_APP_KEY",
					MyApplication.getInstance().getSessionId(), sign,MyApplication.getInstance().getSessionAccount(), postParms);
			if (resultWebapi.isResult()) {
				result.setEntity(resultWebapi.getRetObject());
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	// 获取paymentSummary项目[项目季度经费中心分类汇总报表]
	public static CommonResult<String> getItemQuarterlyCenterSummary(int subjectType, int year, int quarter, String itemId) {
		// Narrowed by item for one quarter. The quarter argument fills the quarter key, and month
		// is fixed at 1.
		CommonResult<String> result = new CommonResult<>();
		try {
			WebApiClient<String> apiClient = new WebApiClient<String>(
					HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
					ApiModule.Payment, ApiAction.ItemQuarterlyCenterSummary,
					ApiVersion.V1) {};
			JSONObject parms = new JSONObject();
			parms.put("accountId", MyApplication.getInstance().getSessionAccount());
			parms.put("centerId", "");
			parms.put("itemId", itemId);
			parms.put("paymentType", subjectType);
			parms.put("year", year);
			parms.put("quarter", quarter);
			parms.put("month", 1);
			parms.put("pageIndex", 0);
			parms.put("pageSize", Integer.MAX_VALUE);
			parms.put("userId", MyApplication.getInstance().getPassport());
			String postParms = parms.toString();
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount()
					+ postParms
					+ "YOUR_APP_SECRET");// 请求签名
			ResultWebapi<String> resultWebapi = apiClient.execute("YOUR_APP_KEY",
					MyApplication.getInstance().getSessionId(), sign,MyApplication.getInstance().getSessionAccount(), postParms);
			if (resultWebapi.isResult()) {
				result.setEntity(resultWebapi.getRetObject());
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		return result;
	}

	// 获取paymentSummary项目[项目年度经费中心分类汇总报表]
	public static CommonResult<String> getItemYearlyCenterSummary(int subjectType, int year, String itemId) {
		// Narrowed by item for a whole year. Quarter and month stay at 1, and pageSize is
		// Integer.MAX_VALUE.
		CommonResult<String> result = new CommonResult<>();
		try {
			WebApiClient<String> apiClient = new WebApiClient<String>(
					HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
					ApiModule.Payment, ApiAction.ItemYearlyCenterSummary,
					ApiVersion.V1) {};
			JSONObject parms = new JSONObject();
			parms.put("accountId", MyApplication.getInstance().getSessionAccount());
			parms.put("centerId", "");
			// The same itemId string is later hashed and sent, so the server sees exactly the
			// value that was signed.
			parms.put("itemId", itemId);
			parms.put("paymentType", subjectType);
			parms.put("year", year);
			parms.put("quarter", 1);
			parms.put("month", 1);
			parms.put("pageIndex", 0);
			parms.put("pageSize", Integer.MAX_VALUE);
			parms.put("userId", MyApplication.getInstance().getPassport());
			String postParms = parms.toString();
			String sign = Md5Utils.md5Hex("YOUR_APP_KEY"
					+ MyApplication.getInstance().getSessionId()
					+ MyApplication.getInstance().getSessionAccount()
					+ postParms
					+ "YOUR_APP_SECRET");// 请求签名
			ResultWebapi<String> resultWebapi = apiClient.execute("YOUR_APP_KEY",
					MyApplication.getInstance().getSessionId(), sign,MyApplication.getInstance().getSessionAccount(), postParms);
			if (resultWebapi.isResult()) {
				result.setEntity(resultWebapi.getRetObject());
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}
		} catch (Exception e) {
			result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
		}
		// In both the success and the error case the caller gets this object and must check its
		// result flag before reading the entity.
		return result;
	}
}
