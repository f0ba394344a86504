/*
 * Wraps the attendance endpoints of the web API as static calls, and measures the distance between
 * two map points. Each request method builds a WebApiClient for one ApiAction and serializes its
 * arguments into a JSON string. It signs the call with an MD5 nonce made from the app id, the
 * session id and account read from the MyApplication singleton, and the app secret, then passes
 * the same credentials and JSON to execute. The ResultWebapi that comes back is copied into a
 * CommonResult_new holding the raw response string or the error, except in getRelatedProcs, which
 * parses it into a list.
 */
package com.weldatix.mobile.api;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.common.MyApplication;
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
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.ReportAttchEntity;
import com.weldatix.mobile.entity.WFProcNameEntity;
import com.weldatix.mobile.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state of its own: every method is static and reads the session id and account afresh
 * from MyApplication on each call, so a request signs with whatever session is current at that
 * moment.
 */
public class AttendanceApi {

    // 返回两点间的距离
    public static double calculateDistance(LatLng locationA, LatLng locationB) {
        double radiusOfEarth = 6378137.0; //地球半径m
        double radLatA = locationA.latitude * Math.PI / 180.0;
        double radLatB = locationB.latitude * Math.PI / 180.0;
        double radLonA = locationA.longitude * Math.PI / 180.0;
        double radLonB = locationB.longitude * Math.PI / 180.0;
        //余弦定理
        double distance = Math.acos(Math.min(1.0, Math.max(-1.0, Math.sin(radLatA) * Math.sin(radLatB) + Math.cos(radLatA) * Math.cos(radLatB) * Math.cos(radLonB - radLonA)))) * radiusOfEarth;
        // The cosine was clamped to [-1, 1] before acos because rounding can push it just past 1
        // for identical or nearly identical points, where acos would return NaN; with the clamp,
        // identical points give 0 m.
        return distance;
    }


    /**
     * 获取当前班次信息
     */
    public static CommonResult_new<String> getScheduleToday() throws Exception {

        // Sends a GET with no data for today's shift; on success the response string and server
        // time are returned with result true, on failure the server time and the error from
        // ResultWebapi with result false.
        CommonResult_new<String> result = new CommonResult_new<String>();

        try {

            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.GET, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Attendance, ApiAction.GetScheduleToday, ApiVersion.V1) {
            };

            // 需要加密的字符串
            String combineString = "YOUR_APP_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + "YOUR_APP_SECRET";

            // For this GET no request data is part of the hashed string, so the nonce is the same
            // for every call made within one session.
            String nounce = Md5Utils.md5Hex(combineString); //nounce Uniqued cipher

            String jsonDatas = null;
            ResultWebapi retWebapi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), nounce, MyApplication.getInstance().getSessionAccount(), jsonDatas);

            if (retWebapi.isResult()) {
                // The raw payload is written to the log through LogManager.logError on every
                // successful call.
                LogManager.logError("GetScheduleToday():  " + (String) retWebapi.getRetObject());
                result.setServerTime(retWebapi.getServerTime());
                result.setEntity((String) retWebapi.getRetObject());
                result.setResult(true);
            } else {
                result.setServerTime(retWebapi.getServerTime());
                result.setError(retWebapi);
                result.setResult(false);
            }
            return result;
        } catch (Exception e) {
            // The original exception is wrapped by its message only, so its type and stack trace
            // do not travel with the RuntimeException; callers see an unchecked exception for
            // network, signing and JSON failures alike.
            throw new RuntimeException("执行出错: " + e.getMessage());
        }

    }

    /**
     * 月报
     */
    public static CommonResult_new<String> getMonthlyAttendance(int year, int month) throws Exception {
        // Asks for one month's attendance report; year and month go out as JSON numbers exactly as
        // given, with no range check here.
        CommonResult_new<String> result = new CommonResult_new<String>();

        try {

            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.GET, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Attendance, ApiAction.GetAttendanceMonthly, ApiVersion.V1) {
            };

            JSONObject json = new JSONObject();
            json.put("year", year);
            json.put("month", month);

            String jsonDatas = json.toString();

            // 需要加密的字符串
            String combineString = "YOUR_APP_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + "YOUR_APP_SECRET";

            // The JSON data is not part of the hashed string, unlike in punchCard and
            // getGroupAttendance, so the nonce depends only on the app credentials and the
            // session.
            String nounce = Md5Utils.md5Hex(combineString); //nounce Uniqued cipher


            ResultWebapi retWebapi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), nounce, MyApplication.getInstance().getSessionAccount(), jsonDatas);

            if (retWebapi.isResult()) {
                result.setEntity((String) retWebapi.getRetObject());
                result.setResult(true);
            } else {
                result.setError(retWebapi);
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException("执行出错: " + e.getMessage());
        }

    }

    /**
     * 签到
     */
    public static CommonResult_new<String> punchCard(Context context, double lat, double lon, String address, String province
            , String city, String region, String street, String numbers, List<ReportAttchEntity> img, String remark) throws Exception {
        // Records a clock-in by POSTing the user, the location, optional address parts, photo
        // attachment metadata and an optional remark.
        CommonResult_new<String> result = new CommonResult_new<String>();
        try {

            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Attendance, ApiAction.PunchCard, ApiVersion.V1) {
            };

            JSONObject json = new JSONObject();
            // userId comes from the passport and accountId from the session account, both read
            // from the application singleton at this moment.
            json.put("userId", MyApplication.getInstance().getPassport());
            json.put("accountId", MyApplication.getInstance().getSessionAccount());
            json.put("clientType", 2);
            // Android's JSONObject.put throws JSONException for a NaN or infinite double, so such
            // a lat or lon ends in the RuntimeException below instead of a request.
            json.put("lat", lat);
            json.put("lng", lon);
            json.put("address", address);
            // Each address part is added only when non-null; an empty string is still sent as an
            // empty value. region goes out under the key district and numbers under streetNum.
            if (province != null) {
                json.put("province", province);
            }

            if (city != null) {
                json.put("city", city);
            }

            if (region != null) {
                json.put("district", region);
            }

            if (street != null) {
                json.put("street", street);
            }

            if (numbers != null) {
                json.put("streetNum", numbers);
            }
            // Each attachment becomes an object with the keys Extension, FileName, FilePath, ID
            // and Length; two attachments give a photos array of two such objects, in list order.
            JSONArray imgArray = new JSONArray();
            if (img != null && img.size() > 0) {
                for (ReportAttchEntity attchment : img) {
                    JSONObject attchJson = new JSONObject();
                    attchJson.put("Extension", attchment.getExtension());
                    attchJson.put("FileName", attchment.getFileName());
                    attchJson.put("FilePath", attchment.getFilePath());
                    attchJson.put("ID", attchment.getID());
                    attchJson.put("Length", attchment.getLength());
                    imgArray.put(attchJson);
                }

                json.put("photos", imgArray);
            } else {
                // Passing null to JSONObject.put removes the key, so with no attachments the body
                // has no photos entry at all rather than an empty array.
                json.put("photos", null);
            }

            // The remark is sent only when it is neither null nor empty; otherwise the null put
            // leaves the key out.
            if (remark != null && !"".equals(remark)) {
                json.put("remark", remark);
            } else {
                json.put("remark", null);
            }
            String jsonDatas = json.toString();

            // 需要加密的字符串
            String combineString = "YOUR_APP_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + jsonDatas + "YOUR_APP_SECRET";

            // Unlike the GET calls, the hash here covers the serialized body, so jsonDatas must be
            // complete before hashing and passed to execute unchanged; editing the body after this
            // point would leave a nonce made from different data.
            String nounce = Md5Utils.md5Hex(combineString); //nounce Uniqued cipher


            ResultWebapi retWebapi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), nounce, MyApplication.getInstance().getSessionAccount(), jsonDatas);

            if (retWebapi.isResult()) {
                result.setEntity((String) retWebapi.getRetObject());
                result.setResult(true);
            } else {
                result.setError(retWebapi);
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException("执行出错: " + e.getMessage());
        }
    }


    /**
     * 获取某一天的考勤信息
     */
    public static CommonResult_new<String> getAttendanceStar(String date) throws Exception {
        // Fetches one day's attendance; a null date is sent as an empty string, so the date key is
        // always present, whereas getAttendanceDetail drops the key for a null date.
        CommonResult_new<String> result = new CommonResult_new<String>();
        try {

            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.GET, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Attendance, ApiAction.GetAttendanceStar, ApiVersion.V1) {
            };

            JSONObject json = new JSONObject();
            if (date != null) {
                json.put("date", date);
            } else {
                json.put("date", "");
            }
            String jsonDatas = json.toString();

            // 需要加密的字符串
            String combineString = "YOUR_APP_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + "YOUR_APP_SECRET";

            String nounce = Md5Utils.md5Hex(combineString); //nounce Uniqued cipher


            ResultWebapi retWebapi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), nounce, MyApplication.getInstance().getSessionAccount(), jsonDatas);

            if (retWebapi.isResult()) {
                result.setEntity((String) retWebapi.getRetObject());
                result.setResult(true);

            } else {
                result.setError(retWebapi);
                result.setResult(false);
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException("执行出错: " + e.getMessage());
        }
    }

    /**
     * 考勤组信息
     *获取考勤组成员某一天打卡数据
     */
    public static CommonResult_new<String> getGroupAttendance(String date,List<String> userIds)throws Exception{
        // POSTs a date and a list of member ids to get each member's punch data for that day.
        CommonResult_new<String> result=new CommonResult_new<String>();
        try{
            WebApiClient<String> webApiClient=new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,EncodingType.UTF_8, ApiModule.Attendance,ApiAction.GetGroupAttendance,ApiVersion.V1){};

            JSONObject json=new JSONObject();
            json.put("date",date);
            // Ids are copied into a JSON array under userID in list order, duplicates included; a
            // null or empty list puts null, which leaves userID out of the body. A null date is
            // likewise left out.
            if(userIds!=null&&userIds.size()>0){
                JSONArray jsonArray=new JSONArray();
                for(String id:userIds){
                    jsonArray.put(id);
                }
                json.put("userID",jsonArray);
            }else{
                json.put("userID",null);
            }
            String jsonData=json.toString();

            // As in punchCard, the serialized body is part of the signed string, so jsonData is
            // fully built before the hash.
            String combineString = "YOUR_APP_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() +jsonData+ "YOUR_APP_SECRET";

            String nounce = Md5Utils.md5Hex(combineString); //nounce Uniqued cipher


            ResultWebapi retWebapi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), nounce, MyApplication.getInstance().getSessionAccount(), jsonData);

            if (retWebapi.isResult()) {
                result.setEntity((String) retWebapi.getRetObject());
                result.setResult(true);

            } else {
                result.setError(retWebapi);
                result.setResult(false);
            }
            return result;

        }catch(Exception e){
            throw new RuntimeException("执行出错: " + e.getMessage());
        }
    }


    /**
     * 获取某天详细
     */
    public static CommonResult_new<String> getAttendanceDetail(String date) throws Exception {
        // Same GET pattern as getAttendanceStar for one day's detail, but the date is put as is; a
        // null date removes the date key, so the data becomes {}.
        CommonResult_new<String> result = new CommonResult_new<String>();
        try {

            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.GET, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Attendance, ApiAction.GetAttendanceDetail, ApiVersion.V1) {
            };

            JSONObject json = new JSONObject();
            json.put("date", date);
            String jsonDatas = json.toString();

            // 需要加密的字符串
            String combineString = "YOUR_APP_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + "YOUR_APP_SECRET";

            String nounce = Md5Utils.md5Hex(combineString); //nounce Uniqued cipher


            ResultWebapi retWebapi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), nounce, MyApplication.getInstance().getSessionAccount(), jsonDatas);

            if (retWebapi.isResult()) {
                result.setEntity((String) retWebapi.getRetObject());
                result.setResult(true);

            } else {
                result.setError(retWebapi);
                result.setResult(false);
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException("执行出错: " + e.getMessage());
        }
    }


    /**
     * 获取考勤相关的流程列表
     */
    public static List<WFProcNameEntity> getRelatedProcs() throws Exception {
        // Returns the process list itself instead of a CommonResult_new: entities starts empty and
        // is replaced only on success, so a failed call or a null ResultWebapi yields an empty
        // list, not an error.
        CommonResult_new<List<WFProcNameEntity>> result = new CommonResult_new<List<WFProcNameEntity>>();
        List<WFProcNameEntity> entities = new ArrayList<>();
        try {

            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.GET, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Attendance, ApiAction.GetRelatedProcs, ApiVersion.V1) {
            };

            // No parameters are needed, so the data is an empty JSON object, serialized as {}.
            JSONObject json = new JSONObject();

            String jsonDatas = json.toString();

            // 需要加密的字符串
            String combineString = "YOUR_APP_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + "YOUR_APP_SECRET";

            String nounce = Md5Utils.md5Hex(combineString); //nounce Uniqued cipher


            ResultWebapi retWebapi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), nounce, MyApplication.getInstance().getSessionAccount(), jsonDatas);

            if (retWebapi != null && retWebapi.isResult()) {
                // The response string is parsed with a Gson TypeToken, which keeps the element
                // type WFProcNameEntity that a plain List class would lose to erasure; the cast to
                // the list type is unchecked.
                entities = (List<WFProcNameEntity>) JsonUtils.fromJson((String) retWebapi.getRetObject(), new TypeToken<List<WFProcNameEntity>>() {
                }.getType());
            }
            return entities;
        } catch (Exception e) {
            throw new RuntimeException("执行出错: " + e.getMessage());
        }
    }

}
