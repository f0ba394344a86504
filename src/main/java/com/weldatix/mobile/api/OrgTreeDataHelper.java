/*
 * Keeps a local content-provider table of organizations in step with a web API and reads those
 * rows back for the current session account. Each network method builds a JSON body and signs it
 * with an MD5 hash of the app key, session id, session account, body and app secret. It then wraps
 * the reply, or any exception, in a result object. syncOrgs drives a sync: it makes one
 * incremental request when local rows and a stored success time both exist, and otherwise pages
 * through a full fetch. saveOrgs then upserts each record keyed by org id and account id. The
 * success time kept through AppDataHelper is state shared by syncOrgs and updateWholeOrg, which
 * blanks it to force a full fetch.
 */
package com.weldatix.mobile.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.ServerErrors.ErrorType;
import com.weldatix.mobile.common.sdk.ApiAction;
import com.weldatix.mobile.common.sdk.ApiModule;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.common.sdk.WebApiClient;
import com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion;
import com.weldatix.mobile.common.sdk.SdkEnums.DataFormat;
import com.weldatix.mobile.common.sdk.SdkEnums.EncodingType;
import com.weldatix.mobile.common.sdk.SdkEnums.HttpMethod;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.db.MobileProvider;
import com.weldatix.mobile.entity.AtEntity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.OrgEntity;
import com.weldatix.mobile.entity.OrgTreeInfo;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.OrgTreeFlattener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Stateless helper with only static methods; every method reaches the session, account and content
 * resolver through the MyApplication singleton, so it must run after a session exists.
 */
public class OrgTreeDataHelper
{
    /**
     * Requests orgs changed since lastUpdateTime for one page and saves them locally through
     * saveOrgs. It reports only the success flag and never fills the result entity, so callers
     * must read the saved rows from the table.
     */
    public static CommonResult<List<OrgTreeInfo>> fetchUpdatedOrgsPage(int pageIndex, String lastUpdateTime)
    {
        CommonResult<List<OrgTreeInfo>> obj = new CommonResult<>();

        try
        {
            WebApiClient<String> webClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Org, ApiAction.GetUpdatedOrgs, ApiVersion.V1)
            {
            };

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("lastUpdateTime", lastUpdateTime);
            // A page size of Integer.MAX_VALUE asks for every changed org in one reply, which is
            // why syncOrgs only ever asks this method for page 1.
            jsonObj.put("pageSize", Integer.MAX_VALUE);
            jsonObj.put("pageIndex", pageIndex );
            LogManager.logInfo("BYSH", "Org" + " Update Page Index:" + pageIndex);
            String jsonParameters = jsonObj.toString();

            // The signature covers the exact jsonParameters string passed to execute below, so the
            // body must not change between signing and sending. Every request in this class
            // concatenates its parts in this same order.
            String signature = Md5Utils.md5Hex("YOUR_APP_KEY" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + jsonParameters + "YOUR_APP_SECRET");
            ResultWebapi resultWebApi = webClient.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), signature, MyApplication.getInstance().getSessionAccount(), jsonParameters);

            if (resultWebApi.isResult())
            {
                obj.setResult(true);
                // The anonymous TypeToken subclass keeps the generic type List<OrgTreeInfo>
                // available at runtime, which Gson needs to build typed elements despite erasure.
                List<OrgTreeInfo> list = JsonUtils.fromJson((String) resultWebApi.getRetObject(), new TypeToken<List<OrgTreeInfo>>()
                {
                }.getType());
                // If the reply parses to null, saveOrgs throws on the for-each. The catch below
                // then sets the flag back to false, overriding the true set above.
                saveOrgs(list);
            }
            else
            {
                obj.setError(resultWebApi);
                obj.setResult(false);
            }
        }
        catch (Exception ex)
        {
            // Any failure in building, sending, parsing or saving is reported as ERROR_TYPE_BUG
            // with the exception message instead of being thrown.
            obj.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
            obj.setResult(false);
        }
        return obj;
    }

    /**
     * Sends a person-to-org change and returns the raw reply string and its description. Its
     * failure branches never call setResult(false), so the flag is whatever the fresh CommonResult
     * or setError leaves.
     */
    public static CommonResult<String> updateOrgPerson(String PID, String OrgID, boolean isParttimeJob)
    {

        CommonResult<String> obj = new CommonResult<>();
        try
        {
            WebApiClient<String> webClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.OrgService, ApiAction.UpdateOrgPerson, ApiVersion.V1)
            {
            };

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("pid", PID);
            jsonObj.put("orgID", OrgID);
            // The boolean parameter is sent under the key isManager.
            jsonObj.put("isManager", isParttimeJob);

            String jsonParameters = jsonObj.toString();

            String signature = Md5Utils.md5Hex("YOUR_APP_KEY" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + jsonParameters + "YOUR_APP_SECRET");
            ResultWebapi resultWebApi = webClient.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), signature, MyApplication.getInstance().getSessionAccount(), jsonParameters);

            if (resultWebApi.isResult())
            {
                obj.setResult(true);
                obj.setEntity((String) resultWebApi.getRetObject());
                obj.setDescription(resultWebApi.getDescription());


            }
            else
            {
                obj.setError(resultWebApi);
            }
        }
        catch (Exception ex)
        {
            obj.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());

        }
        return obj;


    }

    // 根据id查询获取组织信息
    public static OrgTreeInfo getOrgById(int id)
    {
        MyApplication app = MyApplication.getInstance();
        ContentResolver cr = app.getContentResolver();
        // The rows are filtered by the current session account and the id given as a string, in
        // _id order.
        Cursor cursor = cr.query(MobileProvider.orgDetailsUri, null, "accountid=? and orgid =?", new String[]{app.getSessionAccount(), "" + id}, "_id asc");
        OrgTreeInfo info = new OrgTreeInfo();
        // Every matching row overwrites the same object, so with several matches the last row in
        // _id order wins. With no match, an empty OrgTreeInfo is returned rather than null.
        while (cursor.moveToNext())
        {

            info.setOrgID(cursor.getInt(cursor.getColumnIndex("orgid")));
            info.setOrgName(cursor.getString(cursor.getColumnIndex("name")));
            info.setParentID(cursor.getInt(cursor.getColumnIndex("parentid")));
            info.setIDPath(cursor.getString(cursor.getColumnIndex("idpath")));
            info.setDeepth(cursor.getInt(cursor.getColumnIndex("deepth")));
            info.setManagerName(cursor.getString(cursor.getColumnIndex("managername")));
            info.setOrder(cursor.getInt(cursor.getColumnIndex("morder")));
            // The account is taken from the session, which is the same value the query filtered
            // on.
            info.setAccountID(MyApplication.getInstance().getSessionAccount());
        }
        cursor.close();
        return info;
    }

    /**
     * Reads only the first matching row and returns null when there is none. Note that the account
     * field is filled from the session account, not from the accountID argument.
     */
    public static OrgTreeInfo getOrgByAccountAndId(String accountID, String orgId)
    {
        MyApplication app = MyApplication.getInstance();
        ContentResolver cr = app.getContentResolver();
        Cursor cursor = cr.query(MobileProvider.orgDetailsUri, null, "accountid=? AND orgid = ?", new String[]{accountID, orgId}, "_id asc");
        OrgTreeInfo info = null;
        if (cursor.moveToNext())
        {
            info = new OrgTreeInfo();
            info.setOrgID(cursor.getInt(cursor.getColumnIndex("orgid")));
            info.setOrgName(cursor.getString(cursor.getColumnIndex("name")));
            info.setParentID(cursor.getInt(cursor.getColumnIndex("parentid")));
            info.setIDPath(cursor.getString(cursor.getColumnIndex("idpath")));
            info.setDeepth(cursor.getInt(cursor.getColumnIndex("deepth")));
            info.setManagerName(cursor.getString(cursor.getColumnIndex("managername")));
            info.setOrder(cursor.getInt(cursor.getColumnIndex("morder")));
            info.setAccountID(MyApplication.getInstance().getSessionAccount());
        }
        cursor.close();
        return info;
    }

    /**
     * Returns every org row for the given account in insertion (_id) order, one new object per
     * row, and an empty list when there are none.
     */
    public static List<OrgTreeInfo> getOrgsByAccount(String accountID)
    {
        List<OrgTreeInfo> list = new ArrayList<OrgTreeInfo>();
        MyApplication app = MyApplication.getInstance();
        ContentResolver cr = app.getContentResolver();
        Cursor cursor = cr.query(MobileProvider.orgDetailsUri, null, "accountid=? ", new String[]{accountID}, "_id asc");
        while (cursor.moveToNext())
        {
            OrgTreeInfo info = new OrgTreeInfo();
            info.setOrgID(cursor.getInt(cursor.getColumnIndex("orgid")));
            info.setOrgName(cursor.getString(cursor.getColumnIndex("name")));
            info.setParentID(cursor.getInt(cursor.getColumnIndex("parentid")));
            info.setIDPath(cursor.getString(cursor.getColumnIndex("idpath")));
            info.setDeepth(cursor.getInt(cursor.getColumnIndex("deepth")));
            info.setManagerName(cursor.getString(cursor.getColumnIndex("managername")));
            info.setOrder(cursor.getInt(cursor.getColumnIndex("morder")));
            info.setAccountID(MyApplication.getInstance().getSessionAccount());
            list.add(info);
        }
        cursor.close();
        return list;
    }


    /**
     * Maps each AtEntity, in order, to its local org by passing its id as the org id. An entry is
     * null when no local row matches, and a null or empty input gives an empty list.
     */
    public static List<OrgTreeInfo> getOrgsForAtEntities(List<AtEntity> list, String accouintId)
    {
        List<OrgTreeInfo> orgList = new ArrayList<OrgTreeInfo>();
        if (list != null && list.size() > 0)
        {
            int size = list.size();
            for (int i = 0; i < size; i++)
            {
                AtEntity at = list.get(i);
                LogManager.logDebug("BYSH", "" + at.getId());
                OrgTreeInfo org = getOrgByAccountAndId(accouintId, at.getId());
                orgList.add(org);
            }
        }
        return orgList;
    }

    /**
     * Overwrites the seven tree fields of the row matching org id and account. If no row matches,
     * nothing is written and nothing is inserted. Columns such as timestamp, status or rootid are
     * left untouched.
     */
    public static void updateOrg(OrgTreeInfo org)
    {
        MyApplication app = MyApplication.getInstance();
        ContentResolver cr = app.getContentResolver();

        ContentValues values = new ContentValues();
        values.put("orgid", org.getOrgID());
        values.put("name", org.getOrgName());
        values.put("parentid", org.getParentID());
        values.put("idpath", org.getIDPath());
        values.put("deepth", org.getDeepth());
        values.put("managername", org.getManagerName());
        values.put("morder", org.getOrder());

        // A null or empty account means the session account; saveOrgs applies the same rule, so
        // its existence check and this update address the same row.
        if (org.getAccountID() == null || "".equals(org.getAccountID()))
        {
            cr.update(MobileProvider.orgDetailsUri, values, "orgid=? and accountid=?", new String[]{"" + org.getOrgID(), "" + app.getSessionAccount()});
        }
        else
        {
            cr.update(MobileProvider.orgDetailsUri, values, "orgid=? and accountid=?", new String[]{"" + org.getOrgID(), org.getAccountID()});
        }
    }

    /**
     * Upserts each record: it checks whether a row exists for the pair (org id, account), inserts
     * one if not and otherwise delegates to updateOrg. A null list throws on the loop, and an
     * empty list does nothing.
     */
    public static void saveOrgs(List<OrgTreeInfo> list)
    {

        MyApplication app = MyApplication.getInstance();
        ContentResolver cr = app.getContentResolver();

        for (OrgTreeInfo org : list)
        {
            Cursor cursor = null;
            if (org.getAccountID() == null || "".equals(org.getAccountID()))
            {
                // The session-account fallback here must match the one used for the insert and in
                // updateOrg, or a record could be inserted twice under different accounts.
                cursor = cr.query(MobileProvider.orgDetailsUri, null, "orgid = ? and accountid=?", new String[]{"" + org.getOrgID(), "" + app.getSessionAccount()}, null);
            }
            else
            {
                cursor = cr.query(MobileProvider.orgDetailsUri, null, "orgid = ? and accountid=?", new String[]{"" + org.getOrgID(), org.getAccountID()}, null);
            }

            // With no existing row the record is inserted with its full column set. With one or
            // more rows, updateOrg rewrites all matches.
            if (cursor.getCount() <= 0)
            {
                ContentValues values = new ContentValues();
                values.put("orgid", org.getOrgID());
                // Columns the API list does not supply are filled with zero or empty placeholders
                // on insert. Later updates through updateOrg never change them.
                values.put("timestamp", 0);
                values.put("machine", 0);
                values.put("pid", 0);
                values.put("increment", 0);
                values.put("creationtime", "");
                values.put("name", org.getOrgName());
                values.put("pinyingname", "");
                values.put("parentid", org.getParentID());
                values.put("idpath", org.getIDPath());
                values.put("rootid", 0);
                values.put("deepth", org.getDeepth());
                values.put("managertype", 0);
                values.put("morder", org.getOrder());
                values.put("status", 0);
                values.put("managername", org.getManagerName());// 上级名称
                values.put("lastupdatetime", "");// 最后更新时间
                values.put("createtime", "");// 创建时间
                if (org.getAccountID() == null || "".equals(org.getAccountID()))
                {
                    values.put("accountid", app.getSessionAccount());
                }
                else
                {
                    values.put("accountid", org.getAccountID());
                }
                cr.insert(MobileProvider.orgDetailsUri, values);
            }

            else
            {
                updateOrg(org);
            }
            // The cursor is closed for each record inside the loop, so a long list does not hold
            // many cursors open at once.
            cursor.close();
        }

    }

    // 刷新全部组织结构
    public static boolean updateWholeOrg()
    {
        // Forces a full resync. It clears the first-request flag, blanks the stored success time
        // and runs syncOrgs. It returns true only when that sync reports success, and logs any
        // exception and returns false.
        boolean b = false;
        try
        {
            clearFirstRequestFlag();
            // Writing an empty success time makes the lastSuccessTime.length() > 0 test in
            // syncOrgs fail, so it takes the full paged path even when local rows already exist.
            AppDataHelper.saveOrUpdateValue("lastUpdateOrgSuccessDate_new", MyApplication.getInstance().getSessionAccount(),
                                            MyApplication.getInstance().getPassport(), "", "");
            CommonResult<List<OrgTreeInfo>> obj;
            obj = syncOrgs();
            if (obj == null)
            {
                return false;
            }
            else if (obj.isResult())
            {
                b = true;
                return b;
            }
        }
        catch (Exception e)
        {
            LogManager.logError("updateWholeOrg　error: " + e.getMessage());
        }
        return b;
    }

    /**
     * Counts the org rows stored for the given account. Zero means that account has never been
     * synced.
     */
    public static int countOrgsByAccount(String accountID)
    {

        MyApplication app = MyApplication.getInstance();
        ContentResolver cr = app.getContentResolver();
        int count = 0;
        Cursor cursor = cr.query(MobileProvider.orgDetailsUri, null, "accountid=? ", new String[]{accountID}, "_id asc");
        if (cursor != null)
        {
            count = cursor.getCount();
        }
        cursor.close();
        return count;
    }

    /**
     * Uses the same lookup as getOrgById but returns only the name; with several rows the last one
     * in _id order wins. With no row, the name of a fresh OrgTreeInfo is returned.
     */
    public static String getOrgNameById(int id)
    {

        MyApplication app = MyApplication.getInstance();
        ContentResolver cr = app.getContentResolver();
        Cursor cursor = cr.query(MobileProvider.orgDetailsUri, null, "accountid=? and orgid =?", new String[]{app.getSessionAccount(), "" + id}, "_id asc");
        OrgTreeInfo info = new OrgTreeInfo();
        while (cursor.moveToNext())
        {

            info.setOrgID(cursor.getInt(cursor.getColumnIndex("orgid")));
            info.setOrgName(cursor.getString(cursor.getColumnIndex("name")));
            info.setParentID(cursor.getInt(cursor.getColumnIndex("parentid")));
            info.setIDPath(cursor.getString(cursor.getColumnIndex("idpath")));
            info.setDeepth(cursor.getInt(cursor.getColumnIndex("deepth")));
            info.setOrder(cursor.getInt(cursor.getColumnIndex("morder")));

        }
        cursor.close();
        return info.getOrgName();
    }

    /**
     * Returns every org row for the current session account in _id order, and an empty list when
     * none are stored.
     */
    public static List<OrgTreeInfo> getAllOrgs()
    {
        List<OrgTreeInfo> list = new ArrayList<OrgTreeInfo>();
        MyApplication app = MyApplication.getInstance();
        ContentResolver cr = app.getContentResolver();
        Cursor cursor = cr.query(MobileProvider.orgDetailsUri, null, "accountid=? ",
                                 new String[]{MyApplication.getInstance().getSessionAccount()}, "_id asc");
        while (cursor.moveToNext())
        {
            OrgTreeInfo info = new OrgTreeInfo();
            info.setOrgID(cursor.getInt(cursor.getColumnIndex("orgid")));
            info.setOrgName(cursor.getString(cursor.getColumnIndex("name")));
            info.setParentID(cursor.getInt(cursor.getColumnIndex("parentid")));
            info.setIDPath(cursor.getString(cursor.getColumnIndex("idpath")));
            info.setDeepth(cursor.getInt(cursor.getColumnIndex("deepth")));
            info.setManagerName(cursor.getString(cursor.getColumnIndex("managername")));
            info.setOrder(cursor.getInt(cursor.getColumnIndex("morder")));
            info.setAccountID(MyApplication.getInstance().getSessionAccount());
            list.add(info);
        }
        cursor.close();
        return list;
    }

    /**
     * Counts the rows for the session account, the same count countOrgsByAccount gives for that
     * account.
     */
    public static int countCurrentAccountOrgs()
    {
        MyApplication app = MyApplication.getInstance();
        ContentResolver cr = app.getContentResolver();
        int count = 0;
        Cursor cursor = cr.query(MobileProvider.orgDetailsUri, null, "accountid=? ",
                                 new String[]{MyApplication.getInstance().getSessionAccount()}, "_id asc");
        if (cursor != null)
        {
            count = cursor.getCount();
        }
        cursor.close();
        return count;
    }

    /**
     * Fetches one page of 400 orgs for a full sync without saving it. The flag is true only for a
     * non-empty page, and that is what ends the paging loop in syncOrgs.
     */
    public static CommonResult<List<OrgTreeInfo>> fetchOrgPage(int pageIndex)
    {
        CommonResult<List<OrgTreeInfo>> obj = new CommonResult<>();
        try
        {
            WebApiClient<String> webClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Org, ApiAction.GetUpdatedOrgs, ApiVersion.V1)
            {
            };

            JSONObject jsonObj = new JSONObject();
            // A fixed early cut-off date, so the request asks for all orgs changed since then,
            // which the code treats as the full set.
            String lastUpdateTime = "1990-01-01 01:00:00";
            jsonObj.put("lastUpdateTime", lastUpdateTime);
            jsonObj.put("pageSize", 400);
            jsonObj.put("pageIndex", pageIndex);
            LogManager.logInfo("BYSH", "Org" + " Update Page Index:" + pageIndex);
            String jsonParameters = jsonObj.toString();

            String signature = Md5Utils.md5Hex("YOUR_APP_KEY" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + jsonParameters + "YOUR_APP_SECRET");
            ResultWebapi resultWebApi = webClient.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), signature, MyApplication.getInstance().getSessionAccount(), jsonParameters);

            if (resultWebApi.isResult())
            {
                String ts = (String) resultWebApi.getRetObject();
                List<OrgTreeInfo> orgList = JsonUtils.fromJson(ts, new TypeToken<List<OrgTreeInfo>>()
                {
                }.getType());
                obj.setEntity(orgList);
                // Example: with 950 orgs, pages 1 to 3 return 400, 400 and 150 and report true. If
                // page 4 comes back empty, it reports false and paging stops. A failed request
                // also reports false, so syncOrgs stops paging in either case.
                if (orgList != null && orgList.size() > 0)
                {
                    obj.setResult(true);
                }
                else
                {
                    obj.setResult(false);
                }
            }
            else
            {
                obj.setError(resultWebApi);
                obj.setResult(false);
            }
        }
        catch (Exception ex)
        {
            obj.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
            obj.setResult(false);
            obj.setResult(false);
        }
        return obj;
    }

    /**
     * Returns the first row for orgID under the session account as an OrgEntity holding the row
     * key, org id and name. With no row it returns an empty OrgEntity rather than null.
     */
    public static OrgEntity getOrgEntity(String orgID)
    {
        MyApplication app = MyApplication.getInstance();
        ContentResolver cr = app.getContentResolver();
        String accountID = app.getSessionAccount();
        String[] whereArgs = new String[2];
        whereArgs[0] = accountID;
        whereArgs[1] = orgID;

        String strWhere = "accountid=? and orgid=?";
        Cursor cursor = cr.query(MobileProvider.orgDetailsUri, null, strWhere, whereArgs, null);
        OrgEntity org = new OrgEntity();
        if (cursor != null && cursor.moveToNext())
        {
            org.setPK(cursor.getString(cursor.getColumnIndex("_id")));
            org.setID(cursor.getString(cursor.getColumnIndex("orgid")));
            org.setOrgName(cursor.getString(cursor.getColumnIndex("name")));
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return org;
    }

    /**
     * Counts the session account's rows. syncOrgs uses this to decide whether an incremental fetch
     * is possible.
     */
    public static int countAccountOrgs()
    {

        MyApplication app = MyApplication.getInstance();
        ContentResolver cr = app.getContentResolver();
        int count = 0;
        Cursor cursor = cr.query(MobileProvider.orgDetailsUri, null, "accountid=? ",
                                 new String[]{MyApplication.getInstance().getSessionAccount()}, "_id asc");
        if (cursor != null)
        {
            count = cursor.getCount();
        }
        cursor.close();
        return count;
    }


    /**
     * Fetches every org through fetchAllOrgs, which also saves them, and orders the list with
     * OrgTreeFlattener.sortTree. On failure it returns a fresh result that carries no error
     * details.
     */
    public static CommonResult<List<OrgTreeInfo>> fetchSortedOrgs()
    {
        CommonResult<List<OrgTreeInfo>> obj = new CommonResult<>();
        CommonResult<List<OrgTreeInfo>> s = fetchAllOrgs();
        if (s.isResult())
        {
            List<OrgTreeInfo> result = OrgTreeFlattener.sortTree(s.getEntity());
            obj.setEntity(result);
            obj.setResult(true);
        }

        return obj;

    }

    /**
     * Gets the whole tree in one request with the early cut-off date and no paging, saves it
     * locally, and returns the same list as the entity.
     */
    public static CommonResult<List<OrgTreeInfo>> fetchAllOrgs()
    {
        CommonResult<List<OrgTreeInfo>> obj = new CommonResult<List<OrgTreeInfo>>();
        try
        {
            WebApiClient<String> webClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Org,
                                                                      ApiAction.GetUpdatedOrgs, ApiVersion.V1)
            {
            };

            // 最后修改日期
            String lastUpdateTime = "1990-01-01 01:00:00";
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("lastUpdateTime", lastUpdateTime);
            jsonObj.put("pageSize", Integer.MAX_VALUE); // 不分页，一次取所有的
            jsonObj.put("pageIndex", 1);

            String jsonParameters = jsonObj.toString();
            String signature = Md5Utils.md5Hex("YOUR_APP_KEY" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + jsonParameters + "YOUR_APP_SECRET");
            ResultWebapi resultWebApi = webClient.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(), signature, MyApplication.getInstance().getSessionAccount(), jsonParameters);

            if (resultWebApi.isResult())
            {
                obj.setResult(true);
                List<OrgTreeInfo> resultList = JsonUtils.fromJson((String) resultWebApi.getRetObject(), new TypeToken<List<OrgTreeInfo>>()
                {
                }.getType());
                // Saving happens before the entity is set, so if saveOrgs throws, the result holds
                // an error and no list.
                saveOrgs(resultList);
                obj.setEntity(resultList);

            }
            else
            {
                obj.setError(resultWebApi);
            }
        }
        catch (Exception ex)
        {
            obj.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }
        return obj;
    }


    /**
     * Being static and synchronized, it locks on the class, so overlapping sync calls run one
     * after another instead of interleaving their upserts and time stamps.
     */
    public synchronized static CommonResult<List<OrgTreeInfo>> syncOrgs()
    {

        CommonResult<List<OrgTreeInfo>> obj = new CommonResult<List<OrgTreeInfo>>();

        int pageIndex = 1;

        String accountID = MyApplication.getInstance().getSessionAccount();
        String userID = MyApplication.getInstance().getPassport();
        String time = DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        // The attempt time is recorded before any request is made, whether or not the sync later
        // succeeds.
        AppDataHelper.saveOrUpdateValue("lastUpdateOrgDate_new", accountID, userID, "", time);
        // 如果首次请求时间不为空的，则取增量，反之取全量
        ArrayList<String> orgSuccessDetailList = AppDataHelper.getDataValues("lastUpdateOrgSuccessDate_new",
                                                                             MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance()
                                                                                     .getPassport(), "");

        // The first stored value is taken as the last success time, or null when nothing is
        // stored.
        String lastSuccessTime = (orgSuccessDetailList != null && orgSuccessDetailList.size() > 0) ? orgSuccessDetailList.get(0) : null;
        // The incremental path needs both local rows and a non-empty success time. A fresh install
        // (zero rows) or a time blanked by updateWholeOrg takes the full path.
        if (countAccountOrgs() > 0 && lastSuccessTime != null && lastSuccessTime.length() > 0)
        {
            // The incremental reply is saved inside fetchUpdatedOrgsPage, and its entity stays
            // unset, so callers get only the flag on this path.
            obj = fetchUpdatedOrgsPage(pageIndex, lastSuccessTime);
        }
        else
        {
            List<OrgTreeInfo> list = new ArrayList<OrgTreeInfo>();
            obj = fetchOrgPage(pageIndex);
            // Pages are requested until one reports false, either because it was empty or because
            // it failed.
            while (obj != null && obj.isResult())
            {
                list.addAll(obj.getEntity());
                pageIndex += 1;
                obj = fetchOrgPage(pageIndex);

            }
            // All pages are saved together only after paging ends, with one upsert per record.
            // Nothing is written when the first page already fails.
            saveOrgs(list);
            // At this point obj is the last result, the one that reported false. Example: pages of
            // 400 and 150, then an empty list, leave a non-null empty entity, so the result
            // becomes true with all 550 orgs. If the last call failed instead, its entity is unset
            // and the sync reports false even though the earlier pages were saved.
            if (!list.isEmpty() && obj.getEntity() != null)
            {
                // the whole tree, not its last (empty) page
                obj.setEntity(list);
                obj.setResult(true);
            }
        }

        // The success time is stored only after a successful sync, which lets the next call take
        // the incremental path from this moment.
        if (obj != null && obj.isResult())
        {
            // This time is read again after the fetch completes, so it marks the end of the sync,
            // not its start.
            AppDataHelper.saveOrUpdateValue("lastUpdateOrgSuccessDate_new", accountID, userID, "",
                                       DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        }

        return obj;
    }

    // 清除首次请求组织详情的标志
    public static void clearFirstRequestFlag()
    {
        // The key joins a fixed prefix with the session account and passport, so only the current
        // user's flag is deleted.
        String key = "is_frist_request_org_details" + MyApplication.getInstance().getSessionAccount() + MyApplication.getInstance().getPassport();
        AppDataHelper.deleteByKey(key);

    }

    /**
     * Requests the current user's direct subordinates and returns the raw reply string. Unlike the
     * other network methods, it rethrows failures instead of folding them into the result.
     */
    public static CommonResult_new<String> getDirectSubordinates() throws Exception
    {
        CommonResult_new<String> obj = new CommonResult_new<>();
        try
        {
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Org, ApiAction.GetDirectSubSpecial, ApiVersion.V1)
            {
            };
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userID",MyApplication.getInstance().getPassport());
            jsonObject.put("includeLeaveMonth",1);
            String json = jsonObject.toString();
            String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + MyApplication.getInstance().getSessionId()+ MyApplication.getInstance().getSessionAccount()+ json+"YOUR_APP_SECRET");

            ResultWebapi resultWebapi =  webApiClient.execute("YOUR_APP_KEY", MyApplication.getInstance().getSessionId(),sign, MyApplication.getInstance().getSessionAccount(),json);

            // A null reply is treated like a failed one and goes to the error branch.
            if(resultWebapi!=null&&resultWebapi.isResult())
            {
                obj.setEntity((String) resultWebapi.getRetObject());
                obj.setResult(true);

            }
            else
            {
                obj.setError(resultWebapi);
                obj.setResult(false);

            }
        }
        catch(Exception e)
        {
            // Any exception is rethrown as a RuntimeException that carries only the message, not
            // the original exception as its cause.
            throw new RuntimeException("执行出错: " + e.getMessage());
        }
        return obj;
    }

}
