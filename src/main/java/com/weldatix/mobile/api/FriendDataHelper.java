/*
 * Keeps the signed-in user's friend and contact rows in the provider's friend-request table, with
 * every query and write scoped to the current passport through the belong column. Phone-book
 * contacts are read, cleaned and filtered by isValidAccount, then given pinyin initials.
 * saveFriends writes lists as insert-or-update in two modes: backup2 == 1 keys rows by passportid,
 * any other value keys them by phone_or_email. saveJoinRequests and upsertFriend both pass through
 * saveFriends. The query methods rebuild PersonSimpleInfo objects from the same columns, and
 * fetchRelationsByPassports asks the web API how a list of passports relates to the user.
 */
package com.weldatix.mobile.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiAction;
import com.weldatix.mobile.common.sdk.ApiModule;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.common.sdk.SdkEnums;
import com.weldatix.mobile.common.sdk.WebApiClient;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.db.MobileProvider;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.FriendRelationEntity;
import com.weldatix.mobile.entity.JoinFriendRequestEntity;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.PinyinHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Manages friend relationship data stored through the MobileProvider content provider:
 * queries, inserts, updates, deletions, phone contact loading, and relation fetching via API.
 */
public class FriendDataHelper {

	/**
	 * Order matters: loadPhoneContacts reads the name from index 0 and the number from index 1.
	 */
	private static final String[] CONTACT_PROJECTION = {
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };

	/**
	 * 比较通讯录中的成员状态
	 */
	public static CommonResult_new<List<FriendRelationEntity>> fetchRelationsByPassports(List<String> passportList)
			throws Exception {
		// The result starts unset; only a successful call fills the entity and sets result true,
		// while a failed call copies the API error through setError.
		CommonResult_new<List<FriendRelationEntity>> result = new CommonResult_new<List<FriendRelationEntity>>();
		try {
			// Sends a POST with a UTF-8 JSON body to the GetWithMeRelations action of the IMPublic
			// module, version V1.
			WebApiClient<String> client = new WebApiClient<String>(SdkEnums.HttpMethod.POST, SdkEnums.DataFormat.JSON,
					SdkEnums.EncodingType.UTF_8, ApiModule.IMPublic, ApiAction.GetWithMeRelations, SdkEnums.ApiVersion.V1) {};
			
			JSONObject mainObj = new JSONObject();
			
			JSONArray passportJArray = new JSONArray();
			// Builds a body such as {"passports":["a","b"]} for the list ["a","b"]; a null list
			// throws here and is rethrown by the catch below.
			for(String passport : passportList) passportJArray.put(passport);
			
			mainObj.put("passports", passportJArray);
			String reqBody = mainObj.toString();
			// The signature is the MD5 hex of app key, session id, session account, the exact body
			// string and app secret, joined in that order; execute must receive the same reqBody
			// string or the signature will not match it.
			String key = Md5Utils.md5Hex("YOUR_APP_KEY" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + reqBody + "YOUR_APP_SECRET");

			ResultWebapi resultWebapi = client.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), key, MyApplication.getInstance().getSessionAccount(),
					reqBody);
			if (resultWebapi.isResult()) {
				LogManager.logError("比较通讯录中的，成员状态:  " + ((String) resultWebapi.getRetObject()));
				// The payload is a JSON array string, parsed into a FriendRelationEntity list
				// through a Gson TypeToken.
				List<FriendRelationEntity> userRelations = (List<FriendRelationEntity>) JsonUtils.fromJson(((String) resultWebapi.getRetObject()), new TypeToken<List<FriendRelationEntity>>() {}.getType());
				result.setEntity(userRelations);
				result.setResult(true);
			} else {
				result.setError(resultWebapi);
			}
			return result;
		} catch (Exception e) {
			LogManager.logError("比较通讯录中的，成员状态,出错!!");
			// Every failure, including JSON building and the network call, reaches callers as a
			// RuntimeException that keeps only the message, not the original type or stack.
			throw new RuntimeException("执行出错: " + e.getMessage());
		}

	}

	// region 处理通讯录
	public static List<PersonSimpleInfo> loadPhoneContacts() {
		// Reads one row per phone number, so a contact with two valid numbers yields two entries;
		// querying contacts needs the READ_CONTACTS permission.
		ContentResolver resolver = MyApplication.getInstance().getContentResolver();
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACT_PROJECTION,
				null, null, null);
		List<PersonSimpleInfo> contacts = new ArrayList<PersonSimpleInfo>();
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// 获取电话号码
				String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(CONTACT_PROJECTION[1]));
				if (!TextUtils.isEmpty(phoneNumber)) {
					// Spaces and hyphens are stripped before validation, so "123 4567-8901"
					// becomes "12345678901" and passes the eleven-digit phone check.
					phoneNumber = phoneNumber.replace(" ", "");
					phoneNumber = phoneNumber.replace("-", "");
					
					// Numbers that keep any other character, such as a leading "+", fail
					// validation and are skipped.
					if(!isValidAccount(phoneNumber)) continue;

					// 获取联系人名称
					String contactName = phoneCursor.getString(phoneCursor

					.getColumnIndex(CONTACT_PROJECTION[0]));
					PersonSimpleInfo phoneContact = new PersonSimpleInfo();
					phoneContact.setCnName(contactName);
					phoneContact.setmPhone(phoneNumber);
					// Index 1 of the result is used as the first letter; when it is missing, the
					// letter stays unset.
					String[] nameAndInitial = PinyinHelper.getPinyin(MyApplication.getInstance(), contactName);
					if (nameAndInitial != null && nameAndInitial[1] != null) {
						phoneContact.setFirstLetter(nameAndInitial[1]);
					}
					contacts.add(phoneContact);
				}

			}

			phoneCursor.close();
		}
		return contacts;
	}

	/**
	 * 已经处理过分组的，联系人 ；是否从通讯录中导入的
	 */
	public static List<PersonSimpleInfo> queryFriendList(boolean isMobileFriend) {
		List<PersonSimpleInfo> friendGroup = new ArrayList<PersonSimpleInfo>();
		ContentResolver resolver = MyApplication.getInstance().getContentResolver();
		Cursor fourthCursor;

		// Both branches require fromcontact_or_not=1 and backup2=0; only the false branch also
		// drops rows with is_deleted=1.
		if (isMobileFriend) {
			fourthCursor = resolver.query(MobileProvider.friendRequestUri, null,

			"belong=? AND fromcontact_or_not=? AND backup2=?",

			new String[] { MyApplication.getInstance().getPassport(), "1", "0" }, null);

		} else {
			fourthCursor = resolver.query(MobileProvider.friendRequestUri, null,

			"belong=? AND is_deleted=? AND fromcontact_or_not=? AND backup2=?",

			new String[] { MyApplication.getInstance().getPassport(), "0", "1", "0" }, null);
		}

		// 便利获取到的联系人
		if (fourthCursor != null && fourthCursor.getCount() > 0) {
			while (fourthCursor.moveToNext()) {
				PersonSimpleInfo userGroup = new PersonSimpleInfo();
				userGroup.setId(fourthCursor.getString(fourthCursor.getColumnIndex("passportid")));
				userGroup.setFirstLetter(fourthCursor.getString(fourthCursor.getColumnIndex("first_letter")));
				userGroup.setCnName(fourthCursor.getString(fourthCursor.getColumnIndex("name")));

				String[] nameAndInitial = PinyinHelper.getPinyin(MyApplication.getInstance(), userGroup.getCnName());
				// Replaces the stored first_letter with a fresh lookup from the name, so the
				// column value read just above is not kept.
				userGroup.setFirstLetter(nameAndInitial[1]);

				userGroup.setRequestID(fourthCursor.getString(fourthCursor.getColumnIndex("requestid")));
				userGroup.setIcon(fourthCursor.getString(fourthCursor.getColumnIndex("headimage")));
				userGroup.setmPhone(fourthCursor.getString(fourthCursor.getColumnIndex("phone_or_email")));
				userGroup.setFriendStatus(fourthCursor.getInt(fourthCursor.getColumnIndex("status")));
				friendGroup.add(userGroup);

			}
		}
		// Runs after the loop even when no rows matched.
		PinyinHelper.initialize(MyApplication.getInstance());
		if (fourthCursor != null) {
			fourthCursor.close();
		}
		return friendGroup;
	}

	/**
	 * 已经处理过分组的，联系人 ；是否从通讯录中导入的
	 */
	public static List<PersonSimpleInfo> queryFriendsByType(boolean isMobileFriend, int backup2) {
		List<PersonSimpleInfo> friendGroup = new ArrayList<PersonSimpleInfo>();
		ContentResolver resolver = MyApplication.getInstance().getContentResolver();
		Cursor fourthCursor;

		// Uses the caller's backup2 and, unlike queryFriendList, no fromcontact_or_not filter;
		// deleted rows are kept only when isMobileFriend is true.
		if (isMobileFriend) {

			fourthCursor = resolver.query(MobileProvider.friendRequestUri, null,

			"belong=? AND backup2=?",

			new String[] { MyApplication.getInstance().getPassport(), "" + backup2 }, null);

		} else {

			fourthCursor = resolver.query(MobileProvider.friendRequestUri, null,

			"belong=? AND is_deleted=? AND backup2=?",

			new String[] { MyApplication.getInstance().getPassport(), "0", "" + backup2 }, null);
		}

		// 便利获取到的联系人
		if (fourthCursor != null && fourthCursor.getCount() > 0) {
			while (fourthCursor.moveToNext()) {
				String otherPassport = fourthCursor.getString(fourthCursor.getColumnIndex("passportid"));
				// Skips any row whose passportid equals the user's own passport, so the user never
				// appears in their own list.
				if (otherPassport != null && otherPassport.equals(MyApplication.getInstance().getPassport())) continue;

				PersonSimpleInfo userGroup = new PersonSimpleInfo();
				userGroup.setId(fourthCursor.getString(fourthCursor.getColumnIndex("passportid")));
				userGroup.setFirstLetter(fourthCursor.getString(fourthCursor.getColumnIndex("first_letter")));
				userGroup.setCnName(fourthCursor.getString(fourthCursor.getColumnIndex("name")));
				userGroup.setRequestID(fourthCursor.getString(fourthCursor.getColumnIndex("requestid")));
				userGroup.setIcon(fourthCursor.getString(fourthCursor.getColumnIndex("headimage")));
				userGroup.setmPhone(fourthCursor.getString(fourthCursor.getColumnIndex("phone_or_email")));
				userGroup.setFriendStatus(fourthCursor.getInt(fourthCursor.getColumnIndex("status")));
				// Reads the backup columns as saveFriends writes them: backup1 the check message,
				// backup3 the nickname, backup5 the user passports.
				userGroup.setCheckMsg(fourthCursor.getString(fourthCursor.getColumnIndex("backup1")));
				userGroup.setNickName(fourthCursor.getString(fourthCursor.getColumnIndex("backup3")));
				userGroup.setUserPassports(fourthCursor.getString(fourthCursor.getColumnIndex("backup5")));
				friendGroup.add(userGroup);

			}
		}

		if (fourthCursor != null) {
			fourthCursor.close();
		}
		return friendGroup;
	}

	// endregion

	/**
	 * 好友保存或更新为好友关系
	 */
	public static synchronized void saveFriends(List<PersonSimpleInfo> friendGroup, int backup2) {
		String passport = MyApplication.getInstance().getPassport();
		ContentResolver resolver = MyApplication.getInstance().getContentResolver();
		// Mode 1 matches rows by passportid and skips entries without one; any other mode matches
		// by phone number and marks rows as imported from contacts.
		if (backup2 == 1) {
			for (PersonSimpleInfo group : friendGroup) {
				String passportid = group.getId();
				if (TextUtils.isEmpty(passportid)) continue;

				Cursor resultCursor = resolver.query(MobileProvider.friendRequestUri, null,

				"belong=? AND passportid=?",

				new String[] { passport, passportid }, null);

				ContentValues cvalues = new ContentValues();
				cvalues.put("passportid", group.getId());
				cvalues.put("name", group.getCnName());// 联系人名称
				cvalues.put("requestid", group.getRequestID());

				cvalues.put("belong", passport);
				cvalues.put("status", group.getFriendStatus());

				// Without a phone, the passport id goes into phone_or_email, and markFriendDeleted
				// falls back the same way, so it can still find the row.
				if (group.getmPhone() != null)
					cvalues.put("phone_or_email", group.getmPhone());
				else
					// 没有手机号时以 passport 代替
					cvalues.put("phone_or_email", group.getId());

				// Only icons starting with "http" are written; otherwise headimage is left out, so
				// an update keeps the stored image.
				if (group.getIcon() != null && group.getIcon().startsWith("http")) cvalues.put("headimage", group.getIcon());

				String[] nameAndInitial = PinyinHelper.getPinyin(MyApplication.getInstance(), group.getCnName());

				if (group.getLastUpdateTime() != null && !"".equals(group.getLastUpdateTime())) {
					cvalues.put("lastupdatetime", group.getLastUpdateTime());
				} else {
					cvalues.put("lastupdatetime", "");
				}

				// Each save clears is_deleted, so saving a row that was soft-deleted brings it
				// back.
				cvalues.put("is_deleted", 0);
				cvalues.put("backup1", group.getCheckMsg());
				cvalues.put("backup2", backup2);
				cvalues.put("backup3", group.getNickName());
				cvalues.put("backup4", group.getNickNamePinyin());
				cvalues.put("backup5", group.getUserPassports());
				// The initial is taken from index 1 only when the array has more than two entries
				// and index 0 is non-null; a two-entry array gets "#".
				if (nameAndInitial != null && nameAndInitial.length > 2 && nameAndInitial[0] != null) {
					cvalues.put("first_letter", nameAndInitial[1]);
				} else {
					cvalues.put("first_letter", "#");
				}

				if (resultCursor.getCount() > 0) {
					resultCursor.moveToNext();
					// An existing row keeps fromcontact_or_not 1 when it came from contacts; any
					// other value becomes 2, and new rows get 2.
					if (resultCursor.getInt(resultCursor.getColumnIndex("fromcontact_or_not")) != 1) {
						cvalues.put("fromcontact_or_not", 2);
					} else {
						cvalues.put("fromcontact_or_not", 1);
					}
					// Updates every row with this belong and passportid, though only the first was
					// inspected above.
					resolver.update(MobileProvider.friendRequestUri, cvalues, "belong=? AND passportid=?",

					new String[] { passport, passportid });
				} else {
					cvalues.put("fromcontact_or_not", 2);
					resolver.insert(MobileProvider.friendRequestUri, cvalues);

				}
				resultCursor.close();
			}
		} else {
			for (PersonSimpleInfo group : friendGroup) {
				String mobilephone = group.getmPhone();
				Cursor resultCursor = resolver.query(MobileProvider.friendRequestUri, null,

				"belong=? AND phone_or_email=?",

				new String[] { passport, mobilephone }, null);
				ContentValues cvalues = new ContentValues();
				cvalues.put("passportid", group.getId()); // the contact's account when he uses the app, read back by queryFriendList
				cvalues.put("name", group.getCnName());// 联系人名称
				cvalues.put("fromcontact_or_not", 1);

				cvalues.put("requestid", group.getRequestID());
				cvalues.put("belong", passport);
				cvalues.put("status", group.getFriendStatus());

				cvalues.put("phone_or_email", group.getmPhone());
				if (group.getIcon() != null && group.getIcon().startsWith("http")) cvalues.put("headimage", group.getIcon());

				String[] nameAndInitial = PinyinHelper.getPinyin(MyApplication.getInstance(), group.getCnName());

				if (group.getLastUpdateTime() != null && !"".equals(group.getLastUpdateTime())) {
					cvalues.put("lastupdatetime", group.getLastUpdateTime());
				} else {
					cvalues.put("lastupdatetime", "");
				}

				cvalues.put("is_deleted", 0);
				cvalues.put("backup1", group.getCheckMsg());
				cvalues.put("backup2", backup2);
				cvalues.put("backup3", group.getNickName());
				cvalues.put("backup4", group.getNickNamePinyin());
				cvalues.put("backup5", group.getUserPassports());

				if (nameAndInitial != null && nameAndInitial.length > 2 && nameAndInitial[0] != null) {
					cvalues.put("first_letter", nameAndInitial[1]);
				} else {
					cvalues.put("first_letter", "#");
				}

				// Updates every row sharing this phone number for the current user.
				if (resultCursor.getCount() > 0) {
					resolver.update(MobileProvider.friendRequestUri, cvalues, "belong=? AND phone_or_email=?",

					new String[] { passport, mobilephone });
				} else {
					resolver.insert(MobileProvider.friendRequestUri, cvalues);

				}
				resultCursor.close();
			}
		}
		// Called once after the whole batch, not per entry.
		PinyinHelper.initialize(MyApplication.getInstance());

	}

	/**
	 * 更新好友为已删除
	 */
	public static boolean markFriendDeleted(PersonSimpleInfo friendGroup) {
		String passport = MyApplication.getInstance().getPassport();
		ContentResolver resolver = MyApplication.getInstance().getContentResolver();
		// Picks the same key as saveFriends: phone when present, otherwise the passport id.
		String mobilephone = "";
		if (friendGroup.getmPhone() != null) {
			mobilephone = friendGroup.getmPhone();
		} else {
			mobilephone = friendGroup.getId();
		}

		Cursor resultCursor = resolver.query(MobileProvider.friendRequestUri, null,

		"belong=? AND phone_or_email=?",

		new String[] { passport, mobilephone }, null);
		ContentValues cvalues = new ContentValues();

		if (resultCursor.getCount() > 0) {
			// Soft delete: the row stays with is_deleted=1, so queryFriendList(false) hides it
			// while countFriends still counts it.
			cvalues.put("is_deleted", 1);
			resolver.update(MobileProvider.friendRequestUri, cvalues, "belong=? AND phone_or_email=?",

			new String[] { passport, mobilephone });
		}

		if (resultCursor != null) {
			resultCursor.close();
		}
		// Returns true even when no row matched.
		return true;
	}

	public static boolean isValidAccount(String account) {
		boolean flag = false;
		// 判断是邮箱还是手机号码
		if (account.contains("@")) {
			String strPattern = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			try {
				Pattern p = Pattern.compile(strPattern);
				Matcher m = p.matcher(account);
				flag = m.matches();
			} catch (Exception e) {
				flag = false;
			}
		} else {
			try {
				String strPattern = "^(1\\d{10})$";
				Pattern p = Pattern.compile(strPattern);
				Matcher m = p.matcher(account);
				// matches() tests the whole string, so "123456789012" with twelve digits fails.
				flag = m.matches();
			} catch (Exception e) {
				flag = false;
			}
		}
		return flag;
	}

	public static int countFriends(boolean isMobileFriend) {
		ContentResolver resolver = MyApplication.getInstance().getContentResolver();
		Cursor fourthCursor;
		// True counts rows flagged as imported from contacts; false counts every row of the user,
		// including deleted rows and rows of any backup2.
		if (isMobileFriend) {
			fourthCursor = resolver.query(MobileProvider.friendRequestUri, null,

			"belong=? AND fromcontact_or_not =?",

			new String[] { MyApplication.getInstance().getPassport(), "1" }, null);
		} else {
			fourthCursor = resolver.query(MobileProvider.friendRequestUri, null,

			"belong=?",

			new String[] { MyApplication.getInstance().getPassport() }, null);
		}

		int count = 0;
		if (fourthCursor != null) {
			count = fourthCursor.getCount();
			LogManager.logError("BYSH", "请求数量" + count);
		}
		if (fourthCursor != null) {
			fourthCursor.close();
		}
		return count;
	}

	public static void saveJoinRequests(List<JoinFriendRequestEntity> friendRequestlist) {
		List<PersonSimpleInfo> personSimpleInfos = new ArrayList<PersonSimpleInfo>();
		for (JoinFriendRequestEntity joinFriendRequestEntity : friendRequestlist) {
			PersonSimpleInfo personSimpleInfo = new PersonSimpleInfo();
			personSimpleInfo.setCnName(joinFriendRequestEntity.getCnName());
			personSimpleInfo.setCheckMsg(joinFriendRequestEntity.getMessage());
			personSimpleInfo.setId(joinFriendRequestEntity.getOtherPassportID());
			personSimpleInfo.setRequestID(joinFriendRequestEntity.getID());
			personSimpleInfo.setIcon(joinFriendRequestEntity.getApplyHeadImage());

			// The request's status is converted to the local status code stored in the status
			// column.
			personSimpleInfo.setFriendStatus(joinFriendRequestEntity.translateToLocalStatus());
			String[] nameAndInitial = PinyinHelper.getPinyin(MyApplication.getInstance(), joinFriendRequestEntity
					.getCnName());
			// saveFriends works out first_letter itself, so this value is not what gets stored.
			personSimpleInfo.setFirstLetter(nameAndInitial[1]);

			personSimpleInfo.setLastUpdateTime(joinFriendRequestEntity.getLastUpdateTime());
			personSimpleInfo.setCreateTime(joinFriendRequestEntity.getCreateTime());
			personSimpleInfo.setNickName(joinFriendRequestEntity.getApplyNickName());
			// Falls back to the target passport when user passports is null or empty.
			if (joinFriendRequestEntity.getUserPassports() != null
					&& !"".equals(joinFriendRequestEntity.getUserPassports())) {
				personSimpleInfo.setUserPassports(joinFriendRequestEntity.getUserPassports());
			} else {
				personSimpleInfo.setUserPassports(joinFriendRequestEntity.getTargetPassport());
			}

			personSimpleInfos.add(personSimpleInfo);
		}
		PinyinHelper.initialize(MyApplication.getInstance());
		// Saved in mode 1, so requests without an OtherPassportID are skipped.
		saveFriends(personSimpleInfos, 1);

	}

	/**
	 * 更新已有联系人的状态；不存在时新插入
	 */
	public static boolean upsertFriend(PersonSimpleInfo personSimpleInfo) {
		String passport = MyApplication.getInstance().getPassport();
		ContentResolver resolver = MyApplication.getInstance().getContentResolver();
		String filterColumnName = "";
		String mobilephoneOrID = "";
		Cursor resultCursor = null;
		// Prefers passportid and falls back to phone; with neither, the cursor stays null and the
		// entry goes to saveFriends, which skips it for lacking an id.
		if (personSimpleInfo.getId() != null && !personSimpleInfo.getId().equals("")) {
			resultCursor = resolver.query(MobileProvider.friendRequestUri, null,

			"belong=? AND passportid=?",

			new String[] { passport, personSimpleInfo.getId() }, null);
			filterColumnName = "passportid";
			mobilephoneOrID = personSimpleInfo.getId();

		} else if (personSimpleInfo.getmPhone() != null && !personSimpleInfo.getmPhone().equals("")) {
			resultCursor = resolver.query(MobileProvider.friendRequestUri, null,

			"belong=? AND phone_or_email=?",

			new String[] { passport, personSimpleInfo.getmPhone() }, null);
			filterColumnName = "phone_or_email";
			mobilephoneOrID = personSimpleInfo.getmPhone();

		}

		ContentValues cvalues = new ContentValues();

		// For an existing row only status changes, and backup1 is replaced by the check message
		// only when status is 2.
		if (resultCursor != null && resultCursor.getCount() > 0) {
			cvalues.put("status", personSimpleInfo.getFriendStatus());
			if (personSimpleInfo.getFriendStatus() == 2) {
				cvalues.put("backup1", personSimpleInfo.getCheckMsg());
			}

			resolver.update(MobileProvider.friendRequestUri, cvalues, "belong=? AND " + filterColumnName + "=?",

			new String[] { passport, mobilephoneOrID });
		} else {
			List<PersonSimpleInfo> list = new ArrayList<PersonSimpleInfo>();
			list.add(personSimpleInfo);
			// A row that is not found gets a full save in mode 1.
			FriendDataHelper.saveFriends(list, 1);

		}
		if (resultCursor != null) {
			resultCursor.close();
		}
		return true;
	}

	/**
	 * Applies the same phone rule as isValidAccount's non-email branch.
	 */
	public static boolean isValidPhone(String mobiles) {
		boolean flag = false;
		try {
			String strPattern = "^(1\\d{10})$";
			Pattern p = Pattern.compile(strPattern);
			Matcher m = p.matcher(mobiles);
			return m.matches();

		} catch (Exception e) {
			return flag;
		}
	}

	public static int getFriendStatus(String passport) {
		ContentResolver resolver = MyApplication.getInstance().getContentResolver();
		Cursor resultCursor = resolver.query(MobileProvider.friendRequestUri, null,

		"belong=? AND passportid=?",

		new String[] { MyApplication.getInstance().getPassport(), passport }, null);

		// Returns -1 when no row matches; with duplicates, the first row's status wins.
		int status = -1;
		if (resultCursor != null && resultCursor.getCount() > 0) {
			resultCursor.moveToNext();
			status = resultCursor.getInt(resultCursor.getColumnIndex("status"));
		}

		if (resultCursor != null) {
			resultCursor.close();
		}
		return status;
	}

	public static void deleteFriend(String passport) {
		ContentResolver resolver = MyApplication.getInstance().getContentResolver();

		// Hard delete that removes the rows, unlike the is_deleted flag set by markFriendDeleted.
		resolver.delete(MobileProvider.friendRequestUri,

		"belong=? AND passportid=?",

		new String[] { MyApplication.getInstance().getPassport(), passport });
	}
}
