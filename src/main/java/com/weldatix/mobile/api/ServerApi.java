/*
 * Gathers the app's calls to its web API as static methods, together with the local bookkeeping
 * for signing in and out. Each call method except isServerReachable builds a WebApiClient for one
 * module and action and writes its parameters into a JSON body. It signs that body with an MD5 hex
 * digest of the app id, the body and the app key; session calls also add the current session id
 * and account held by MyApplication. It then executes the request and uses the reply it returns.
 * Replies become a CommonResult, a raw ResultWebapi or a boolean, and the call methods catch their
 * own exceptions. doLogin stores the session state and doLogout clears it.
 */
package com.weldatix.mobile.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;

import com.weldatix.mobile.common.AppState;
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
import com.weldatix.mobile.entity.ApprovalRoleEntity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.ConfigUrlEntity;
import com.weldatix.mobile.entity.InvitationPersonEntity;
import com.weldatix.mobile.entity.InviteResultEntity;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.entity.LoginfoEntity;
import com.weldatix.mobile.entity.TBase_Session;
import com.weldatix.mobile.entity.WorkFlowFieldsEntity;
import com.weldatix.mobile.entity.activationEntity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.service.MainService;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.LoginResultParser;
import com.weldatix.mobile.util.StringUtil;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.login.LogoutHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.grandcentrix.tray.a_2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Two signing forms recur below. Anonymous calls hash app id + body + app key and pass null in the
 * session and account slots of execute. Session calls put the session id and session account
 * between app id and body, and also pass them as the second and fourth arguments of execute. A few
 * calls leave the body out of the hash, or take the session from their own parameters; this is
 * noted where it happens.
 */
public class ServerApi {


    /**
     * 获取验证码
     *
     * @param passport 表号
     */
    public static ResultWebapi<String> getValidCode(String passport, int type) {
        // Returns the reply exactly as execute gave it, or null when building the body or
        // executing throws. The failure is only printed and logged, so callers must test for null
        // before calling isResult.
        ResultWebapi resultWebapi = null;
        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Common, ApiAction.GetValidCode, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();
            paraObject.put("passport", passport);
            paraObject.put("codeType", type);
            paraObject.put("nodeKey", "default");

            // The string hashed below is the same one passed as the body, so the digest covers
            // exactly what is sent. For app id A, body {} and key K, the hash input is the text
            // A{}K.
            String content = paraObject.toString();

            resultWebapi = client.execute(
                    "YOUR_APP_ID",
                    null,
                    Md5Utils.md5Hex("YOUR_APP_ID" + content + "YOUR_APP_KEY"),
                    null,
                    content);

        } catch (Exception ex) {
            ex.printStackTrace();
            LogManager.logWarn("ERROR : " + ex.getMessage());
        }
        return resultWebapi;
    }

    public static ResultWebapi<String> checkCode(String passport, int type, String code) {
        // Only passport and code are placed in the body; the type argument is not sent. As in
        // getValidCode, an exception makes this return null instead of a failed result.
        ResultWebapi resultWebapi = null;
        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Common, ApiAction.CheckCode, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();
            paraObject.put("passport", passport);
            paraObject.put("code", code);

            String content = paraObject.toString();

            resultWebapi = client.execute(
                    "YOUR_APP_ID",
                    null,
                    Md5Utils.md5Hex("YOUR_APP_ID" + content + "YOUR_APP_KEY"),
                    null,
                    content);

        } catch (Exception ex) {
            ex.printStackTrace();
            LogManager.logWarn("ERROR : " + ex.getMessage());
        }
        return resultWebapi;
    }

    /**
     * 获取用户信息
     */
    public static CommonResult<LoginfoEntity> getPersonInfo() {
        // Fetches the signed-in person's record with a session-signed call. The result is false on
        // a server failure, carrying the server's description or a fixed fallback text. It is also
        // false, with no description, when anything throws, including a reply that cannot be
        // parsed.
        CommonResult<LoginfoEntity> commonResult = new CommonResult<>();
        LoginfoEntity entity = null;

        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.PersonInfo, ApiAction.GetPerson, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();

            String content = paraObject.toString();
            // Session form of the signature: app id, session id, session account, body and app
            // key, joined in that order. With no parameters the body part is the text {}.
            String signature = Md5Utils.md5Hex("YOUR_APP_ID"
                    + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + content
                    + "YOUR_APP_KEY");

            final ResultWebapi<String> webapiResult = client.execute(
                    "YOUR_APP_ID",
                    MyApplication.getInstance().getSessionId(), //我方的凭据
                    signature,
                    MyApplication.getInstance().getSessionAccount(),//我方的凭据
                    content);

            if (webapiResult.isResult()) {
                LogManager.logError("GetPerson(): " + webapiResult.getRetObject());
                LogManager.logError("服务器时间: " + webapiResult.getServerTime());

                commonResult.setResult(true);

                // The raw reply text is saved before parsing, so it stays stored even if fromJson
                // then throws and the method reports failure.
                MyApplication.getInstance().saveMultiAccountLoginInfo(webapiResult.getRetObject());

                entity = (LoginfoEntity) JsonUtils.fromJson(webapiResult.getRetObject(),
                        LoginfoEntity.class);

                // Server time comes from the reply envelope rather than the parsed body. It is
                // copied onto the entity so callers get both from one object.
                entity.setServerTime(webapiResult.getServerTime());
                commonResult.setEntity(entity);
            } else {
                commonResult.setResult(false);
                // A null or empty description counts as none, and the fixed fallback message is
                // used instead.
                if (webapiResult.getDescription() != null
                        && !webapiResult.getDescription().equals("")) {
                    commonResult.setDescription(webapiResult.getDescription());
                } else {
                    commonResult.setDescription("获取社区信息失败!");
                }
            }
        } catch (Exception ex) {
            commonResult.setResult(false);
        }
        return commonResult;
    }

    /**
     * 更新用户注册步骤
     */
    public static CommonResult<String> updateStep(int id) {
        // Sends the registration step number as a GET request with session credentials. On failure
        // the description falls back to a fixed message when the server gives none; an exception
        // gives false with no description.
        CommonResult<String> commonResult = new CommonResult<>();

        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.GET,
                    DataFormat.JSON, EncodingType.UTF_8, ApiModule.PersonInfo, ApiAction.UpdateStep,
                    ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();
            paraObject.put("step", id);
            String content = paraObject.toString();

            // This signature joins only app id, session id, session account and app key. The step
            // body is not part of the hash, unlike in the session-signed POST calls.
            String signature = Md5Utils.md5Hex("YOUR_APP_ID"
                    + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + "YOUR_APP_KEY");
            ResultWebapi<String> resultWebapi = client.execute(
                    "YOUR_APP_ID",
                    MyApplication.getInstance().getSessionId(),//我方的凭据
                    signature,
                    MyApplication.getInstance().getSessionAccount(),//我方的凭据
                    content);

            if (resultWebapi.isResult()) {
                commonResult.setResult(true);
            } else {
                commonResult.setResult(false);
                if (resultWebapi.getDescription() != null&& !resultWebapi.getDescription().equals("")) {
                    commonResult.setDescription(resultWebapi.getDescription());
                } else {
                    commonResult.setDescription("更新注册步骤失败!");
                }
            }
        } catch (Exception ex) {
            commonResult.setResult(false);
        }

        return commonResult;
    }

    /**
     * 修改系统角色
     */
    public static CommonResult<String> updateSystemRole(String jsonString) {
        CommonResult<String> commonResult = new CommonResult<>();

        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST,
                    DataFormat.JSON, EncodingType.UTF_8, ApiModule.ProcRole,
                    ApiAction.UpdateSystemRole, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();

            // jsonString must be the text of a JSON object; it is parsed and nested under
            // roleDict, so {"a":1} is sent as {"roleDict":{"a":1}}. Malformed text throws here and
            // is reported as a bug-type error carrying the parse message.
            paraObject.put("roleDict", new JSONObject(jsonString));

            String content = paraObject.toString();
            String signature = Md5Utils.md5Hex("YOUR_APP_ID"
                    + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + content
                    + "YOUR_APP_KEY");

            final ResultWebapi<String> webapiResult = client
                    .execute(
                            "YOUR_APP_ID",
                            MyApplication.getInstance().getSessionId(), /* 我方的凭据 */
                            signature,
                            MyApplication.getInstance().getSessionAccount(), /* 我方的凭据 */
                            content);

            // On success the entity is the reply's return text as is; on failure the whole reply
            // is handed to setError.
            if (webapiResult.isResult()) {
                commonResult.setResult(true);
                commonResult.setEntity(webapiResult.getRetObject());
            } else {
                commonResult.setError(webapiResult);
            }
        } catch (Exception ex) {
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }

        return commonResult;
    }

    public static CommonResult<LoginResult> login(String userName, String password) {
        // Signs in with a user name and password using the anonymous signature. On success the raw
        // reply is saved for the multi-account store and then parsed into a LoginResult. No
        // session is set on MyApplication here; doLogin is where that happens.
        CommonResult<LoginResult> commonResult = new CommonResult<>();

        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Common, ApiAction.Login, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();
            paraObject.put("username", userName);
            paraObject.put("password", password);
            paraObject.put("nodeKey", "default");

            String content = paraObject.toString();

            final String signature = Md5Utils.md5Hex("YOUR_APP_ID" + content
                    + "YOUR_APP_KEY");
            final ResultWebapi<String> webapiResult = client.execute(
                    "YOUR_APP_ID", null, signature, null, content);

            if (webapiResult.isResult()) {

                LogManager.logError("login()  :   " + webapiResult.getRetObject());

                commonResult.setResult(true);

                // The reply is saved before parsing, so the stored text is kept even if the parser
                // fails. getRetObject is already a String here, so toString just returns it.
                MyApplication.getInstance().saveMultiAccountResult(webapiResult.getRetObject().toString());
                LoginResult loginResult = LoginResultParser.parse(webapiResult.getRetObject().toString());

                // The server time is saved and copied only when parsing produced a login info
                // object. Otherwise the result still reports success, with a LoginResult that may
                // be null or lack login info.
                if (loginResult != null && loginResult.getLoginfo() != null) {
                    MyApplication.getInstance().saveMultiAccountTime(webapiResult.getServerTimeString());
                    loginResult.getLoginfo().setServerTime(webapiResult.getServerTime());
                }

                commonResult.setEntity(loginResult);

            } else {
                commonResult.setError(webapiResult);
            }
        } catch (Exception ex) {
            // Any exception, such as a null return object on a success reply, is reported as a
            // bug-type error with the exception's message.
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }

        return commonResult;
    }


    /**
     * 更改组织架构
     *
     * @param orgId       架构Id
     * @param orgName     名称
     * @param parentOrgId 上级
     */
    public static CommonResult<String> updateOrgInfo(String orgId, String orgName, String parentOrgId) {
        CommonResult<String> commonResult = new CommonResult<>();

        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Org, ApiAction.UpdateOrgInfo, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();
            // When StringUtil.isBlank reports orgId blank, the fixed defOrgID string is sent in
            // its place, so the body always has an orgID. orgName and parentOrgId are sent as
            // given.
            String defOrgID = "00000000-0000-0000-0000-000000000000";

            paraObject.put("orgID", StringUtil.isBlank(orgId) ? defOrgID : orgId);
            paraObject.put("orgName", orgName);
            paraObject.put("parentOrgID", parentOrgId);

            String content = paraObject.toString();
            String signature = Md5Utils.md5Hex("YOUR_APP_ID"
                    + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + content
                    + "YOUR_APP_KEY");

            final ResultWebapi<String> webapiResult = client
                    .execute(
                            "YOUR_APP_ID",
                            MyApplication.getInstance().getSessionId(), /* 我方的凭据 */
                            signature,
                            MyApplication.getInstance().getSessionAccount(), /* 我方的凭据 */
                            content);

            if (webapiResult.isResult()) {
                commonResult.setResult(true);
                commonResult.setEntity(webapiResult.getRetObject());
            } else {
                commonResult.setError(webapiResult);
            }
        } catch (Exception ex) {
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }

        return commonResult;
    }

    /**
     * 验证Token
     *
     * @param token    令牌
     * @param passport 表号
     * @param account  账号
     * @param type     验证码类型
     */
    public static CommonResult<String> validToken(String token, String passport, String account, String type) {
        // Checks a code against a passport and account with the anonymous signature. The token
        // argument goes into the body under code and account under accountID; type is sent as a
        // string. On success the entity is the server's reply text.
        CommonResult<String> commonResult = new CommonResult<String>();
        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Common, ApiAction.ValidToken, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();
            paraObject.put("passport", passport);
            paraObject.put("accountID", account);
            paraObject.put("code", token);
            paraObject.put("codeType", type);

            String content = paraObject.toString();
            String signature = Md5Utils.md5Hex("YOUR_APP_ID" + content + "YOUR_APP_KEY");

            final ResultWebapi<String> resultWebapi = client.execute(
                    "YOUR_APP_ID",
                    null,
                    signature,
                    null,
                    content);

            if (resultWebapi.isResult()) {
                commonResult.setResult(true);
                commonResult.setEntity(resultWebapi.getRetObject());
            } else {
                commonResult.setError(resultWebapi);
            }
        } catch (Exception e) {
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }

        return commonResult;
    }

    /**
     * @param passport    用户的表号
     * @param code        校验码
     * @param name        姓名
     * @param password    密码
     * @param email       邮件
     */
    public static CommonResult<String> activePassport(String passport, String code, String name, String password, String email, String domain) {
        CommonResult<String> commonResult = new CommonResult<>();
        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Common, ApiAction.ActivePassport, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();
            paraObject.put("passport", passport);
            paraObject.put("name", name);
            paraObject.put("code", code);
            paraObject.put("email", email);
            paraObject.put("domain", domain);
            paraObject.put("password", password);

            String content = paraObject.toString();
            String signature = Md5Utils.md5Hex("YOUR_APP_ID" + content + "YOUR_APP_KEY");

            final ResultWebapi<String> resultWebapi = client.execute(
                    "YOUR_APP_ID",
                    null,
                    signature,
                    null,
                    content);

            // No entity is set on success and the reply is only logged, so callers learn the
            // outcome from the result flag alone.
            if (resultWebapi.isResult()) {
                commonResult.setResult(true);
                LogManager.logError("ActivePassport(): " + resultWebapi.getRetObject());
            } else {
                commonResult.setError(resultWebapi);
            }
        } catch (Exception e) {
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }
        return commonResult;
    }

    /**
     * @param code       校验码
     * @param mobile     手机号
     * @param name       姓名
     * @param cmpName    公司名称
     * @param userNumber 用户人数
     * @param position   职位类型
     * @param location   所在地
     * @param intuity    行业
     * @param password   密码
     */
    public static CommonResult<LoginResult> activeMobileReg(String code, String mobile,
                                                            String name, String cmpName,
                                                            String userNumber, String position,
                                                            String location, String intuity,
                                                            String password) {
        // Registers by mobile with the anonymous signature. On success it does what login does and
        // also installs the parsed LoginResult on MyApplication. That install happens even when
        // parsing gave null or no login info; in that case the missing info is only logged.
        CommonResult<LoginResult> commonResult = new CommonResult<>();

        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Common, ApiAction.ActiveMobileReg, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();
            paraObject.put("code", code);
            paraObject.put("mobile", mobile);
            paraObject.put("psnName", name);
            paraObject.put("cmpName", cmpName);
            paraObject.put("password", password);
            paraObject.put("industry", intuity);
            paraObject.put("location", location);
            paraObject.put("userNum", userNumber);
            paraObject.put("position", position);
            paraObject.put("clientIP", "");
            // clientInfo is the screen height, then the width, from MyApplication, separated by
            // one space, so a 1080 by 1920 portrait screen gives 1920 1080. These are the values
            // doLogin stores, so before any sign-in they hold whatever MyApplication started with.
            // clientIP is sent empty.
            paraObject.put("clientInfo", MyApplication.getInstance().getScreenHeight() + " " + MyApplication.getInstance().getScreenWidth());

            String content = paraObject.toString();

            final String signature = Md5Utils.md5Hex("YOUR_APP_ID" + content
                    + "YOUR_APP_KEY");
            final ResultWebapi<String> webapiResult = client.execute(
                    "YOUR_APP_ID", null, signature, null, content);

            if (webapiResult.isResult()) {

                LogManager.logError("checkMobileRegisterCode()  :   " + webapiResult.getRetObject());
                commonResult.setResult(true);

                MyApplication.getInstance().saveMultiAccountResult(webapiResult.getRetObject().toString());

                LoginResult loginResult = LoginResultParser.parse(webapiResult.getRetObject().toString());

                if (loginResult != null && loginResult.getLoginfo() != null) {
                    MyApplication.getInstance().saveMultiAccountTime(webapiResult.getServerTimeString());
                    loginResult.getLoginfo().setServerTime(webapiResult.getServerTime());
                } else {
                    LogManager.logError("注册的用户没有loginfoEntity !!");
                }

                MyApplication.getInstance().setLoginResult(loginResult);

                commonResult.setEntity(loginResult);

            } else {
                commonResult.setError(webapiResult);
            }
        } catch (Exception e) {
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }

        return commonResult;
    }

    /**
     * @param posOrOrgId   邀请的目标id 可能是职位 或者部门
     * @param posOrOrgName 目标类型名称
     * @param persons      所有被邀请的对象都集中到这里
     */
    public static CommonResult<List<CommonResult<InviteResultEntity>>> inviteColleague(String posOrOrgId, String posOrOrgName, List<InvitationPersonEntity> persons) {
        // Invites people in one request. A null or empty list fails at once with a business error
        // and sends nothing. Each key of the reply's JSON object becomes the ID of one
        // InviteResultEntity, in the object's key order. The values under those keys are not read,
        // and each inner result carries only its entity.
        CommonResult<List<CommonResult<InviteResultEntity>>> commonResultList = new CommonResult<>();
        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.PersonInfo, ApiAction.InviteColleague, ApiVersion.V1) {
            };

            JSONArray jsonArray = new JSONArray();
            if (persons != null && persons.size() > 0) {

                for (int i = 0; i < persons.size(); i++) {
                    InvitationPersonEntity person = persons.get(i);

                    JSONObject paraObject = new JSONObject();

                    // Each person becomes one object whose Name, Passport, OrgID and IsManager
                    // come from the entity, plus a fixed Password value.
                    paraObject.put("Name", person.getName());
                    paraObject.put("Passport", person.getNumber());
                    paraObject.put("OrgID", person.getPosOrOrgID());
                    paraObject.put("IsManager", person.isPosition());
                    paraObject.put("Password", "12345678");

                    jsonArray.put(paraObject);
                }

                String content = null;
                // Two or more people are sent as a JSON array, but a single person is sent as that
                // bare object without brackets. One invitee gives {...} and two give
                // [{...},{...}].
                if (jsonArray.length() > 1) {
                    content = jsonArray.toString();
                } else if (jsonArray.length() == 1) {
                    content = jsonArray.get(0).toString();
                } else {
                    JSONObject paraObject = new JSONObject();
                    content = paraObject.toString();
                }

                // The hash covers whichever content text was chosen above, so the array form and
                // the single-object form are each signed as sent.
                final String signature = Md5Utils.md5Hex("YOUR_APP_ID"
                        + MyApplication.getInstance().getSessionId()
                        + MyApplication.getInstance().getSessionAccount() + content + "YOUR_APP_KEY");

                final ResultWebapi<String> webapiResult = client.execute(
                        "YOUR_APP_ID",
                        MyApplication.getInstance().getSessionId(), //我方的凭据
                        signature,
                        MyApplication.getInstance().getSessionAccount(), //我方的凭据
                        content);

                if (webapiResult.isResult()) {

                    LogManager.logError("inviteCorWorker()  :   " + webapiResult.getRetObject());
                    List<CommonResult<InviteResultEntity>> list = new ArrayList<>();

                    // The success reply must parse as a JSON object; an array or other text throws
                    // here and is reported as a bug-type error.
                    JSONObject json = new JSONObject(webapiResult.getRetObject());

                    if (json.length() > 0) {
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String s = keys.next();
                            CommonResult<InviteResultEntity> c = new CommonResult<InviteResultEntity>();
                            InviteResultEntity i = new InviteResultEntity();
                            i.setID(s);

                            c.setEntity(i);
                            list.add(c);
                        }
                    }

                    commonResultList.setResult(true);
                    commonResultList.setEntity(list);
                } else {
                    commonResultList.setError(webapiResult);
                }
            } else {
                commonResultList.setError(ErrorType.ERROR_TYPE_BUSINESS, "邀请人数不能为0！");
            }
        } catch (Exception ex) {
            commonResultList.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }

        return commonResultList;
    }

    /**
     * @param orgName     部门名称
     * @param defaultOrgs 部门id的集合
     */
    public static CommonResult<String> setOrgTree(String orgName, String[] defaultOrgs) {
        CommonResult<String> commonResult = new CommonResult<>();

        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.OrgService, ApiAction.SetOrgTree, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();

            paraObject.put("orgName", orgName);

            JSONArray jsonArray = new JSONArray();
            // A null or empty defaultOrgs still sends defOrg, as an empty array, so defOrg is
            // always present in the body.
            if (defaultOrgs != null && defaultOrgs.length > 0) {
                for (String orgId : defaultOrgs) {
                    jsonArray.put(orgId);
                }
            }
            paraObject.put("defOrg", jsonArray);

            String content = paraObject.toString();
            String signature = Md5Utils.md5Hex("YOUR_APP_ID"
                    + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + content
                    + "YOUR_APP_KEY");

            final ResultWebapi<String> webapiResult = client
                    .execute(
                            "YOUR_APP_ID",
                            MyApplication.getInstance().getSessionId(), /* 我方的凭据 */
                            signature,
                            MyApplication.getInstance().getSessionAccount(), /* 我方的凭据 */
                            content);

            if (webapiResult.isResult()) {
                commonResult.setResult(true);
                commonResult.setEntity(webapiResult.getRetObject());
            } else {
                commonResult.setError(webapiResult);
            }
        } catch (Exception ex) {
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }

        return commonResult;
    }

    /**
     * 批量导出
     *
     * @param ids 标志集合
     */
    public static CommonResult<String> exportTempProcBatch(JSONArray ids) {
        CommonResult<String> commonResult = new CommonResult<>();

        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.TempProc, ApiAction.TempProcExportBatch, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();

            // ids is embedded as given. With a null array, JSONObject.put removes the name, so the
            // body becomes {}.
            paraObject.put("ids", ids);

            String content = paraObject.toString();
            String signature = Md5Utils.md5Hex("YOUR_APP_ID"
                    + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + content
                    + "YOUR_APP_KEY");

            final ResultWebapi<String> webapiResult = client.execute(
                            "YOUR_APP_ID",
                            MyApplication.getInstance().getSessionId(), /* 我方的凭据 */
                            signature,
                            MyApplication.getInstance().getSessionAccount(), /* 我方的凭据 */
                            content);

            if (webapiResult.isResult()) {
                commonResult.setResult(true);
                commonResult.setEntity(webapiResult.getRetObject());
            } else {
                commonResult.setError(webapiResult);
            }
        } catch (Exception ex) {
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }

        return commonResult;
    }

    /**
     * 退出登录
     */
    public static void doLogout(Context mContext, String useless) {

        // Clears local sign-in state; useless is only written into the log line. The context stops
        // MainService and is also passed to the last cleanup step.
        LogManager.logError("DENGLU", useless + " 调用了doLogout()! 退出后更新本地数据");

        // The held conversation list screen is finished and its static reference dropped, so the
        // holder no longer points at that activity.
        if (MyApplication.getInstance().conversationListActivity != null) {
            MyApplication.getInstance().conversationListActivity.finish();
            MyApplication.getInstance().conversationListActivity = null;
        }

        // These are the stored keys that doLogin writes for account, passport and session, plus
        // the sign-in flag and both OAuth2 tokens.
        AppDataHelper.deleteByKey("account");
        AppDataHelper.deleteByKey("passport");
        AppDataHelper.deleteByKey("session");
        AppDataHelper.deleteByKey("isLoginSuccess");
        AppDataHelper.deleteByKey("oauth2_refresh_token");
        AppDataHelper.deleteByKey("oauth2_token");

        // doLogin sets this app-wide static flag to true, and signing out sets it back to false
        // before MainService is stopped.
        MyApplication.sessionExpireNotify = false;
        mContext.stopService(new Intent(mContext, MainService.class));

        // Blank strings overwrite the saved login info and login reply that getPersonInfo and the
        // login calls store.
        MyApplication.getInstance().saveMultiAccountLoginInfo("");
        MyApplication.getInstance().saveMultiAccountResult("");

        /*************网易IM********************************/
        Preferences.saveUserToken("");
        // 云信退出，取消帐号信息的同步
        LogoutHelper.logout();
        // The IM user token was blanked just above. The IM session is ended both through
        // LogoutHelper and through the SDK's AuthService, and the cached IM account is then
        // cleared.
        NIMClient.getService(AuthService.class).logout();
        DemoCache.setAccount(null);

        new a_2(mContext).b();

        // The app badge count is reset to zero as the last step.
        MyApplication.getInstance().setBadgeNumber(0);
    }

    /**
     * 登录成功时调用的方法
     *
     * @param lastLoginId 登录成功后,保存返回的lastid
     * @param account     账号
     * @param passport    表号
     */
    public static void doLogin(Context mContext, String session, String lastLoginId, String account, String passport) {
        // Stores a freshly signed-in session, prepares per-account local data, then restarts
        // MainService. mContext must be an Activity, because it is cast below to read screen
        // metrics. Any other Context throws ClassCastException, which nothing here catches.
        LogManager.logError("DENGLU", "doLogin--success! 登录成功后保存本地数据");
        MyApplication.getInstance().setSessionId(session);
        MyApplication.getInstance().setLoggedInAccount(account);
        MyApplication.getInstance().setPassport(passport);
        // sessionExpireNotify becomes true for the new session; doLogout sets it back to false.
        MyApplication.sessionExpireNotify = true;

        //屏幕信息
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = (Activity) mContext;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        MyApplication.getInstance().setScreenWidth(metrics.widthPixels);
        MyApplication.getInstance().setScreenHeight(metrics.heightPixels);
        // userIdentity joins height, width, density and densityDpi with asterisks. A 1080 by 1920
        // screen at density 3.0 and 480 dpi gives 1920*1080*3.0*480.
        MyApplication.getInstance().setUserIdentity(metrics.heightPixels + "*" + metrics.widthPixels + "*" + metrics.density + "*" + metrics.densityDpi + "");
        MyApplication.getInstance().setUserName("");
        //赋值
        MyApplication.getInstance().setLastAccountId(Build.MODEL);
        MyApplication.getInstance().setDeviceToken(Build.VERSION.RELEASE);

        //初始化
        String kankan = AppDataHelper.getDataValue(account, passport, "kankanWhiteList");
        if (!StringUtil.isBlank(kankan)) {
            MyApplication.getInstance().setKeepAlive(Boolean.parseBoolean(kankan));
        } else {
            // Without a stored value the permission check runs on a new thread. setKeepAlive
            // therefore happens some time after doLogin returns, and code that reads the flag
            // right away still sees the earlier value.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MyApplication.getInstance().setKeepAlive(CommunityDataHandler.checkPermission());
                }
            }).start();
        }

        /*******保存用户通知设置******/
        if (AppDataHelper.getDataValues("no_disturbing", account, passport, "notice_type").size() < 1) {
            //第一次登录时写入默认的通知设置
            AppDataHelper.saveOrUpdateValue("interval", account, passport, "interval", "1");
            // This block runs only when no notice_type value is stored under no_disturbing for
            // this account and passport, the case treated as a first sign-in. It writes an
            // interval of 1 and sets five fixed notice keys to true.
            AppDataHelper.saveNotice("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99", account, passport, "true");
            AppDataHelper.saveNotice("00000000-0000-0000-0000-000000000002", account, passport, "true");
            AppDataHelper.saveNotice("1a289157-8af2-4379-94e0-2b04b1b5395d", account, passport, "true");
            AppDataHelper.saveNotice("92af1586-4fc4-4f79-a908-269a6c904fc5", account, passport, "true");
            AppDataHelper.saveNotice("568d9564-09e0-40e6-945b-db2bd86854dd", account, passport, "true");

            // The ring, shake and no_disturbing keys also start as true.
            AppDataHelper.saveNotice("type_ring", account, passport, "true");
            AppDataHelper.saveNotice("type_shake", account, passport, "true");

            AppDataHelper.saveNotice("no_disturbing", account, passport, "true");
        }

        // 已有通知键但不含该项时，写入默认值
        List<String> ids = AppDataHelper.getNoticeKeys(account, passport);
        // For an account that already has notice keys, three more keys are added when one specific
        // key is missing from the list. The search stops at the first match. A null or empty key
        // list skips this step entirely.
        if (ids != null && ids.size() > 0) {
            int flag = 0;
            for (String id : ids) {
                if ("afa589f4-809b-46d2-8d22-6907f3ada038".equals(id)) {
                    flag = 1;
                    break;
                }
            }

            // flag stays 0 only when that key was absent. All three keys, including the one
            // searched for, are then saved as true.
            if (flag == 0) {
                AppDataHelper.saveNotice("828d4c3f-0502-4ed1-a93c-8bb82df5f225", account, passport, "true");
                AppDataHelper.saveNotice("cea589f4-809b-46d2-8d22-6907f3ada027", account, passport, "true");
                AppDataHelper.saveNotice("afa589f4-809b-46d2-8d22-6907f3ada038", account, passport, "true");
            }
        }

        //创建 .nomedia 文件，避免媒体扫描
        if (FileUtil.isSdCardMounted() && !FileUtil.exists(FileUtil.getBaseDir() + ".nomedia")) {
            try {
                // Runs only when external storage is mounted and the file is missing, creating an
                // empty .nomedia file in the base directory. If creation fails, sign-in goes on.
                FileUtil.createFile(FileUtil.getBaseDir() + ".nomedia");
            } catch (IOException e) {
                e.getStackTrace();
            }
        }

        // Each key is deleted and then written again with the new values; doLogout deletes the
        // same session, account and passport keys.
        AppDataHelper.deleteByKey("session");
        AppDataHelper.deleteByKey("lastLoginId");
        AppDataHelper.deleteByKey("account");
        AppDataHelper.deleteByKey("passport");

        AppDataHelper.saveValue("session", session, "");
        AppDataHelper.saveValue("lastLoginId", lastLoginId, "");
        AppDataHelper.saveValue("account", account, "");
        AppDataHelper.saveValue("passport", passport, "");

        // The community name is replaced only when the current account object exists and has a
        // non-empty name; otherwise any earlier stored name stays.
        if (MyApplication.getInstance().getCurrentAccount() != null && MyApplication.getInstance().getCurrentAccount().getAname() != null && !"".equals(MyApplication.getInstance().getCurrentAccount().getAname())) {
            AppDataHelper.deleteByKey("communityname");
            AppDataHelper.saveValue("communityname", MyApplication.getInstance().getCurrentAccount().getAname(), "");
        }

        // Caches are cleared and notification settings reloaded only after this account's notice
        // keys and identity values have been written above.
        MyApplication.getInstance().clearCaches();

        MyApplication.getInstance().loadNotificationSettings();

        // When AppState shows a running MainService, it is stopped first and then started, so a
        // running service is restarted for the new account.
        Intent intent = new Intent(mContext, MainService.class);
        if (AppState.runningService != null) {
            mContext.stopService(intent);
        }
        mContext.startService(intent);
    }

    /**
     * 获取配置地址
     */
    public static CommonResult<ConfigUrlEntity> getConfig() {
        // Fetches configuration with a GET signed over app id and app key only. A failed reply
        // sets nothing, so the result keeps whatever CommonResult starts with and has no entity.
        // An exception sets the flag to false.
        CommonResult<ConfigUrlEntity> result = new CommonResult<>();

        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.GET, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Common, ApiAction.GetConfig, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();

            String content = paraObject.toString();
            String signature = Md5Utils.md5Hex("YOUR_APP_ID" + "YOUR_APP_KEY");

            final ResultWebapi<String> webapiResult = client.execute(
                    "YOUR_APP_ID",
                    null,
                    signature,
                    null,
                    content);

            if (webapiResult.isResult()) {

                result.setEntity((ConfigUrlEntity) JsonUtils.fromJson(
                        webapiResult.getRetObject(),
                        ConfigUrlEntity.class));
                result.setResult(true);
            }
        } catch (Exception e) {
            result.setResult(false);
        }
        return result;
    }

    /**
     * 获取流程字段
     */
    public static CommonResult<List<WorkFlowFieldsEntity>> getWorkFlowFields(String tid) {
        // GET call signed without the body, like updateStep; the tid travels only in the content.
        CommonResult<List<WorkFlowFieldsEntity>> commonResult = new CommonResult<>();

        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.GET, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.TempProc, ApiAction.TempProcStructure, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();

            paraObject.put("tid", tid);
            String content = paraObject.toString();

            String signature = Md5Utils.md5Hex("YOUR_APP_ID"
                    + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + "YOUR_APP_KEY");
            ResultWebapi<String> resultWebapi = client.execute(
                    "YOUR_APP_ID",
                    MyApplication.getInstance().getSessionId(),//我方的凭据
                    signature,
                    MyApplication.getInstance().getSessionAccount(),//我方的凭据
                    content);

            if (resultWebapi.isResult()) {

                commonResult.setResult(true);

                JSONObject json = new JSONObject(resultWebapi.getRetObject());
                // The reply is an object whose Fields member holds the field list. It is read as
                // text, parsed again as an array, and each element is mapped in order to one
                // WorkFlowFieldsEntity. A missing Fields member throws and becomes a bug-type
                // error.
                JSONArray jsonArray = new JSONArray(json.getString("Fields"));

                List<WorkFlowFieldsEntity> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {

                    WorkFlowFieldsEntity entity = (WorkFlowFieldsEntity) JsonUtils.fromJson(jsonArray.getString(i),
                            WorkFlowFieldsEntity.class);

                    list.add(entity);
                }

                commonResult.setResult(true);
                commonResult.setEntity(list);
            } else {
                commonResult.setError(resultWebapi);
            }
        } catch (Exception ex) {
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }

        return commonResult;
    }

    /**
     * @param passport 表号
     */
    public static CommonResult<String> checkPassport(String passport, String password) {
        // Anonymous call that checks a passport and password pair. On success the reply is logged
        // but not kept as an entity.
        CommonResult<String> commonResult = new CommonResult<>();
        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Common, ApiAction.Check, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();
            paraObject.put("passport", passport);
            paraObject.put("password", password);

            String content = paraObject.toString();
            String signature = Md5Utils.md5Hex("YOUR_APP_ID" + content + "YOUR_APP_KEY");

            final ResultWebapi<String> resultWebapi = client.execute(
                    "YOUR_APP_ID",
                    null,
                    signature,
                    null,
                    content);

            if (resultWebapi.isResult()) {
                commonResult.setResult(true);
                LogManager.logError("Check(): " + resultWebapi.getRetObject());
            } else {
                commonResult.setError(resultWebapi);
            }

            // The reply's return code is copied after either branch, so callers can read the
            // server's code on success as well as on failure. An exception skips this line.
            commonResult.setErrorCode(resultWebapi.getRetCode());
        } catch (Exception e) {
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }
        return commonResult;
    }

    /**
     * 邀请第一个人用户注册激活
     *
     * @param personName 被邀请人姓名
     * @param compName   被邀请人公司名称
     * @param email      邮件地址
     */
    public static CommonResult<String> firstPerson(String personName, String compName, String email) {
        // Session-signed request that sends the invitee's name, company and email; on success the
        // entity is the server's reply text.
        CommonResult<String> commonResult = new CommonResult<String>();
        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.PersonInfo, ApiAction.FirstPerson, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();
            paraObject.put("personName", personName);
            paraObject.put("compName", compName);
            paraObject.put("email", email);

            String content = paraObject.toString();
            String signature = Md5Utils.md5Hex("YOUR_APP_ID"
                    + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + content
                    + "YOUR_APP_KEY");

            final ResultWebapi<String> resultWebapi = client
                    .execute(
                            "YOUR_APP_ID",
                            MyApplication.getInstance().getSessionId(),
                            signature,
                            MyApplication.getInstance().getSessionAccount(),
                            content);

            if (resultWebapi.isResult()) {
                commonResult.setResult(true);
                commonResult.setEntity(resultWebapi.getRetObject());
            } else {
                commonResult.setError(resultWebapi);
            }
        } catch (Exception ex) {
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }

        return commonResult;
    }

    /**
     * 被邀请人加入指定部门或者职位
     *
     * @param posOrOrgId   邀请的目标id 可能是职位 或者部门
     * @param posOrOrgName 目标类型名称
     * @param persons      所有被邀请的对象都集中到这里
     */
    public static CommonResult<List<CommonResult<InviteResultEntity>>> invitePerson(String posOrOrgId, String posOrOrgName, List<InvitationPersonEntity> persons) {
        // Same flow as inviteColleague against the InvitePerson action. Each person object also
        // carries nodeKey set to default, and failures set the flag false explicitly before
        // calling setError.
        CommonResult<List<CommonResult<InviteResultEntity>>> commonResultList = new CommonResult<>();
        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.PersonInfo, ApiAction.InvitePerson, ApiVersion.V1) {
            };

            JSONArray jsonArray = new JSONArray();
            if (persons != null && persons.size() > 0) {

                for (int i = 0; i < persons.size(); i++) {
                    InvitationPersonEntity person = persons.get(i);

                    JSONObject paraObject = new JSONObject();

                    paraObject.put("Name", person.getName());
                    paraObject.put("Passport", person.getNumber());
                    paraObject.put("OrgID", person.getPosOrOrgID());
                    paraObject.put("IsManager", person.isPosition());
                    paraObject.put("Password", "12345678");
                    paraObject.put("nodeKey", "default");

                    jsonArray.put(paraObject);
                }

                // The same size rule applies here: one invitee is sent as a bare object, two or
                // more as an array.
                String content = null;
                if (jsonArray.length() > 1) {
                    content = jsonArray.toString();
                } else if (jsonArray.length() == 1) {
                    content = jsonArray.get(0).toString();
                } else {
                    JSONObject paraObject = new JSONObject();
                    content = paraObject.toString();
                }

                final String signature = Md5Utils.md5Hex("YOUR_APP_ID"
                        + MyApplication.getInstance().getSessionId()
                        + MyApplication.getInstance().getSessionAccount() + content + "YOUR_APP_KEY");

                final ResultWebapi<String> webapiResult = client.execute(
                        "YOUR_APP_ID",
                        MyApplication.getInstance().getSessionId(), //我方的凭据
                        signature,
                        MyApplication.getInstance().getSessionAccount(), //我方的凭据
                        content);

                if (webapiResult.isResult()) {

                    LogManager.logError("inviteCorWorker()  :   " + webapiResult.getRetObject());
                    List<CommonResult<InviteResultEntity>> list = new ArrayList<>();

                    JSONObject json = new JSONObject(webapiResult.getRetObject());

                    if (json.length() > 0) {
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String s = keys.next();
                            CommonResult<InviteResultEntity> c = new CommonResult<InviteResultEntity>();
                            InviteResultEntity i = new InviteResultEntity();
                            i.setID(s);

                            c.setEntity(i);
                            list.add(c);
                        }
                    }

                    commonResultList.setResult(true);
                    commonResultList.setEntity(list);
                } else {
                    commonResultList.setResult(false);
                    commonResultList.setError(webapiResult);
                }
            } else {
                commonResultList.setError(ErrorType.ERROR_TYPE_BUSINESS, "邀请人数不能为0！");
            }
        } catch (Exception ex) {
            commonResultList.setResult(false);
            commonResultList.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }

        return commonResultList;
    }

    /**
     * 重置密码
     *
     * @param passport        表号
     * @param code            验证码
     * @param newPassword     新密码
     * @param renewedPassword 确认密码
     */
    public static boolean resetPassword(String passport, String code, String newPassword, String renewedPassword) {
        // Answers only whether the server accepted the reset; reply details are dropped, and an
        // exception gives false just like a rejection. The client is typed to TBase_Session, but
        // its return object is not read.
        try {
            WebApiClient<TBase_Session> client = new WebApiClient<TBase_Session>(HttpMethod.POST,
                    DataFormat.JSON, EncodingType.UTF_8, ApiModule.Common, ApiAction.ResetPassword, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();
            paraObject.put("passport", passport);
            paraObject.put("code", code);
            paraObject.put("newpassword", newPassword);
            paraObject.put("confirmpassword", renewedPassword);

            String content = paraObject.toString();
            String signature = Md5Utils.md5Hex("YOUR_APP_ID" + content + "YOUR_APP_KEY");

            final ResultWebapi<TBase_Session> webapiResult = client
                    .execute(
                            "YOUR_APP_ID",
                            null,
                            signature,
                            null,
                            content);

            return webapiResult.isResult();

        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 推荐码直接登陆
     */
    public static CommonResult<LoginResult> activeDirect(String passport, String name, String inviteCode) {
        // Signs in with an invite code. Success is handled as in login: the raw reply is saved,
        // parsed, and the server time copied only when login info is present. The result is not
        // installed on MyApplication.
        CommonResult<LoginResult> commonResult = new CommonResult<>();

        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Common, ApiAction.ActiveDirect, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();
            paraObject.put("passport", passport);
            paraObject.put("name", name);
            paraObject.put("inviteCode", inviteCode);

            String content = paraObject.toString();

            final String signature = Md5Utils.md5Hex("YOUR_APP_ID" + content
                    + "YOUR_APP_KEY");
            final ResultWebapi<String> webapiResult = client.execute(
                    "YOUR_APP_ID", null, signature, null, content);

            if (webapiResult.isResult()) {

                commonResult.setResult(true);

                MyApplication.getInstance().saveMultiAccountResult(webapiResult.getRetObject().toString());

                LoginResult loginResult = LoginResultParser.parse(webapiResult.getRetObject().toString());

                if (loginResult != null && loginResult.getLoginfo() != null) {
                    MyApplication.getInstance().saveMultiAccountTime(webapiResult.getServerTimeString());
                    loginResult.getLoginfo().setServerTime(webapiResult.getServerTime());
                }

                commonResult.setEntity(loginResult);
            } else {
                commonResult.setError(webapiResult);
            }
        } catch (Exception ex) {
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }

        return commonResult;
    }

    /**
     * 登录认证
     */
    public static CommonResult<String> loginAuth(String account, String session, String domain, String passport) {
        // Session-signed call that takes its session and account from the arguments instead of
        // MyApplication, both for the hash and for the execute slots. The body sends domain under
        // both the domain and passport keys, and the passport argument under code.
        CommonResult<String> commonResult = new CommonResult<>();
        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Passport, ApiAction.LoginAuth, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();
            paraObject.put("domain", domain);
            paraObject.put("passport", domain);
            paraObject.put("code", passport);

            String content = paraObject.toString();
            // The hash input is app id, session, account, body and app key, matching the order of
            // the session and account arguments passed to execute below.
            String signature = Md5Utils.md5Hex("YOUR_APP_ID"
                    + session + account + content
                    + "YOUR_APP_KEY");

            final ResultWebapi<String> resultWebapi = client
                    .execute(
                            "YOUR_APP_ID",
                            session,
                            signature,
                            account,
                            content);

            if (resultWebapi.isResult()) {
                commonResult.setResult(true);
                commonResult.setEntity(resultWebapi.getRetObject());
            } else {
                commonResult.setError(resultWebapi);
            }
        } catch (Exception ex) {
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }

        return commonResult;
    }

    /**
     * 服务器是否可以连接（3秒内收到任何HTTP应答即为可连接）
     */
    public static boolean isServerReachable() {
        // Reports whether any HTTP status comes back from the configured server address. Even an
        // error status such as 500 counts as reachable.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(MyApplication.getInstance().getServerAddress()).openConnection();
            // Connect and read each wait up to 3000 ms, so one call can block for about 6 seconds
            // before it gives up.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            // getResponseCode returns -1 when the reply is not valid HTTP, and the > 0 test treats
            // that as unreachable. Timeouts, a malformed address and other I/O errors land in the
            // catch.
            return connection.getResponseCode() > 0;
        } catch (Exception ex) {
            return false;
        } finally {
            // The connection is released on every path, including both return statements.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 查询是否是高级版
     */
    public static boolean isSenior() {

        // Returns the server's boolean when the call succeeds, and true in every other case. Those
        // cases are a failed reply, an exception, or a null return object, which throws on
        // unboxing and is caught.
        try {
            WebApiClient<Boolean> client = new WebApiClient<Boolean>(HttpMethod.POST,
                    DataFormat.JSON, EncodingType.UTF_8, ApiModule.CenterAccount, ApiAction.IsSenior, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();

            String content = paraObject.toString();
            String signature = Md5Utils.md5Hex("YOUR_APP_ID"
                    + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + content
                    + "YOUR_APP_KEY");

            final ResultWebapi<Boolean> webapiResult = client
                    .execute(
                            "YOUR_APP_ID",
                            MyApplication.getInstance().getSessionId(),
                            signature,
                            MyApplication.getInstance().getSessionAccount(),
                            content);

            if (webapiResult.isResult()) {
                return webapiResult.getRetObject();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogManager.logWarn("ERROR : " + ex.getMessage());
            return true;
        }
        return true;
    }

    /**
     * 得到所有角色信息
     */
    public static CommonResult<List<ApprovalRoleEntity>> getSystemRole() {
        // Expects a JSON array reply and maps each element, in order, to an ApprovalRoleEntity. An
        // empty array gives success with an empty list. A reply that is not an array throws and
        // becomes a bug-type error.
        CommonResult<List<ApprovalRoleEntity>> commonResult = new CommonResult<>();

        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.ProcRole, ApiAction.GetSystemRole, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();

            String content = paraObject.toString();
            String signature = Md5Utils.md5Hex("YOUR_APP_ID"
                    + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + content
                    + "YOUR_APP_KEY");

            final ResultWebapi<String> webapiResult = client.execute(
                    "YOUR_APP_ID",
                    MyApplication.getInstance().getSessionId(), //我方的凭据
                    signature,
                    MyApplication.getInstance().getSessionAccount(), //我方的凭据
                    content);

            if (webapiResult.isResult()) {
                JSONArray array = new JSONArray(webapiResult.getRetObject());

                List<ApprovalRoleEntity> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    ApprovalRoleEntity entity =
                            (ApprovalRoleEntity) JsonUtils.fromJson(array.getString(i), ApprovalRoleEntity.class);
                    list.add(entity);
                }

                commonResult.setResult(true);
                commonResult.setEntity(list);
            } else {
                commonResult.setError(webapiResult);
            }
        } catch (Exception e) {
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }
        return commonResult;
    }

    /**
     * 切换管理员
     *
     * @param adminID    新任管理员id
     * @param account    账户
     * @param session    用户凭证
     * @param adminPhone 管理员联系方式
     */
    public static CommonResult<String> changeAdmin(String adminID, String account, String session, String adminPhone) {
        CommonResult<String> commonResult = new CommonResult<>();
        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST,
                    DataFormat.JSON, EncodingType.UTF_8, ApiModule.Passport, ApiAction.ChangeAdmin, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();
            paraObject.put("adminID", adminID);

            String content = paraObject.toString();

            // Here account goes in the second execute slot and session in the fourth. The hash
            // joins them in that same order: app id, account, session, body, app key.
            String signature = Md5Utils.md5Hex("YOUR_APP_ID" + account
                    + session + content + "YOUR_APP_KEY");
            final ResultWebapi<String> webapiResult = client.execute(
                    "YOUR_APP_ID",
                    account, signature, session, content);

            if (webapiResult.isResult()) {
                commonResult.setResult(true);
                commonResult.setEntity(webapiResult.getRetObject());
            } else {
                commonResult.setError(webapiResult);
            }
        } catch (Exception ex) {
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, ex.getMessage());
        }

        return commonResult;
    }

    /**
     * 获取推荐信息
     *
     * @return 推荐
     */
    public static CommonResult<List<activationEntity>> getRegisterRecommends() {
        // GET call signed without the body. The reply must be a JSON array, and each element is
        // mapped in order to one activationEntity.
        CommonResult<List<activationEntity>> commonResult = new CommonResult<>();

        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.GET,
                    DataFormat.JSON, EncodingType.UTF_8, ApiModule.TempProc, ApiAction.RegisterRecommends, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();

            String content = paraObject.toString();
            String signature = Md5Utils.md5Hex("YOUR_APP_ID"
                    + MyApplication.getInstance().getSessionId()
                    + MyApplication.getInstance().getSessionAccount() + "YOUR_APP_KEY");

            final ResultWebapi<String> webapiResult = client.execute(
                    "YOUR_APP_ID",
                    MyApplication.getInstance().getSessionId(),//我方的凭据
                    signature,
                    MyApplication.getInstance().getSessionAccount(),//我方的凭据
                    content);
            if (webapiResult.isResult()) {

                JSONArray array = new JSONArray(webapiResult.getRetObject());

                List<activationEntity> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    activationEntity action = (activationEntity) JsonUtils.fromJson(array.getString(i), activationEntity.class);
                    list.add(action);
                }
                commonResult.setResult(true);
                commonResult.setEntity(list);
            } else {
                commonResult.setError(webapiResult);
            }
        } catch (Exception e) {
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }
        return commonResult;
    }

    /**
     * 申请加入
     */
    public static CommonResult<String> applyJoin(String passport, String name, String email, String domain) {
        // Anonymous call that asks to join with passport, name, email and domain; on success the
        // entity is the reply text.
        CommonResult<String> commonResult = new CommonResult<>();
        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Common, ApiAction.ApplyJoin, ApiVersion.V1) {
            };

            JSONObject paraObject = new JSONObject();
            paraObject.put("passport", passport);
            paraObject.put("name", name);
            paraObject.put("email", email);
            paraObject.put("domain", domain);

            String content = paraObject.toString();
            String signature = Md5Utils.md5Hex("YOUR_APP_ID" + content + "YOUR_APP_KEY");

            final ResultWebapi<String> resultWebapi = client.execute(
                    "YOUR_APP_ID",
                    null,
                    signature,
                    null,
                    content);

            if (resultWebapi.isResult()) {
                commonResult.setResult(true);
                commonResult.setEntity(resultWebapi.getRetObject());
            } else {
                commonResult.setError(resultWebapi);
            }
        } catch (Exception e) {
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }
        return commonResult;
    }

    /**
     * 请求通道地址
     */
    public static CommonResult<String> getChannel() {
        CommonResult<String> commonResult = new CommonResult<>();
        try {
            WebApiClient<String> client = new WebApiClient<String>(HttpMethod.GET, DataFormat.JSON,
                    EncodingType.UTF_8, ApiModule.Common, ApiAction.GetChannel, ApiVersion.V1) {
            };

            // The body is the empty string rather than {}, and, as in getConfig, the signature
            // covers only app id and app key. On success the entity is the reply text.
            String content = "";
            String signature = Md5Utils.md5Hex("YOUR_APP_ID" + "YOUR_APP_KEY");

            final ResultWebapi<String> resultWebapi = client.execute(
                    "YOUR_APP_ID",
                    null,
                    signature,
                    null,
                    content);

            if (resultWebapi.isResult()) {
                commonResult.setResult(true);
                commonResult.setEntity(resultWebapi.getRetObject());
            } else {
                commonResult.setError(resultWebapi);
            }
        } catch (Exception e) {
            commonResult.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }
        return commonResult;
    }

}
