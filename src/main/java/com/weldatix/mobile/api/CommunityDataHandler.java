/*
 * Static helpers that call the Blog and Behavior modules of the web API to post comments and
 * blogs, fetch a blog, comment lists and entity feeds, delete items, and refresh a keep-alive
 * permission flag. Most requests follow one pattern. Parameters go into a JSONObject, which is
 * serialised once and signed with an MD5 hex ticket over the app ID, session ID, session account,
 * that exact parameter string and the app key. The result is then POSTed through an anonymous
 * WebApiClient subclass. The comment and blog builders share mention rewriting, a hand-built
 * location string and per-image uploads done before the request. Session values and the keep-alive
 * flag live on the MyApplication singleton, and some results are cached through AppDataHelper.
 */
package com.weldatix.mobile.api;

import android.util.Xml;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.ServerErrors.ErrorCode;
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
import com.weldatix.mobile.entity.AtEntity;
import com.weldatix.mobile.entity.Comment_new_entity;
import com.weldatix.mobile.entity.CommonImageInfo;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupEntity;
import com.weldatix.mobile.entity.KankanList;
import com.weldatix.mobile.entity.Kankan_new_Entity;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.SigninEntity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.service.QiniuUploader;
import com.weldatix.mobile.util.DateUtil;
import com.weldatix.mobile.util.RichText;
import com.weldatix.mobile.util.NetworkUtils;
import com.weldatix.mobile.util.StringUtil;

import java.io.File;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * Holds no per-instance state: every member is static, and calls share only the MyApplication
 * singleton and the AppDataHelper store.
 */
public class CommunityDataHandler {

    /**
     * Log tag passed to LogManager.logError by the methods that log failures instead of printing
     * stack traces.
     */
    private static String TAG = CommunityDataHandler.class.getSimpleName();

    /**
     * Builds an AddComment payload, uploads any images first, posts it through postComment and
     * maps the reply onto a Comment_new_entity. Every failure, including a server rejection that
     * postComment turns into a RuntimeException, is only printed. The method then returns the
     * empty entity created at the start, never null, so callers must inspect its fields to tell
     * failure from success.
     */
    public static Comment_new_entity addComment(String blogId, String replyId, String comment,
                                                List<AtEntity> at, List<CommonImageInfo> imageInfoList, SigninEntity locationEntity) {
        Comment_new_entity commentEntity = new Comment_new_entity();
        JSONObject commentMsg = new JSONObject();
        try {
            // A null or empty mention list leaves the text untouched; each mention is replaced in
            // list order, so a later name can match text produced by an earlier URL.
            if (null != at && at.size() > 0) {
                for (AtEntity entity : at) {
                    String name_url = entity.getName();
                    // replaceAll treats "@name " as a regular expression and the URL as a
                    // replacement pattern, so regex characters in a name or "$" and "\" in a URL
                    // take on special meaning. The trailing space is consumed: with name "Ann",
                    // "hi @Ann ok" becomes "hi " + url + "ok".
                    comment = comment.replaceAll("@" + name_url + " ", entity.getUrl());
                }
            }
            commentMsg.put("Message", comment);
            commentMsg.put("Client", Integer.parseInt("1"));
            commentMsg.put("BlogID", blogId);
            // When the reply target equals the blog itself, ReplyID is left out, so a direct
            // comment on the blog carries only BlogID.
            if (replyId != null && !replyId.equals(blogId)) {
                commentMsg.put("ReplyID", replyId);
            }
            if (locationEntity != null) {
                // The location is assembled as JSON text and stored as a string value, so the
                // server receives it as an escaped string inside Message's object rather than a
                // nested object. The label is inserted without escaping.
                String loc = "{\"X\":" + locationEntity.getX() +
                        ",\"Y\":" + locationEntity.getY() + ",\"Scale\":" +
                        locationEntity.getScale() +
                        ",\"Label\":\"" +
                        locationEntity.getLabel() + "\"}";
                commentMsg.put("Location", loc);
            }
            if (imageInfoList != null && imageInfoList.size() > 0) {
                JSONArray picArray = new JSONArray();
                int picCount = imageInfoList.size();
                for (int i = 0; i < picCount; i++) {
                    CommonImageInfo imgInfo = imageInfoList.get(i);
                    JSONObject picObj = new JSONObject();
                    picObj.put("ID", imgInfo.getId());

                    // File.length returns 0 for a path that does not exist, so a missing image is
                    // still listed with Length 0.
                    File imgfFile = new File(imgInfo.getPath());
                    picObj.put("Length", imgfFile.length());
                    // Worked example: path "/cache/abc.dat" gives name "abc.dat.jpg", and removing
                    // ".dat" yields "abc.jpg" with Extension ".jpg". replace drops every ".dat"
                    // occurrence, not just a suffix.
                    String fileName = imgfFile.getName() + ".jpg";
                    fileName = fileName.replace(".dat", "");
                    picObj.put("FileName", fileName);
                    if (fileName.lastIndexOf(".") >= 0) {
                        picObj.put("Extension", fileName.substring(fileName.lastIndexOf(".")));
                    } else {
                        picObj.put("Extension", "");
                    }
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("fileName", fileName);
                    // Each image is uploaded before the comment is sent, and the URL from the
                    // upload result becomes FilePath. The comment request therefore waits for all
                    // uploads, and an upload exception abandons the whole comment.
                    picObj.put("FilePath", QiniuUploader.uploadAttachment(imgInfo.getPath(), params,
                            MyApplication.getInstance().getApplicationContext()).getUrl());
                    picArray.put(picObj);
                }
                commentMsg.put("Files", picArray);
            }
            // postComment either returns the parsed reply object or throws, so reaching the next
            // line means the server accepted the comment.
            JSONObject resultObj = postComment(commentMsg);
            commentEntity = (Comment_new_entity) JsonUtils.fromJson(resultObj.toString(),
                    Comment_new_entity.class);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commentEntity;
    }

    /**
     * Same flow as addComment, but it targets the AddAppComment action through postAppComment,
     * adds AppID, and sends blogId under the key "Source" instead of "BlogID". Failures are
     * printed and the empty entity is returned.
     */
    public static Comment_new_entity addAppComment(String blogId, String replyId, String comment,
                                                   List<AtEntity> at, List<CommonImageInfo> imageInfoList,
                                                   SigninEntity locationEntity,
                                                   String appId) {
        Comment_new_entity commentEntity = new Comment_new_entity();
        JSONObject commentMsg = new JSONObject();
        try {
            if (null != at && at.size() > 0) {
                for (AtEntity entity : at) {
                    String name_url = entity.getName();
                    comment = comment.replaceAll("@" + name_url + " ", entity.getUrl());
                }
            }

            commentMsg.put("Message", comment);

            commentMsg.put("AppID", appId);
            commentMsg.put("Client", Integer.parseInt("1"));
            // The identifier of the commented item travels as Source here, and the ReplyID check
            // below still compares against that same value.
            commentMsg.put("Source", blogId);
            if (replyId != null && !replyId.equals(blogId)) {
                commentMsg.put("ReplyID", replyId);
            }
            if (locationEntity != null) {
                String loc = "{\"X\":" + locationEntity.getX() +
                        ",\"Y\":" + locationEntity.getY() + ",\"Scale\":" +
                        locationEntity.getScale() +
                        ",\"Label\":\"" +
                        locationEntity.getLabel() + "\"}";
                commentMsg.put("Location", loc);
            }
            // Image handling mirrors addComment: same ".jpg" append and ".dat" removal, and one
            // upload per image before the request.
            if (imageInfoList != null && imageInfoList.size() > 0) {
                JSONArray picArray = new JSONArray();
                int picCount = imageInfoList.size();
                for (int i = 0; i < picCount; i++) {
                    CommonImageInfo imgInfo = imageInfoList.get(i);
                    JSONObject picObj = new JSONObject();
                    picObj.put("ID", imgInfo.getId());

                    File imgfFile = new File(imgInfo.getPath());
                    picObj.put("Length", imgfFile.length());
                    String fileName = imgfFile.getName() + ".jpg";
                    fileName = fileName.replace(".dat", "");
                    picObj.put("FileName", fileName);
                    if (fileName.lastIndexOf(".") >= 0) {
                        picObj.put("Extension", fileName.substring(fileName.lastIndexOf(".")));
                    } else {
                        picObj.put("Extension", "");
                    }
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("fileName", fileName);
                    picObj.put("FilePath", QiniuUploader.uploadAttachment(imgInfo.getPath(), params,
                            MyApplication.getInstance().getApplicationContext()).getUrl());
                    picArray.put(picObj);
                }
                commentMsg.put("Files", picArray);
            }
            JSONObject resultObj = postAppComment(commentMsg);
            commentEntity = (Comment_new_entity) JsonUtils.fromJson(resultObj.toString(),
                    Comment_new_entity.class);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commentEntity;
    }

    /**
     * Fetches one blog by ID with GetBlogByID and wraps the outcome in a CommonResult. On success
     * the entity is parsed from the returned JSON string, and on a server failure the whole
     * ResultWebapi is handed to setError. Any exception, including a parse failure, is recorded as
     * ERROR_TYPE_BUG with the exception message.
     */
    public static CommonResult<Kankan_new_Entity> getBlogById(String blogId){
        CommonResult<Kankan_new_Entity> commonResult = new CommonResult<Kankan_new_Entity>();
        try{
            // The empty braces create an anonymous subclass of WebApiClient; every request in this
            // class is built the same way.
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
                    ApiModule.Blog, ApiAction.GetBlogByID, ApiVersion.V1) {
            };

            JSONObject msgObj = new JSONObject();
            msgObj.put("blogID", blogId);

            String strParam = msgObj.toString();

            // The ticket covers the exact strParam that is sent, so the parameter object must not
            // change after toString is called or the signature and the body would differ.
            String strSignContent = "YOUR_APP_ID" + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + strParam + "YOUR_APP_KEY";
            String ticket = Md5Utils.md5Hex(strSignContent);
            // execute receives the app ID, session ID, ticket, session account and parameter
            // string in that order, matching the parts that were hashed.
            ResultWebapi<String> webapi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), ticket, MyApplication.getInstance().getSessionAccount(), strParam);
            if(webapi.isResult()){
                Kankan_new_Entity kankan_new_entity;
                commonResult.setResult(true);
                kankan_new_entity = (Kankan_new_Entity) JsonUtils.fromJson(webapi.getRetObject(), Kankan_new_Entity.class);
                commonResult.setEntity(kankan_new_entity);
            }else{
                commonResult.setError(webapi);
            }
        }catch(Exception ex){
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }
        return commonResult;
    }


    /**
     * Loads the comments attached to a source within an app through GetSourceComment and parses
     * them with RichText.parseKankanList. The server time stored on the list is the device's
     * current date formatted "yyyy-MM-dd", not a time reported by the server.
     */
    public static CommonResult<KankanList> getSourceComments(String appId, String sourceID) {
        CommonResult<KankanList> commonResult = new CommonResult<KankanList>();
        KankanList kankanList;
        try {
            // This list is replaced by the parsed one on success; on failure it is never attached
            // to the result.
            kankanList = new KankanList();
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
                    ApiModule.Blog, ApiAction.GetSourceComment, ApiVersion.V1) {
            };
            JSONObject msgObj = new JSONObject();
            msgObj.put("appID", appId);
            msgObj.put("source", sourceID);

            String strParam = msgObj.toString();
            String strSignContent = "YOUR_APP_ID" + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + strParam + "YOUR_APP_KEY";
            String ticket = Md5Utils.md5Hex(strSignContent);
            ResultWebapi<String> webapi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), ticket, MyApplication.getInstance().getSessionAccount(), strParam);
            if (webapi.isResult()) {
                kankanList = RichText.parseKankanList(webapi.getRetObject());
                kankanList.setServerTime(DateUtil.formatDate(new Date(), "yyyy-MM-dd"));
                commonResult.setResult(true);
                commonResult.setEntity(kankanList);
            } else {
                commonResult.setError(webapi);
            }
        } catch (Exception ex) {
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }

        return commonResult;
    }

    /**
     * Rebuilds a list from the locally cached string for the given account, passport and data type
     * instead of calling the server. Only the type "kankan" is parsed. Any other type with
     * non-blank data still reports success, carrying an empty KankanList. Blank or missing data is
     * reported as ERROR_TYPE_BUG with an empty message.
     */
    public static CommonResult<KankanList> loadKankanList(String accountId, String passportId, String dataTYpe) {
        CommonResult<KankanList> commonResult = new CommonResult<KankanList>();
        try {
            KankanList list = new KankanList();
            String data = AppDataHelper.getDataValue(accountId, passportId, dataTYpe);
            if (!StringUtil.isBlank(data)) {
                if ("kankan".equals(dataTYpe)) {
                    list = RichText.parseKankanList(data);
                }
                // The server time is a local timestamp in the form "Date: " followed by
                // Date.toGMTString output, unlike the "yyyy-MM-dd HH:mm:ss" form used by
                // getEntityList.
                list.setServerTime("Date: " + new Date().toGMTString());
                commonResult.setResult(true);
                commonResult.setEntity(list);
            } else {
                commonResult.setError(ErrorType.ERROR_TYPE_BUG, "");
            }
        } catch (Exception e) {
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }
        return commonResult;
    }


    /**
     * Requests the first page of up to 20 items for an entity and parses the returned JSON array
     * into Kankan_new_Entity objects. When dateTime is blank and storageType is given, the raw
     * response string is also cached under storageType, which loadKankanList can later read back.
     * A null entityId or appIDs throws inside the try and becomes an ERROR_TYPE_BUG result.
     */
    public static CommonResult<KankanList> getEntityList(String accountId, String passportId, String entityId,
                                                         String dateTime, String appIDs, String storageType) {
        CommonResult<KankanList> commonResult = new CommonResult<KankanList>();
        try {
            ApiAction apiAction = ApiAction.GetEntityList;
            // The endpoint switches from GetEntityList to GetPubList only when entityId is exactly
            // the all-zero GUID string; the same payload is sent either way.
            if (entityId.equals("00000000-0000-0000-0000-000000000000")) {
                apiAction = ApiAction.GetPubList;
            }

            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
                    ApiModule.Blog, apiAction, ApiVersion.V1) {
            };
            JSONObject msgObj = new JSONObject();
            msgObj.put("entityID", entityId);
            msgObj.put("targetUserID", passportId);
            msgObj.put("dateTime", dateTime);
            // Paging is fixed at page 1 of size 20; dateTime is the only other value in the
            // payload that changes what is requested.
            msgObj.put("pageSize", 20);
            msgObj.put("pageIndex", 1);


            msgObj.put("msgType", 0);


            JSONArray appIds = new JSONArray();
            // appIDs is a semicolon-separated list: "a;b" becomes ["a","b"]. An empty string
            // becomes [""], because String.split returns one empty element, and trailing
            // separators are dropped, so "a;" gives ["a"].
            String[] idParts = appIDs.split(";");
            for (int i = 0; i < idParts.length; i++) {
                appIds.put(idParts[i]);
            }
            msgObj.put("appIDs", appIds);


            String strParam = msgObj.toString();
            String strSignContent = "YOUR_APP_ID" + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + strParam + "YOUR_APP_KEY";
            String ticket = Md5Utils.md5Hex(strSignContent);
            ResultWebapi<String> webapi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), ticket, MyApplication.getInstance().getSessionAccount(), strParam);
            if (webapi.isResult()) {
                // Only requests without a dateTime are cached, so the stored copy holds the
                // unfiltered response rather than a dated one.
                if (StringUtil.isBlank(dateTime) && !StringUtil.isBlank(storageType)) {
                    AppDataHelper.saveDataValue(accountId, passportId, storageType, webapi.getRetObject());
                }

                KankanList kankanList = new KankanList();
                List<Kankan_new_Entity> kankan_new_entityList = new ArrayList<Kankan_new_Entity>();

                JSONArray jsonArray = new JSONArray(webapi.getRetObject());
                if ((jsonArray != null) && (jsonArray.length() > 0)) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Kankan_new_Entity kankan_new_entity;
                        // Each array element is read back as a string and mapped separately, so
                        // one malformed element throws and the whole call becomes an error result.
                        kankan_new_entity = (Kankan_new_Entity) JsonUtils.fromJson(jsonArray.getString(i), Kankan_new_Entity.class);
                        kankan_new_entityList.add(kankan_new_entity);
                    }
                }
                kankanList.setList(kankan_new_entityList);


                // Unlike the other list loaders, the list's server time comes from the time
                // reported with the web API response.
                kankanList.setServerTime(DateUtil.formatDate(webapi.getServerTime(), "yyyy-MM-dd HH:mm:ss"));
                commonResult.setResult(true);
                commonResult.setEntity(kankanList);
            } else {
                commonResult.setError(webapi);
            }
        } catch (Exception ex) {
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }
        return commonResult;
    }


    /**
     * Posts an app comment for an arbitrary source and returns a CommonResult instead of a bare
     * entity. The result starts as false. It becomes true only when the server accepts the comment
     * and the reply parses, and a server failure copies the server's description. An exception is
     * only printed, so the result is false with no description.
     */
    public static CommonResult<Comment_new_entity> addAppCommentWithSource(String appId, String source, String replyId, String comment,
                                                                           List<AtEntity> at, List<CommonImageInfo> imageInfoList,
                                                                           SigninEntity locationEntity) {
        CommonResult<Comment_new_entity> commonResult = new CommonResult<Comment_new_entity>();
        commonResult.setResult(false);
        JSONObject commentMsg = new JSONObject();
        try {
            if (null != at && at.size() > 0) {
                for (AtEntity entity : at) {
                    String name_url = entity.getName();
                    comment = comment.replaceAll("@" + name_url + " ", entity.getUrl());
                }
            }
            commentMsg.put("Message", comment);
            // The key is "AppId" here, while addAppComment sends "AppID"; the server receives
            // exactly the spelling put into the object.
            commentMsg.put("AppId", appId);
            commentMsg.put("Source", source);
            commentMsg.put("Client", Integer.parseInt("1"));
            // Unlike addComment and addAppComment, any non-null replyId is sent, even one equal to
            // the source.
            if (replyId != null) {
                commentMsg.put("ReplyID", replyId);
            }
            if (locationEntity != null) {
                String loc = "{\"X\":" + locationEntity.getX() +
                        ",\"Y\":" + locationEntity.getY() + ",\"Scale\":" +
                        locationEntity.getScale() +
                        ",\"Label\":\"" +
                        locationEntity.getLabel() + "\"}";
                commentMsg.put("Location", loc);
            }
            if (imageInfoList != null && imageInfoList.size() > 0) {
                JSONArray picArray = new JSONArray();
                int picCount = imageInfoList.size();
                for (int i = 0; i < picCount; i++) {
                    CommonImageInfo imgInfo = imageInfoList.get(i);
                    JSONObject picObj = new JSONObject();
                    picObj.put("ID", imgInfo.getId());

                    File imgfFile = new File(imgInfo.getPath());
                    picObj.put("Length", imgfFile.length());
                    String fileName = imgfFile.getName() + ".jpg";
                    fileName = fileName.replace(".dat", "");
                    picObj.put("FileName", fileName);
                    if (fileName.lastIndexOf(".") >= 0) {
                        picObj.put("Extension", fileName.substring(fileName.lastIndexOf(".")));
                    } else {
                        picObj.put("Extension", "");
                    }
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("fileName", fileName);
                    picObj.put("FilePath", QiniuUploader.uploadAttachment(imgInfo.getPath(), params,
                            MyApplication.getInstance().getApplicationContext()).getUrl());
                    picArray.put(picObj);
                }
                commentMsg.put("Files", picArray);
            }
            // The request is made inline rather than through postAppComment, so a server failure
            // is reported through the result instead of being thrown.
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
                    ApiModule.Blog, ApiAction.AddAppComment, ApiVersion.V1) {
            };
            String strParam = commentMsg.toString();
            String strSignContent = "YOUR_APP_ID" + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + strParam + "YOUR_APP_KEY";
            String ticket = Md5Utils.md5Hex(strSignContent);
            ResultWebapi webapi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), ticket, MyApplication.getInstance().getSessionAccount(), strParam);
            if (webapi.isResult()) {
                Comment_new_entity commentEntity;
                commentEntity = (Comment_new_entity) JsonUtils.fromJson((String) webapi.getRetObject(),
                        Comment_new_entity.class);
                commonResult.setResult(true);
                commonResult.setEntity(commentEntity);
            } else {
                commonResult.setResult(false);
                commonResult.setDescription(webapi.getDescription());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonResult;
    }

    /**
     * Serialises a message into a single "kk" element for the StrXml field used by addKanKan.
     * Message, MessageType, ClientSource and Action are read from msgObj, and getString throws
     * when one is missing. Most attributes are written empty, and ReferID and AppID come from the
     * arguments. Any exception is logged and the empty string is returned.
     */
    private static String buildStrXml(JSONObject msgObj, boolean isPublic, List<String[]> uidlist, List<GroupEntity> list, String kankanId, String appid) {
        StringWriter writer = null;
        String retStr = "";
        try {
            XmlSerializer serializer = Xml.newSerializer();
            writer = new StringWriter();
            serializer.setOutput(writer);
            // startDocument emits an XML declaration, which is cut off again before the string is
            // returned.
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "kk");

            serializer.attribute("", "ID", "");
            serializer.attribute("", "CementTitle", "");
            serializer.attribute("", "UserID", "");
            serializer.attribute("", "AccountID", "");
            serializer.attribute("", "RootID", "");
            String smsg = msgObj.getString("Message");
            // Each uidlist entry is read as {id, name}. With entry {"u1","Ann"}, "@Ann hi" becomes
            // "$%$Ann,u1$%$ hi". The backslashes keep "$" literal in the replacement, and the
            // trailing space is kept.
            if (null != uidlist && uidlist.size() > 0) {
                for (String[] i : uidlist) {
                    smsg = smsg.replaceAll("@" + i[1] + " ", "\\$\\%\\$" + i[1] + "," + i[0] + "\\$\\%\\$ ");
                }
            }
            // The one-argument URLEncoder.encode uses the platform default charset, so spaces
            // become "+" and non-ASCII text is percent-encoded.
            serializer.attribute("", "Message", URLEncoder.encode(smsg));
            serializer.attribute("", "FormatMsg", "");
            serializer.attribute("", "ReferID", kankanId);
            serializer.attribute("", "CreateTime", "");
            serializer.attribute("", "MessageType", msgObj.getString("MessageType"));
            serializer.attribute("", "CommentCount", "");
            serializer.attribute("", "ForwardCount", "");
            serializer.attribute("", "Source", "");
            serializer.attribute("", "AppID", appid);
            serializer.attribute("", "State", "");
            serializer.attribute("", "ClientSource", msgObj.getString("ClientSource"));
            serializer.attribute("", "Action", msgObj.getString("Action"));
            // Missing parent IDs are written as empty attributes, so both ForwardParentID and
            // CommentParentID are always present in the output.
            if (msgObj.has("ForwardParentID")) {
                serializer.attribute("", "ForwardParentID", msgObj.getString("ForwardParentID"));
            } else {
                serializer.attribute("", "ForwardParentID", "");
            }

            if (msgObj.has("CommentParentID")) {
                serializer.attribute("", "CommentParentID", msgObj.getString("CommentParentID"));
            } else {
                serializer.attribute("", "CommentParentID", "");
            }
            // The flag is the caller's isForward value, so group sharing is written only for
            // forwards. A null group list here throws and yields "".
            if (isPublic) {

                boolean isPubMsg = false;
                // IsPublic is "true" only if some group carries the all-zero GUID. That entry gets
                // no Share element below, and null entries are skipped in both loops.
                for (GroupEntity entity : list) {
                    if (entity != null && "00000000-0000-0000-0000-000000000000".equals(entity.getID())) {
                        isPubMsg = true;
                        break;
                    }
                }
                serializer.attribute("", "IsPublic", isPubMsg ? "true" : "false");


                for (GroupEntity entity : list) {
                    if (entity != null && !"00000000-0000-0000-0000-000000000000".equals(entity.getID())) {
                        serializer.startTag("", "Share");
                        // shareType is "4" for two fixed app IDs and "1" for every other app,
                        // compared by exact string.
                        if ("1a289157-8af2-4379-94e0-2b04b1b5395d".equals(appid) || "568d9564-09e0-40e6-945b-db2bd86854dd".equals(appid)) {
                            serializer.attribute("", "shareType", "4");
                        } else {
                            serializer.attribute("", "shareType", "1");
                        }
                        serializer.attribute("", "ID", entity.getID());
                        // Writing empty text closes the start tag, so the element is emitted as an
                        // opening tag followed by a separate end tag instead of the short
                        // self-closing form.
                        serializer.text("");
                        serializer.endTag("", "Share");
                    }
                }
            }
            // The same empty-text step on the root keeps "kk" from collapsing to a self-closing
            // tag when no Share children were written.
            serializer.text("");
            serializer.endTag("", "kk");
            serializer.endDocument();
            String xmlString = writer.toString();
            // drop the XML declaration
            retStr = xmlString.substring(xmlString.indexOf(">") + 1, xmlString.length());
        } catch (Exception e) {
            LogManager.logError(TAG, e.getMessage());
        }

        return retStr;
    }

    /**
     * Signs and posts a prepared comment object to AddComment. It returns the reply parsed as a
     * JSONObject, or throws a RuntimeException whose message is the return code, two spaces and
     * the server description. A reply body that is not a JSON object also throws, as
     * JSONException.
     */
    public static JSONObject postComment(JSONObject commentMsg) throws Exception {
        WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
                ApiModule.Blog, ApiAction.AddComment, ApiVersion.V1) {
        };
        String strParam = commentMsg.toString();
        String strSignContent = "YOUR_APP_ID" + MyApplication.getInstance().getSessionId()
                + MyApplication.getInstance().getSessionAccount() + strParam + "YOUR_APP_KEY";
        String ticket = Md5Utils.md5Hex(strSignContent);
        ResultWebapi webapi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), ticket, MyApplication.getInstance().getSessionAccount(), strParam);

        if (webapi.isResult()) {
            return new JSONObject((String) webapi.getRetObject());
        } else {
            String errorMsg = "" + webapi.getRetCode() + "  " + webapi.getDescription();
            throw new RuntimeException(errorMsg);
        }
    }


    /**
     * Decides the keep-alive flag and returns it, using the network only when it is available.
     * Online, the server answers a Boolean, and the flag is set to its negation and saved under
     * "kankanWhiteList" as "true" or "false". Param, connection and timeout errors keep the
     * current flag. Any other server error forces true and saves it. An exception falls back to
     * the stored flag when offline, and to true otherwise without saving.
     */
    public static boolean checkPermission() {
        boolean result = false;
        try {
            if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
                result = MyApplication.getInstance().isKeepAlive();
            } else {
                WebApiClient<Boolean> webApiClient = new WebApiClient<Boolean>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
                        ApiModule.Behavior, ApiAction.CheckPermission, ApiVersion.V1) {
                };

                // CheckPermission takes no parameters, so the signed string is "{}".
                JSONObject msgObj = new JSONObject();

                String strParam = msgObj.toString();
                String strSignContent = "YOUR_APP_ID" + MyApplication.getInstance().getSessionId()
                        + MyApplication.getInstance().getSessionAccount() + strParam + "YOUR_APP_KEY";
                String ticket = Md5Utils.md5Hex(strSignContent);
                ResultWebapi<Boolean> webapi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), ticket, MyApplication.getInstance().getSessionAccount(), strParam);
                if (webapi.isResult()) {
                    // The flag is the inverse of the server's answer: a true reply turns
                    // keep-alive off.
                    MyApplication.getInstance().setKeepAlive(!webapi.getRetObject().booleanValue());
                    AppDataHelper.saveDataValue(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), "kankanWhiteList", MyApplication.getInstance().isKeepAlive() + "");
                    result = MyApplication.getInstance().isKeepAlive();
                } else {
                    // These three codes are treated as transient, so the previously known flag is
                    // kept instead of being overwritten.
                    if (webapi.getRetCode() == ErrorCode.ERROR_CODE_PARAM.getCode() ||
                            webapi.getRetCode() == ErrorCode.ERROR_CODE_CONNECTION.getCode() ||
                            webapi.getRetCode() == ErrorCode.ERROR_CODE_TIMEOUT.getCode()) {
                        result = MyApplication.getInstance().isKeepAlive();
                    } else {
                        MyApplication.getInstance().setKeepAlive(true);
                        AppDataHelper.saveDataValue(MyApplication.getInstance().getSessionAccount(), MyApplication.getInstance().getPassport(), "kankanWhiteList", MyApplication.getInstance().isKeepAlive() + "");
                        result = true;
                    }

                }
            }
        } catch (Exception ex) {
            if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
                result = MyApplication.getInstance().isKeepAlive();
            } else {
                MyApplication.getInstance().setKeepAlive(true);
                result = true;
            }
        }
        return result;
    }

    // Builds a forward/comment request for the kankan behavior service and hands it to the application's message queue
    public static boolean addKanKan(String accountId, String passportId, String content, String parentId,
                                    boolean isPublic, boolean isForward, List<String[]> uidlist,
                                    List<GroupEntity> groups, String kankanId, String appid, String type) {
        // The request is not sent directly. It is packaged into a MessageEntity whose msg holds
        // the target URL, content type, signed data and raw parameters, and the application sends
        // that message. The method returns true once sendMessage returns, without waiting for a
        // server reply, and false only if building or queuing throws.
        try {
            MessageEntity message = new MessageEntity();
            message.setType(type);
            JSONObject msg = new JSONObject();
            String sessionId = MyApplication.getInstance().getSessionId();
            JSONObject kankan = new JSONObject();
            kankan.put("url", "/HTTPAPI/postjson/BeHaviorServiceHttp/AddKanKan/1/");
            kankan.put("contentType", "application/json; charset=utf-8");
            kankan.put("dataType", "json");
            JSONObject webdataObj = new JSONObject();
            JSONObject dataParamObj = new JSONObject();
            dataParamObj.put("PassportID", passportId);
            dataParamObj.put("AccountID", accountId);
            // The group ID sent with every kankan request is the all-zero GUID; group targets are
            // carried as Share elements in StrXml instead.
            dataParamObj.put("Gid", "00000000-0000-0000-0000-000000000000");
            JSONObject msgObj = new JSONObject();
            msgObj.put("Message", content);
            msgObj.put("MessageType", "001");
            // A forward sets Action "5" and uses parentId as both forward and comment parent. A
            // plain comment sets Action "2" and only CommentParentID. isPublic does not change the
            // action.
            if (isForward) {
                if (isPublic) {
                    msgObj.put("Action", "5");
                } else {
                    msgObj.put("Action", "5");
                }
                msgObj.put("ForwardParentID", parentId);
                msgObj.put("CommentParentID", parentId);
            } else {
                msgObj.put("Action", "2");
                msgObj.put("CommentParentID", parentId);
            }
            msgObj.put("ClientSource", "1");
            // The XML receives isForward as its public flag, so Share elements and IsPublic are
            // written only for forwards. A failed build leaves StrXml as "".
            dataParamObj.put("StrXml", buildStrXml(msgObj, isForward, uidlist, groups, kankanId, appid));
            webdataObj.put("json", dataParamObj.toString());
            JSONObject kankandata = new JSONObject();
            kankandata.put("AppID", "YOUR_APP_ID");
            kankandata.put("AccountID", accountId);
            kankandata.put("SessionID", sessionId);
            // This ticket hashes accountId, sessionId, the wrapped parameter JSON and the app key,
            // without the app ID prefix used by the direct requests.
            kankandata.put("Ticket", Md5Utils.md5Hex(accountId + sessionId + webdataObj.toString() + "YOUR_APP_KEY"));
            kankandata.put("ParamsJsonString", webdataObj.toString());
            kankan.put("data", kankandata.toString());
            // webapiData holds the unwrapped parameters next to the signed data, so whoever
            // processes the message can read them without decoding ParamsJsonString.
            kankan.put("webapiData", dataParamObj.toString());
            msg.put("kankan", kankan);
            message.setMsg(msg.toString());
            JSONObject extra = new JSONObject();
            // The extra payload carries the comment text and parent ID along with the message.
            extra.put("commentcontent", content);
            extra.put("id", parentId);
            message.setExtra(extra.toString());
            MyApplication.getInstance().sendMessage(MyApplication.getInstance(), message);
            return true;
        } catch (Exception ex) {
            LogManager.logError(TAG, ex.getMessage());
            return false;
        }
    }

    //发布信息
    public static boolean publishBlog(String accountId, String passportId, String kankanContent, List<CommonImageInfo> imageIdList,
                                      List<AtEntity> at, boolean isPublic, SigninEntity sign, String groupIds, String groupNames, String appId) {
        // Returns true only when postBlog returns a non-null object. postBlog either returns an
        // object or throws, so any exception, including from uploads or a null mention list, is
        // logged and leaves false.
        boolean isSuccess = false;
        try {
            MessageEntity message = new MessageEntity();
            // The message type is the app ID, and the kankan, pic and extra parts are built into
            // the message below.
            message.setType(appId);
            JSONObject msg = new JSONObject();
            String sessionId = MyApplication.getInstance().getSessionId();
            //Add Kankan
            JSONObject kankan = new JSONObject();
            kankan.put("url", "/HTTPAPI/postjson/Blog/AddBlog/1/");
            kankan.put("contentType", "application/json; charset=utf-8");
            kankan.put("dataType", "json");
            JSONObject webDataParam = new JSONObject();
            JSONObject dataParamObj = new JSONObject();
            dataParamObj.put("AccountID", accountId);
            // groupIds is used as the Gid only when non-empty and shorter than 32 characters. A
            // 36-character GUID fails the length check, so the all-zero GUID is sent instead. A
            // null groupIds throws and makes the whole call return false.
            if (groupIds.length() < 32 && !"".equals(groupIds)) {
                dataParamObj.put("Gid", groupIds);
            } else {
                dataParamObj.put("Gid", "00000000-0000-0000-0000-000000000000");
            }

            //WebApiParam data for AddBlog
            JSONObject webApiParamObj = new JSONObject();

            // No null check here: a null mention list throws, and the blog is not posted.
            for (AtEntity entity : at) {
                String name_url = entity.getName();
                kankanContent = kankanContent.replaceAll("@" + name_url + " ", entity.getUrl());
            }
            webApiParamObj.put("Message", kankanContent);
            // ScopeType is 2 for public posts and 1 otherwise.
            webApiParamObj.put("MessageType", 1);
            if (isPublic) {
                webApiParamObj.put("ScopeType", 2);
            } else {
                webApiParamObj.put("ScopeType", 1);
            }
            webApiParamObj.put("Client", Integer.parseInt("1"));

            //Add Location
            if (sign != null) {
                String loc = "{\"X\":" + sign.getX() +
                        ",\"Y\":" + sign.getY() + ",\"Scale\":" +
                        sign.getScale() +
                        ",\"Label\":\"" +
                        sign.getLabel() + "\"}";
                webApiParamObj.put("Location", loc);
            }

            //Add Files
            if (imageIdList != null && imageIdList.size() > 0) {
                JSONArray picArray = new JSONArray();
                int picCount = imageIdList.size();

                for (int i = 0; i < picCount; i++) {
                    CommonImageInfo imgInfo = imageIdList.get(i);
                    JSONObject picObj = new JSONObject();
                    picObj.put("ID", imgInfo.getId());


                    File imgfFile = new File(imgInfo.getPath());
                    picObj.put("Length", imgfFile.length());
                    // Unlike the comment builders, ".dat" is not removed: "/cache/abc.dat" gives
                    // FileName "abc.dat.jpg", with Extension ".jpg".
                    String fileName = imgfFile.getName() + ".jpg";
                    picObj.put("FileName", fileName);
                    if (fileName.lastIndexOf(".") >= 0) {
                        picObj.put("Extension", fileName.substring(fileName.lastIndexOf(".")));
                    } else {
                        picObj.put("Extension", "");
                    }
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("fileName", fileName);
                    picObj.put("FilePath", QiniuUploader.uploadAttachment(imgInfo.getPath(), params,
                            MyApplication.getInstance().getApplicationContext()).getUrl());
                    picArray.put(picObj);
                }
                webApiParamObj.put("Files", picArray);
            }

            webDataParam.put("json", dataParamObj.toString());
            JSONObject kankandata = new JSONObject();
            kankandata.put("AppID", "YOUR_APP_ID");
            kankandata.put("AccountID", accountId);
            kankandata.put("SessionID", sessionId);
            // The ticket covers the wrapped parameter JSON, which holds only AccountID and Gid,
            // not the message text.
            kankandata.put("Ticket", Md5Utils.md5Hex(accountId + sessionId + webDataParam.toString() + "YOUR_APP_KEY"));
            kankandata.put("ParamsJsonString", webDataParam.toString());

            kankan.put("data", kankandata.toString());
            kankan.put("webapiData", webApiParamObj.toString());
            msg.put("kankan", kankan);

            //Add Pic
            if (imageIdList != null && imageIdList.size() > 0) {
                // Each image becomes an entry named pic1, pic2 and so on, 1-based. It holds the
                // local path, the send-original flag, the file ID and an upload URL that carries
                // its own signed parameters. These images were already uploaded once above for
                // Files.
                for (int i = 0; i < imageIdList.size(); i++) {
                    CommonImageInfo imgInfo = imageIdList.get(i);
                    JSONObject picObj = new JSONObject();
                    picObj.put("ID", imgInfo.getId());

                    File imgfFile = new File(imgInfo.getPath());
                    picObj.put("Length", imgfFile.length());

                    JSONObject picdata = new JSONObject();
                    picdata.put("AppID", "YOUR_APP_ID");
                    picdata.put("AccountID", accountId);
                    picdata.put("SessionID", sessionId);
                    picdata.put("ParamsJsonString", picObj.toString());
                    picdata.put("Ticket", Md5Utils.md5Hex(accountId + sessionId + picObj.toString() + "YOUR_APP_KEY"));
                    JSONObject picItem = new JSONObject();
                    picItem.put("uri", imgInfo.getPath());
                    picItem.put("sendOriginal", imgInfo.isSendOriginal());
                    picItem.put("fileid", imgInfo.getId());
                    // picdata is appended as raw JSON text to the query string; resolveUrl turns
                    // the relative path into the full upload URL.
                    picItem.put("postUrl", MyApplication.getInstance().resolveUrl("/upload.aspx?jsonData=" + picdata.toString()));
                    msg.put("pic" + (i + 1), picItem);
                }
            }
            message.setMsg(msg.toString());

            //add Extra
            JSONObject extra = new JSONObject();
            message.setExtra(extra.toString());


            // Success depends only on this direct AddBlog request with the webApiParamObj fields:
            // message, type, scope, client, location and uploaded files.
            JSONObject resultObj = postBlog(webApiParamObj);
            isSuccess = (resultObj != null);
        } catch (Exception ex) {
            LogManager.logError(TAG, ex.getMessage());
        }
        return isSuccess;
    }

    /**
     * Same as postComment but posts to AddAppComment. It returns the parsed reply or throws a
     * RuntimeException with the code and description.
     */
    public static JSONObject postAppComment(JSONObject commentMsg) throws Exception {

        WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
                ApiModule.Blog, ApiAction.AddAppComment, ApiVersion.V1) {
        };

        String strParam = commentMsg.toString();
        String strSignContent = "YOUR_APP_ID" + MyApplication.getInstance().getSessionId()
                + MyApplication.getInstance().getSessionAccount() + strParam + "YOUR_APP_KEY";
        String ticket = Md5Utils.md5Hex(strSignContent);
        ResultWebapi webapi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), ticket, MyApplication.getInstance().getSessionAccount(), strParam);
        if (webapi.isResult()) {
            return new JSONObject((String) webapi.getRetObject());
        } else {
            String errorMsg = "" + webapi.getRetCode() + "  " + webapi.getDescription();
            throw new RuntimeException(errorMsg);
        }
    }

    /**
     * Deletes a blog by ID and reports only whether the server accepted the request. Concatenating
     * with "" sends the text "null" for a null ID, and any exception is swallowed and reported as
     * false.
     */
    public static boolean deleteBlog(String blogID) {
        boolean isSuccess = false;
        try {
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
                    ApiModule.Blog, ApiAction.Delete, ApiVersion.V1) {
            };
            JSONObject msgObj = new JSONObject();
            msgObj.put("blogID", "" + blogID);
            String strParam = msgObj.toString();
            String strSignContent = "YOUR_APP_ID" + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + strParam + "YOUR_APP_KEY";
            String ticket = Md5Utils.md5Hex(strSignContent);
            ResultWebapi<String> webapi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), ticket, MyApplication.getInstance().getSessionAccount(), strParam);
            isSuccess = (webapi.isResult());
        } catch (Exception ex) {

        }
        return isSuccess;
    }

    /**
     * Deletes one comment of a blog. Both IDs are sent as strings, so null arrives as "null", and
     * exceptions yield false.
     */
    public static boolean deleteComment(String commentID, String blogID) {
        boolean isSuccess = false;
        try {
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
                    ApiModule.Blog, ApiAction.DeleteComment, ApiVersion.V1) {
            };
            JSONObject msgObj = new JSONObject();
            msgObj.put("commentID", "" + commentID);
            msgObj.put("blogID", "" + blogID);
            String strParam = msgObj.toString();
            String strSignContent = "YOUR_APP_ID" + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + strParam + "YOUR_APP_KEY";
            String ticket = Md5Utils.md5Hex(strSignContent);
            ResultWebapi<String> webapi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), ticket, MyApplication.getInstance().getSessionAccount(), strParam);
            isSuccess = (webapi.isResult());
        } catch (Exception ex) {

        }
        return isSuccess;
    }

    /**
     * Calls the Delete action of the Behavior module rather than Blog. The ids string is sent
     * unsplit exactly as given, and any exception yields false.
     */
    public static boolean deleteBehaviorIds(String accountID, String passportID, String ids) {
        boolean isSuccess = false;
        try {
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
                    ApiModule.Behavior, ApiAction.Delete, ApiVersion.V1) {
            };
            JSONObject msgObj = new JSONObject();
            msgObj.put("AccountID", "" + accountID);
            msgObj.put("PassportID", "" + passportID);
            msgObj.put("ids", "" + ids);
            String strParam = msgObj.toString();
            String strSignContent = "YOUR_APP_ID" + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + strParam + "YOUR_APP_KEY";
            String ticket = Md5Utils.md5Hex(strSignContent);
            ResultWebapi<String> webapi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), ticket, MyApplication.getInstance().getSessionAccount(), strParam);
            isSuccess = (webapi.isResult());
        } catch (Exception ex) {

        }
        return isSuccess;
    }

    /**
     * Posts a blog object to AddBlog. Success needs both a successful web API result and, when the
     * reply has a Result field, Result set to true. A reply with no Result field counts as
     * success. A reply of {"Result":false,"Code":"E1","Description":"bad"} throws a
     * RuntimeException with message "  E1  bad", each present part prefixed by two spaces.
     */
    public static JSONObject postBlog(JSONObject commentMsg) throws Exception {

        WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8,
                ApiModule.Blog, ApiAction.AddBlog, ApiVersion.V1) {
        };

        String strParam = commentMsg.toString();
        String strSignContent = "YOUR_APP_ID" + MyApplication.getInstance().getSessionId()
                + MyApplication.getInstance().getSessionAccount() + strParam + "YOUR_APP_KEY";
        String ticket = Md5Utils.md5Hex(strSignContent);
        ResultWebapi webapi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), ticket, MyApplication.getInstance().getSessionAccount(), strParam);

        if (webapi.isResult()) {
            JSONObject retObj = new JSONObject((String)webapi.getRetObject());
            if (retObj.has("Result")) {
                if (!(retObj.getBoolean("Result"))) {
                    String errorMsg = "";
                    if (retObj.has("Code")) {
                        errorMsg += "  " + retObj.getString("Code");
                    }
                    if (retObj.has("Description")) {
                        errorMsg += "  " + retObj.getString("Description");
                    }
                    throw new RuntimeException(errorMsg);
                } else {
                    return retObj;
                }
            } else {
                return retObj;
            }
        } else {
            // A failed transport or server result throws with the return code, two spaces and the
            // description, matching postComment.
            String errorMsg = "" + webapi.getRetCode() + "  " + webapi.getDescription();
            throw new RuntimeException(errorMsg);
        }
    }

}
