/*
 * Wraps the server's schedule endpoints as static calls that return their outcome directly to the
 * caller. Each request method builds a JSONObject body, turns it into one string, signs that
 * string together with the session values from MyApplication, and passes the signature, session
 * values and body to a WebApiClient bound to one ApiAction. The response text is then parsed into
 * entities: most methods wrap the outcome in a CommonResult, while getScheduleFocus and
 * deleteSchedule return a bare list or boolean and only log failures. getAttendees makes no
 * request and only regroups data already fetched by getSchedule, and getExecutor hands out a
 * shared, lazily created single-thread executor that callers can use to run these calls.
 */
package com.weldatix.mobile.api;

import android.content.Context;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.ServerErrors.ErrorType;
import com.weldatix.mobile.common.sdk.ApiAction;
import com.weldatix.mobile.common.sdk.ApiModule;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.common.sdk.WebApiClient;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion;
import com.weldatix.mobile.common.sdk.SdkEnums.DataFormat;
import com.weldatix.mobile.common.sdk.SdkEnums.EncodingType;
import com.weldatix.mobile.common.sdk.SdkEnums.HttpMethod;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.MeetingEntity;
import com.weldatix.mobile.entity.Schedule;
import com.weldatix.mobile.entity.ScheduleAttendeeEntity;
import com.weldatix.mobile.entity.ScheduleDetailEntity;
import com.weldatix.mobile.entity.ScheduleFocus;
import com.weldatix.mobile.entity.ScheduleList;
import com.weldatix.mobile.entity.ScheduleNewVO;
import com.weldatix.mobile.log.LogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日程接口
 */
public class ScheduleApi {

    /**
     * Shared executor that stays null until the first getExecutor call; read it through that
     * method so a null or shut-down instance is replaced before use.
     */
    protected static ExecutorService executor = null;

    /**
     * 获取周期日程列表数据
     *
     * @param context
     * @param cycleId
     * @param UserIDs   用;隔开
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static CommonResult<ScheduleList> getSchedulesCycle(Context context, String cycleId, String UserIDs, int pageIndex, int pageSize) {
        // Starts empty; every path below either fills in success and an entity or records an
        // error, so the caller always gets a result object and never an exception.
        CommonResult<ScheduleList> result = new CommonResult<ScheduleList>();
        // The trailing braces on the client construction create an anonymous subclass of
        // WebApiClient; everything from here on is guarded, so a failure in building, signing,
        // sending or parsing ends in the catch at the bottom.
        try {
            // 初始化 WebApiClient 对象
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Schedule, ApiAction.GetSchedulesCycle, ApiVersion.V1) {
            };

            JSONObject j = new JSONObject();
            // This endpoint expects camel-case keys (cycleID, userIDs, pageIndex, pageSize), while
            // getScheduleList uses UserIDs, BeginDateTime and EndDateTime, so keys must be kept
            // exactly as each endpoint reads them.
            j.put("cycleID", cycleId);
            JSONArray array = new JSONArray();
            // UserIDs is one semicolon-separated string: "a;b" becomes ["a","b"], "a;b;" also
            // gives ["a","b"] because split drops trailing empties, and ";" gives a zero-length
            // array, which is why the length check is there; null or "" sends an empty array.
            if (UserIDs != null && !UserIDs.equals("")) {
                String[] uids = UserIDs.split(";");
                if (uids.length > 0) {
                    for (String uid : uids) {
                        array.put(uid);
                    }
                }
            }
            j.put("userIDs", array);
            j.put("pageIndex", pageIndex);
            j.put("pageSize", pageSize);
            // The body is serialized once and this same string is both signed and sent, so any
            // change to j after this point would make the signature not match the request.
            String data = j.toString();
            // 生成签名
            String sign = Md5Utils.md5Hex("YOUR_CLIENT_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + data + "YOUR_SIGN_KEY");

            // The signature computed just above is the MD5 hex of client id, session id, session
            // account, body and sign key concatenated in that order; the same client id, session
            // id and account are passed here so the server can rebuild it, and the session values
            // are read from MyApplication at call time.
            ResultWebapi<String> webApiResponse = webApiClient.execute("YOUR_CLIENT_ID", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), data);

            // A false isResult means the request itself failed; setError copies the response's
            // error details into the result instead of parsing anything.
            if (webApiResponse.isResult()) {
                // The raw payload is written to the log on every successful call, whatever its
                // size.
                LogManager.logError("GetSchedulesCycle() :   " + webApiResponse.getRetObject());
                // A null payload, an empty string or the literal text "null" is treated as success
                // with an empty list, just like an empty JSON array.
                if (webApiResponse.getRetObject() != null && !"".equals(webApiResponse.getRetObject()) && !"null".equals(webApiResponse.getRetObject())) {
                    // The payload must be a JSON array; an object or malformed text throws here
                    // and is reported through the ERROR_TYPE_BUG branch.
                    JSONArray jArray = new JSONArray(webApiResponse.getRetObject());
                    if (jArray.length() > 0) {
                        List<Schedule> schedules = new ArrayList<>();
                        for (int i = 0; i < jArray.length(); i++) {
                            // Each element is re-serialized and parsed separately into a Schedule,
                            // and whatever fromJson returns is added in server order.
                            Schedule schedule = JsonUtils.fromJson(jArray.get(i).toString(), Schedule.class);
                            schedules.add(schedule);
                        }
                        ScheduleList scheduleList = new ScheduleList();
                        scheduleList.setSchedules(schedules);
                        // count is the number of elements in this response, not a total across
                        // pages: if the server returns three items for pageIndex 2, count is 3.
                        scheduleList.setCount(jArray.length());
                        result.setResult(true);
                        result.setEntity(scheduleList);
                        result.setDescription(webApiResponse.getDescription());
                    } else {
                        // Same empty shape as the branch below, so on success the entity is never
                        // null and callers can read getSchedules() directly.
                        ScheduleList scheduleList = new ScheduleList();
                        scheduleList.setSchedules(new ArrayList<>());
                        scheduleList.setCount(0);
                        result.setResult(true);
                        result.setEntity(scheduleList);
                        result.setDescription(webApiResponse.getDescription());
                    }
                } else {
                    ScheduleList scheduleList = new ScheduleList();
                    scheduleList.setSchedules(new ArrayList<>());
                    scheduleList.setCount(0);
                    result.setResult(true);
                    result.setEntity(scheduleList);
                    result.setDescription(webApiResponse.getDescription());
                }
            } else
                result.setError(webApiResponse);
        } catch (Exception ex) {
            // Exceptions of any kind, including JSON errors, end up here with the exception
            // message as the description, and that message can be null.
            result.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }
        return result;
    }

    /**
     * 按时间范围获取日程列表数据
     */
    public static CommonResult<ScheduleList> getScheduleList(Context context, String UserIDs, String startTime, String endTime, int pageIndex, int pageSize) {
        // Same request, parse and result flow as getSchedulesCycle, filtered by a time range
        // instead of a cycle id.
        CommonResult<ScheduleList> result = new CommonResult<ScheduleList>();
        try {
            // 初始化 WebApiClient 对象
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Schedule, ApiAction.GetScheduleList, ApiVersion.V1) {
            };

            JSONObject j = new JSONObject();
            JSONArray array = new JSONArray();
            // Same semicolon rule as in getSchedulesCycle: "u1;u2" gives two entries and null or
            // "" sends an empty array.
            if (UserIDs != null && !UserIDs.equals("")) {
                String[] uids = UserIDs.split(";");
                if (uids.length > 0) {
                    for (String uid : uids) {
                        array.put(uid);
                    }
                }
            }
            // Keys here are capitalized except the paging pair, which stays pageIndex and
            // pageSize.
            j.put("UserIDs", array);
            // startTime and endTime are passed through as strings with no format check, so their
            // format is whatever the server accepts.
            j.put("BeginDateTime", startTime);
            j.put("EndDateTime", endTime);
            j.put("pageIndex", pageIndex);
            j.put("pageSize", pageSize);
            String data = j.toString();
            // 生成签名
            String sign = Md5Utils.md5Hex("YOUR_CLIENT_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + data + "YOUR_SIGN_KEY");

            // Signed over the same five parts as every other call in this class.
            ResultWebapi<String> webApiResponse = webApiClient.execute("YOUR_CLIENT_ID", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), data);

            if (webApiResponse.isResult()) {
                LogManager.logError("GetScheduleList() :   " + webApiResponse.getRetObject());
                // The null, "" or "null" payload check leads to the same empty ScheduleList as an
                // empty array.
                if (webApiResponse.getRetObject() != null && !"".equals(webApiResponse.getRetObject()) && !"null".equals(webApiResponse.getRetObject())) {
                    JSONArray jArray = new JSONArray(webApiResponse.getRetObject());
                    if (jArray.length() > 0) {
                        List<Schedule> schedules = new ArrayList<>();
                        for (int i = 0; i < jArray.length(); i++) {
                            Schedule schedule = JsonUtils.fromJson(jArray.get(i).toString(), Schedule.class);
                            schedules.add(schedule);
                        }
                        ScheduleList scheduleList = new ScheduleList();
                        scheduleList.setSchedules(schedules);
                        // As above, count is the size of this page's array.
                        scheduleList.setCount(jArray.length());
                        result.setResult(true);
                        result.setEntity(scheduleList);
                        result.setDescription(webApiResponse.getDescription());
                    } else {
                        ScheduleList scheduleList = new ScheduleList();
                        scheduleList.setSchedules(new ArrayList<>());
                        scheduleList.setCount(0);
                        result.setResult(true);
                        result.setEntity(scheduleList);
                        result.setDescription(webApiResponse.getDescription());
                    }
                } else {
                    ScheduleList scheduleList = new ScheduleList();
                    scheduleList.setSchedules(new ArrayList<>());
                    scheduleList.setCount(0);
                    result.setResult(true);
                    result.setEntity(scheduleList);
                    result.setDescription(webApiResponse.getDescription());
                }
            } else
                result.setError(webApiResponse);
        } catch (Exception ex) {
            // Parse or request exceptions become an ERROR_TYPE_BUG result carrying the exception
            // message.
            result.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }
        return result;
    }

    /**
     * 添加日程
     *
     * @param scheduleNew
     * @return
     */
    public static CommonResult<String> addSchedule(final ScheduleNewVO scheduleNew) {
        // The entity is set to an empty string on success, so callers get only a success flag from
        // this method.
        CommonResult<String> result = new CommonResult<String>();
        try {
            // 初始化 WebApiClient 对象
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Schedule, ApiAction.AddSchedule, ApiVersion.V1) {
            };

            JSONObject j = new JSONObject();
            // Values come straight from the VO getters; with org.json, putting a null value
            // removes the key, so null fields are left out of the body entirely.
            j.put("Title", scheduleNew.getTitle());
            j.put("Type", scheduleNew.getSType());
            j.put("StartTime", scheduleNew.getStartTime());
            j.put("EndTime", scheduleNew.getEndTime());
            // JoinDeptIDs is always sent as an empty array; this request passes no department
            // selection.
            j.put("JoinDeptIDs", new JSONArray());
            JSONArray arrayIDs = new JSONArray();
            // Attendees are a semicolon-separated string, turned into JoinIDs the same way UserIDs
            // are handled above.
            if (scheduleNew.getAttendees() != null && !"".equals(scheduleNew.getAttendees())) {
                String[] IDs = scheduleNew.getAttendees().split(";");
                if (IDs.length > 0) {
                    for (String IDstr : IDs) {
                        arrayIDs.put(IDstr);
                    }
                }
            }
            j.put("JoinIDs", arrayIDs);
            JSONArray arrayNIDs = new JSONArray();
            // Notify ids follow the same rule and become NotifyIDs; null or "" sends an empty
            // array.
            if (scheduleNew.getNotifyids() != null && !"".equals(scheduleNew.getNotifyids())) {
                String[] NIDs = scheduleNew.getNotifyids().split(";");
                if (NIDs.length > 0) {
                    for (String IDstr : NIDs) {
                        arrayNIDs.put(IDstr);
                    }
                }
            }
            j.put("NotifyIDs", arrayNIDs);
            j.put("Place", scheduleNew.getPlace());
            j.put("MettingRoomID", scheduleNew.getMettingRoomID());
            j.put("BeforeTime", scheduleNew.getBeforeTime());
            j.put("BeforeTimeType", scheduleNew.getBeforeTimeType());
            j.put("Content", scheduleNew.getSContent());
            // Tfiles must hold JSON array text; null, empty or invalid text throws inside this
            // inner try and falls back to an empty Files array, so a bad attachment string does
            // not stop the request.
            try {
                String files = scheduleNew.getTfiles();
                JSONArray fis = new JSONArray(files);
                j.put("Files", fis);
            } catch (Exception fe) { //传附件的时候
                j.put("Files", new JSONArray());
            }

            // The cycle fields are sent whatever IsCycle holds, so the server gets them for
            // one-off schedules too.
            j.put("IsCycle", scheduleNew.isIsCycle());
            j.put("CycleType", scheduleNew.getCycleType());
            j.put("CycleStartDate", scheduleNew.getCycleBTime());
            j.put("CycleEndDate", scheduleNew.getCycleETime());
            j.put("CycleValues", scheduleNew.getCycleValues());
            // IsIncludeWeekend is always true, whatever the VO holds.
            j.put("IsIncludeWeekend", true);
            String data = j.toString();
            // 生成签名
            String sign = Md5Utils.md5Hex("YOUR_CLIENT_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + data + "YOUR_SIGN_KEY");

            ResultWebapi<String> webApiResponse = webApiClient.execute("YOUR_CLIENT_ID", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), data);

            // Any payload the server returns on success is ignored here.
            if (webApiResponse.isResult()) {
                result.setResult(true);
                result.setEntity("");
            } else
                result.setError(webApiResponse);
        } catch (Exception ex) {
            result.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }
        return result;
    }

    /**
     * 获取日程详情
     *
     * @param ID
     * @return
     */
    public static CommonResult<ScheduleDetailEntity> getSchedule(String ID) {
        // The result holds one ScheduleDetailEntity parsed from the whole payload.
        CommonResult<ScheduleDetailEntity> result = new CommonResult<ScheduleDetailEntity>();
        try {
            // 初始化 WebApiClient 对象
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Schedule, ApiAction.GetSchedule, ApiVersion.V1) {
            };

            JSONObject j = new JSONObject();
            // The schedule id is the only key in the body.
            j.put("ID", ID);
            String data = j.toString();
            // 生成签名
            String sign = Md5Utils.md5Hex("YOUR_CLIENT_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + data + "YOUR_SIGN_KEY");

            ResultWebapi<String> webApiResponse = webApiClient.execute("YOUR_CLIENT_ID", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), data);

            if (webApiResponse.isResult()) {
                LogManager.logError("GetSchedule() :   " + webApiResponse.getRetObject());
                result.setResult(true);
                // The payload is passed to fromJson without the null, "" or "null" check the list
                // methods use, so the entity on success is whatever fromJson returns for that
                // text.
                result.setEntity(JsonUtils.fromJson(webApiResponse.getRetObject(), ScheduleDetailEntity.class));
            } else
                result.setError(webApiResponse);
        } catch (Exception ex) {
            result.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }
        return result;
    }

    /**
     * 获取空闲会议室列表
     *
     * @param mettingStartTime
     * @param mettingEndTime
     * @return
     */
    public static CommonResult<List<MeetingEntity>> getFreeMeetingRooms(String mettingStartTime, String mettingEndTime) {
        // On success the entity is a list, empty rather than null when the server has no rooms.
        CommonResult<List<MeetingEntity>> result = new CommonResult<List<MeetingEntity>>();
        try {
            // 初始化 WebApiClient 对象
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Schedule, ApiAction.GetFreeMettingRoom, ApiVersion.V1) {
            };

            JSONObject j = new JSONObject();
            j.put("mettingStartTime", mettingStartTime);
            j.put("mettingEndTime", mettingEndTime);

            // Paging is fixed at page 1 with size 100, so at most the first page the server
            // returns for that size is requested.
            j.put("pageIndex", 1);
            j.put("pageSize", 100);
            // scheduleID is always sent as an empty string.
            j.put("scheduleID", "");

            String data = j.toString();
            // 生成签名
            String sign = Md5Utils.md5Hex("YOUR_CLIENT_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + data + "YOUR_SIGN_KEY");

            ResultWebapi<String> webApiResponse = webApiClient.execute("YOUR_CLIENT_ID", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), data);

            if (webApiResponse.isResult()) {
                // Success is marked before parsing; if parsing then throws, the catch below still
                // records an ERROR_TYPE_BUG error on this same result.
                result.setResult(true);
                String ret = webApiResponse.getRetObject();
                List<MeetingEntity> listEntity = new ArrayList<MeetingEntity>();
                // A null, "null" or empty payload skips parsing and leaves listEntity empty.
                if (ret == null || ret.equals("null") || "".equals(ret)) {
                } else {
                    LogManager.logError("GetFreeMettingRoom() :   " + webApiResponse.getRetObject());
                    // The payload must be a JSON array; each element is parsed into a
                    // MeetingEntity in server order.
                    JSONArray jsonMeets = new JSONArray(webApiResponse.getRetObject());
                    if (jsonMeets.length() > 0) {
                        for (int i = 0; i < jsonMeets.length(); i++) {
                            MeetingEntity meeting = JsonUtils.fromJson(jsonMeets.get(i).toString(), MeetingEntity.class);
                            listEntity.add(meeting);
                        }
                    }
                }
                // The list is set whether or not anything was parsed, so callers can iterate it
                // without a null check.
                result.setEntity(listEntity);
            } else
                result.setError(webApiResponse);
        } catch (Exception ex) {
            result.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }
        return result;
    }

    /**
     * 日程 关注人列表
     */
    public static List<ScheduleFocus> getScheduleFocus(Context context) {
        // Returns a plain list instead of a CommonResult: any failure gives an empty or partly
        // filled list, and the only trace is a warning in the log.
        List<ScheduleFocus> list = new ArrayList<>();
        try {
            // 初始化 WebApiClient 对象
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Schedule, ApiAction.GetScheduleFocus, ApiVersion.V1) {
            };

            // No filter values are sent; the signed body is an empty JSON object.
            JSONObject j = new JSONObject();
            String data = j.toString();
            // 生成签名
            String sign = Md5Utils.md5Hex("YOUR_CLIENT_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + data + "YOUR_SIGN_KEY");

            ResultWebapi<String> webApiResponse = webApiClient.execute("YOUR_CLIENT_ID", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), data);

            // A failed response returns the empty list without logging anything.
            if (webApiResponse.isResult()) {
                try {
                    LogManager.logError("GetScheduleFocus() :   " + webApiResponse.getRetObject());
                    // Parsing has its own try, so entries added before a bad element stay in the
                    // list: if the third element fails, the first two are still returned.
                    JSONArray jarr = new JSONArray(webApiResponse.getRetObject());
                    for (int i = 0; i < jarr.length(); i++) {
                        // getJSONObject requires each element to be a JSON object; any other value
                        // throws and ends the loop through the inner catch.
                        ScheduleFocus scheduleFocus = JsonUtils.fromJson(jarr.getJSONObject(i).toString(), ScheduleFocus.class);
                        // 排除当前用户自己
                        if (scheduleFocus != null && !MyApplication.getInstance().getPassport().equals(scheduleFocus.getID())) {
                            // Entries whose ID equals the current passport are skipped, as are
                            // elements that parse to null.
                            list.add(scheduleFocus);
                        }
                    }
                } catch (Exception ex) {
                    LogManager.logWarn("获取关注人列表 接口 json转换错误 : " + ex.getMessage());
                }
            }
        } catch (Exception ex) {
            LogManager.logWarn("获取关注人列表 接口 错误 : " + ex.getMessage());
        }
        return list;
    }

    /**
     * isJoin 1 selects the join lists; any other value, such as 0 or 2, selects the notify lists.
     */
    public static List<ScheduleAttendeeEntity> getAttendees(ScheduleDetailEntity detailEntity, int isJoin) { //isJoin  1：表示参与人 其他：抄送人
        // A null detailEntity, or lists that fail the check below, give an empty list rather than
        // null.
        List<ScheduleAttendeeEntity> list = new ArrayList<>();
        if (detailEntity != null) {
            List<String> joinIDs = null;
            List<String> joinNames = null;
            List<String> joinHeadImages = null;
            if (isJoin == 1) {
                joinIDs = detailEntity.getJoinIDs();
                joinNames = detailEntity.getJoinNames();
                joinHeadImages = detailEntity.getJoinHeadImages();
            } else {
                joinIDs = detailEntity.getNotifyIDs();
                joinNames = detailEntity.getNotifyNames();
                joinHeadImages = detailEntity.getNotifyHeadImages();
            }
            // All three lists must be non-null, non-empty and equal in length, because entries are
            // paired by index; for example 3 IDs, 3 names and 2 head images return an empty list.
            if (joinIDs != null && joinIDs.size() > 0 &&
                    joinNames != null && joinNames.size() > 0 &&
                    joinHeadImages != null && joinHeadImages.size() > 0 &&
                    joinIDs.size() == joinNames.size() &&
                    joinIDs.size() == joinHeadImages.size()) {
                // Position i of each list makes one attendee: ID, name and icon all come from the
                // same index.
                for (int i = 0; i < joinIDs.size(); i++) {
                    ScheduleAttendeeEntity attendeeEntity = new ScheduleAttendeeEntity();
                    attendeeEntity.setID(joinIDs.get(i));
                    attendeeEntity.setCnName(joinNames.get(i));
                    attendeeEntity.setIcon(joinHeadImages.get(i));
                    list.add(attendeeEntity);
                }
            }
        }
        return list;
    }

    /**
     * 获取线程池
     *
     * @return
     */
    public static ExecutorService getExecutor() {
        // A null or shut-down executor is replaced by a new single-thread one, so a caller that
        // shuts down the returned executor gets a fresh one on the next call; tasks on it run one
        // at a time in submission order.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        } else if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    /**
     * 删除日程
     */
    public static boolean deleteSchedule(Context context, String id, int changeType) {
        // Returns true only when the response reports success; a failed response and an exception
        // both return false, and only the exception is logged.
        try {
            // 初始化 WebApiClient 对象
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Schedule, ApiAction.DeleteSchedule, ApiVersion.V1) {
            };

            JSONObject j = new JSONObject();
            j.put("ID", id);
            // changeType is passed through unchanged as ChangeType.
            j.put("ChangeType", changeType);
            String data = j.toString();
            // 生成签名
            String sign = Md5Utils.md5Hex("YOUR_CLIENT_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + data + "YOUR_SIGN_KEY");

            ResultWebapi<String> webApiResponse = webApiClient.execute("YOUR_CLIENT_ID", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), data);

            if (webApiResponse.isResult()) {
                return true;
            }
        } catch (Exception ex) {
            // The schedule id is included in the log line so a failed delete can be traced.
            LogManager.logError("删除日程 出错 : 日程id " + id + " 错误信息 " + ex.getMessage());
        }
        return false;
    }

    /**
     * 修改日程 编辑日程
     *
     * @return
     */
    public static CommonResult<String> editSchedule(final ScheduleNewVO scheduleNew) {
        // Same signing and result handling as addSchedule, but the server's payload on success is
        // returned as the entity.
        CommonResult<String> result = new CommonResult<String>();
        try {
            // 初始化 WebApiClient 对象
            WebApiClient<String> webApiClient = new WebApiClient<String>(
                    HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
                    ApiModule.Schedule, ApiAction.EditSchedule, ApiVersion.V1) {

            };

            // 请求内容
            JSONObject j = new JSONObject();
            // ID names the schedule to update; the remaining keys mirror addSchedule except that
            // JoinDeptIDs is not sent.
            j.put("ID", scheduleNew.getID());

            // Same attachment fallback as in addSchedule: text that is not a JSON array gives an
            // empty Files array.
            try {
                String files = scheduleNew.getTfiles();
                JSONArray fis = new JSONArray(files);
                j.put("Files", fis);
            } catch (Exception fe) { //传附件的时候
                j.put("Files", new JSONArray());
            }

            j.put("CSID", scheduleNew.getCSID());
            // The sequence is sent as the stored value plus one, for example 3 is sent as 4; the
            // key is spelled Seqence exactly as it stands.
            j.put("Seqence", scheduleNew.getSeqence() + 1);
            // The VO's change type is sent under UpdateType here, while deleteSchedule sends its
            // value under ChangeType.
            j.put("UpdateType", scheduleNew.getChangeType());

            j.put("Title", scheduleNew.getTitle());
            j.put("Type", scheduleNew.getSType());
            j.put("StartTime", scheduleNew.getStartTime());
            j.put("EndTime", scheduleNew.getEndTime());
            JSONArray arrayIDs = new JSONArray();
            // Attendees and notify ids use the same semicolon split as addSchedule, so "a;b" gives
            // two entries.
            if (scheduleNew.getAttendees() != null && !"".equals(scheduleNew.getAttendees())) {
                String[] IDs = scheduleNew.getAttendees().split(";");
                if (IDs.length > 0) {
                    for (String IDstr : IDs) {
                        arrayIDs.put(IDstr);
                    }
                }
            }
            j.put("JoinIDs", arrayIDs);
            JSONArray arrayNIDs = new JSONArray();
            if (scheduleNew.getNotifyids() != null && !"".equals(scheduleNew.getNotifyids())) {
                String[] NIDs = scheduleNew.getNotifyids().split(";");
                if (NIDs.length > 0) {
                    for (String IDstr : NIDs) {
                        arrayNIDs.put(IDstr);
                    }
                }
            }
            j.put("NotifyIDs", arrayNIDs);

            j.put("Place", scheduleNew.getPlace());

            j.put("MettingRoomID", scheduleNew.getMettingRoomID());

            j.put("BeforeTime", scheduleNew.getBeforeTime());
            j.put("BeforeTimeType", scheduleNew.getBeforeTimeType());

            j.put("Content", scheduleNew.getSContent());

            // Cycle fields are sent in full regardless of IsCycle, and IsIncludeWeekend is again
            // always true.
            j.put("IsCycle", scheduleNew.isIsCycle());
            j.put("CycleType", scheduleNew.getCycleType());
            j.put("CycleStartDate", scheduleNew.getCycleBTime());
            j.put("CycleEndDate", scheduleNew.getCycleETime());
            j.put("CycleValues", scheduleNew.getCycleValues());
            j.put("IsIncludeWeekend", true);

            // From this point the body is final, because this exact string is signed and then
            // sent.
            String data = j.toString();

            // 生成签名
            String sign = Md5Utils.md5Hex("YOUR_CLIENT_ID"
                    + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + data
                    + "YOUR_SIGN_KEY");

            ResultWebapi<String> webApiResponse = webApiClient.execute("YOUR_CLIENT_ID",
                    MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), data);

            if (webApiResponse.isResult()) {
                result.setResult(true);
                // The raw payload text becomes the entity and can be null or empty, depending on
                // what the server returns.
                result.setEntity(webApiResponse.getRetObject());
            } else
                result.setError(webApiResponse);
        } catch (Exception ex) {
            // Failures anywhere above are reported as ERROR_TYPE_BUG with the exception message.
            result.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }
        return result;
    }

}
