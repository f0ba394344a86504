/*
 * Static wrappers for the report endpoints of a signed web API. Each method puts its arguments
 * into a JSON body and signs the exact body text with an MD5 digest over a fixed key, the current
 * session id and account, and a fixed secret. It then posts the body through a fresh WebApiClient
 * bound to the Report module, one action per method, and turns the reply into a result object.
 * Shared state is limited to the session values read from the MyApplication singleton on every
 * call. No call depends on another having run first. Failures surface differently per method: in a
 * result's error, as a thrown RuntimeException, or as a false return.
 */
package com.weldatix.mobile.api;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.common.MyApplication;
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
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.ReportAttchEntity;
import com.weldatix.mobile.entity.ReportEntity_Detail;
import com.weldatix.mobile.entity.ReportEntity_outline;
import com.weldatix.mobile.entity.ReportShareEntity;
import com.weldatix.mobile.entity.ReportShareUsers;
import com.weldatix.mobile.entity.KankanAttachEntity;
import com.weldatix.mobile.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers get different shapes back: CommonResult from submitFile and deleteReport,
 * CommonResult_new from most methods, a raw JSONObject from addReport and a plain boolean from
 * evaluateReport, so error handling must match the method used.
 */
public class ReportApi {

    /**
     * Sends reportID, attachment and size, and on success returns the parsed attachment list; any
     * exception, including a reply that is not a JSON array, becomes an ERROR_TYPE_BUG error
     * without being printed.
     */
    @Deprecated
    public static CommonResult<List<KankanAttachEntity>> submitFile(String reportID,
                                                                      String attachment, long size) {
        CommonResult<List<KankanAttachEntity>> result = new CommonResult<List<KankanAttachEntity>>();

        try {

            WebApiClient<String> apiClient = new WebApiClient<String>(
                    HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Report,
                    ApiAction.SubmitFile, ApiVersion.V1) {
            };
            JSONObject params = new JSONObject();
            params.put("reportID", reportID);
            params.put("attachment", attachment);
            params.put("size", size);
            String sendString = params.toString();
            String majorToken = MyApplication.getInstance().getSessionId();
            String minorToken = MyApplication.getInstance().getSessionAccount();
            // The digest covers key, session id, session account, the serialized body and secret
            // in that order; the body must be final before this line, because any change to params
            // after toString would make the signature no longer match what is sent.
            String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + majorToken
                    + minorToken + sendString + "YOUR_APP_SECRET");
            // The argument order here differs from the digest order: the session account is passed
            // after the signature, not next to the session id.
            ResultWebapi<String> r = apiClient.execute("YOUR_APP_KEY",
                    majorToken, sign, minorToken, sendString);
            if (r.isResult()) {
                // On success the response is a JSON array of attachment objects; each element is
                // mapped to KankanAttachEntity on its own.
                JSONArray files = new JSONArray(r.getRetObject());
                List<KankanAttachEntity> fileList = new ArrayList<>();
                for (int i = 0; i < files.length(); i++) {
                    JSONObject file = files.getJSONObject(i);
                    KankanAttachEntity ae = (KankanAttachEntity) JsonUtils.fromJson(file.toString(),
                            KankanAttachEntity.class);
                    fileList.add(ae);
                }
                result.setResult(true);
                result.setEntity(fileList);
            } else {
                // A server-side failure is handed to the result through setError(r), which is
                // separate from the ERROR_TYPE_BUG path used for local exceptions.
                result.setError(r);
            }

        } catch (Exception e) {
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }
        return result;
    }

    /**
     * 获取能分享的人
     */
    public static CommonResult_new<List<ReportShareUsers>> getSharePersons() {
        CommonResult_new<List<ReportShareUsers>> result = new CommonResult_new<List<ReportShareUsers>>();
        WebApiClient<String> apiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                EncodingType.UTF_8, ApiModule.Report, ApiAction.GetSharePersons, ApiVersion.V1) {
        };
        // No parameters are put, so the body and the signed text are just the empty JSON object
        // "{}".
        JSONObject params = new JSONObject();
        try {
            String sendString = params.toString();
            String majorToken = MyApplication.getInstance().getSessionId();
            String minorToken = MyApplication.getInstance().getSessionAccount();
            String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + majorToken + minorToken + sendString
                    + "YOUR_APP_SECRET");
            ResultWebapi<String> re = apiClient.execute("YOUR_APP_KEY", majorToken, sign, minorToken, sendString);

            if (re.isResult()) {
                // The TypeToken subclass captures the full List<ReportShareUsers> type, which a
                // plain class literal cannot express, so each element is built as
                // ReportShareUsers.
                result.setEntity((List<ReportShareUsers>) JsonUtils.fromJson(re.getRetObject(),
                        new TypeToken<List<ReportShareUsers>>() {
                        }.getType()));
                result.setResult(true);
            } else {
                result.setError(re);
            }
        } catch (JSONException e) {
            // Exceptions are printed and reported on result as ERROR_TYPE_BUG with the exception
            // message.
            e.printStackTrace();
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }

        return result;
    }

    /**
     * 获取分享我的人
     */
    public static CommonResult_new<List<ReportShareEntity>> getShareMePersons(int monthCount) {
        CommonResult_new<List<ReportShareEntity>> result = new CommonResult_new<List<ReportShareEntity>>();
        WebApiClient<String> apiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                EncodingType.UTF_8, ApiModule.Report, ApiAction.GetShareMePersons, ApiVersion.V1) {
        };
        JSONObject params = new JSONObject();
        try {
            // monthCount is sent unchanged with no range check; zero or negative values go to the
            // server as given.
            params.put("monthCount", monthCount);
            String sendString = params.toString();
            String majorToken = MyApplication.getInstance().getSessionId();
            String minorToken = MyApplication.getInstance().getSessionAccount();
            String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + majorToken + minorToken + sendString
                    + "YOUR_APP_SECRET");
            ResultWebapi<String> re = apiClient.execute("YOUR_APP_KEY", majorToken, sign, minorToken, sendString);

            if (re.isResult()) {
                List<ReportShareEntity> sharedUsers = (List<ReportShareEntity>) JsonUtils.fromJson(re.getRetObject(),
                        new TypeToken<List<ReportShareEntity>>() {
                        }.getType());
                // The list is walked from the end so that removing index i never shifts an entry
                // not yet visited; with 3 entries i runs 2, 1, 0, and a null or empty list starts
                // at -1 and skips the loop.
                for (int i = (sharedUsers != null && sharedUsers.size() > 0 ? sharedUsers.size() : 0) - 1; i > -1; i--) {
                    ReportShareEntity obj = sharedUsers.get(i);
                    // Each remaining entry costs one existsContact call with the session account,
                    // passport and the entry's guid, so the work grows with the list length.
                    boolean isE = ContactSync.existsContact(MyApplication.getInstance().getSessionAccount(),
                            MyApplication.getInstance().getPassport(),
                            obj.getGuid(), true);
                    // 通讯录不存在的人，做抛弃处理
                    if (!isE) {
                        sharedUsers.remove(i);
                    }
                }
                // After filtering, the entity can be an empty list, or null if the parsed reply
                // was null; both count as success.
                result.setEntity(sharedUsers);
                result.setResult(true);
            } else {
                result.setError(re);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }

        return result;
    }

    /**
     * 获取周日报
     *
     * @param pcfuids 用户ID列表，以逗号拼接后发送
     */
    public static CommonResult_new<List<ReportEntity_outline>> getReportList(int rptype, int pcflag,
                                                                             List<String> pcfuids,
                                                                             String pcfstartdate, String pcfenddate, int pageSize, int page) {
        CommonResult_new<List<ReportEntity_outline>> result = new CommonResult_new<List<ReportEntity_outline>>();
        WebApiClient<String> apiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                EncodingType.UTF_8, ApiModule.Report, ApiAction.GetReportList, ApiVersion.V1) {
        };
        JSONObject params = new JSONObject();
        try {
            StringBuilder sb = new StringBuilder();
            // Joins ids with commas and no trailing comma, e.g. ["a","b","c"] becomes "a,b,c"; an
            // empty list sends "". A null list throws here and is reported by the catch below as
            // an ERROR_TYPE_BUG error on the result.
            for (int i = 0; i < pcfuids.size(); i++) {
                if (i < pcfuids.size() - 1) {
                    sb.append(pcfuids.get(i) + ",");
                } else {
                    sb.append(pcfuids.get(i));
                }
            }

            // The arguments are renamed to the server's keys: rptype to rpType, pcflag to
            // readStatus, the joined ids to users, the dates to startTime and endTime, and
            // pageSize to count.
            params.put("rpType", rptype);
            params.put("readStatus", pcflag);
            params.put("users", sb.toString());
            params.put("startTime", pcfstartdate);
            params.put("endTime", pcfenddate);
            params.put("count", pageSize);
            params.put("pageIndex", page); // 获取第几页的数据

            // For example, type 1, flag 0, ids ["a","b"], page size 20 and page 2 produce a body
            // holding rpType 1, readStatus 0, users "a,b", count 20 and pageIndex 2, along with
            // the two date strings.
            String sendString = params.toString();
            String majorToken = MyApplication.getInstance().getSessionId();
            String minorToken = MyApplication.getInstance().getSessionAccount();
            String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + majorToken + minorToken + sendString
                    + "YOUR_APP_SECRET");
            ResultWebapi<String> re = apiClient.execute("YOUR_APP_KEY", majorToken, sign, minorToken, sendString);

            if (re.isResult()) {
                // The full reply body is written to the log at error level on every successful
                // call, before it is parsed.
                LogManager.logError("获取周日月报的数据:  " + re.getRetObject());
                result.setEntity((List<ReportEntity_outline>) JsonUtils.fromJson(
                        re.getRetObject(), new TypeToken<List<ReportEntity_outline>>() {
                        }.getType()));
                result.setResult(true);
            } else {
                result.setError(re);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }

        return result;
    }

    /***
     * 保存周日报
     */
    public static CommonResult_new<String> saveReport(ReportEntity_Detail d) {
        CommonResult_new<String> result = new CommonResult_new<String>();
        WebApiClient<String> apiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                EncodingType.UTF_8, ApiModule.Report, ApiAction.SaveReport, ApiVersion.V1) {
        };
        JSONObject params = new JSONObject();
        try {
            // id, type and both times are copied as given; a null d throws here and ends as an
            // ERROR_TYPE_BUG error on the result.
            params.put("id", d.getID());
            params.put("rpType", d.getRpType());
            params.put("startTime", d.getStartTime());
            params.put("endTime", d.getEndTime());
            // Null or empty lists leave the key out of the body entirely rather than sending an
            // empty array.
            if (d.getSummarize() != null && d.getSummarize().size() > 0)
                params.put("summarize", new JSONArray(d.getSummarize()));
            if (d.getNextPlan() != null && d.getNextPlan().size() > 0)
                params.put("nextPlan", new JSONArray(d.getNextPlan()));
            if (d.getShareUsers() != null && d.getShareUsers().size() > 0) {
                // Each share user is reduced to just its EntityID and EntityType; no other fields
                // of ReportShareUsers reach the server.
                JSONArray users = new JSONArray();
                for (ReportShareUsers share : d.getShareUsers()) {
                    JSONObject o = new JSONObject();
                    o.put("EntityID", share.getEntityID());
                    o.put("EntityType", share.getEntityType());
                    users.put(o);
                }
                params.put("shareUsers", users);
            }

            if (d.getFileList() != null && d.getFileList().size() > 0) {
                // Attachment keys are sent exactly as written, including "attarchs" for the array
                // and "Length" with a capital L; the server matches on these names.
                JSONArray files = new JSONArray();
                for (ReportAttchEntity attch : d.getFileList()) {
                    JSONObject o = new JSONObject();
                    o.put("fileID", attch.getID());
                    o.put("fileName", attch.getFileName());
                    o.put("Length", attch.getLength());
                    o.put("filePath", attch.getFilePath());
                    o.put("extension", attch.getExtension());
                    files.put(o);
                }
                params.put("attarchs", files);
            }

            String sendString = params.toString();
            String majorToken = MyApplication.getInstance().getSessionId();
            String minorToken = MyApplication.getInstance().getSessionAccount();
            String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + majorToken + minorToken + sendString
                    + "YOUR_APP_SECRET");
            ResultWebapi<String> re = apiClient.execute("YOUR_APP_KEY", majorToken, sign, minorToken, sendString);

            if (re.isResult()) {
                // On success the entity is the raw reply string, not a parsed object.
                result.setEntity(re.getRetObject());
                result.setResult(true);
            } else {
                result.setError(re);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }

        return result;
    }

    /**
     * 标记周日报已读
     */
    public static CommonResult_new<String> markReportRead(String ID) {
        CommonResult_new<String> result = new CommonResult_new<String>();
        WebApiClient<String> apiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                EncodingType.UTF_8, ApiModule.Report, ApiAction.HaveReadReport, ApiVersion.V1) {
        };
        JSONObject params = new JSONObject();
        try {
            // Only the report id is sent; a null id is put into the body as given.
            params.put("reportID", ID);
            String sendString = params.toString();
            String majorToken = MyApplication.getInstance().getSessionId();
            String minorToken = MyApplication.getInstance().getSessionAccount();
            String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + majorToken + minorToken + sendString
                    + "YOUR_APP_SECRET");
            ResultWebapi<String> re = apiClient.execute("YOUR_APP_KEY", majorToken, sign, minorToken, sendString);
            if (re.isResult()) {
                result.setEntity(re.getRetObject());
                result.setResult(true);
            } else {
                result.setError(re);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }
        return result;
    }

    /***
     * 增加周报
     */
    @Deprecated
    public static JSONObject addReport(JSONObject r) throws Exception {
        try {
            WebApiClient<String> apiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Report, ApiAction.AddReport, ApiVersion.V1) {
            };
            // For example, r = {"data":"{\"ParamsJsonString\":\"{...}\"}"} is read in two steps:
            // data is parsed as a JSON object, and its ParamsJsonString value is sent and signed
            // verbatim; a missing key throws JSONException.
            String sendString = new JSONObject(r.getString("data"))
                    .getString("ParamsJsonString");
            String majorToken = MyApplication.getInstance().getSessionId();
            String minorToken = MyApplication.getInstance().getSessionAccount();
            String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + majorToken + minorToken + sendString
                    + "YOUR_APP_SECRET");
            ResultWebapi<String> re = apiClient.execute("YOUR_APP_KEY", majorToken, sign, minorToken, sendString);

            if (re.isResult()) {
                return new JSONObject(re.getRetObject());
            } else {
                // The message carries the server description and return code, for example prefix +
                // "desc(500)".
                throw new RuntimeException("新建周日报出错: " + re.getDescription() + "(" + re.getRetCode() + ")");
            }
        } catch (Exception e) {
            // This catch also catches the throw above, so a server failure reaches the caller with
            // the prefix added twice; every failure leaves as RuntimeException, and a JSONObject
            // is returned only on success.
            throw new RuntimeException("新建周日报出错: " + e.getMessage());
        }
    }

    /***
     * 评价周日报
     *
     * @param id      周日报ID
     * @param score   评价分数
     * @param content 评语
     */
    public static boolean evaluateReport(String id, int score, String content) {
        CommonResult_new<String> result = new CommonResult_new<String>();
        WebApiClient<String> apiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                EncodingType.UTF_8, ApiModule.Report, ApiAction.EvaluateReport, ApiVersion.V1) {
        };
        JSONObject params = new JSONObject();
        try {
            params.put("reportID", id);
            params.put("score", score);
            params.put("evaluation", content);
            String sendString = params.toString();
            String majorToken = MyApplication.getInstance().getSessionId();
            String minorToken = MyApplication.getInstance().getSessionAccount();
            String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + majorToken + minorToken + sendString
                    + "YOUR_APP_SECRET");
            ResultWebapi<String> re = apiClient.execute("YOUR_APP_KEY", majorToken, sign, minorToken, sendString);
            if (re.isResult()) {
                result.setEntity(re.getRetObject());
                result.setResult(true);
                // This is the only path that returns true; the result object is not handed back.
                return true;
            } else {
                result.setError(re);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a server failure or after any exception, which is printed first.
        return false;
    }

    /**
     * Fetches one report by id and hands back the reply as an unparsed JSON string for the caller
     * to decode.
     */
    public static CommonResult_new<String> getReport(String id) {
        CommonResult_new<String> result = new CommonResult_new<String>();
        WebApiClient<String> apiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                EncodingType.UTF_8, ApiModule.Report, ApiAction.GetReport, ApiVersion.V1) {
        };
        JSONObject params = new JSONObject();
        try {
            params.put("reportID", id);

            String sendString = params.toString();
            String majorToken = MyApplication.getInstance().getSessionId();
            String minorToken = MyApplication.getInstance().getSessionAccount();
            String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + majorToken + minorToken + sendString
                    + "YOUR_APP_SECRET");
            ResultWebapi<String> re = apiClient.execute("YOUR_APP_KEY", majorToken, sign, minorToken, sendString);

            if (re.isResult()) {
                // No entity mapping happens here, unlike getReportList; callers must parse the
                // string themselves.
                result.setEntity(re.getRetObject());
                result.setResult(true);
            } else {
                result.setError(re);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }
        return result;
    }

    /**
     * @param id 周日报ID
     */
    public static CommonResult<String> deleteReport(String id) {
        CommonResult<String> result = new CommonResult<String>();
        try {
            WebApiClient<String> apiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Report, ApiAction.DeleteReport, ApiVersion.V1) {
            };
            JSONObject params = new JSONObject();
            params.put("reportID", id);
            String sendString = params.toString();
            String majorToken = MyApplication.getInstance().getSessionId();
            String minorToken = MyApplication.getInstance().getSessionAccount();
            String sign = Md5Utils.md5Hex("YOUR_APP_KEY" + majorToken + minorToken + sendString
                    + "YOUR_APP_SECRET");
            ResultWebapi<String> r = apiClient.execute("YOUR_APP_KEY", majorToken, sign, minorToken, sendString);
            if (r.isResult()) {
                result.setResult(true);
                // On success no entity is set; only the server's description is copied onto the
                // result.
                result.setDescription(r.getDescription());
            } else {
                result.setError(r);
            }
        } catch (Exception e) {
            // Any local exception, including one from building the body or from the client, is
            // reported as ERROR_TYPE_BUG with its message and is not printed.
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }
        return result;
    }
}
