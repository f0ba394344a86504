/*
 * Keeps a per-user copy of the company directory in the app's own contact table, rows keyed by
 * accountId, belongId (the session passport) and contact_id, and also writes name, phone,
 * organisation and email rows into the Android system contacts. The query helpers turn cursor rows
 * into PersonSimpleInfo or PersonFullInfo objects, and the sync methods fill the table from signed
 * web API calls. Every web call signs its request with an MD5 hash over the app key, the session
 * and the body. Name lookups fall back from the local table to the server and share the
 * display-name cache and session values held by the MyApplication singleton. Per-field visibility
 * comes from a permission config that fetchContactPermissions stores, so it must run before
 * getContactsPermissions can return anything.
 */
package com.weldatix.mobile.api;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.WFCallbacks;
import com.weldatix.mobile.common.constant.ServerErrors.ErrorType;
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
import com.weldatix.mobile.db.MobileProvider;
import com.weldatix.mobile.entity.AtEntity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.ContactPermissionItemEntity;
import com.weldatix.mobile.entity.ContactsPermissionsEntity;
import com.weldatix.mobile.entity.OrgTreeInfo;
import com.weldatix.mobile.entity.PersonFullInfo;
import com.weldatix.mobile.entity.PersonFullList;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.entity.ViewOrgsEntity;
import com.weldatix.mobile.entity.ViewUsersEntity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.PinyinHelper;
import com.weldatix.mobile.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯录、人员相关接口
 */
public class ContactSync {

    /**
     * Sent in clear as the first argument of every WebApiClient.execute call and placed first in
     * each signature string. The signature is md5Hex(APP_KEY + sessionId + account + body +
     * APP_SECRET); GET calls with no body leave the body term out.
     */
    private static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * Used only as the last term inside the hashed signature string and never sent on its own, so
     * both ends must hash the same concatenation in the same order for a request to be accepted.
     */
    private static final String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * 查询某人简要信息
     *
     * @param personId
     * @param accuntId
     * @param belongId
     * @return
     */
    public static PersonSimpleInfo loadPersonSimple(String personId, String accuntId, String belongId) {
        // The three-way filter matches the table's key, so at most one logical person is expected;
        // only the first matching row is read.
        Cursor cursor = MyApplication.getInstance().getContentResolver().query(MobileProvider.contactUri, null, "contact_id=? and accountId=? and belongId=?", new String[]{personId, accuntId, belongId},
                null);
        // Created before the query is checked, so callers get a non-null object even when nothing
        // matches; its fields then stay at their defaults, and a blank cnName is how resolveNames
        // detects a miss.
        PersonSimpleInfo info = new PersonSimpleInfo();
        if (cursor != null && cursor.moveToNext()) {
            info.setId(cursor.getString(cursor.getColumnIndex("contact_id")));// 通行证号
            info.setFirstLetter(cursor.getString(cursor.getColumnIndex("first_letter")));// 名字首字母(大写)
            info.setAllfirstname(cursor.getString(cursor.getColumnIndex("allfirstnames")));
            info.setPinyin(cursor.getString(cursor.getColumnIndex("pingyin")));// 名字全拼
            info.setOrgName(cursor.getString(cursor.getColumnIndex("bumen")));// 部门
            info.setCnName(cursor.getString(cursor.getColumnIndex("name")));// 姓名
            info.setTel(cursor.getString(cursor.getColumnIndex("tel")));// 座机
            info.setmPhone(cursor.getString(cursor.getColumnIndex("mphone")));// 手机号码
            info.setPassport(cursor.getString(cursor.getColumnIndex("passport")));// 企信通
            info.setStatus(cursor.getString(cursor.getColumnIndex("status")));// 状态
        }
        if (cursor != null) {
            cursor.close();
        }

        return info;
    }

    /**
     * 获取当前通讯录中保存的联系人的数量
     *
     * @param context
     * @param accuntId
     * @param belongId
     * @param filterByStatus 只统计状态正常的人员
     * @return
     */
    public static int countContacts(Context context, String accuntId, String belongId, boolean filterByStatus) {
        // Counts rows, not distinct persons, so duplicate contact_id rows each add one; a null
        // cursor gives 0, which the callers read as "table empty, sync first".
        int count = 0;
        Cursor cursor = null;
        // With filterByStatus only rows whose status text is exactly "0" are counted, the same
        // value the other status filters in this class treat as an active person.
        if (filterByStatus)
            cursor = context.getContentResolver().query(MobileProvider.contactUri, null, "accountId=? and belongId=? and status=?", new String[]{accuntId, belongId, "0"},
                    null);
        else
            cursor = context.getContentResolver().query(MobileProvider.contactUri, null, "accountId=? and belongId=?", new String[]{accuntId, belongId},
                    null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

	/**
     * 添加联系人
	 * 
	 * */
	public static String createRawContact() {
		// Inserting an empty ContentValues into RawContacts creates the system contact shell; only
		// the new row id taken from the returned Uri matters, and that id string is the rid passed
		// to insertName, insertPhone, insertOrganization and insertEmail.
		ContentValues values = new ContentValues();// 空记录，仅需要RAW_CONTACTS的插入id
		Uri rawContactUri = MyApplication.getInstance().getContentResolver()
				.insert(RawContacts.CONTENT_URI, values);
		values.clear();
		return String.valueOf(ContentUris.parseId(rawContactUri));
	}


    /**
     * 添加姓名
     *
     * @param rid           raw_contact_id
     * @param values
     * @return              新插入数据的Uri
     */
    public static Uri insertName(String rid, ContentValues values) {

        // Adds the link and MIME type into the caller's own ContentValues object, so that object
        // is changed by this call and should not be reused for a different raw contact.
        values.put(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rid);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        return MyApplication.getInstance().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /**
     * 插入姓名
     *
     * @param familyName 姓
     * @param middleName
     * @param givenName  名
     * @param displayName 全称
     * @return 新插入数据的Uri
     */
    public static Uri insertNameFields(String rid, String familyName, String middleName, String givenName, String displayName) {

        // Builds a fresh StructuredName value set so the caller's data is not touched, then hands
        // it to insertName, which adds the raw contact id and MIME type.
        ContentValues name = new ContentValues();
        name.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName);
        name.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, familyName);
        name.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, middleName);
        name.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, givenName);

        return insertName(rid, name);
    }

    /**
     * Adds one Organization data row to the raw contact rawContactId. The type string is written
     * as given; IS_PRIMARY is set to 1 only when markAsPrimary is true and is otherwise left
     * unset, not written as 0.
     */
    public static Uri insertOrganization(String rawContactId, String company, String title, boolean markAsPrimary, String type, String label) {

        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Organization.TITLE, title);                     // 职位
        values.put(Organization.COMPANY, company);                 // 公司
        values.put(Organization.LABEL, label);
        values.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
        values.put(Organization.TYPE, type);
        if (markAsPrimary)
            values.put(ContactsContract.Data.IS_PRIMARY, 1);

        return MyApplication.getInstance().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /**
     * 添加电话
     *
     * @param rid
     * @param number
     * @param isPrimary
     * @return
     */
    public static String insertPhone(String rid, String number, boolean isPrimary, String type, String label) {
        // Builds one Phone data row tied to the raw contact rid; the number and label are stored
        // as given.
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rid);
        values.put(Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, number);                        //设置电话号码
        values.put(Phone.LABEL, label);                          //设置电话标签值
        // Maps the caller's type code to a platform constant: "2" gives TYPE_MOBILE and "1" gives
        // TYPE_HOME, and any other value, including null, leaves TYPE unset so the platform
        // default applies.
        if ("2".equals(type)) {
            values.put(Phone.TYPE, Phone.TYPE_MOBILE);                                     //"移动电话"类型
        } else if ("1".equals(type)) {
            values.put(Phone.TYPE, Phone.TYPE_HOME);                                       //"住宅电话"类型
        }
        if (isPrimary)
            values.put(ContactsContract.Data.IS_PRIMARY, 1);

        // Starts at 0 so a failed insert returns "0" instead of throwing; for example, when the
        // provider rejects the row, the exception is logged and the caller gets "0", which no
        // inserted row can have as an id.
        long id = 0;
        try {
            Uri u = MyApplication.getInstance().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            id = ContentUris.parseId(u);
        } catch (Exception ex) {
            LogManager.logError("TAG", "插入联系人电话号码 ERROR :" + ex.getMessage());
        }
        return String.valueOf(id);
    }


    /**
     * Unlike insertPhone, the type string goes into Email.TYPE unchanged and there is no try
     * block, so a failed insert propagates to the caller.
     */
    public static String insertEmail(String rid, String email, boolean isPrimary, String type, String label) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rid);
        values.put(Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Email.DATA, email);
        values.put(Email.LABEL, label);
        values.put(Email.TYPE, type);
        if (isPrimary)
            values.put(ContactsContract.Data.IS_PRIMARY, 1);
        return String.valueOf(ContentUris.parseId(MyApplication.getInstance().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values)));
    }

    /**
     * 根据通行证获得用户姓名<br>
     *
     * @param id
     * @return
     */
    public static String getNameOf(String id, boolean enforceSyn) {
        // Wraps the single id in a one-element array for resolveNames. With enforceSyn true a
        // local miss triggers a blocking server fetch on the calling thread; with false the call
        // returns at once and a background thread fills the display-name cache later.
        String[] ids = new String[1];
        ids[0] = id;
        String[] names = resolveNames(ids, enforceSyn);
        // resolveNames returns an array of the same length as a non-empty input, so in practice
        // the first element is returned; the fallback text only covers an empty result.
        if (names != null && names.length > 0) {
            return names[0];
        } else {
            return "未知用户";
        }
    }

    /**
     * 根据通行证获得用户姓名<br>
     * PS：注意从网上获取时，请设置回调方法
     *
     * @param id
     * @return
     */
    public static String getNameOfWithCallback(String id, boolean enforceSyn, WFCallbacks.StringArrayCallback cb) {
        // Goes through resolveNamesAsync, which throws a RuntimeException when enforceSyn is true
        // and cb is null. The returned value may be the unknown-user placeholder, and the real
        // name then arrives through cb once the background fetch ends.
        String[] ids = new String[1];
        ids[0] = id;
        String[] names = resolveNamesAsync(ids, enforceSyn, cb);
        if (names != null && names.length > 0) {
            return names[0];
        } else {
            return "未知用户";
        }
    }

    /**
     * 获取当前账号下的全部联系人，本地为空时先同步通讯录
     *
     * @return
     */
    public static ArrayList<PersonSimpleInfo> queryPersonSimpleList(Context context) {
        // The account comes from the session and belongId from the session passport. If the table
        // holds no rows for that pair, a full syncContacts runs on the calling thread, including
        // network paging, and the count is taken again because syncContacts returns false on every
        // path.
        ArrayList<PersonSimpleInfo> list = new ArrayList<PersonSimpleInfo>();
        try {
            String accountId = MyApplication.getInstance().getSessionAccount();
            String belondId = MyApplication.getInstance().getPassport();
            int contactSize = countContacts(context, accountId, belondId, false);
            if (contactSize == 0) {
                syncContacts(context);
                contactSize = countContacts(context, accountId, belondId, false);
                if (contactSize == 0) {
                    list = new ArrayList<PersonSimpleInfo>();
                } else {
                    // Permission filtering is off and only status "0" persons are returned; a null
                    // result from the inner query, when the provider gives no cursor, is passed
                    // through unchanged.
                    list = queryPersonSimpleList(false, accountId, belondId, true);
                }
            } else {
                list = queryPersonSimpleList(false, accountId, belondId, true);
            }
        } catch (Exception ex) {
            // Any failure, including one inside the sync, ends with an empty list, so callers
            // cannot tell "no contacts" from "load failed".
            ex.printStackTrace();
            list = new ArrayList<PersonSimpleInfo>();
        }

        return list;
    }

    /**
     * Returns every active contact stored for the given account under the session passport, with
     * no check of the xihuan marker; the sync-on-empty logic is the same as in
     * queryPersonSimpleList(Context).
     */
    public static ArrayList<PersonSimpleInfo> loadCommonContacts(Context context, String accuntId){
        ArrayList<PersonSimpleInfo> list = new ArrayList<PersonSimpleInfo>();
        try {
            String belongId = MyApplication.getInstance().getPassport();
            // The emptiness check uses the caller's accuntId, but syncContacts always fills rows
            // for the session account, so for another account the recount can stay 0 and an empty
            // list comes back.
            int contactSize = countContacts(context, accuntId, belongId, false);
            if (contactSize == 0) {
                syncContacts(context);
                contactSize = countContacts(context, accuntId, belongId, false);
                if (contactSize == 0) {
                    list = new ArrayList<PersonSimpleInfo>();
                } else {
                    list = queryPersonSimpleList(false, accuntId, belongId, true);
                }
            } else {
                list = queryPersonSimpleList(false, accuntId, belongId, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            list = new ArrayList<PersonSimpleInfo>();
        }

        return list;
    }

    /**
     * Behaves the same as loadCommonContacts: it loads, and first syncs if empty, the active
     * contacts of accuntId under the session passport without permission filtering.
     */
    public static ArrayList<PersonSimpleInfo> loadContactsOf(Context context, String accuntId){
        ArrayList<PersonSimpleInfo> list = new ArrayList<PersonSimpleInfo>();
        try {
            String belongId = MyApplication.getInstance().getPassport();
            int contactSize = countContacts(context, accuntId, belongId, false);
            if (contactSize == 0) {
                syncContacts(context);
                contactSize = countContacts(context, accuntId, belongId, false);
                if (contactSize == 0) {
                    list = new ArrayList<PersonSimpleInfo>();
                } else {
                    list = queryPersonSimpleList(false, accuntId, belongId, true);
                }
            } else {
                list = queryPersonSimpleList(false, accuntId, belongId, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            list = new ArrayList<PersonSimpleInfo>();
        }

        return list;
    }

    /**
     * 加载全部通讯录联系人详细信息
     *
     * @param accountId
     * @return
     */
    public static ArrayList<PersonFullInfo> queryPersonFullList(String accountId, String belongId, boolean filterByStatus) {
        // Reads every row for the account and passport pair, sorted by first_letter, into full
        // records without removing duplicate contact_ids, unlike queryPersonSimpleList. It returns
        // null only when the provider gives no cursor.
        ArrayList<PersonFullInfo> list = new ArrayList<PersonFullInfo>();
        ContentResolver resolver = MyApplication.getInstance().getContentResolver();

        Cursor cusor = resolver.query(MobileProvider.contactUri, null, "accountId=? and belongId=?", new String[]{accountId, belongId}, "first_letter");
        if (cusor != null) {
            while (cusor.moveToNext()) {
                String status = cusor.getString(cusor.getColumnIndex("status"));
                // With filterByStatus, any status text other than "0", including null, skips the
                // row.
                if (filterByStatus && !"0".equals(status))
                    continue;

                PersonFullInfo info = new PersonFullInfo();
                info.setPassportID(cusor.getString(cusor.getColumnIndex("contact_id")));// 通行证号
                info.setFirstLetter(cusor.getString(cusor.getColumnIndex("first_letter")));// 名字首字母(大写)
                info.setAllfirstname(cusor.getString(cusor.getColumnIndex("allfirstnames")));
                info.setNamePinyin(cusor.getString(cusor.getColumnIndex("pingyin")));// 名字全拼
                info.setOrgName(cusor.getString(cusor.getColumnIndex("bumen")));// 部门
                String orgId = cusor.getString(cusor.getColumnIndex("org_id"));
                // An org_id that is null, empty or the literal text "null" leaves orgID at its
                // default instead of making Integer.parseInt throw.
                if (orgId != null && !"".equals(orgId) && !"null".equalsIgnoreCase(orgId))
                    info.setOrgID(Integer.parseInt(orgId));// 部门ID
                info.setLastUpdateTime(cusor.getString(cusor.getColumnIndex("lastupdate_time")));// 更新时间
                info.setPosition(cusor.getString(cusor.getColumnIndex("zhiwei")));// 职位
                info.setName(cusor.getString(cusor.getColumnIndex("name")));// 姓名
                info.setTel(cusor.getString(cusor.getColumnIndex("tel")));// 座机
                info.setMPhone(cusor.getString(cusor.getColumnIndex("mphone")));// 手机号码
                info.setPassport(cusor.getString(cusor.getColumnIndex("passport")));// 企信通
                info.setEmail(cusor.getString(cusor.getColumnIndex("email")));// 邮箱
                info.setHeadImage(cusor.getString(cusor.getColumnIndex("touxiang")));// 头像
                // A status that is null or not numeric makes parseInt throw, and the record then
                // gets status 2, so a row is never lost for a bad status value.
                try {
                    info.setStatus(Integer.parseInt(cusor.getString(cusor.getColumnIndex("status"))));// 人员状态
                } catch (Exception ex) {
                    info.setStatus(2);
                }
                info.setComment(cusor.getString(cusor.getColumnIndex("other")));// 备注
                // The value of the qq column goes into the fullInsert field; the batch and save
                // writers in this class store "1" there.
                info.setFullInsert(cusor.getString(cusor.getColumnIndex("qq")));
                info.setAccountID(cusor.getString(cusor.getColumnIndex("accountId")));
                list.add(info);
                info = null;
            }
            if (cusor != null)
                cusor.close();
            return list;
        }
        return null;
    }

    /**
     * 加载全部通讯录联系人简要信息
     *
     * @param isAccessPermission 是否按通讯录权限过滤
     * @param accountId
     * @param belongId
     * @param filterByStatus 只把状态正常的人员告知外部
     * @return
     */
    public static ArrayList<PersonSimpleInfo> queryPersonSimpleList(boolean isAccessPermission,String accountId, String belongId, boolean filterByStatus) {
        // Builds the light list used by contact pickers. Rows come sorted by first_letter, and for
        // each contact_id only the first row that passes the status check is kept, so duplicate
        // rows from repeated inserts appear once.
        ArrayList<PersonSimpleInfo> list = new ArrayList<PersonSimpleInfo>();
        ContentResolver resolver = MyApplication.getInstance().getContentResolver();
        PersonSimpleInfo info;
        Cursor cusor = resolver.query(MobileProvider.contactUri, null, "accountId=? and belongId=?", new String[]{accountId, belongId}, "first_letter");
        if (cusor != null) {
            // 【去重】
            Map<String, String> m = new HashMap<String, String>();
            while (cusor.moveToNext()) {
                String status = cusor.getString(cusor.getColumnIndex("status"));
                if (filterByStatus && !"0".equals(status))
                    continue;

                String contact_id = cusor.getString(cusor.getColumnIndex("contact_id"));
                if (m.get(contact_id) != null)
                    continue;

                info = new PersonSimpleInfo();
                info.setId(contact_id); // 通行证号
                info.setCnName(cusor.getString(cusor.getColumnIndex("name"))); // 中文名称
                info.setOrgName(cusor.getString(cusor.getColumnIndex("bumen"))); // 部门
                info.setPassport(cusor.getString(cusor.getColumnIndex("passport")));// 企信通
                // The stored first letter is upper-cased again here so grouping headers match even
                // if a lower-case letter was written.
                info.setFirstLetter(cusor.getString(cusor.getColumnIndex("first_letter")).toUpperCase());// 名字首字母(大写)
                info.setAllfirstname(cusor.getString(cusor.getColumnIndex("allfirstnames")));// 名字缩写
                info.setBiaoxing(cusor.getString(cusor.getColumnIndex("xihuan")));// 是否标为星号/收藏
                info.setPinyin(cusor.getString(cusor.getColumnIndex("pingyin")));// 名字全拼
                info.setTel(cusor.getString(cusor.getColumnIndex("tel")));
                info.setmPhone(cusor.getString(cusor.getColumnIndex("mphone")));
                info.setStatus(cusor.getString(cusor.getColumnIndex("status")));
                info.setIcon(cusor.getString(cusor.getColumnIndex("touxiang")));// 头像
                info.setAccountid(cusor.getString(cusor.getColumnIndex("accountId")));// 账号
                String orgid = cusor.getString(cusor.getColumnIndex("org_id"));
                // A missing or "null" org_id becomes 0, which isInOrgPath cannot match, so such
                // contacts only get org-scoped rights through the default or a per-user rule.
                if (orgid != null && !"".equals(orgid) && !"null".equalsIgnoreCase(orgid))
                    info.setOrgid(Integer.parseInt(cusor.getString(cusor.getColumnIndex("org_id"))));// 部门ID
                else
                    info.setOrgid(0);
                list.add(info);
                info = null;
                m.put(contact_id, contact_id);
            }
            if (cusor != null)
                cusor.close();
            // Permissions are applied after the cursor is closed; applyPermissions may hand back
            // this same list unfiltered, for example when no permission config is stored.
            if(isAccessPermission) {
                list = applyPermissions(list);
            }
            return list;
        } else {
            return null;
        }
    }

    /**
     * Removes contacts whose ids are in the hidden-user list and attaches a per-field permission
     * item to each one kept. The kept objects are the same instances as in source, so source items
     * are changed as well.
     */
    public static ArrayList<PersonSimpleInfo> applyPermissions(ArrayList<PersonSimpleInfo> source) {
        ArrayList<PersonSimpleInfo> list = new ArrayList<PersonSimpleInfo>();
        try {
            ContactsPermissionsEntity cpe = getContactsPermissions();
            // A missing config, a null source or an empty source returns source unchanged, with no
            // permission items attached.
            if (cpe != null && source != null && source.size() > 0) {
                for (PersonSimpleInfo item : source) {
                    if (cpe.getHidenUserIDs() != null
                            && cpe.getHidenUserIDs().contains(
                            item.getId())) {
                        continue;
                    }
                    list.add(item);
                    // getContactPermission reads the config again through getContactsPermissions
                    // for every contact, so a large list costs one lookup per person unless the
                    // config is already held in memory.
                    ContactPermissionItemEntity cpie = getContactPermission(item.getId(),
                            item.getOrgid());
                    item.setPermissionItem(cpie);
                }
                // If every contact was hidden the result would be empty, and source is returned
                // instead; for example, with 3 contacts all in the hidden list, all 3 are returned
                // without permission items.
                if (list.size() > 0) {
                    return list;
                } else {
                    return source;
                }
            } else {
                return source;
            }
        } catch (Exception ex) {
            return source;
        }
    }

    /**
     * Works out which of four fields (position, mobile, landline, email) may be shown for one
     * contact. It starts from a global default, narrows by org-scope rules when phoneScopeType is
     * 1, and lets a per-user rule for this passport override everything.
     */
    public static ContactPermissionItemEntity getContactPermission(String passportid, int orgId) {
        // Collects one candidate permission for each org-scope rule whose org lies on the
        // contact's org path.
        List<ContactPermissionItemEntity> permissions = new ArrayList<ContactPermissionItemEntity>();

        ContactPermissionItemEntity restule = new ContactPermissionItemEntity();

        ContactsPermissionsEntity cpe = getContactsPermissions();
        // phoneOtherVisibleType 1 hides all four fields by default; any other value, or no config
        // at all, shows all four.
        if (cpe != null && cpe.getPhoneOtherVisibleType() == 1) {
            restule.setIsZhiwei(false);
            restule.setIsShouji(false);
            restule.setIsZuoji(false);
            restule.setIsYouxiang(false);
        } else {
            restule.setIsZhiwei(true);
            restule.setIsShouji(true);
            restule.setIsZuoji(true);
            restule.setIsYouxiang(true);
        }


        // The org and user rules are checked only when phoneScopeType is 1; otherwise the default
        // above is the final answer.
        if (cpe != null && cpe.getPhoneScopeType() == 1) {
            if (cpe.getViewOrgs() != null
                    && cpe.getViewOrgs().size() > 0) {
                // 获取部门权限类型，是否显示职位，手机等
                for (ViewOrgsEntity ve : cpe.getViewOrgs()) {
                    // 此成员是否在此下级部门范围内
                    if (isInOrgPath(ve.getItem1(), orgId)) {

                        //获取该部门下的权限类型。默认 为都不显示权限，
                        ContactPermissionItemEntity cpie = new ContactPermissionItemEntity();
                        cpie.setIsZhiwei(false);
                        cpie.setIsShouji(false);
                        cpie.setIsZuoji(false);
                        cpie.setIsYouxiang(false);

                        // Each rule starts with all four fields hidden and turns on only the
                        // fields it names: "mobile", "email", "position" or "tel". Any other token
                        // is ignored.
                        if (ve.getItem2() != null && ve.getItem2().size() > 0) {
                            for (String tj : ve.getItem2()) {
                                if (tj.equals("mobile")) {
                                    cpie.setIsShouji(true);
                                } else if (tj.equals("email")) {
                                    cpie.setIsYouxiang(true);
                                } else if (tj.equals("position")) {
                                    cpie.setIsZhiwei(true);
                                } else if (tj.equals("tel")) {
                                    cpie.setIsZuoji(true);
                                }
                            }
                        }
                        //添加权限到权限类型列表中
                        permissions.add(cpie);
                    }
                }

                // Several matching rules are combined by union; for example, one rule listing
                // ["mobile"] and another ["email"] give mobile and email shown, position and
                // landline hidden.
                if(permissions.size() > 1){
                    //部门权限范围内存在多个权限，则最终的权限类型为对应权限类型的并集
                    restule.setIsZhiwei(false);
                    restule.setIsShouji(false);
                    restule.setIsZuoji(false);
                    restule.setIsYouxiang(false);
                    for(ContactPermissionItemEntity cpie: permissions){
                        if(cpie.isShouji()){
                            restule.setIsShouji(true);
                        }
                        if(cpie.isZuoji()){
                            restule.setIsZuoji(true);
                        }

                        if(cpie.isYouxiang()){
                            restule.setIsYouxiang(true);
                        }
                        if(cpie.isZhiwei()){
                            restule.setIsZhiwei(true);
                        }
                    }
                }else if (permissions.size() == 1){
                    restule.setIsZhiwei(permissions.get(0).isZhiwei());
                    restule.setIsShouji(permissions.get(0).isShouji());
                    restule.setIsZuoji(permissions.get(0).isZuoji());
                    restule.setIsYouxiang(permissions.get(0).isYouxiang());

                }
            }

            //操作人员的权限范围
            if (cpe.getViewUsers() != null
                    && cpe.getViewUsers().size() > 0) {
                // 获取个人权限类型，是否显示职位，手机等
                for (ViewUsersEntity ve : cpe.getViewUsers()) {
                    // 此成员是否被单独设置了权限
                    if (ve.getItem1().equals(passportid)) {
                        LogManager.logError("单独设置的人员名字: " + passportid);
                        //设置默认的权限  为都不显示权限，
                        restule.setIsZhiwei(false);
                        restule.setIsShouji(false);
                        restule.setIsZuoji(false);
                        restule.setIsYouxiang(false);
                        if (ve.getItem2() != null
                                && ve.getItem2().size() > 0) {
                            for (String tj : ve.getItem2()) {
                                if (tj.equals("mobile")) {
                                    restule.setIsShouji(true);
                                } else if (tj.equals("email")) {
                                    restule.setIsYouxiang(true);
                                } else if (tj.equals("position")) {
                                    restule.setIsZhiwei(true);
                                } else if (tj.equals("tel")) {
                                    restule.setIsZuoji(true);
                                }
                            }
                        }
                    }
                }
            }
        }
        return restule;
    }

    /**
     * The in-memory copy set by fetchContactPermissions wins. Otherwise the stored JSON is parsed
     * on each call without being put back in memory, so repeated calls keep parsing until a fetch
     * runs.
     */
    public static ContactsPermissionsEntity getContactsPermissions() {

        if (MyApplication.getInstance().getContactsPermissions() != null)
            return MyApplication.getInstance().getContactsPermissions();

        try {
            String[] rs = AppDataHelper.getValueAndOther("contactspermissions");
            // The stored record must have a value and an extra field shaped "passport;account",
            // the format fetchContactPermissions writes.
            if (rs != null && rs.length == 2) {
                String value = rs[0];
                String[] accountPassport = rs[1].split(";");
                // The stored config is used only when both parts match the current session; for
                // example, an extra field "p1;a1" is used only when the session passport is p1 and
                // the account is a1, so another user's settings are never applied.
                if (accountPassport.length == 2 && MyApplication.getInstance().getPassport().equals(accountPassport[0]) && MyApplication.getInstance().getSessionAccount().equals(accountPassport[1])) {
                    return (ContactsPermissionsEntity) JsonUtils.fromJson(value, ContactsPermissionsEntity.class);
                }
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }

        return null;
    }

    /**
     * 查询某个状态正常的人员详细信息，只取第一条状态正常的记录
     */
    public static PersonFullInfo findActivePerson(String accountId, String personId, String belongId) {
        // Returns null only when the provider gives no cursor. When rows exist but none is active,
        // an empty PersonFullInfo comes back, so callers must check its fields, not just null.
        PersonFullInfo info = null;
        Cursor cusor = MyApplication.getInstance().getContentResolver().query(MobileProvider.contactUri, null, "accountId=? and belongId=? and contact_id=?", new String[]{accountId,
                belongId, personId}, "first_letter");

        if (cusor != null) {
            info = new PersonFullInfo();
            // Rows are read in first_letter order; inactive ones are skipped and the loop stops at
            // the first row with status "0".
            while (cusor.moveToNext()) {
                String status = cusor.getString(cusor.getColumnIndex("status"));
                if (!"0".equals(status))
                    continue;
                info.setPassportID(cusor.getString(cusor.getColumnIndex("contact_id")));// 通行证号
                info.setFirstLetter(cusor.getString(cusor.getColumnIndex("first_letter")));// 名字首字母(大写)
                info.setAllfirstname(cusor.getString(cusor.getColumnIndex("allfirstnames")));
                info.setNamePinyin(cusor.getString(cusor.getColumnIndex("pingyin")));// 名字全拼
                info.setOrgName(cusor.getString(cusor.getColumnIndex("bumen")));// 部门
                String orgId = cusor.getString(cusor.getColumnIndex("org_id"));
                if (orgId != null && !"".equals(orgId) && !"null".equalsIgnoreCase(orgId))
                    info.setOrgID(Integer.parseInt(orgId));// 部门ID
                info.setLastUpdateTime(cusor.getString(cusor.getColumnIndex("lastupdate_time")));// 更新时间
                info.setPosition(cusor.getString(cusor.getColumnIndex("zhiwei")));// 职位
                info.setName(cusor.getString(cusor.getColumnIndex("name")));// 姓名
                info.setTel(cusor.getString(cusor.getColumnIndex("tel")));// 座机
                info.setMPhone(cusor.getString(cusor.getColumnIndex("mphone")));// 手机号码
                info.setPassport(cusor.getString(cusor.getColumnIndex("passport")));// 企信通
                info.setEmail(cusor.getString(cusor.getColumnIndex("email")));// 邮箱
                info.setHeadImage(cusor.getString(cusor.getColumnIndex("touxiang")));// 头像
                try {
                    info.setStatus(Integer.parseInt(cusor.getString(cusor.getColumnIndex("status"))));// 人员状态
                } catch (Exception ex) {
                    info.setStatus(2);
                }
                info.setComment(cusor.getString(cusor.getColumnIndex("other")));// 备注
                info.setFullInsert(cusor.getString(cusor.getColumnIndex("qq")));
                info.setAccountID(cusor.getString(cusor.getColumnIndex("accountId")));
                break;
            }
            cusor.close();
        }
        return info;
    }

    /**
     * 由详细信息生成简要信息
     */
    public static PersonSimpleInfo toSimpleInfo(PersonFullInfo info) {
        // Copies only the id, icon, first letter, account, mobile, name and status; org, pinyin,
        // landline and passport stay unset in the simple record. The int status becomes its
        // decimal text, for example 0 becomes "0".
        PersonSimpleInfo simple = new PersonSimpleInfo();
        simple.setId(info.getPassportID());
        simple.setIcon(info.getHeadImage());
        simple.setFirstLetter(info.getFirstLetter());
        simple.setAccountid(info.getAccountID());
        simple.setmPhone(info.getMPhone());
        simple.setCnName(info.getName());
        simple.setStatus("" + info.getStatus());
        return simple;
    }

    /**
     * Produces one record per @ entry in the same order. Each comes from queryPersonDetail under
     * the session passport, so an id not stored locally gives an empty record, not a skipped slot.
     */
    public static List<PersonFullInfo> getPersonsFromAt(List<AtEntity> lstAt, String accountid) {
        List<PersonFullInfo> lstInfo = new ArrayList<PersonFullInfo>();
        if (lstAt != null && lstAt.size() > 0) {
            int len = lstAt.size();
            for (int i = 0; i < len; i++) {
                lstInfo.add(queryPersonDetail(lstAt.get(i).getId(), accountid, MyApplication.getInstance().getPassport()));
            }
        }
        return lstInfo;
    }

    /**
     * Writes one person keyed by account, passport and contact id. If any row already matches,
     * every matching row is updated; only when none exists is a new row inserted. saveContacts
     * relies on this to avoid adding duplicates.
     */
    public static void upsertContact(ContentValues values, String accountId, String belongId, String passportId) {
        ContentResolver resvoler = MyApplication.getInstance().getContentResolver();
        Cursor cursor = resvoler.query(MobileProvider.contactUri, null, "accountId=? and belongId=? and contact_id=?", new String[]{accountId, belongId, passportId}, null);
        if (cursor != null && cursor.getCount() > 0) {
            resvoler.update(MobileProvider.contactUri, values, "accountId=? and belongId=? and contact_id=?", new String[]{accountId, belongId, passportId});
        } else {
            resvoler.insert(MobileProvider.contactUri, values);
        }
        if (cursor != null)
            cursor.close();
    }

    /**
     * The map keys must be column names of the contact table. The update matches on contact_id and
     * accountId only, so rows for that contact under every belongId of the account are changed. A
     * null or empty map does nothing.
     */
    public static void updateContactFields(Context context, String passportId, HashMap<String,String> map, String accountId){
        if(map != null && map.size() > 0){
            ContentValues values = new ContentValues();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                values.put(entry.getKey(),entry.getValue());
            }
            context.getContentResolver().update(MobileProvider.contactUri, values, "contact_id=? and accountId = ?", new String[]{passportId, accountId});
        }
    }
    /**
     * Clears the cached icon for each person whose head image may have changed; null entries and
     * entries with no passport id are skipped.
     */
    private static void evictImageCache(PersonFullInfo[] list) {
        for (int i = 0, len = list.length; i < len; i++)
            if (list[i] != null && list[i].getPassportID() != null)
                ImageManager.clearIconCacheByUserId(list[i].getPassportID());
    }

    /**
     * 获取指定某人的orgId
     *
     * @param passport
     * @return
     */
    public static String getOrgIdOf(String passport) {

        // Looks the person up under the session account and passport and returns the org id as
        // text, for example 37 gives "37"; a missing person or an org id of 0 or less gives "0".
        String sessionAccount = MyApplication.getInstance().getSessionAccount();

        PersonFullInfo person = queryPersonDetail(passport,sessionAccount, MyApplication.getInstance().getPassport());

        if (null != person && person.getOrgID() > 0)
            return person.getOrgID() + "";

        return "0";
    }

    /**
     * 判断联系人是否已被标识为常用联系人
     */
    public static boolean isCommonContact(Context context, String passportId, String accountId) {
        // The query already requires xihuan to be "common", so any matching row means yes; the
        // value check afterwards only tests the first row again.
        Cursor cursor = context.getContentResolver().query(MobileProvider.contactUri, null, "accountId=? and belongId=? and contact_id=? and xihuan=? ",
                new String[]{accountId, MyApplication.getInstance().getPassport(), passportId, "common"}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            String xihuan = cursor.getString(cursor.getColumnIndex("xihuan"));
            cursor.close();
            return xihuan != null && "common".equals(xihuan);
        }
        if (cursor != null)
            cursor.close();
        return false;
    }

    /**
     * 判断本地通讯录中是否存在该人员
     *
     * @param filterByStatus 为true时只认状态正常的人员
     */
    public static boolean existsContact(String accountId, String belongId, String personId, boolean filterByStatus) {
        // Rows come sorted by first_letter and only the first is checked. With filterByStatus, an
        // inactive first row gives false even if a later duplicate row for the same id is active.
        Cursor cursor = MyApplication.getInstance().getContentResolver().query(MobileProvider.contactUri, null, "accountId=? and belongId=? AND contact_id=?", new String[]{accountId, belongId, personId},
                "first_letter");
        if (cursor != null && cursor.getCount() >= 1) {
            if (cursor.moveToNext() && filterByStatus && !"0".equals(cursor.getString(cursor.getColumnIndex("status")))) {
                cursor.close();
                return false;
            }
            cursor.close();
            return true;
        }
        if (cursor != null)
            cursor.close();
        return false;
    }

    /**
     * 本地查询人员的姓名，可用于批量查询
     * <p/>
     * 警告：全部为必填的参数
     *
     * @param ids         被查询的联系人id 数组
     * @param enforceSync 如果为true, 本地查询不到会强制从服务器获取一次人员信息
     * @return 查不到的人员以"未知用户"显示, 异步刷新后的名字从 MyApplication.getInstance().getDisplayNameCache()中获取
     */
    public static String[] resolveNames(String[] ids, final boolean enforceSync) {
        // Fills one name per id, in order. It tries the full local lookup first, then the simple
        // local lookup, then the server, either blocking or in the background. Names found by the
        // first lookup are not added to the display-name cache; only the fallbacks write to it.
        String[] names = null;

        // A null or empty id array returns null, not an empty array.
        if (ids != null && ids.length > 0) {
            names = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                final String id = ids[i];
                String name = queryPersonDetail(id, MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport()).getName();
                // queryPersonDetail returns an empty record when no row exists, so a null name
                // means "not stored"; the literal text "null" is treated the same way.
                if (name == null || "".equals(name) || "null".equalsIgnoreCase(name)) {
                    // Static synchronized methods lock ContactSync.class too, so this fallback
                    // waits while syncContacts or syncAllContacts is running, and holds the lock
                    // during any blocking server fetch.
                    synchronized (ContactSync.class) {
                        PersonSimpleInfo info = loadPersonSimple(id, MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
                        if (info != null && !StringUtil.isBlank(info.getCnName())) {
                            name = info.getCnName();
                            MyApplication.getInstance().getDisplayNameCache().put(id, name);
                        } else {
                            // 同步刷新
                            if (enforceSync) {
                                PersonFullInfo remoteInfo = fetchPersonInfoRemote(id, MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
                                if (remoteInfo != null && !StringUtil.isBlank(remoteInfo.getName())) {
                                    name = remoteInfo.getName();
                                    MyApplication.getInstance().getDisplayNameCache().put(id, name);
                                } else {
                                    // 真的查不到
                                    name = "未知用户";
                                }
                            }
                            // 不需要返回值的充许纯异步刷新
                            else {
                                // Without enforceSync one thread is started per unresolved id; for
                                // example, 20 unknown ids start 20 threads, and each one only
                                // updates the display-name cache, never the returned array.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PersonFullInfo remoteInfo = fetchPersonInfoRemote(id, MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
                                        if (remoteInfo != null && !StringUtil.isBlank(remoteInfo.getName())) {
                                            // 异步刷新后直接修改内存缓存
                                            MyApplication.getInstance().getDisplayNameCache().put(id, remoteInfo.getName());
                                        }
                                    }
                                }).start();

                                // 及时返回，以名字未知显示
                                name = "未知用户";
                            }
                        }
                    }
                }
                // Every slot is filled; when enforceSync is false and no local lookup finds a
                // name, the slot holds the unknown-user placeholder.
                names[i] = name;
            }
        }
        return names;
    }

    /**
     * 这个方法中尝试先从本地获取人员名字，如果本地名字为空，则尝试从网络中获取一次名字。
     * <p/>
     * 本地查询某一人员的姓名，可用于批量查询
     *
     * @param ids         被查询的联系人id 数组(无空指针)
     * @param isFromNet   查询的人员姓名不在本地时是否尝试从网上拉取
     * @param cb          如果从本地全部获取到，则回调不触发。<br>
     *                    如果从网上拉取的情况, 因为涉及耗时操作，所以在此角标处先显示 未知用户，全部结束时触发该回调。
     * @return 返回一个人员名字数组，从左至右的顺序为传入参数id的顺序
     */
    public static String[] resolveNamesAsync(final String[] ids, boolean isFromNet, final WFCallbacks.StringArrayCallback cb) {
        // Returns the local answers at once and, when isFromNet is set and some names are unknown,
        // fetches those from the server on a worker thread and delivers the complete array through
        // cb once.
        String[] names = null;

        // 参数范例性检验
        if (isFromNet && cb == null) {
            throw new RuntimeException("设置为从网上获取时，请同时设置回调方法，否则可能会堵塞主线程");
        }

        if (ids != null && ids.length > 0) {
            // Uses the non-blocking mode, so unknown ids already start their own background cache
            // refreshes; the worker below then fetches the same ids a second time.
            names = resolveNames(ids, false);

            // 分支，如果不从网上获取(纯本地查询)，直接返回
            if (!isFromNet) {
                return names;
            } else {
                final String[] cacheReference = names;

                // Set when any slot still holds the unknown-user placeholder; if every name
                // resolved locally, cb is never called.
                boolean flag = false;
                for (String name : names) {
                    if ("未知用户".equals(name)) {
                        flag = true;
                        break;
                    }
                }
                // 此处flag已经是是否有网络查询标志
                if (!flag) { // 本地全部获取到，不需要走网络流程
                    return names;
                } else { // 走网络流程，添加回调代码
                    // A Handler built with no Looper argument binds to the calling thread's
                    // Looper, so this method must be called from a thread that has one, such as
                    // the main thread, and cb runs on that thread.
                    final Handler childThreadHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (cb != null) {
                                String[] result = (String[]) msg.obj;
                                // An empty result is replaced by a one-element placeholder array
                                // so cb always gets at least one entry.
                                if (result != null && result.length > 0) {    // 最终操作
                                    cb.onItemsSelected(result);
                                } else {
                                    String[] strs = new String[1];
                                    strs[0] = "未知用户";
                                    cb.onItemsSelected(strs);
                                }
                            }
                        }
                    };

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A new array is filled so the array already returned to the caller is
                            // not changed; slot i always matches ids[i], and only slots holding
                            // the placeholder are fetched.
                            String[] result = new String[cacheReference.length];
                            for (int i = 0; i < cacheReference.length; i++) {
                                String name = cacheReference[i];
                                if ("未知用户".equals(name)) {
                                    PersonFullInfo info = fetchPersonInfoRemote(ids[i], MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport());
                                    if (info != null && !StringUtil.isBlank(info.getName())) {
                                        result[i] = info.getName();
                                        MyApplication.getInstance().getDisplayNameCache().put(ids[i],
                                                result[i]);
                                    } else {
                                        result[i] = "未知用户";
                                    }
                                } else {
                                    result[i] = name;
                                }
                            }

                            Message msg = new Message();
                            msg.obj = result;
                            childThreadHandler.sendMessage(msg);
                        }
                    }).start();
                }
            }
        }

        return names;
    }

    /**
     * 获取通讯录权限配置，并保存到本地及内存中
     *
     * @return 数据接口形式参考: {@link ContactsPermissionsEntity}
     */
    public static CommonResult_new<ContactsPermissionsEntity> fetchContactPermissions() {

        // Posts an empty JSON object; on success it replaces the stored config, keyed with the
        // current passport and account, and updates the in-memory copy that getContactsPermissions
        // reads first.
        CommonResult_new<ContactsPermissionsEntity> r = new CommonResult_new<ContactsPermissionsEntity>();
        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Company, ApiAction.GetViewPhonePsns, ApiVersion.V1) {};
            JSONObject js = new JSONObject();
            String postdata = js.toString();
            String sign = Md5Utils.md5Hex(APP_KEY + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + postdata + APP_SECRET);
            ResultWebapi rs = client.execute(APP_KEY, MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), postdata);
            if (rs.isResult()) {
                LogManager.logError("通讯录权限配置: " + (String) rs.getRetObject());
                // Written as "passport;account", the exact order that getContactsPermissions
                // splits and compares.
                String key = MyApplication.getInstance().getPassport() + ";" + MyApplication.getInstance().getSessionAccount();

                // The old record is deleted before saving so only one stored config exists, the
                // one read back under this key.
                AppDataHelper.deleteByKey("contactspermissions");
                AppDataHelper.saveValue("contactspermissions", (String) rs.getRetObject(), key);
                r.setResult(true);
                ContactsPermissionsEntity entity = (ContactsPermissionsEntity) JsonUtils.fromJson((String) rs.getRetObject(), ContactsPermissionsEntity.class);
                // A null parse result leaves the previous in-memory copy in place even though the
                // stored JSON was replaced.
                if (entity != null){
                    MyApplication.getInstance().setContactsPermissions(entity);
                }
                r.setEntity(entity);
            } else {
                r.setResult(false);
                r.setError(rs);
            }
        } catch (Exception ex) {
            r.setResult(false);
        }
        return r;
    }

    /**
     * 判断电话号码是否已存在于手机联系人中
     * <p/>
     * 如果phone2为空则直接返回false
     */
    public static boolean isPhoneRegistered(String phone, String phone2) {
        // Checks the system contacts database, not the app table. A null or empty phone2 returns
        // false before any query, whatever phone holds.
        boolean is = false;
        if (phone2 == null || "".equals(phone2))
            return false;
        try {
            Uri today = ContactsContract.Data.CONTENT_URI;
            // The selection tests the generic data1 column without a MIMETYPE filter, so any
            // system data row whose data1 equals either value counts as a match.
            Cursor cursor = MyApplication.getInstance().getContentResolver().query(today, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, "data1 = ? or data1=?", new String[]{phone,
                    phone2}, null);
            if (cursor != null) {
                is = cursor.moveToFirst();
                cursor.close();
            }
        } catch (Exception ex) {
            LogManager.logError(ex.getMessage());
        }

        return is;
    }

    /**
     * Tells whether parentOrgId lies on the path of childOrgId. The child's ID path is split on
     * "/" and compared segment by segment, so for path "1/5/12" a parent of 5 or 12 matches while
     * 2 does not, since no substring matching is done.
     */
    public static boolean isInOrgPath(int parentOrgId, int childOrgId) {

        OrgTreeInfo oti = OrgTreeDataHelper.getOrgById(childOrgId);
        // An org id not in the org tree, such as the 0 given to contacts without an org, or a null
        // path, returns false.
        if (oti != null && oti.getIDPath() != null) {
            String[] childOrgPatg = oti.getIDPath().split("/");

            boolean flag = false;

            for (String o : childOrgPatg) {
                if (o.equals("" + parentOrgId)) {
                    flag = true;
                    break;
                }
            }

            return flag;
        } else {
            return false;
        }

    }

    /**
     * Always returns a non-null record; when nothing matches, every field stays at its default and
     * the name is null. The account id is taken from the argument, not the row.
     */
    public static PersonFullInfo queryPersonDetail(String personId, String accountId, String belongId) {
        PersonFullInfo info = new PersonFullInfo();
        Cursor cursor = MyApplication.getInstance().getContentResolver().query(MobileProvider.contactUri, null, "contact_id=? and accountId=? and belongId=?", new String[]{personId, accountId, belongId},
                null);
        // Only the first row for the key is read.
        if (cursor.moveToNext()) {
            info.setAccountID(accountId);
            info.setPassportID(cursor.getString(cursor.getColumnIndex("contact_id")));// 通行证号
            info.setOrgName(cursor.getString(cursor.getColumnIndex("bumen")));// 部门
            String org_id = cursor.getString(cursor.getColumnIndex("org_id"));
            // Only null and empty are skipped here.
            if (org_id != null && !"".equals(org_id)) {
                info.setOrgID(Integer.parseInt(org_id));// 部门ID
            }
            info.setLastUpdateTime(cursor.getString(cursor.getColumnIndex("lastupdate_time")));// 更新时间
            info.setPosition(cursor.getString(cursor.getColumnIndex("zhiwei")));// 职位
            info.setName(cursor.getString(cursor.getColumnIndex("name")));// 姓名
            info.setTel(cursor.getString(cursor.getColumnIndex("tel")));// 座机
            info.setMPhone(cursor.getString(cursor.getColumnIndex("mphone")));// 手机号码
            info.setPassport(cursor.getString(cursor.getColumnIndex("passport")));// 企信通
            info.setEmail(cursor.getString(cursor.getColumnIndex("email")));// 邮箱
            info.setHeadImage(cursor.getString(cursor.getColumnIndex("touxiang")));// 头像
            try {
                info.setStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("status"))));// 人员状态
            } catch (Exception ex) {
                info.setStatus(2);
            }
            info.setComment(cursor.getString(cursor.getColumnIndex("other")));// 备注
            info.setFullInsert(cursor.getString(cursor.getColumnIndex("qq")));

            // First letter and initials are recomputed from the stored name each time, while the
            // full pinyin comes from the stored column, so these fields can differ from what the
            // list queries return for the same person.
            String[] pinyinArrays = PinyinHelper.getPinyin(MyApplication.getInstance(), info.getName());
            info.setFirstLetter(pinyinArrays[1]);
            info.setAllfirstname(pinyinArrays[2]);
            info.setNamePinyin(cursor.getString(cursor.getColumnIndex("pingyin")));

            PinyinHelper.initialize(MyApplication.getInstance());

        }
        cursor.close();

        return info;
    }

    /**
     * 查询所有常用联系人
     *
     * @param accountId
     * @param belongId
     * @param filterByStatus 只返回状态正常的人员
     */
    public static ArrayList<PersonSimpleInfo> queryCommonPersons(String accountId, String belongId, boolean filterByStatus) {

        // Like queryPersonSimpleList, but limited to rows marked "common" and with no org id or
        // permission step; first_letter is used as stored, without upper-casing. Duplicates are
        // removed by contact_id, keeping the first row in first_letter order.
        ContentResolver resolver = MyApplication.getInstance().getContentResolver();

        ArrayList<PersonSimpleInfo> list = new ArrayList<PersonSimpleInfo>();
        PersonSimpleInfo info;
        Cursor cusor = resolver.query(MobileProvider.contactUri, null, "accountId=? and belongId=? and xihuan=?", new String[]{accountId, belongId, "common"}, "first_letter");
        if (cusor != null) {
            Map<String, String> m = new HashMap<String, String>();
            while (cusor.moveToNext()) {
                String status = cusor.getString(cusor.getColumnIndex("status"));
                if (filterByStatus && !"0".equals(status))
                    continue;
                String contact_id = cusor.getString(cusor.getColumnIndex("contact_id"));
                if (m.get(contact_id) != null)
                    continue;
                info = new PersonSimpleInfo();
                info.setId(contact_id); // 通行证号
                info.setCnName(cusor.getString(cusor.getColumnIndex("name"))); // 中文名称
                info.setOrgName(cusor.getString(cusor.getColumnIndex("bumen"))); // 部门
                info.setPassport(cusor.getString(cusor.getColumnIndex("passport")));// 企信通
                info.setFirstLetter(cusor.getString(cusor.getColumnIndex("first_letter")));// 名字首字母(大写)
                info.setAllfirstname(cusor.getString(cusor.getColumnIndex("allfirstnames")));// 名字缩写
                info.setBiaoxing(cusor.getString(cusor.getColumnIndex("xihuan")));// 是否标为星号/收藏
                info.setPinyin(cusor.getString(cusor.getColumnIndex("pingyin")));// 名字全拼
                info.setTel(cusor.getString(cusor.getColumnIndex("tel")));
                info.setmPhone(cusor.getString(cusor.getColumnIndex("mphone")));
                info.setStatus(cusor.getString(cusor.getColumnIndex("status")));
                info.setIcon(cusor.getString(cusor.getColumnIndex("touxiang")));// 头像
                info.setAccountid(cusor.getString(cusor.getColumnIndex("accountId")));// 账号
                list.add(info);
                info = null;
                m.put(contact_id, contact_id);
            }
            if (cusor != null)
                cusor.close();
            return list;
        } else {
            return null;
        }

    }

    /**
     * 常用联系人的数量
     *
     * @param accountId
     * @return
     */
    public static int countCommonContacts(String accountId) {
        // Counts raw rows marked "common" under the session passport, with no status filter or
        // removal of duplicates, so it can be larger than the size of the list from
        // queryCommonPersons.
        Cursor cusor = MyApplication.getInstance().getContentResolver()
                .query(MobileProvider.contactUri, null, "accountId=? and belongId=? and xihuan=?", new String[] { accountId, MyApplication.getInstance().getPassport(), "common" },
                        "first_letter");
        if (cusor != null) {
            int count = cusor.getCount();
            cusor.close();
            return count;
        } else {
            return 0;
        }
    }

    /**
     * 删除全部联系人
     * 
     * @return
     */
    public static int deleteAllContacts() {
        // Removes only the rows of the current session account under the current passport.
        return MyApplication.getInstance().getContentResolver().delete(MobileProvider.contactUri, "accountId=? and belongId=?", new String[] { MyApplication.getInstance().getSessionAccount(),MyApplication.getInstance().getPassport()});
    }

    /**
     * 删除属于自已的联系人
     * @return
     */
    public static int deleteBelongContacts() {
        // Removes the current passport's rows for every account, wider than deleteAllContacts;
        // syncAllContacts uses this one before re-inserting.
        return MyApplication.getInstance().getContentResolver().delete(MobileProvider.contactUri, "belongId=?", new String[] { MyApplication.getInstance().getPassport()});
    }

	/**
     * 将联系人标识为常用联系人
	 * 
	 * @param contactPassport
	 *            -联系人的通行证
	 * @return
	 */
    public static int setCommonContact(Context ctx, String accountId, String contactPassport, boolean is) {

        // Sets the xihuan marker to "common" or "uncommon". The key columns are written back with
        // the same values they are matched on, so the update only changes the marker.
        ContentValues values = new ContentValues();
        if (is) {
            values.put("xihuan", "common");
            values.put("accountId",accountId);
            values.put("belongId",MyApplication.getInstance().getPassport());
            values.put("contact_id",contactPassport);
        } else {
            values.put("xihuan", "uncommon");
            values.put("accountId",accountId);
            values.put("belongId",MyApplication.getInstance().getPassport());
            values.put("contact_id",contactPassport);
        }

        // An update, never an insert: a contact missing from the local table is not marked and the
        // return value is 0. Otherwise it is the number of rows changed.
        return ctx.getContentResolver().update(MobileProvider.contactUri, values, "accountId=? and belongId=? and contact_id=? ", new String[] { accountId, MyApplication.getInstance().getPassport(),
											contactPassport, });
	}

    /**
     * Deletes the given persons in statements of at most 500 ids each, shaped like "delete from
     * mycontact where accountId=? and belongId=? and contact_id in (?,?,...)".
     */
    private static void deleteContacts(PersonFullInfo[] personInfos, String accountId, String belongId) {
        StringBuffer sql = new StringBuffer();
        List<List<Object>> lstObj = new ArrayList<List<Object>>();
        List<Object> lst = new ArrayList<Object>();
        // 批量删除，每次500条数据
        for (int i = 0, len = personInfos.length; i < len; i++) {

            // Index 0, 500, 1000 and so on start a statement, binding the account and passport
            // first and then the first id; for example, 3 persons build "(?", then ",?", then
            // ",?)" and run one statement.
            if (i % 500 == 0) {
                lst.add(accountId);
                lst.add(belongId);
                sql = sql.append("delete from mycontact where accountId=? and belongId=? and contact_id in (").append("?");
                lst.add(personInfos[i].getPassportID());
                // A chunk holding a single id, such as the 501st of 501, is opened and closed in
                // this branch.
                if (i == personInfos.length - 1) {
                    sql = sql.append(")");
                    lstObj.add(lst);
                    MobileProvider.execBatch(sql.toString(), lstObj);
                    // The parameter lists are reused for the next chunk, so they are cleared only
                    // after execBatch has run the current statement.
                    lst.clear();
                    lstObj.clear();
                    sql = new StringBuffer();
                }
            } else if (i % 500 == 499 || i == personInfos.length - 1) {
                sql = sql.append(",?)");
                lst.add(personInfos[i].getPassportID());
                lstObj.add(lst);
                MobileProvider.execBatch(sql.toString(), lstObj);
                lst.clear();
                lstObj.clear();
                sql = new StringBuffer();
            } else {
                sql.append(",?");
                lst.add(personInfos[i].getPassportID());
            }
        }
    }

    /**
     * Saves persons one by one through upsertContact, so an existing row is updated instead of
     * duplicated. Entries that are null or have no name are skipped.
     */
    private static void saveContacts(PersonFullInfo[] personInfos, ArrayList<String> headImageList, String accountId, String belongId) {
        MyApplication.getInstance().getContentResolver();

        for (PersonFullInfo info : personInfos) {
            if (null == info || null == info.getName())
                continue;
            // The pinyin array is read as full pinyin at index 0, first letter at index 1 and
            // initials at index 2; a blank first letter becomes "#" so the person sorts into a
            // catch-all group.
            String[] pinyinArrays = PinyinHelper.getPinyin(MyApplication.getInstance(), info.getName());
            if (pinyinArrays != null) {
                if (pinyinArrays[1] == null || pinyinArrays[1].equals("")) {
                    pinyinArrays[1] = "#";
                }
            }

            ContentValues infoValues = new ContentValues();
            infoValues.put("accountId", info.getAccountID());
            infoValues.put("belongId",belongId);
            infoValues.put("contact_id", info.getPassportID());
            infoValues.put("name", info.getName());
            infoValues.put("bumen", info.getOrgName());
            infoValues.put("org_id", info.getOrgID() + "");
            infoValues.put("lastupdate_time", info.getLastUpdateTime());
            infoValues.put("zhiwei", info.getPosition());
            infoValues.put("passport", info.getPassport());
            infoValues.put("email", info.getEmail());
            infoValues.put("allfirstnames", pinyinArrays[2]);
            infoValues.put("pingyin", pinyinArrays[0]);
            infoValues.put("first_letter", pinyinArrays[1]);
            infoValues.put("tel", info.getTel());
            infoValues.put("mphone", info.getMPhone());
            infoValues.put("other", info.getComment());
            infoValues.put("touxiang", info.getHeadImage());
            infoValues.put("status", "" + info.getStatus());
            // The qq column is set to "1" for every row written by this class.
            infoValues.put("qq", "1");
            upsertContact(infoValues, accountId, belongId, info.getPassportID());
        }

        PinyinHelper.initialize(MyApplication.getInstance());
    }

    /**
     * 同步通讯录：本地为空或没有成功同步过时全量拉取，否则按上次成功时间增量更新
     */
    public static synchronized boolean syncContacts(Context ctx) {
        // Records the attempt time first, then chooses a full reload when the local table is empty
        // or no successful sync time is stored, and otherwise asks the server only for changes
        // since the last success.
        try {
            String session_account = MyApplication.getInstance().getSessionAccount();
            String session_passport = MyApplication.getInstance().getPassport();
            ArrayList<String> headImageList = new ArrayList<String>();
            List<PersonFullInfo> row = new ArrayList<PersonFullInfo>();
            AppDataHelper.saveOrUpdateValue("lastUpdateContactDate_new", session_account, session_passport, "",
                    DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            // Values stored under the success key for this account and passport; the first one is
            // the last successful sync time, in "yyyy-MM-dd HH:mm:ss" format.
            final ArrayList<String> lstSuccess = AppDataHelper.getDataValues("lastUpdateContactSuccessDate_new", MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), "");
            //当前登陆人员已有的通讯录条数
            int contactSize = countContacts(ctx, session_account, session_passport, false);

            // For example, after a fresh login with no stored rows the full path runs even if an
            // older success time exists, because contactSize is 0.
            if (contactSize == 0 || lstSuccess == null || lstSuccess.size() == 0) {
                int j = 1;
                int hascount = 1;
                try {
                    // Pages of 400 are fetched until one returns a count of 0.
                    // fetchMobilePersonPage reports a negative count on any error, which is raised
                    // here so the failure path below handles it.
                    while (hascount > 0) {
                        // Page numbers start at 1, and every page's people are kept in row until
                        // the loop ends.
                        PersonFullList pfl = fetchMobilePersonPage(400, j);
                        hascount = pfl.getCount();
                        if (hascount < 0) {
                            throw new Exception("获取通讯录分页出错");
                        }
                        j = j + 1;

                        PersonFullInfo[] list = pfl.getList();
                        for (PersonFullInfo p : list) {
                            row.add(p);
                        }
                    }
                    PersonFullInfo[] personInfos = new PersonFullInfo[row.size()];
                    for (int i = 0; i < row.size(); i++) {
                        personInfos[i] = row.get(i);
                    }

                    long a = System.currentTimeMillis();
                    // 批量插入数据
                    deleteAllContacts();
                    batchInsertContacts(personInfos, headImageList, session_account, session_passport);
                    // 清除图片缓存
                    evictImageCache(personInfos);
                    // 缓存人员姓名
                    cacheContactNames(personInfos);
                    long b = System.currentTimeMillis();
                    LogManager.logError("insert " + row.size() + "  cost: " + (b - a) + " ms");
                    row.clear();
                    // The success time is written only after the reload completes; the failure
                    // path below does not update it.
                    AppDataHelper.saveOrUpdateValue("lastUpdateContactSuccessDate_new", session_account, session_passport, "", DateUtil.formatDate(new Date(),
                            "yyyy-MM-dd HH:mm:ss"));

                } catch (Exception ex) {
                    // On a paging failure the table is still replaced by the pages collected so
                    // far, possibly none, and the success time stays unchanged.
                    deleteAllContacts();
                    PersonFullInfo[] personInfos = new PersonFullInfo[row.size()];
                    for (int i = 0; i < row.size(); i++) {
                        personInfos[i] = row.get(i);
                    }

                    long a = System.currentTimeMillis();
                    // 批量插入数据
                    batchInsertContacts(personInfos, headImageList, session_account, session_passport);
                    long b = System.currentTimeMillis();
                    LogManager.logError("insert2 " + personInfos.length + "  cost: " + (b - a) + " ms");
                    LogManager.logError("全量更新通讯录出错: " + ex.getMessage());
                }
            } else {
                // This stored time is sent as lastUpdateTime, so the server returns everyone
                // changed since then, including people who have left.
                String lastUpdatetime = lstSuccess.get(0);
                try {
                    // 增量更新
                    CommonResult_new<PersonFullList> result = fetchPersonPage(lastUpdatetime, Integer.MAX_VALUE, 1);
                    if (result.isResult()) {
                        PersonFullList entity = result.getEntity();
                        if (entity != null) {
                            if (entity.getList() != null && entity.getList().length > 0) {
                                // Changed persons are deleted first because the batch insert never
                                // updates, so without this step each changed person would get a
                                // second row.
                                deleteContacts(entity.getList(), session_account, session_passport);
                                batchInsertContactsLite(entity.getList(), headImageList, session_account, session_passport);
                                evictImageCache(entity.getList());
                                cacheContactNames(entity.getList());
                                // The success time advances only when at least one person changed;
                                // an empty change list keeps the old time, and the next call asks
                                // for the same window again.
                                AppDataHelper.saveOrUpdateValue("lastUpdateContactSuccessDate_new", session_account, session_passport, "", DateUtil.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss"));
                            }

                        }
                    }
                } catch (Exception ex) {
                    LogManager.logError("增量更新通讯录出错: " + ex.getMessage());
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // The result does not say whether the sync worked; callers such as queryPersonSimpleList
        // count the rows again instead.
        return false;
    }

    /**
     * Puts each person's name into the display-name cache under the passport id. Each entry has
     * its own try block, so a null entry only skips itself.
     */
    private static void cacheContactNames(PersonFullInfo[] arr) {
        for (int i = 0, count = arr.length; i < count; i++) {
            try {
                MyApplication.getInstance().getDisplayNameCache().put(arr[i].getPassportID(), arr[i].getName());
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    /**
     * 批量插入联系人，包含部门ID和更新时间
     */
    private static void batchInsertContacts(PersonFullInfo[] arr, ArrayList<String> headImageList, String accountId, String belongId) {
        // Builds one 19-value parameter row per person for a plain multi-row insert that writes
        // org_id and lastupdate_time, used by the full reloads.
        List<List<Object>> data = new ArrayList<List<Object>>();
        for (int i = 0, count = arr.length; i < count; i++) {
            String[] pinyinArrays = PinyinHelper.getPinyin(MyApplication.getInstance(), arr[i].getName());
            if (pinyinArrays != null) {
                // A server-supplied name pinyin takes priority for the first letter, for example
                // "zhangsan" gives "Z"; only without it does PinyinHelper's letter stay, with "#"
                // when that is blank.
                if (arr[i].getNamePinyin() != null && !"".equals(arr[i].getNamePinyin()) && arr[i].getNamePinyin().length() >= 1) {
                    pinyinArrays[1] = arr[i].getNamePinyin().substring(0, 1).toUpperCase();
                } else {
                    if (pinyinArrays.length > 2 && (pinyinArrays[1] == null || pinyinArrays[1].length() < 1)) {
                        pinyinArrays[1] = "#";
                    }
                }
            }

            List<Object> infoValues = new ArrayList<Object>();
            infoValues.add(arr[i].getAccountID());
            infoValues.add(belongId);
            infoValues.add(arr[i].getPassportID());
            infoValues.add(arr[i].getName());
            infoValues.add(arr[i].getOrgName());
            infoValues.add(arr[i].getPosition());
            infoValues.add(arr[i].getPassport());
            infoValues.add(arr[i].getEmail());
            // The pingyin column stores the server's name pinyin, not the computed pinyinArrays[0]
            // that batchInsertContactsLite stores.
            infoValues.add(arr[i].getNamePinyin());
            infoValues.add(pinyinArrays[1]);
            infoValues.add(pinyinArrays[2]);
            infoValues.add(arr[i].getTel());
            infoValues.add(arr[i].getMPhone());
            infoValues.add(arr[i].getComment());
            infoValues.add(arr[i].getHeadImage());
            infoValues.add(arr[i].getStatus() + "");
            infoValues.add(arr[i].getOrgID() + "");
            // Joining with "" turns a null update time into the text "null" in the table.
            infoValues.add(arr[i].getLastUpdateTime() + "");
            infoValues.add("1");
            data.add(infoValues);
        }

        PinyinHelper.initialize(MyApplication.getInstance());
        if (data.size() > 0)
            MobileProvider.insertBatch("insert into mycontact(accountId,belongId,contact_id,name,bumen,zhiwei,passport,email,pingyin,first_letter,allfirstnames,tel,mphone,other,touxiang,status,org_id,lastupdate_time,qq) values(?,?,?,?,?   ,?,?,?,?,?,   ?,?,?,?,?   ,?,?,?,?)", data);
    }

    /**
     * 批量插入联系人，不含部门ID和更新时间
     */
    private static void batchInsertContactsLite(PersonFullInfo[] arr, ArrayList<String> headImageList, String accountId, String belongId) {
        // Same as batchInsertContacts but with 17 values and no org_id or lastupdate_time, so
        // people re-inserted by the incremental sync have those columns empty and read back with
        // org id 0.
        List<List<Object>> data = new ArrayList<List<Object>>();
        PersonFullInfo info = null;
        for (int i = 0, count = arr.length; i < count; i++) {
            info = arr[i];
            String[] pinyinArrays = PinyinHelper.getPinyin(MyApplication.getInstance(), info.getName());
            // Here PinyinHelper's letter takes priority, and the server pinyin is used only when
            // that letter is blank, the reverse of batchInsertContacts.
            if (pinyinArrays != null && (pinyinArrays[1] == null || pinyinArrays[1].equals(""))) {
                if (info.getNamePinyin() != null && !"".equals(info.getNamePinyin()) && info.getNamePinyin().length() >= 1) {
                    pinyinArrays[1] = info.getNamePinyin().substring(0, 1).toUpperCase();
                } else {
                    pinyinArrays[1] = "#";
                }
            }
            List<Object> infoValues = new ArrayList<Object>();
            infoValues.add(info.getAccountID());
            infoValues.add(belongId);
            infoValues.add(info.getPassportID());
            infoValues.add(info.getName());
            infoValues.add(info.getOrgName());
            infoValues.add(info.getPosition());
            infoValues.add(info.getPassport());
            infoValues.add(info.getEmail());
            infoValues.add(pinyinArrays[0]);
            infoValues.add(pinyinArrays[1]);
            infoValues.add(pinyinArrays[2]);
            infoValues.add(info.getTel());
            infoValues.add(info.getMPhone());
            infoValues.add(info.getComment());
            infoValues.add(info.getHeadImage());
            infoValues.add(info.getStatus() + "");
            infoValues.add("1");
            data.add(infoValues);
        }
        PinyinHelper.initialize(MyApplication.getInstance());
        if (data.size() > 0)
            MobileProvider.insertBatch("insert into mycontact(accountId,belongId,contact_id,name,bumen,zhiwei,passport,email,pingyin,first_letter,allfirstnames,tel,mphone,other,touxiang,status,qq) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", data);
    }

    /**
     * 全量同步通讯录，拉取到数据后替换本人的全部联系人
     */
    public static synchronized boolean syncAllContacts(Context ctx) {
        // Forces a full reload whatever the local state. Stored contacts are replaced only when at
        // least one person was collected; if page 1 returns nothing or fails, the table is left as
        // it is.
        try {
            String session_account = MyApplication.getInstance().getSessionAccount();
            String session_passport = MyApplication.getInstance().getPassport();
            ArrayList<String> headImageList = new ArrayList<String>();
            List<PersonFullInfo> row = new ArrayList<PersonFullInfo>();
            AppDataHelper.saveOrUpdateValue("lastUpdateContactDate_new", session_account, session_passport, "",
                    DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            AppDataHelper.getDataValues("lastUpdateContactSuccessDate_new", MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), "");
            try {
                // Page 1 is fetched on its own; a count of 0 or a failure (-1) skips the paging
                // loop and leaves row empty.
                PersonFullList pfl = fetchMobilePersonPage(400, 1);
                int hascount = pfl.getCount();
                if (hascount > 0) {
                    int total = 0 + hascount;
                    LogManager.logDebug("2   800   " + hascount);
                    PersonFullInfo[] list1 = pfl.getList();
                    for (PersonFullInfo p : list1) {
                        row.add(p);
                    }
                    int j = 2;
                    // Runs from page 2 until a page reports 0 or a negative count; a failure
                    // empties row, so the length check below skips the replace.
                    while (hascount > 0) {
                        PersonFullList pfl2 = fetchMobilePersonPage(400, j);
                        hascount = pfl2.getCount();
                        if (hascount < 0) {
                            // A failed page keeps the stored contacts as they are.
                            row.clear();
                        }
                        j++;
                        total += hascount;
                        PersonFullInfo[] list2 = pfl2.getList();
                        for (PersonFullInfo p : list2) {
                            row.add(p);
                        }
                    }
                }

                PersonFullInfo[] personInfos = new PersonFullInfo[row.size()];
                for (int i = 0; i < row.size(); i++) {
                    personInfos[i] = row.get(i);
                }

                long a = System.currentTimeMillis();
                if (personInfos.length > 0) {
                    // deleteBelongContacts clears this passport's rows for every account before
                    // the new ones go in, wider than the delete used by syncContacts.
                    deleteBelongContacts();
                    batchInsertContacts(personInfos, headImageList, session_account, session_passport);
                    evictImageCache(personInfos);
                    cacheContactNames(personInfos);
                    long b = System.currentTimeMillis();
                    LogManager.logError("insert " + row.size() + "  cost: " + (b - a) + " ms");
                    row.clear();
                    AppDataHelper.saveOrUpdateValue("lastUpdateContactSuccessDate_new", session_account, session_passport, "", DateUtil.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss"));
                }
            } catch (Exception ex) {
                // Exceptions from the fetch or the insert end here: the session account's rows are
                // deleted and whatever was collected is inserted, and the success time is not
                // updated.
                deleteAllContacts();
                PersonFullInfo[] personInfos = new PersonFullInfo[row.size()];
                for (int i = 0; i < row.size(); i++) {
                    personInfos[i] = row.get(i);
                }

                long a = System.currentTimeMillis();
                // 批量插入数据
                batchInsertContacts(personInfos, headImageList, session_account, session_passport);
                long b = System.currentTimeMillis();
                LogManager.logError("insert2 " + personInfos.length + "  cost: " + (b - a) + " ms");
                LogManager.logError("全量更新通讯录出错: " + ex.getMessage());
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取公司管理员列表
     *
     * @return
     */
    public static CommonResult_new<String> fetchCenterAdmin() {

        // A GET with no body, so the signature skips the body term: md5Hex(APP_KEY + sessionId +
        // account + APP_SECRET).
        CommonResult_new r = new CommonResult_new<String>();
        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.GET, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Company, ApiAction.GetCenterAdmin, ApiVersion.V1) {};
            new JSONObject().toString();
            String sign = Md5Utils.md5Hex(APP_KEY + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + APP_SECRET);
            ResultWebapi rs = client.execute(APP_KEY, MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), null);
            if (rs.isResult()) {
                r.setResult(true);
                r.setEntity(rs.getRetObject());
            } else {
                r.setResult(false);
                r.setError(rs);
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }
        return r;
    }


    public static CommonResult_new<String> setCenterAdmins(List<String> lstPassport) {

        // Posts the passports as {"adminIDs":[...]} in list order; a null list throws inside the
        // try, so the method returns the untouched result object.
        CommonResult_new r = new CommonResult_new<String>();
        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Company, ApiAction.SetCenterAdmin, ApiVersion.V1) {};
            JSONObject js = new JSONObject();
            JSONArray arry = new JSONArray();
            for (String p : lstPassport) {
                arry.put(p);
            }
            js.put("adminIDs", arry);
            String postdata = js.toString();
            String sign = Md5Utils.md5Hex(APP_KEY + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + postdata + APP_SECRET);
            ResultWebapi rs = client.execute(APP_KEY, MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), postdata);
            if (rs.isResult()) {
                r.setResult(true);
                r.setEntity(rs.getRetObject());
            } else {
                r.setResult(false);
                r.setError(rs);
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }
        return r;
    }


    /**
     * 拉取从服务器获得的邀请连接
     *
     * @return 返回形式: String : 邀请连接地址
     */
    public static CommonResult_new<String> fetchInviteLink() {

        // A GET signed without a body term, like fetchCenterAdmin; on success the entity is the
        // server's return value passed through unchanged.
        CommonResult_new r = new CommonResult_new<String>();
        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.GET, DataFormat.JSON, EncodingType.UTF_8, ApiModule.PersonInfo, ApiAction.GetInviteLink, ApiVersion.V1) {};
            new JSONObject().toString();
            String sign = Md5Utils.md5Hex(APP_KEY + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + APP_SECRET);
            ResultWebapi rs = client.execute(APP_KEY, MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), null);
            if (rs.isResult()) {
                r.setResult(true);
                r.setEntity(rs.getRetObject());
            } else {
                r.setResult(false);
                r.setError(rs);
            }
        } catch (Exception ex) {
        }
        return r;
    }

    /**
     * 获取常用联系人列表，并在本地标识为常用联系人
     */
    public static CommonResult_new<String> syncContractList(Context ctx) {

        // Marks each passport the server returns as common in the local table, one update per
        // passport. Contacts not in the local table are skipped by setCommonContact, and none are
        // marked uncommon here, so earlier marks stay.
        CommonResult_new r = new CommonResult_new<String>();
        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Contract, ApiAction.GetContractList, ApiVersion.V1) {};
            JSONObject js = new JSONObject();
            String postdata = js.toString();
            String sign = Md5Utils.md5Hex(APP_KEY + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + postdata + APP_SECRET);
            ResultWebapi rs = client.execute(APP_KEY, MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), postdata);
            if (rs.isResult()) {
                // The response body is parsed as a JSON array of passport strings.
                List<String> lstItems = (List<String>) JsonUtils.fromJson((String) rs.getRetObject(),new TypeToken<List<String>>() {}.getType());
                if (lstItems != null && lstItems.size() > 0) {
                    for (String p : lstItems)
                        setCommonContact(ctx, MyApplication.getInstance().getSessionAccount(), p, true);
                }
                r.setResult(true);
                r.setEntity(rs.getRetObject());
            } else {
                r.setResult(false);
                r.setError(rs);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return r;
    }

    /**
     * 企业启动，关闭邀请功能
     *
     * @param enable
     * @return
     */
    public static CommonResult_new<String> setEnableInvite(boolean enable) {
        // Posts {"enableInvite": enable} to the company settings action and passes the server's
        // return value through as the entity.
        CommonResult_new r = new CommonResult_new<String>();
        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Company, ApiAction.SetMobileInfo, ApiVersion.V1) {};
            JSONObject js = new JSONObject();
            js.put("enableInvite", enable);
            String postdata = js.toString();
            String sign = Md5Utils.md5Hex(APP_KEY + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + postdata + APP_SECRET);
            ResultWebapi rs = client.execute(APP_KEY, MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), postdata);
            if (rs.isResult()) {
                r.setResult(true);
                r.setEntity(rs.getRetObject());
            } else {
                r.setResult(false);
                r.setError(rs);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        return r;
    }

    /**
     * 根据通行证获取服务器上该人员的头像，昵称等基本信息
     *
     * @param passeportList
     * @return
     */
    public static CommonResult<List<PersonFullInfo>> fetchPassports(List<String> passeportList) {
        // Asks for basic data of many passports in one POST of {"passIDs":[...]} and maps each
        // returned object's Nick, Mobile, HeadImage, Email and ID fields onto a new
        // PersonFullInfo.
        CommonResult<List<PersonFullInfo>> r = new CommonResult<List<PersonFullInfo>>();
        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Passport, ApiAction.GetPassport, ApiVersion.V1) {};
            JSONObject js = new JSONObject();
            JSONArray arry = new JSONArray();
            for (String passport : passeportList) {
                arry.put(passport);
            }
            js.put("passIDs", arry);
            String postdata = js.toString();
            String sign = Md5Utils.md5Hex(APP_KEY + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + postdata + APP_SECRET);
            ResultWebapi rs = client.execute(APP_KEY, MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), postdata);
            if (rs.isResult()) {
                LogManager.logError("getPassport():  " + (String) rs.getRetObject());
                JSONArray ax = new JSONArray((String) rs.getRetObject());
                List<PersonFullInfo> lstObjs = new ArrayList<PersonFullInfo>();
                for (int i = 0; i < ax.length(); i++) {
                    // JSONObject.getString throws when a key is missing, so one incomplete object
                    // fails the whole call and it is reported with ERROR_TYPE_BUG.
                    JSONObject jx = ax.getJSONObject(i);
                    PersonFullInfo pfi = new PersonFullInfo();
                    pfi.setName(jx.getString("Nick"));
                    pfi.setMPhone(jx.getString("Mobile"));
                    pfi.setHeadImage(jx.getString("HeadImage"));
                    pfi.setEmail(jx.getString("Email"));
                    pfi.setPassportID(jx.getString("ID"));
                    lstObjs.add(pfi);

                }
                r.setResult(true);
                r.setEntity(lstObjs);
            } else {
                r.setError(rs);
            }
        } catch (Exception ex) {
            r.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }
        return r;
    }

    /**
     * 联系人分页列表(不含离职人员)
     * @param pageSize
     * @param pageIndex
     * @return 出错时返回空列表
     */
    public static PersonFullList fetchMobilePersonPage(int pageSize, int pageIndex) {
        // Returns one page of people who have not left. The count is -1 on any failure, 0 for an
        // empty page and otherwise the page size, and the list is never null, so the paging loops
        // can stop on a count of 0 or less.
        PersonFullList result = new PersonFullList();
        new CommonResult_new<PersonFullList>();
        try {
            WebApiClient<String> client = new WebApiClient<String>(
                    HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
                    ApiModule.PersonInfo, ApiAction.GetMobilePersons,
                    ApiVersion.V1) {};
            JSONObject js = new JSONObject();
            // A fixed early lastUpdateTime asks for everyone, not just recent changes.
            js.put("lastUpdateTime","1990-10-10 00:00:00");
            js.put("pageSize", pageSize);
            js.put("pageIndex", pageIndex);
            js.put("includeLeave",false);
            String postdata = js.toString();
            String sign = Md5Utils.md5Hex(APP_KEY + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + postdata + APP_SECRET);
            ResultWebapi rs = client.execute(APP_KEY, MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), postdata);
            if (rs.isResult()) {
                List<PersonFullInfo> listResult = (List<PersonFullInfo>) JsonUtils.fromJson((String) rs.getRetObject(),new TypeToken<List<PersonFullInfo>>() {}.getType());
                int size;
                // A null parse result counts as an empty page, so paging ends instead of failing.
                if (listResult != null && listResult.size() > 0) {
                    size = listResult.size();
                } else {
                    size = 0;
                }
                PersonFullInfo[] arrResult = new PersonFullInfo[size];
                if (size > 0) {
                    for(int i = 0; i < size; i++){
                        arrResult[i] = listResult.get(i);
                    }
                    result.setCount(size);
                    result.setList(arrResult);
                } else {
                    result.setCount(0);
                    result.setList(arrResult);
                }
            } else {
                result.setCount(-1);
                result.setList(new PersonFullInfo[0]);
            }
        }catch (Exception ex){
            result.setCount(-1);
            result.setList(new PersonFullInfo[0]);
        }
        return result;
    }

    /**
     * 联系人分页(包含离职人员)，用于增量更新
     * @param LastUpdateTime
     * @param pageSize
     * @param pageIndex
     * @return
     */
    public static CommonResult_new<PersonFullList> fetchPersonPage(String LastUpdateTime, int pageSize, int pageIndex) {
        // Same endpoint as fetchMobilePersonPage, but filtered by the given change time and
        // including people who have left, so departures reach the local table with their new
        // status.
        CommonResult_new<PersonFullList> r = new CommonResult_new<PersonFullList>();
        PersonFullList result = new PersonFullList();
        try {
            WebApiClient<String> client = new WebApiClient<String>(
                    HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
                    ApiModule.PersonInfo, ApiAction.GetMobilePersons,
                    ApiVersion.V1) {};
            JSONObject js = new JSONObject();
            js.put("lastUpdateTime",LastUpdateTime);
            js.put("pageSize", pageSize);
            js.put("pageIndex", pageIndex);
            js.put("includeLeave",true);
            String postdata = js.toString();
            String sign = Md5Utils.md5Hex(APP_KEY + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + postdata + APP_SECRET);
            ResultWebapi rs = client.execute(APP_KEY, MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), postdata);
            if (rs.isResult()) {
                List<PersonFullInfo> listResult = (List<PersonFullInfo>) JsonUtils.fromJson((String) rs.getRetObject(),new TypeToken<List<PersonFullInfo>>() {}.getType());

                // A null parse result throws here and ends in the catch, so it is reported as a
                // failed result with no error object.
                PersonFullInfo[] arrResult = new PersonFullInfo[listResult.size()];
                for(int i = 0; i < listResult.size(); i++){
                    arrResult[i] = listResult.get(i);
                }
                result.setCount(listResult.size());
                result.setList(arrResult);
                r.setResult(true);
                r.setEntity(result);
            } else {
                r.setResult(false);
                r.setError(rs);
            }
        }catch (Exception ex){
            r.setResult(false);
        }
        return r;
    }

    /**
     * 设置或取消常用联系人
     * @param Contract 联系人的通行证
     * @param isAdd
     * @param account
     * @return
     */
    public static CommonResult_new<String> setContract(String Contract,boolean isAdd,String account) {
        // Adds or removes one contact on the server's common list. Unlike most calls here, the
        // account is the caller's argument, used both in the signature and in the request.
        CommonResult_new r = new CommonResult_new<String>();
        try {
            WebApiClient<String> client = new WebApiClient<String>(
                    HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
                    ApiModule.Contract, ApiAction.SetContract,
                    ApiVersion.V1) {};
            JSONObject js = new JSONObject();
            js.put("contractID",Contract);
            js.put("isAdd",isAdd);
            String postdata = js.toString();
            String sign = Md5Utils.md5Hex(APP_KEY + MyApplication.getInstance().getSessionId() + account + postdata + APP_SECRET);
            ResultWebapi rs = client.execute(APP_KEY, MyApplication.getInstance().getSessionId(), sign, account, postdata);
            if (rs.isResult()) {
                r.setResult(true);
                r.setEntity(rs.getRetObject());
            } else {
                r.setResult(false);
                r.setError(rs);
            }
        }catch (Exception ex){
           ex.printStackTrace();
        }
        return r;
    }

    /**
     * 从服务器获取某人的详细信息
     */
    public static CommonResult<PersonFullInfo> fetchPersonEntity(String passportID) {
        // The client is typed to PersonFullInfo, and its return value is stored directly as the
        // entity with no further parsing.
        CommonResult r = new CommonResult<PersonFullInfo>();
        try {
            WebApiClient<PersonFullInfo> client = new WebApiClient<PersonFullInfo>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.PersonInfo, ApiAction.GetEntity, ApiVersion.V1) {};
            JSONObject js = new JSONObject();
            js.put("personID", passportID);
            String postdata = js.toString();
            String sign = Md5Utils.md5Hex(APP_KEY + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + postdata + APP_SECRET);
            ResultWebapi rs = client.execute(APP_KEY, MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), postdata);
            if (rs.isResult()) {
                r.setResult(true);
                r.setEntity(rs.getRetObject());
            } else {
                r.setError(rs);
            }
        } catch (Exception ex) {
            r.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }
        return r;
    }

    /**
     * 获取他人信息，保存到本地后返回本地查询结果
     */
    public static PersonFullInfo fetchPersonInfoRemote(String who, String remoteAccount, String passport) {


        // Fetches one person, saves them through saveContacts under the given account and
        // passport, then reads the row back with queryPersonDetail, so the result carries the
        // pinyin fields as stored. On failure an empty record comes back, and callers test its
        // name.
        PersonFullInfo result = new PersonFullInfo();
        CommonResult<PersonFullInfo> rs = fetchPersonEntity(who);
        if (rs.isResult()) {
            PersonFullInfo person = rs.getEntity();
            PersonFullInfo[] personFullInfos = new PersonFullInfo[1];
            personFullInfos[0] = person;
            ArrayList<String> headImageList = new ArrayList<String>();
            // A null entity is skipped inside saveContacts, and the later cache steps tolerate it
            // too, so such a response simply yields an empty record.
            saveContacts(personFullInfos, headImageList, remoteAccount, passport);
            result = queryPersonDetail(who, remoteAccount, passport);
            // 清除头像缓存
            evictImageCache(personFullInfos);
            // 缓存姓名
            cacheContactNames(personFullInfos);
        }
        return result;
    }

    /**
     * 获取工作页面背景图片
     */
    public static CommonResult<String> fetchMobileWorkImage() {
        // Posts an empty JSON body; on success the returned image value is also stored on the
        // application object, and on failure the server's description is used, or a fixed message
        // when it is blank.
        CommonResult<String> r = new CommonResult<String>();
        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Company, ApiAction.GetMobileWorkImage, ApiVersion.V1) {};
            String postdata = new JSONObject().toString();
            String sign = Md5Utils.md5Hex(APP_KEY + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + postdata + APP_SECRET);
            ResultWebapi rs = client.execute(APP_KEY, MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), postdata);
            if (rs.isResult()) {
                LogManager.logError("GetMobileWorkImage(): " + (String) rs.getRetObject());
                LogManager.logError("服务器时间: " + rs.getServerTime());
                r.setResult(true);
                MyApplication.getInstance().setMobileWorkImage((String) rs.getRetObject());
                r.setEntity((String) rs.getRetObject());
            } else {
                r.setResult(false);
                if (rs.getDescription() != null && !rs.getDescription().equals("")) {
                    r.setDescription(rs.getDescription());
                } else {
                    r.setDescription("获取工作页面背景图片失败!");
                }
            }
        } catch (Exception ex) {
            r.setResult(false);
        }
        return r;
    }

}
