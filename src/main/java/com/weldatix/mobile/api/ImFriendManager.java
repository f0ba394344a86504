/*
 * Moves friend and group data between the logged-in NIMClient session, the app's web API and a
 * local IM friends table reached through a ContentResolver. fetchFriendList reads the friend
 * accounts known to the IM client and builds PersonSimpleInfo entries. It then replaces the
 * current passport's rows in that table by calling clearFriends and then saveFriends;
 * loadFriendsFromDb and loadFriendsWithNickName read those rows back. The web calls build a JSON
 * body and authenticate with either a bearer header from stored OAuth2 token JSON or an MD5
 * signature over session values. They pass it to WebApiInvoker and copy the success flag, payload
 * or error into a CommonResult_new, and each of them turns any exception into a false result.
 */
package com.weldatix.mobile.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.common.ServerUrls;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.common.sdk.SdkEnums;
import com.weldatix.mobile.common.sdk.WebApiInvoker;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.db.MobileProvider;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.JoinFriendRequestEntity;
import com.weldatix.mobile.entity.OAuth2Entity;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.PinyinHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 和Im好友相关的接口
 */
public class ImFriendManager {

    /**
     * When the client is not logged in, has no friend accounts, or none of them resolves to user
     * info, the method returns without setting a result or an entity. Only the path that saves a
     * non-empty list sets the result to true.
     */
    public static CommonResult_new<List<PersonSimpleInfo>> fetchFriendList() {
        final CommonResult_new<List<PersonSimpleInfo>> commonResult = new CommonResult_new();
        try {
            // Friend data is read only while the IM client reports LOGINED status.
            if (NIMClient.getStatus() == StatusCode.LOGINED) {
                List<String> accounts = NIMClient.getService(FriendService.class).getFriendAccounts();
                // Starts an asynchronous user-info fetch for all friend accounts; the loop below
                // does not wait for it and uses whatever getUserInfo returns at that moment.
                NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(
                        new RequestCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                onUserInfos((List<NimUserInfo>) o);
                            }

                            @Override
                            public void onFailed(int i) {

                            }

                            @Override
                            public void onException(Throwable throwable) {

                            }

                            public void onUserInfos(List<NimUserInfo> users) {

                            }
                        });
                if (null != accounts && accounts.size() > 0) {
                    List<PersonSimpleInfo> personSimpleInfoList = new ArrayList<>();
                    for (String account : accounts) {
                        PersonSimpleInfo personSimpleInfo = new PersonSimpleInfo();
                        Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(account);
                        NimUserInfo nimUserInfo = NIMClient.getService(UserService.class).getUserInfo(account);
                        // Accounts with no user info are skipped. For the rest, name, avatar and
                        // account come from the user info and the remark name comes from the
                        // Friend's alias.
                        if (nimUserInfo != null) {
                            personSimpleInfo.setCnName(nimUserInfo.getName());
                            personSimpleInfo.setIcon(nimUserInfo.getAvatar());
                            personSimpleInfo.setPassport(nimUserInfo.getAccount());
                            personSimpleInfo.setRemarkName(friend.getAlias());
                            personSimpleInfoList.add(personSimpleInfo);
                        }
                    }
                    // Local rows are replaced only when the new list is non-empty, so an empty
                    // fetch leaves the previous cache untouched. clearFriends runs first so that
                    // friends who were removed since the last sync do not survive as stale rows.
                    if (personSimpleInfoList.size() > 0) {
                        //存到数据库有自己的逻辑
                        clearFriends();
                        saveFriends(personSimpleInfoList);
                        commonResult.setResult(true);
                        commonResult.setEntity(personSimpleInfoList);
                    }
                }
            }
        } catch (Exception e) {
            // An exception in the SDK calls or the database writes ends here, with any entity
            // already set left in place.
            commonResult.setResult(false);
        }
        return commonResult;
    }

    /**
     * Posts an empty params object to /app/im/getToken and authenticates with the caller's token
     * as "<token_type> <access_token>", for example "Bearer abc". On success the returned IM token
     * string becomes the entity and is also saved locally.
     */
    public static CommonResult_new<String> requestImToken(OAuth2Entity oAuth2Entity) {
        CommonResult_new commonResult = new CommonResult_new<>();
        try {
            WebApiInvoker webApiInvoker = new WebApiInvoker(SdkEnums.HttpMethod.POST, SdkEnums.DataFormat.JSON, SdkEnums.EncodingType.UTF_8);
            JSONObject paraObj = new JSONObject();
            JSONObject paramsObj = new JSONObject();
            paraObj.put("params", paramsObj);
            String body = paraObj.toString();
            webApiInvoker.setBaseUrl(ServerUrls.oapiUrl);

            HashMap<String, String> header = new HashMap<>();
            header.put("Authorization", oAuth2Entity.getToken_type() + " " + oAuth2Entity.getAccess_token());

            // The app key, session id and signature slots are null here; authentication for this
            // endpoint comes from the Authorization header.
            ResultWebapi resultWebapi = webApiInvoker.invoke(null, null, null, MyApplication.getInstance().getSessionAccount(), body, "/app/im/getToken", header);
            if (resultWebapi.isResult()) {
                LogManager.logError("获取云信token成功");
                commonResult.setResult(true);
                commonResult.setEntity(resultWebapi.getRetObject());

                // 本地保存
                String _oauthId2 = MyApplication.getInstance().getPassport() + ";" + MyApplication.getInstance().getSessionAccount();
                // Deleting before saving keeps a single "imtoken" entry. The third argument tags
                // it with the passport and session account joined by ";", so passport "p1" and
                // account "s1" give "p1;s1".
                AppDataHelper.deleteByKey("imtoken");
                AppDataHelper.saveValue("imtoken", (String) resultWebapi.getRetObject(), _oauthId2);

            } else {
                // The whole ResultWebapi is kept as the error so callers can read its code and
                // description.
                commonResult.setResult(false);
                commonResult.setError(resultWebapi);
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
     * 用户信息
     */
    public static CommonResult_new<String> fetchUserInfo(String passport) {
        // Returns false without any request when no usable "oauth2_token" is stored. Otherwise it
        // posts {"params":{"passport":...}} to /app/im/userInfo with a bearer header and returns
        // the raw response string as the entity.
        CommonResult_new commonResult = new CommonResult_new<>();
        try {
            // values[0] holds the stored token JSON; the check treats a null array, a null value
            // and an empty string alike.
            String[] values = AppDataHelper.getValueAndOther("oauth2_token");
            if (values == null || values[0] == null || values[0].length() < 1) {
                commonResult.setResult(false);
            } else {
                // The stored value is the whole token response, so it is parsed back into
                // OAuth2Entity to rebuild the header.
                OAuth2Entity oAuth2Entity = JsonUtils.fromJson(values[0], new TypeToken<OAuth2Entity>() {
                }.getType());
                WebApiInvoker webApiInvoker = new WebApiInvoker(SdkEnums.HttpMethod.POST, SdkEnums.DataFormat.JSON, SdkEnums.EncodingType.UTF_8);
                JSONObject paraObj = new JSONObject();
                JSONObject parms = new JSONObject();
                parms.put("passport", passport);
                paraObj.put("params", parms);
                String body = paraObj.toString();
                webApiInvoker.setBaseUrl(ServerUrls.oapiUrl);

                HashMap<String, String> header = new HashMap<>();
                header.put("Authorization", oAuth2Entity.getToken_type() + " " + oAuth2Entity.getAccess_token());

                ResultWebapi resultWebapi = webApiInvoker.invoke(null, null, null, MyApplication.getInstance().getSessionAccount(), body, "/app/im/userInfo", header);
                if (resultWebapi.isResult()) {
                    commonResult.setResult(true);
                    commonResult.setEntity(resultWebapi.getRetObject());
                } else {
                    commonResult.setResult(false);
                    commonResult.setError(resultWebapi);
                    if (resultWebapi.getDescription() != null) {
                        LogManager.logError(resultWebapi.getDescription());
                    }
                }
            }
        } catch (Exception e) {
            commonResult.setResult(false);
        }
        return commonResult;
    }

    /**
     * 我的群组列表
     */
    public static CommonResult_new<String> fetchGroupList() {
        // Uses signed session authentication instead of OAuth. The sign is the MD5 hex of the key
        // constant, session id, session account and secret constant, concatenated in that order,
        // and the same key and session id are passed to invoke. The passport is put into the path,
        // so passport "u7" requests /user/u7/groupList.
        CommonResult_new commonResult = new CommonResult_new<>();
        try {
            String passport = MyApplication.getInstance().getPassport();
            WebApiInvoker webApiInvoker = new WebApiInvoker(SdkEnums.HttpMethod.GET, SdkEnums.DataFormat.JSON, SdkEnums.EncodingType.UTF_8);
            JSONObject paraObj = new JSONObject();
            // The GET request carries an empty JSON object, "{}", as its body.
            String body = paraObj.toString();
            // Concatenation order matters: swapping any two parts produces a different digest.
            String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + "YOUR_APP_SECRET");
            ResultWebapi resultWebapi = webApiInvoker.invoke("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign,
                    MyApplication.getInstance().getSessionAccount(), body, "/user/" + passport + "/groupList");
            if (resultWebapi.isResult()) {
                commonResult.setResult(true);
                commonResult.setEntity(resultWebapi.getRetObject());
            } else {
                commonResult.setResult(false);
                commonResult.setError(resultWebapi);
            }
        } catch (Exception e) {
            commonResult.setResult(false);
        }
        return commonResult;
    }

    /**
     * 更新群名称
     */
    public static CommonResult_new<String> updateGroupName(String groupId, String groupName) {
        // Sends userID and groupName in a JSON body to /group/{groupId}/update, signed the same
        // way as fetchGroupList. A groupId of "g1" targets /group/g1/update.
        CommonResult_new commonResult = new CommonResult_new<>();
        try {
            String passport = MyApplication.getInstance().getPassport();
            WebApiInvoker webApiInvoker = new WebApiInvoker(SdkEnums.HttpMethod.GET, SdkEnums.DataFormat.JSON, SdkEnums.EncodingType.UTF_8);
            JSONObject paraObj = new JSONObject();
            paraObj.put("userID", passport);
            paraObj.put("groupName", groupName);
            // org.json's put with a null value removes the key, so headImg does not appear in the
            // body at all.
            paraObj.put("headImg", null);
            String body = paraObj.toString();
            String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + "YOUR_APP_SECRET");
            ResultWebapi resultWebapi = webApiInvoker.invoke("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), sign,
                    MyApplication.getInstance().getSessionAccount(), body, "/group/" + groupId + "/update");
            if (resultWebapi.isResult()) {
                commonResult.setResult(true);
                commonResult.setEntity(resultWebapi.getRetObject());
            } else {
                commonResult.setResult(false);
                commonResult.setError(resultWebapi);
            }
        } catch (Exception e) {
            commonResult.setResult(false);
        }
        return commonResult;
    }

    /**
     * 申请好友
     */
    public static CommonResult_new<String> requestAddFriend(String friendID, String requestMsg) {
        // Fails early, as fetchUserInfo does, when no token is stored. Otherwise it posts friendID
        // and requestMsg under "params" to /app/im/request with the bearer header and returns the
        // server's string as the entity.
        CommonResult_new commonResult = new CommonResult_new<>();
        try {
            String[] values = AppDataHelper.getValueAndOther("oauth2_token");
            if (values == null || values[0] == null || values[0].length() < 1) {
                commonResult.setResult(false);
            } else {
                OAuth2Entity oAuth2Entity = JsonUtils.fromJson(values[0], new TypeToken<OAuth2Entity>() {
                }.getType());
                WebApiInvoker webApiInvoker = new WebApiInvoker(SdkEnums.HttpMethod.POST, SdkEnums.DataFormat.JSON, SdkEnums.EncodingType.UTF_8);
                JSONObject paraObj = new JSONObject();
                JSONObject parms = new JSONObject();
                parms.put("friendID", friendID);
                parms.put("requestMsg", requestMsg);
                paraObj.put("params", parms);
                String body = paraObj.toString();
                webApiInvoker.setBaseUrl(ServerUrls.oapiUrl);

                HashMap<String, String> header = new HashMap<>();
                header.put("Authorization", oAuth2Entity.getToken_type() + " " + oAuth2Entity.getAccess_token());

                ResultWebapi resultWebapi = webApiInvoker.invoke(null, null, null, MyApplication.getInstance().getSessionAccount(), body, "/app/im/request", header);
                if (resultWebapi.isResult()) {
                    commonResult.setResult(true);
                    commonResult.setEntity(resultWebapi.getRetObject());
                } else {
                    commonResult.setResult(false);
                    commonResult.setError(resultWebapi);
                    if (resultWebapi.getDescription() != null) {
                        LogManager.logError(resultWebapi.getDescription());
                    }
                }
            }
        } catch (Exception e) {
            commonResult.setResult(false);
        }
        return commonResult;
    }

    //我的好友申请记录和别人申请我的记录
    public static CommonResult_new<List<JoinFriendRequestEntity>> fetchFriendRequests() {
        // Posts an empty body to /app/im/applyInfo and parses the returned JSON array into
        // JoinFriendRequestEntity objects. A missing token, a failed call or a parse exception
        // each end in a false result.
        CommonResult_new<List<JoinFriendRequestEntity>> commonResult = new CommonResult_new<List<JoinFriendRequestEntity>>();
        try {
            String[] values = AppDataHelper.getValueAndOther("oauth2_token");
            if (values == null || values[0] == null || values[0].length() < 1) {
                commonResult.setResult(false);
            } else {
                OAuth2Entity oAuth2Entity = JsonUtils.fromJson(values[0], new TypeToken<OAuth2Entity>() {
                }.getType());
                WebApiInvoker webApiInvoker = new WebApiInvoker(SdkEnums.HttpMethod.POST, SdkEnums.DataFormat.JSON, SdkEnums.EncodingType.UTF_8);
                JSONObject paraObj = new JSONObject();
                String body = paraObj.toString();
                webApiInvoker.setBaseUrl(ServerUrls.oapiUrl);
                HashMap<String, String> header = new HashMap<>();
                header.put("Authorization", oAuth2Entity.getToken_type() + " " + oAuth2Entity.getAccess_token());
                ResultWebapi resultWebapi = webApiInvoker.invoke(null, null, null, MyApplication.getInstance().getSessionAccount(), body, "/app/im/applyInfo", header);
                if (resultWebapi.isResult()) {
                    commonResult.setResult(true);
                    // If parsing throws, the catch below overwrites the true flag that was just
                    // set with false.
                    commonResult.setEntity(JsonUtils.fromJson((String) resultWebapi.getRetObject(), new TypeToken<List<JoinFriendRequestEntity>>() {
                    }.getType()));
                    LogManager.logError("我的好友申请记录和别人申请我的记录:  " + (String) resultWebapi.getRetObject());
                } else {
                    commonResult.setResult(false);
                    commonResult.setError(resultWebapi);
                    if (resultWebapi.getDescription() != null) {
                        LogManager.logError(resultWebapi.getDescription());
                    }
                }
            }
        } catch (Exception e) {
            commonResult.setResult(false);
        }
        return commonResult;
    }

    //删除好友
    public static void deleteFriend(PersonSimpleInfo personSimpleInfo) {
        // Deletes the row owned by the current passport whose passportid equals the given id, then
        // removes the friend through FriendDataHelper. The id matches what loadFriendsFromDb
        // copies from the passportid column.
        MyApplication.getInstance().getContentResolver().delete(MobileProvider.imFriendsUri, "passportid_belong=? AND passportid=?",
                new String[]{MyApplication.getInstance().getPassport(), personSimpleInfo.getId()});
        FriendDataHelper.deleteFriend(personSimpleInfo.getId());
    }

    /**
     * Upserts each friend into the IM friends table, scoped to the current passport. A query on
     * passportid plus owner decides between update and insert, so saving the same list twice still
     * leaves one row per friend. Elements 0, 1 and 2 of the PinyinHelper result fill
     * sort_fullpinyin, sort_pinyin and sort_allpinyin.
     */
    public static void saveFriends(List<PersonSimpleInfo> items) {
        ContentResolver approvalResolver = MyApplication.getInstance().getContentResolver();
        if (items != null && items.size() > 0) {
            for (PersonSimpleInfo personSimpleInfo : items) {
                String[] pinyin = PinyinHelper.getPinyin(MyApplication.getInstance(), personSimpleInfo.getCnName());
                // Element 1 is replaced by the upper-cased first character of element 0, so "abc"
                // yields sort_pinyin "A".
                if (pinyin != null && pinyin[0].length() > 0) {
                    pinyin[1] = pinyin[0].substring(0, 1).toUpperCase();
                }
                ContentValues values = new ContentValues();
                // Columns with no IM source are written as empty strings, including comment1,
                // which loadFriendsFromDb reads back as the phone number.
                values.put("accountid", "");
                values.put("passportid", personSimpleInfo.getPassport());
                values.put("passportid_belong", MyApplication.getInstance().getPassport());
                values.put("remark_name", personSimpleInfo.getRemarkName());//备注
                values.put("remark_pinyin", "");//备注全拼
                values.put("name", personSimpleInfo.getCnName());
                values.put("sort_pinyin", pinyin[1]);
                values.put("sort_fullpinyin", pinyin[0]);
                values.put("sort_allpinyin", pinyin[2]);
                values.put("headimage", personSimpleInfo.getIcon());
                values.put("comment1", "");
                values.put("comment2", "");

                values.put("comment3", "");
                values.put("comment4", "");
                Cursor cursor = approvalResolver.query(MobileProvider.imFriendsUri, null, "passportid=? AND passportid_belong=?",
                        new String[]{personSimpleInfo.getPassport(), MyApplication.getInstance().getPassport()}, null);
                // The cursor is used only to test whether a matching row exists, and it is closed
                // once the write has happened.
                if (cursor != null && cursor.getCount() > 0) {
                    approvalResolver.update(MobileProvider.imFriendsUri, values,
                            "passportid=? AND passportid_belong=?",
                            new String[]{personSimpleInfo.getPassport(), MyApplication.getInstance().getPassport()});
                } else {
                    approvalResolver.insert(MobileProvider.imFriendsUri, values);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Reads every row owned by the current passport. passportid becomes the id, the three sort
     * columns fill first letter, pinyin and all-first-name, the remark columns fill the remark
     * fields, and comment1 fills the phone. Returns an empty list when the query yields null or no
     * rows. No sort order is passed, so rows come in the provider's default order.
     */
    public static List<PersonSimpleInfo> loadFriendsFromDb() {
        List<PersonSimpleInfo> items = new ArrayList<PersonSimpleInfo>();
        ContentResolver approvalResolver = MyApplication.getInstance().getContentResolver();
        Cursor cursor = approvalResolver.query(MobileProvider.imFriendsUri, null, "passportid_belong=?",
                new String[]{MyApplication.getInstance().getPassport()}, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                PersonSimpleInfo item = new PersonSimpleInfo();
                item.setId(cursor.getString(cursor.getColumnIndex("passportid")));
                item.setFirstLetter(cursor.getString(cursor.getColumnIndex("sort_pinyin")));
                item.setPinyin(cursor.getString(cursor.getColumnIndex("sort_fullpinyin")));
                item.setAllfirstname(cursor.getString(cursor.getColumnIndex("sort_allpinyin")));
                item.setCnName(cursor.getString(cursor.getColumnIndex("name")));
                item.setIcon(cursor.getString(cursor.getColumnIndex("headimage")));
                item.setRemarkName(cursor.getString(cursor.getColumnIndex("remark_name")));
                item.setRemarkPinYin(cursor.getString(cursor.getColumnIndex("remark_pinyin")));
                item.setmPhone(cursor.getString(cursor.getColumnIndex("comment1")));
                items.add(item);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return items;
    }

    /**
     * Runs the same query as loadFriendsFromDb but puts remark_name and remark_pinyin into the
     * nickname fields instead of the remark fields, and leaves the phone unset.
     */
    public static List<PersonSimpleInfo> loadFriendsWithNickName() {
        List<PersonSimpleInfo> items = new ArrayList<PersonSimpleInfo>();
        ContentResolver approvalResolver = MyApplication.getInstance().getContentResolver();
        Cursor cursor = approvalResolver.query(MobileProvider.imFriendsUri, null, "passportid_belong=?",
                new String[]{MyApplication.getInstance().getPassport()}, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                PersonSimpleInfo item = new PersonSimpleInfo();
                item.setId(cursor.getString(cursor.getColumnIndex("passportid")));
                item.setFirstLetter(cursor.getString(cursor.getColumnIndex("sort_pinyin")));
                item.setPinyin(cursor.getString(cursor.getColumnIndex("sort_fullpinyin")));
                item.setAllfirstname(cursor.getString(cursor.getColumnIndex("sort_allpinyin")));
                item.setCnName(cursor.getString(cursor.getColumnIndex("name")));
                item.setIcon(cursor.getString(cursor.getColumnIndex("headimage")));
                item.setNickName(cursor.getString(cursor.getColumnIndex("remark_name")));
                item.setNickNamePinyin(cursor.getString(cursor.getColumnIndex("remark_pinyin")));
                items.add(item);
            }
        } else {
            if (items != null) {
                items.clear();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return items;
    }

    /**
     * Deletes only the rows owned by the current passport, so data saved under other passports
     * stays. fetchFriendList calls this immediately before saveFriends.
     */
    public static void clearFriends() {
        MyApplication.getInstance().getContentResolver().delete(MobileProvider.imFriendsUri, "passportid_belong=?",
                new String[]{MyApplication.getInstance().getPassport()});
    }

}
