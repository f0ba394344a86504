/*
 * Provides static helpers over the app's content provider and a few app-wide utilities, all
 * reached through the MyApplication singleton. Three provider tables are used: argumentUri rows
 * carry key, value and other; configUri rows are identified by key, account, passport and type;
 * lastDataUri holds a value per account, passport and type. saveOrUpdateValue and saveDataValue
 * query first and then update or insert, giving upsert behaviour. checkVersion is the one network
 * call, and it reports failures inside its CommonResult.
 */
package com.weldatix.mobile.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.ServerErrors;
import com.weldatix.mobile.common.sdk.ApiAction;
import com.weldatix.mobile.common.sdk.ApiModule;
import com.weldatix.mobile.common.sdk.HttpRequestException;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion;
import com.weldatix.mobile.common.sdk.SdkEnums.DataFormat;
import com.weldatix.mobile.common.sdk.SdkEnums.EncodingType;
import com.weldatix.mobile.common.sdk.SdkEnums.HttpMethod;
import com.weldatix.mobile.common.sdk.WebApiClient;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.db.DatabaseColumns;
import com.weldatix.mobile.db.MobileProvider;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.VersionEntity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppDataHelper {

	/**
	 * Returns the provider's count of deleted argument rows with this key; a key with no rows
	 * gives 0.
	 */
	public static int deleteByKey(String key) {
		return MyApplication.getInstance().getContentResolver().delete(MobileProvider.argumentUri, "key=?", new String[] { key });
	}
	
	/**
	 * Any exception, whether from JSON building, transport or parsing, is caught and stored as a
	 * bug-type error, so callers check the returned result rather than catch.
	 */
	public static CommonResult<VersionEntity> checkVersion() {
		CommonResult<VersionEntity> cr = new CommonResult<VersionEntity>();
		try {
			WebApiClient<String> webClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Common, ApiAction.CheckVersion, ApiVersion.V1) {

			};
			
			JSONObject json = new JSONObject();
			// The integer version code is sent as a string, e.g. 12 becomes
			// {"currentVersion":"12"}.
			json.put("currentVersion", ""+AppDataHelper.getVersionCode(MyApplication.getInstance()));
			
			String bodyData = json.toString();
			// Session id and account are passed as null, and the signature covers app id, body and
			// secret in that order, so bodyData must not change after signing.
			ResultWebapi result = webClient.execute("YOUR_APP_ID", null, Md5Utils.md5Hex("YOUR_APP_ID" + bodyData + "YOUR_APP_SECRET"), null, bodyData);

			if (result.isResult()) {
				cr.setResult(true);
				VersionEntity ve = (VersionEntity) JsonUtils.fromJson((String) result.getRetObject(), VersionEntity.class);
				if(ve!=null && !StringUtil.isBlank(ve.getDescription())){
					// Each "#$" pair in the description becomes a newline, so "Fixes#$Speedups"
					// shows on two lines.
					String description = ve.getDescription().replaceAll("\\#\\$", "\n");
					ve.setDescription(description);
				}
				// If parsing yields null, the result stays successful but has no entity, so
				// callers should null-check getEntity.
				if(ve!=null) {
					cr.setEntity(ve);
					MyApplication.getInstance().setAvatarUrl(ve.getUrl());
				}
			}
			else {
				cr.setError(result);
			}

		}
		catch (Exception ex) {
			cr.setError(ServerErrors.ErrorType.ERROR_TYPE_BUG, ex.getMessage());
		}
		return cr;
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only config rows of type "notice_type" whose value is exactly "true" are returned, so a
	 * notice saved as "false" is excluded; no match or a null cursor gives an empty list.
	 */
	public static ArrayList<String> getNoticeKeys(String dataAccount, String dataPassport) {
		ArrayList<String> keys = new ArrayList<String>();
		Cursor cursor = MyApplication.getInstance().getContentResolver().query(MobileProvider.configUri, DatabaseColumns.keyValueColumns, "account=? and passport=? and value=? and type=?", new String[] { dataAccount, dataPassport, "true", "notice_type" }, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				keys.add(cursor.getString(cursor.getColumnIndex("key")));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return keys;
	}

	public static void saveValue(String key, String value, String other) {
		ContentValues values = new ContentValues();
		// Null, empty or whitespace-only keys throw before anything is written; the row is
		// inserted without checking for an existing key.
		if (key == null || key.trim().equals("")) {
			throw new HttpRequestException("key\u4e0d\u5f97\u4e3a\u7a7a\uff01");
		}
		values.put("key", key);
		values.put("value", value);
		values.put("other", other);
		MyApplication.getInstance().getContentResolver().insert(MobileProvider.argumentUri, values);
	}

	/**
	 * Checks key, then passport, then account with the same blank test before storing a
	 * "notice_type" row and calling loadLowerCaseNames with the passport.
	 */
	public static void saveNotice(String key, String account, String passport, String value) {
		if (key == null || key.trim().equals("")) {
			throw new HttpRequestException("key\u4e0d\u5f97\u4e3a\u7a7a\uff01");
		}
		if (passport == null || passport.trim().equals("")) {
			throw new HttpRequestException("passport\u4e0d\u5f97\u4e3a\u7a7a\uff01");
		}
		if (account == null || account.trim().equals("")) {
			throw new HttpRequestException("account\u4e0d\u5f97\u4e3a\u7a7a\uff01");
		}
		saveOrUpdateValue(key, account, passport, "notice_type", value);
		MyApplication.getInstance().loadLowerCaseNames(passport);
	}

	/**
	 * The query only chooses between update and insert; the update uses the same four-part
	 * selection, so every matching row receives the new value. A null cursor is treated as no
	 * match.
	 */
	public static void saveOrUpdateValue(String key, String account, String passport, String type, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("account", account);
		values.put("passport", passport);
		values.put("value", value);
		values.put("type", type);
		Cursor cursor = MyApplication.getInstance().getContentResolver().query(MobileProvider.configUri, DatabaseColumns.accountValueColumns, "key=? and account=? and passport=? and type=?", new String[] { key, account, passport, type }, null);
		if (cursor != null && cursor.getCount() > 0) {
			MyApplication.getInstance().getContentResolver().update(MobileProvider.configUri, values, "key=? and account=? and passport=? and type=?", new String[] { key, account, passport, type });
		}
		else {
			MyApplication.getInstance().getContentResolver().insert(MobileProvider.configUri, values);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Same package lookup as getVersionName but returns the integer code that checkVersion sends.
	 */
	public static int getVersionCode(Context context) {
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Blank account, passport or type logs an error and returns null, as does a missing row; when
	 * several rows match, only the first one's value is returned.
	 */
	public static String getDataValue(String dataAccount, String dataPassport, String dataType) {
		String dataValue = null;
		if (StringUtil.isBlank(dataAccount)) {
			LogManager.logError("\u5fc5\u987b\u8f93\u5165account\uff01");
			return dataValue;
		}

		if (StringUtil.isBlank(dataPassport)) {
			LogManager.logError("\u5fc5\u987b\u8f93\u5165passport\uff01");
			return dataValue;
		}

		if (StringUtil.isBlank(dataType)) {
			LogManager.logError("\u5fc5\u987b\u8f93\u5165dataType\uff01");
			return dataValue;
		}

		Cursor cursor = MyApplication.getInstance().getContentResolver().query(MobileProvider.lastDataUri, DatabaseColumns.lastDataColumns, "account=? and passport=? and type=?", new String[] { dataAccount, dataPassport, dataType }, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			dataValue = cursor.getString(cursor.getColumnIndex("value"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return dataValue;
	}

	/**
	 * No input validation here; values come back in provider order, and an empty list means no
	 * match.
	 */
	public static ArrayList<String> getDataValues(String key, String dataAccount, String dataPassport, String dataType) {
		ArrayList<String> dataValues = new ArrayList<String>();
		Cursor cursor = MyApplication.getInstance().getContentResolver().query(MobileProvider.configUri, DatabaseColumns.accountValueColumns, "account=? and passport=? and key=? and type=?", new String[] { dataAccount, dataPassport, key, dataType }, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				dataValues.add(cursor.getString(cursor.getColumnIndex("value")));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return dataValues;
	}

	// true when the top task belongs to this app's package
	public static boolean isAppOnTop() {
		// Only the single most recent task is requested; any exception, including one from a null
		// topActivity, leaves the result false.
		boolean isOnTop = false;
		try {
			String packageName = MyApplication.getInstance().getPackageName();
			ActivityManager activityManager = (ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
			if (list != null && list.size() > 0 && packageName.equals(list.get(0).topActivity.getPackageName())) {
				isOnTop = true;
			}
		}
		catch (Exception e) {
			isOnTop = false;
		}
		return isOnTop;
	}

	/**
	 * Returns {value, other} from the first row with the key, or null both when no row matches and
	 * when the provider returns a null cursor.
	 */
	public static String[] getValueAndOther(String key) {
		String[] result = null;
		Cursor cursor = MyApplication.getInstance().getContentResolver().query(MobileProvider.argumentUri, null, "key=? ", new String[] { key }, null);
		if (cursor != null) {
			result = new String[2];
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				result[0] = cursor.getString(cursor.getColumnIndex("value"));
				result[1] = cursor.getString(cursor.getColumnIndex("other"));
				cursor.close();
			}
			else {
				cursor.close();
				return null;
			}
		}
		return result;
	}

	/**
	 * An exception from one activity's finish does not stop the loop; the stack is emptied only
	 * after every activity has been asked to finish.
	 */
	public static void finishAllActivities() {
		if (MyApplication.getInstance().getActivityStack() != null && MyApplication.getInstance().getActivityStack().size() > 0) {
			for (Activity activity : MyApplication.getInstance().getActivityStack()) {
				try {
					activity.finish();
				}
				catch (Exception e) {
					e.getStackTrace();
				}
			}
			MyApplication.getInstance().getActivityStack().clear();
		}
	}

	/**
	 * Synchronized so two callers of this method cannot both find no row and both insert. Any
	 * blank argument logs an error and writes nothing.
	 */
	public static synchronized void saveDataValue(String dataAccount, String dataPassport, String dataType, String dataValue) {
		if (StringUtil.isBlank(dataAccount)) {
			LogManager.logError("\u5fc5\u987b\u8f93\u5165account\uff01");
			return;
		}

		if (StringUtil.isBlank(dataPassport)) {
			LogManager.logError("\u5fc5\u987b\u8f93\u5165passport\uff01");
			return;
		}

		if (StringUtil.isBlank(dataType)) {
			LogManager.logError("\u5fc5\u987b\u8f93\u5165dataType\uff01");
			return;
		}

		if (StringUtil.isBlank(dataValue)) {
			LogManager.logError("\u5fc5\u987b\u8f93\u5165dataValue\uff01");
			return;
		}

		ContentValues values = new ContentValues();
		values.put("account", dataAccount);
		values.put("passport", dataPassport);
		values.put("type", dataType);
		values.put("value", dataValue);
		// value2 is reset to an empty string on both insert and update.
		values.put("value2", "");
		// Existence is judged by a non-blank stored value; because this method never stores a
		// blank value, rows it wrote earlier always lead to an update.
		if (StringUtil.isBlank(getDataValue(dataAccount, dataPassport, dataType))) {
			MyApplication.getInstance().getContentResolver().insert(MobileProvider.lastDataUri, values);
		}
		else {
			MyApplication.getInstance().getContentResolver().update(MobileProvider.lastDataUri, values, "account=? and passport=? and type=?", new String[] { dataAccount, dataPassport, dataType });
		}
	}

}
