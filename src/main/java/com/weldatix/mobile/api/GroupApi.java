/*
 * Wraps the group endpoints of a web API as static calls. Each builds a JSON request body, signs
 * it, sends it through WebApiClient and turns the reply into a CommonResult or CommonResult_new.
 * The order is fixed: build the body, serialize it once, compute an MD5 signature, then call
 * execute with the same session values. The signature covers the app id, the session id and
 * account from MyApplication, the body and the app secret. Successful replies are either parsed
 * with org.json into GroupManageEntity_new and GroupMember_new objects or only flagged true; a
 * failed reply goes to setError, and any exception becomes an ERROR_TYPE_BUG error.
 */
package com.weldatix.mobile.api;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.ServerErrors.ErrorType;
import com.weldatix.mobile.common.sdk.ApiModule;
import com.weldatix.mobile.common.sdk.ApiAction;
import com.weldatix.mobile.common.sdk.JsonUtils;
import com.weldatix.mobile.common.sdk.Md5Utils;
import com.weldatix.mobile.common.sdk.WebApiClient;
import com.weldatix.mobile.common.sdk.SdkEnums.ApiVersion;
import com.weldatix.mobile.common.sdk.SdkEnums.DataFormat;
import com.weldatix.mobile.common.sdk.SdkEnums.EncodingType;
import com.weldatix.mobile.common.sdk.SdkEnums.HttpMethod;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.GroupManageEntity_new;
import com.weldatix.mobile.entity.GroupManageListEntity_new;
import com.weldatix.mobile.entity.GroupMember_new;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields, so calls share nothing but what MyApplication holds; every method catches
 * Exception and hands callers a result object instead of an exception.
 */
public class GroupApi {

    /**
     * 我的小组
     */
    public static CommonResult_new<GroupManageListEntity_new> getMyGroups() {
        // The result starts empty; its entity is set only after all three group lists have parsed,
        // so a failure part way through leaves no partial data in it.
        CommonResult_new<GroupManageListEntity_new> result = new CommonResult_new<>();

        try {
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Group, ApiAction.MyGroups, ApiVersion.V1) {};

            JSONObject requestObj = new JSONObject();
            // queryType, pageSize and pageIndex are fixed values; no caller input reaches this
            // body.
            requestObj.put("queryType", 1);
            requestObj.put("pageSize", 0);
            requestObj.put("pageIndex", 3);

            // The body is serialized once and the same string feeds both the signature and
            // execute, so the signed text and the sent text match; anything put into requestObj
            // after this line would be in neither.
            String body = requestObj.toString();
            // The parts are joined with no separators in the order app id, session id, session
            // account, body, app secret; the session values are read again for execute, so they
            // must not change in between.
            String strSign = "YOUR_APP_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + body + "YOUR_APP_SECRET";
            String sign = Md5Utils.md5Hex(strSign);

            // execute takes its arguments in a different order from the concatenation: the sign
            // sits between the session id and the session account.
            ResultWebapi<String> resultWebApi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), body);

            if (resultWebApi.isResult()) {
                // The reply is one JSON object whose three optional arrays, JoinGroups,
                // ManagerGroups and OtherGroups, are read in turn.
                JSONObject retObj = new JSONObject(resultWebApi.getRetObject());
                GroupManageListEntity_new myGroup = new GroupManageListEntity_new();

                // A missing key, or a value whose string form is "null" in any letter case, takes
                // the else branch, so setJoin always receives a list that is empty rather than
                // null.
                if (retObj.has("JoinGroups") && retObj.getString("JoinGroups") != null && !"null".equalsIgnoreCase(retObj.getString("JoinGroups"))){
                    JSONArray jsonArray = retObj.getJSONArray("JoinGroups");
                    int sum = jsonArray.length();
                    List<GroupManageEntity_new> listJoinMemberSatus = new ArrayList<>();
                    // Each array element becomes one GroupManageEntity_new; getString and getInt
                    // throw on a missing field, which aborts the whole call into the catch block
                    // instead of skipping that element.
                    for (int i = 0 ; i < sum; i++){
                        GroupManageEntity_new groupManageEntity = new GroupManageEntity_new();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        groupManageEntity.setCreaterID(jsonObject.getString("CreaterID"));
                        // Join state 1 tags groups from JoinGroups; ManagerGroups uses 2,
                        // OtherGroups 3 and addGroup 0, so this one field tells callers which list
                        // a group came from.
                        groupManageEntity.setJoin(1);
                        groupManageEntity.setAccountID(jsonObject.getString("AccountID"));
                        groupManageEntity.setCoverImg(jsonObject.getString("CoverImg"));
                        groupManageEntity.setCreaterName(jsonObject.getString("CreaterName"));
                        groupManageEntity.setCreateTime(jsonObject.getString("CreateTime"));
                        groupManageEntity.setDeleteStatus(jsonObject.getInt("DeleteStatus"));
                        groupManageEntity.setIcon(jsonObject.getString("Icon"));
                        groupManageEntity.setID(jsonObject.getString("ID"));
                        groupManageEntity.setDescription(jsonObject.getString("Description"));
                        groupManageEntity.setLastUpdateTime(jsonObject.getString("LastUpdateTime"));

                        // Members is an object keyed by user ID, each value holding Type and
                        // TopicCount; the key itself becomes the member's user ID.
                        JSONObject membersObject = jsonObject.getJSONObject("Members");
                        List<GroupMember_new> members = new ArrayList<>();
                        Iterator<String> iterator = membersObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            JSONObject member = membersObject.getJSONObject(key);
                            GroupMember_new groupMember = new GroupMember_new();
                            groupMember.setUserID(key);
                            groupMember.setType(member.getInt("Type"));
                            groupMember.setTopicCount(member.getInt("TopicCount"));
                            members.add(groupMember);
                        }
                        groupManageEntity.setMembers(members);
                        groupManageEntity.setName(jsonObject.getString("Name"));
                        groupManageEntity.setNamePinYin(jsonObject.getString("NamePinYin"));
                        groupManageEntity.setNotice(jsonObject.getString("Notice"));
                        groupManageEntity.setRefuseReason(jsonObject.getString("RefuseReason"));
                        groupManageEntity.setStatus(jsonObject.getInt("Status"));
                        // Amount is derived from the member key count rather than read from the
                        // reply, e.g. Members {"u1":{...},"u2":{...}} gives 2.
                        groupManageEntity.setAmount(members.size());
                        groupManageEntity.setType(jsonObject.getInt("Type"));

                        listJoinMemberSatus.add(groupManageEntity);
                    }
                    myGroup.setJoin(listJoinMemberSatus);
                } else {
                    myGroup.setJoin(new ArrayList<GroupManageEntity_new>());
                }

                // Same guard as for JoinGroups: an absent or "null" ManagerGroups yields an empty
                // manage list.
                if (retObj.has("ManagerGroups") && retObj.getString("ManagerGroups") != null && !"null".equalsIgnoreCase(retObj.getString("ManagerGroups"))){
                    JSONArray jsonArray = retObj.getJSONArray("ManagerGroups");
                    int sum = jsonArray.length();
                    List<GroupManageEntity_new> listManageMemberSatus = new ArrayList<>();
                    for (int j = 0; j < sum; j++) {
                        GroupManageEntity_new groupManageEntity = new GroupManageEntity_new();
                        JSONObject objJoin = jsonArray.getJSONObject(j);

                        groupManageEntity.setAccountID(objJoin.getString("AccountID"));
                        groupManageEntity.setCoverImg(objJoin.getString("CoverImg"));
                        groupManageEntity.setCreaterID(objJoin.getString("CreaterID"));
                        // Join state 2 tags groups that came from ManagerGroups.
                        groupManageEntity.setJoin(2);
                        groupManageEntity.setCreaterName(objJoin.getString("CreaterName"));
                        groupManageEntity.setCreateTime(objJoin.getString("CreateTime"));
                        groupManageEntity.setDescription(objJoin.getString("Description"));
                        groupManageEntity.setDeleteStatus(objJoin.getInt("DeleteStatus"));
                        groupManageEntity.setIcon(objJoin.getString("Icon"));
                        groupManageEntity.setID(objJoin.getString("ID"));
                        groupManageEntity.setLastUpdateTime(objJoin.getString("LastUpdateTime"));

                        // Members is parsed exactly as for JoinGroups: keys are user IDs, values
                        // give Type and TopicCount.
                        JSONObject membersObject = objJoin.getJSONObject("Members");
                        List<GroupMember_new> members = new ArrayList<>();
                        Iterator<String> iterator = membersObject.keys();
                        while(iterator.hasNext()){
                            String key = iterator.next();
                            JSONObject objMember = membersObject.getJSONObject(key);

                            GroupMember_new groupMember = new GroupMember_new();
                            groupMember.setUserID(key);
                            groupMember.setType(objMember.getInt("Type"));
                            groupMember.setTopicCount(objMember.getInt("TopicCount"));
                            members.add(groupMember);
                        }
                        groupManageEntity.setMembers(members);
                        groupManageEntity.setName(objJoin.getString("Name"));
                        groupManageEntity.setNamePinYin(objJoin.getString("NamePinYin"));
                        groupManageEntity.setNotice(objJoin.getString("Notice"));
                        groupManageEntity.setRefuseReason(objJoin.getString("RefuseReason"));
                        groupManageEntity.setStatus(objJoin.getInt("Status"));
                        // As in the other lists, amount is the number of member keys, not a server
                        // field.
                        groupManageEntity.setAmount(members.size());
                        groupManageEntity.setType(objJoin.getInt("Type"));
                        listManageMemberSatus.add(groupManageEntity);
                    }
                    myGroup.setManage(listManageMemberSatus);
                } else {
                    myGroup.setManage(new ArrayList<GroupManageEntity_new>());
                }

                // An absent or "null" OtherGroups yields an empty other list.
                if (retObj.has("OtherGroups") && retObj.getString("OtherGroups") != null && !"null".equalsIgnoreCase(retObj.getString("OtherGroups"))){
                    JSONArray jsonArray = retObj.getJSONArray("OtherGroups");
                    int sum = jsonArray.length();
                    List<GroupManageEntity_new> listQuitMemberSatus = new ArrayList<>();
                    for (int t = 0; t < sum; t++) {
                        GroupManageEntity_new groupManageEntity = new GroupManageEntity_new();
                        JSONObject objQuit = jsonArray.getJSONObject(t);

                        // Join state 3 tags groups from OtherGroups; getGroupInfo also uses 3 when
                        // the current user is not among a group's members.
                        groupManageEntity.setJoin(3);
                        groupManageEntity.setAccountID(objQuit.getString("AccountID"));
                        groupManageEntity.setCoverImg(objQuit.getString("CoverImg"));
                        groupManageEntity.setCreaterID(objQuit.getString("CreaterID"));
                        groupManageEntity.setCreaterName(objQuit.getString("CreaterName"));
                        groupManageEntity.setCreateTime(objQuit.getString("CreateTime"));
                        groupManageEntity.setDescription(objQuit.getString("Description"));
                        groupManageEntity.setDeleteStatus(objQuit.getInt("DeleteStatus"));
                        groupManageEntity.setIcon(objQuit.getString("Icon"));
                        groupManageEntity.setID(objQuit.getString("ID"));
                        groupManageEntity.setLastUpdateTime(objQuit.getString("LastUpdateTime"));

                        JSONObject membersObject = objQuit.getJSONObject("Members");
                        List<GroupMember_new> members = new ArrayList<>();
                        Iterator<String> iterator = membersObject.keys();
                        while(iterator.hasNext()){
                            String key = iterator.next();
                            JSONObject objMember = membersObject.getJSONObject(key);

                            GroupMember_new groupMember = new GroupMember_new();
                            groupMember.setUserID(key);
                            groupMember.setType(objMember.getInt("Type"));
                            groupMember.setTopicCount(objMember.getInt("TopicCount"));
                            members.add(groupMember);
                        }

                        groupManageEntity.setMembers(members);
                        groupManageEntity.setName(objQuit.getString("Name"));
                        groupManageEntity.setNamePinYin(objQuit.getString("NamePinYin"));
                        groupManageEntity.setNotice(objQuit.getString("Notice"));
                        groupManageEntity.setRefuseReason(objQuit.getString("RefuseReason"));
                        groupManageEntity.setStatus(objQuit.getInt("Status"));
                        groupManageEntity.setAmount(members.size());
                        groupManageEntity.setType(objQuit.getInt("Type"));

                        listQuitMemberSatus.add(groupManageEntity);
                    }
                    myGroup.setOther(listQuitMemberSatus);
                } else {
                    myGroup.setOther(new ArrayList<GroupManageEntity_new>());
                }

                // The entity and the success flag are set only here, once all three lists are on
                // myGroup.
                result.setEntity(myGroup);
                result.setResult(true);
            } else {
                // The failed ResultWebapi is passed as it is to setError, and the entity stays
                // unset.
                result.setError(resultWebApi);
            }
        } catch (Exception e) {
            // Any exception ends here, whether from building the JSON, signing, the call or a
            // missing reply field; only its message is kept, under ERROR_TYPE_BUG.
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }

        return result;
    }


    /**
     * addGroup添加小组
     */
    public static CommonResult<GroupManageEntity_new> addGroup(String groupName, String groupInfo, int groupType, String covverImgUrl) {

        // Returns CommonResult rather than the CommonResult_new used by getMyGroups.
        CommonResult<GroupManageEntity_new> result = new CommonResult<>();
        try {
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Group, ApiAction.addGroup, ApiVersion.V1) {
            };

            JSONObject requestObj = new JSONObject();
            // The arguments go in unchanged, the cover image URL under the key groupIcon; with
            // org.json, putting a null value removes the key, so a null argument leaves its key
            // out of the body.
            requestObj.put("groupName", groupName);
            requestObj.put("groupInfo", groupInfo);
            requestObj.put("groupType", groupType);
            requestObj.put("groupIcon", covverImgUrl);

            String body = requestObj.toString();
            // Signed the same way as the other calls, here through the fully qualified Md5Utils
            // name.
            String sign = com.weldatix.mobile.common.sdk.Md5Utils.md5Hex("YOUR_APP_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + body + "YOUR_APP_SECRET");
            ResultWebapi<String> resultWebApi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), body);
            if (resultWebApi.isResult()) {
                GroupManageEntity_new groupManageEntity = new GroupManageEntity_new();
                // The reply is a single group object with the same fields as an element of the
                // getMyGroups arrays, parsed the same way.
                JSONObject jsonObject = new JSONObject(resultWebApi.getRetObject());

                groupManageEntity.setCreaterID(jsonObject.getString("CreaterID"));
                // Join state 0 marks a group returned from creation, distinct from the 1, 2 and 3
                // set by getMyGroups.
                groupManageEntity.setJoin(0);
                groupManageEntity.setAccountID(jsonObject.getString("AccountID"));
                groupManageEntity.setCoverImg(jsonObject.getString("CoverImg"));
                groupManageEntity.setCreaterName(jsonObject.getString("CreaterName"));
                groupManageEntity.setCreateTime(jsonObject.getString("CreateTime"));
                groupManageEntity.setDeleteStatus(jsonObject.getInt("DeleteStatus"));
                groupManageEntity.setIcon(jsonObject.getString("Icon"));
                groupManageEntity.setID(jsonObject.getString("ID"));
                groupManageEntity.setDescription(jsonObject.getString("Description"));
                groupManageEntity.setLastUpdateTime(jsonObject.getString("LastUpdateTime"));

                // Members is again an object keyed by user ID, with Type and TopicCount per entry.
                JSONObject membersObject = jsonObject.getJSONObject("Members");
                List<GroupMember_new> members = new ArrayList<>();
                Iterator<String> iterator = membersObject.keys();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    JSONObject member = membersObject.getJSONObject(key);
                    GroupMember_new groupMember = new GroupMember_new();
                    groupMember.setUserID(key);
                    groupMember.setType(member.getInt("Type"));
                    groupMember.setTopicCount(member.getInt("TopicCount"));
                    members.add(groupMember);
                }
                groupManageEntity.setMembers(members);
                groupManageEntity.setName(jsonObject.getString("Name"));
                groupManageEntity.setNamePinYin(jsonObject.getString("NamePinYin"));
                groupManageEntity.setNotice(jsonObject.getString("Notice"));
                groupManageEntity.setRefuseReason(jsonObject.getString("RefuseReason"));
                groupManageEntity.setStatus(jsonObject.getInt("Status"));
                // Amount is the member key count, e.g. one key in Members gives 1.
                groupManageEntity.setAmount(members.size());
                groupManageEntity.setType(jsonObject.getInt("Type"));

                // The entity and the success flag are set together, after every field has parsed.
                result.setEntity(groupManageEntity);
                result.setResult(true);
            } else {
                result.setError(resultWebApi);
            }
        } catch (Exception e) {
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }

        return result;
    }

    /**
     *邀请与组
     */
    public static CommonResult inviteToGroup(String groupID, String userIDs, String message){
        // Raw CommonResult: only success or an error is reported, with no entity.
        CommonResult result = new CommonResult();
        try {
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Group, ApiAction.inviteToGroup, ApiVersion.V1) {
            };

            JSONObject requestObj = new JSONObject();
            requestObj.put("groupId", groupID);
            // userIDs goes in as one string under memberIds; inviteMembers, by contrast, splits
            // its IDs into a JSON array.
            requestObj.put("memberIds", userIDs);
            requestObj.put("groupName", message);

            String body = requestObj.toString();
            String sign = Md5Utils.md5Hex("YOUR_APP_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + body + "YOUR_APP_SECRET");
            ResultWebapi<String> resultWebApi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), body);
            // Success carries no data; the reply body is not read.
            if(resultWebApi.isResult()){
                result.setResult(true);
            }else {
                result.setError(resultWebApi);
            }
        }catch (Exception e){
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }

        return result;
    }


    /**
     * removeFromGroup移出群组
     */
    public static CommonResult removeFromGroup(String groupId, String usersId) {
        CommonResult result = new CommonResult<>();

        try {
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Group, ApiAction.RemoveFromGroup, ApiVersion.V1) {
            };

            JSONObject requestObj = new JSONObject();
            requestObj.put("groupId", groupId);
            // usersId becomes the only element of a JSON array without being split, so "a,b" is
            // sent as ["a,b"].
            JSONArray usersArray = new JSONArray().put(usersId);
            // memberIds is an array here, while inviteToGroup sends the same key as a plain
            // string.
            requestObj.put("memberIds", usersArray);

            String body = requestObj.toString();
            String sign = Md5Utils.md5Hex("YOUR_APP_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + body + "YOUR_APP_SECRET");
            ResultWebapi<String> resultWebApi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), body);

            if (resultWebApi.isResult()) {
                result.setResult(true);
            } else {
                result.setError(resultWebApi);
            }
        } catch (Exception e) {
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }

        return result;
    }

    /**
     * closeGroup解散群组
     */
    public static CommonResult closeGroup(String groupId ) {
        // Only success or an error is reported; the reply body is not parsed.
        CommonResult result = new CommonResult();

        try {
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Group, ApiAction.closeGroup, ApiVersion.V1) {
            };

            JSONObject requestObj = new JSONObject();
            requestObj.put("groupId", groupId);
            // message is a fixed literal; the method takes no message argument.
            requestObj.put("message", "string2");

            String body = requestObj.toString();
            String sign = Md5Utils.md5Hex("YOUR_APP_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + body + "YOUR_APP_SECRET");
            ResultWebapi<String> resultWebApi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), body);

            if (resultWebApi.isResult()) {
                result.setResult(true);
            } else {
                result.setError(resultWebApi);
            }

        } catch (Exception e) {
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }

        return result;
    }

    /**
     * joinGroup加入群组
     */
    public static CommonResult<GroupManageEntity_new> joinGroup(String groupId) {
        // Declared with GroupManageEntity_new as its entity type, but on success only the flag is
        // set and no entity is attached.
        CommonResult<GroupManageEntity_new> result = new CommonResult<>();

        try {
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Group, ApiAction.JoinGroup, ApiVersion.V1) {};

            JSONObject requestObj = new JSONObject();
            // Key spelling differs by endpoint: groupID here, groupId in closeGroup and
            // removeFromGroup; each is sent exactly as written.
            requestObj.put("groupID", groupId);
            requestObj.put("message", "string2");

            String body = requestObj.toString();
            String sign = Md5Utils.md5Hex("YOUR_APP_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + body + "YOUR_APP_SECRET");
            ResultWebapi<String> resultWebApi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), body);

            if (resultWebApi.isResult()) {
                result.setResult(true);
            } else {
                result.setError(resultWebApi);
            }
        } catch (Exception e) {
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }

        return result;
    }

    /**
     * quitGroup退出群组
     */
    public static CommonResult<GroupManageEntity_new> quitGroup(String groupId, String userId) {
        // As with joinGroup, success sets only the flag; no entity is attached.
        CommonResult<GroupManageEntity_new> result = new CommonResult<>();

        try {
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Group, ApiAction.QuitGroup, ApiVersion.V1) {};

            JSONObject requestObj = new JSONObject();
            requestObj.put("groupID", groupId);
            // userId is sent as a single memberID string, not an array.
            requestObj.put("memberID", userId);

            String body = requestObj.toString();
            String sign = Md5Utils.md5Hex("YOUR_APP_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + body + "YOUR_APP_SECRET");
            ResultWebapi<String> resultWebApi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), body);

            if (resultWebApi.isResult()) {
                result.setResult(true);
            } else {
                result.setError(resultWebApi);
            }
        } catch (Exception e) {
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }

        return result;
    }

    /**
     * editGroup修改群组
     */
    public static CommonResult editGroup(boolean edittype, boolean editdescription, GroupManageEntity_new groupEntity) {
        CommonResult result = new CommonResult<>();
        try {
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Group, ApiAction.editGroup, ApiVersion.V1) {
            };

            JSONObject requestObj = new JSONObject();
            JSONObject requestGroup = new JSONObject();
            JSONArray jsonArray =  new JSONArray();

            // Only flagged fields enter groupInfo. With both flags false, the body still carries
            // groupID and an empty groupInfo {}; with edittype alone, groupInfo holds only
            // GroupType from getType.
            if (edittype){
                requestGroup.put("GroupType", groupEntity.getType());
            }
            if (editdescription) {
                requestGroup.put("GroupDescription",groupEntity.getDescription());
            }
            // groupEntity must be non-null; otherwise getID or a getter above throws a
            // NullPointerException, which the catch turns into ERROR_TYPE_BUG.
            requestObj.put("groupID", groupEntity.getID());
            requestObj.put("groupInfo", requestGroup);
            // Serialized after groupInfo is attached, so the nested object is part of both the
            // signed and the sent body.
            String body = requestObj.toString();
            String sign = com.weldatix.mobile.common.sdk.Md5Utils.md5Hex("YOUR_APP_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + body + "YOUR_APP_SECRET");
            ResultWebapi<String> resultWebApi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), body);
            if (resultWebApi.isResult()) {
                result.setResult(true);
            } else {
                result.setError(resultWebApi);
            }
        } catch (Exception e) {
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }
        return result;
    }

    /**
     * Sends a comma-separated ID list as a JSON array along with a fixed message literal, and
     * reports only success or failure.
     */
    public static CommonResult inviteMembers(String groupID,String userIDs){
        CommonResult result = new CommonResult();
        try{
            // This uses ApiAction.InviteToGroup, a different constant from ApiAction.inviteToGroup in
            // inviteToGroup.
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Group, ApiAction.InviteToGroup ,ApiVersion.V1) {
            };

            JSONObject requestObj = new JSONObject();
            requestObj.put("groupID",groupID);

            // split drops trailing empty strings but keeps inner ones: "u1,u2," gives [u1, u2],
            // "u1,,u2" gives [u1, "", u2], and "" gives one empty ID. Spaces are not trimmed, so
            // "u1, u2" sends " u2"; a null userIDs throws here and ends in the catch.
            String ids[] = userIDs.split(",");

            JSONArray jsonArray = new JSONArray();
            for(String id : ids){
                jsonArray.put(id);
            }
            // The array goes under userIDs, unlike the memberIds key in inviteToGroup and
            // removeFromGroup.
            requestObj.put("userIDs",jsonArray);
            requestObj.put("message","string2");


            String body = requestObj.toString();
            String sign = Md5Utils.md5Hex("YOUR_APP_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + body + "YOUR_APP_SECRET");
            ResultWebapi<String> resultWebApi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), body);
            if(resultWebApi.isResult()){
                result.setResult(true);
            }else {
                result.setError(resultWebApi);
            }
        } catch (Exception e) {
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }

        return result;
    }

        /**
         * getInvitedUsers邀请的用户
         */
    public static CommonResult_new<String> getInvitedUsers(String groupId){
        // The entity is a plain string: the InvitedUsers value as returned by getString.
        CommonResult_new<String> result = new CommonResult_new();

        try {
            // Uses the same action as getGroupInfo; of the reply, only InvitedUsers inside
            // GroupInfo is kept.
            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Group, ApiAction.GetGroupInfo, ApiVersion.V1) {
            };

            JSONObject requestObj = new JSONObject();
            requestObj.put("groupId", groupId);
            // message is a fixed literal here too.
            requestObj.put("message", "string2");
            String body = requestObj.toString();
            String sign = Md5Utils.md5Hex("YOUR_APP_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + body + "YOUR_APP_SECRET");
            ResultWebapi<String> resultWebApi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), body);

            if (resultWebApi.isResult()) {
                String returnJson = resultWebApi.getRetObject();
                JSONObject jsonObject = new JSONObject(returnJson);
                // GroupInfo must be an object and InvitedUsers must be present; otherwise
                // getJSONObject or getString throws and the call ends in the catch with
                // ERROR_TYPE_BUG.
                result.setEntity(jsonObject.getJSONObject("GroupInfo").getString("InvitedUsers"));
                result.setResult(true);
            } else {
                result.setError(resultWebApi);
            }

        }catch(Exception e){
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }

        return result;
    }

        /**
         * 群组信息
         */
    public static CommonResult_new<GroupManageEntity_new> getGroupInfo(String groupManageID){
        // Unlike the list and create calls, the join state here reflects the current user's
        // membership, and amount comes from the reply's Amount field rather than from the member
        // count.
        CommonResult_new<GroupManageEntity_new> result = new CommonResult_new();
        try{

            WebApiClient<String> webApiClient = new WebApiClient<String>(HttpMethod.POST, DataFormat.JSON, EncodingType.UTF_8, ApiModule.Group, ApiAction.GetGroupInfo, ApiVersion.V1) {
            };
            JSONObject requestObj = new JSONObject();
            requestObj.put("groupID", groupManageID);
            String body = requestObj.toString();
            String sign = Md5Utils.md5Hex("YOUR_APP_ID" + MyApplication.getInstance().getSessionId() + MyApplication.getInstance().getSessionAccount() + body + "YOUR_APP_SECRET");
            ResultWebapi<String> resultWebApi = webApiClient.execute("YOUR_APP_ID", MyApplication.getInstance().getSessionId(), sign, MyApplication.getInstance().getSessionAccount(), body);
            if (resultWebApi.isResult()) {
                // The group fields sit one level down, under GroupInfo.
                JSONObject detailObj = new JSONObject(resultWebApi.getRetObject().toString());
                JSONObject jb = detailObj.getJSONObject("GroupInfo");

                GroupManageEntity_new groupManageEntity = new GroupManageEntity_new();
                // DeleteStatus and RefuseReason are not read here, unlike the other parsers, so
                // this method leaves them unset.
                groupManageEntity.setCreaterID(jb.getString("CreaterID"));
                groupManageEntity.setAccountID(jb.getString("AccountID"));
                groupManageEntity.setCoverImg(jb.getString("CoverImg"));
                groupManageEntity.setCreaterName(jb.getString("CreaterName"));
                groupManageEntity.setCreateTime(jb.getString("CreateTime"));
                groupManageEntity.setIcon(jb.getString("Icon"));
                groupManageEntity.setID(jb.getString("ID"));
                groupManageEntity.setDescription(jb.getString("Description"));

                groupManageEntity.setLastUpdateTime(jb.getString("LastUpdateTime"));


                // Here Members is a JSON array of member objects, not the object keyed by user ID
                // that the list and create calls read, so it is mapped through JsonUtils instead.
                JSONArray jsonArray = jb.getJSONArray("Members");

                // JsonUtils.fromJson gets the array text and the List<GroupMember_new> type from
                // the TypeToken, and its result is cast to that list.
                List<GroupMember_new> orgEntiyList = (List<GroupMember_new>) JsonUtils.fromJson(jsonArray.toString(), new TypeToken<List<GroupMember_new>>() {
                }.getType());
                // With an empty member list the loop body never runs and setJoin is never called.
                int size = orgEntiyList.size();
                // The current user's member type decides the join state; 3 when not a member
                for (int i=0;i<size;i++){
                    GroupMember_new groupMember = orgEntiyList.get(i);
                    // Each member's user ID is compared with getPassport, and a null user ID
                    // throws here. For members [A, B] and passport B: i=0 does not match and is
                    // not last; i=1 matches, so join becomes B's Type and the loop breaks.
                    if (groupMember.getUserID().equals(MyApplication.getInstance().getPassport())){
                        groupManageEntity.setJoin(groupMember.getType());
                        break;
                    }
                    else{
                        // Only the last element can set 3: with members [A, B] and passport C, i=1
                        // is last and does not match, so join becomes 3.
                        if (i==size-1){
                            if (!groupMember.getUserID().equals(MyApplication.getInstance().getPassport())){
                                groupManageEntity.setJoin(3);
                            }
                        }
                    }
                }
                // The whole deserialized list is stored, including the current user's own entry.
                groupManageEntity.setMembers(orgEntiyList);



                groupManageEntity.setName(jb.getString("Name"));
                groupManageEntity.setNamePinYin(jb.getString("NamePinYin"));
                groupManageEntity.setNotice(jb.getString("Notice"));

                groupManageEntity.setStatus(jb.getInt("Status"));
                // Amount comes from the reply rather than from orgEntiyList.size(), so the two can
                // differ.
                groupManageEntity.setAmount(jb.getInt("Amount"));
                groupManageEntity.setType(jb.getInt("Type"));

                // The entity and the success flag are set only after every read above has
                // succeeded.
                result.setEntity(groupManageEntity);
                result.setResult(true);
            } else {
                result.setError(resultWebApi);
            }

        }catch (Exception e){
            // Any failure, including a member without a user ID or a missing GroupInfo field, ends
            // here as ERROR_TYPE_BUG with the exception's message.
            result.setError(ErrorType.ERROR_TYPE_BUG, e.getMessage());
        }
        return result;
    }
}
