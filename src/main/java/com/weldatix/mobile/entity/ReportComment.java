/*
 * Represents a comment or reply on a log entry. It holds who wrote it, its message, status and
 * timestamps, attached files and file ids, the users mentioned, the business object it belongs to
 * and the comment it answers. Replies nest through ReplyComment, which holds another
 * ReportComment. Location holds JSON text, and getLocDa turns it into a SigninEntity on first use
 * and caches it in locDa; apart from that lazy parse, every member is a plain accessor.
 */
package com.weldatix.mobile.entity;

import com.weldatix.mobile.common.sdk.JsonUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ReportComment implements Serializable {
    /* 评论或回复用户的id */
    private String AccountID;

    /* 目前主要是2:回复和评论 */
    private int ActionType;

    // 应用ID
    private String AppID;

    private String AppKey;

    //业务Id
    private AppObjEntity AppObj;

    /* 被@到用户id */
    private Map<String, Integer> AtUsers;

    // 回复或评论登录用户的id
    private String BlogCreaterID;

    /* 日志、评论或回复的id */
    private String BlogID;

    /* 是否可以删除 */
    private boolean CanDelete;

    private String CreateTime;

    private String CreaterID;

    /**
     * FileIDs and Files are independent lists; setting one neither fills nor checks the other.
     */
    private List<String> FileIDs;

    public List<ReportAttchEntity> getFiles() {
        return Files;
    }

    public void setFiles(List<ReportAttchEntity> files) {
        Files = files;
    }

    public List<String> getFileIDs() {
        return FileIDs;
    }

    public void setFileIDs(List<String> fileIDs) {
        FileIDs = fileIDs;
    }

    //文件列表
    private List<ReportAttchEntity> Files;

    private String ID;

    private String LastUpdateTime;

    //定位信息
    private String Location;

    /* 评论所显示的内容 */
    private String Message;

    /* 如果是对于评论的回复，则该为评论的id */
    private String ReplyBlog;

    /* 回复或评论对应的对象 */
    private ReportComment ReplyComment;

    /* 回复或评论对应的对象 */
    private String ReplyID;

    // 应用来源（Windows、WebPage）
    private String Source;

    /**
     * 0     正常
     * 1     删除
     * 4     等待审核
     */
    private int Status;

    //评论或者回复时新给出的头像地址
    private String UserHeadImage;

    // 评论所显示的用户名称
    private String UserName;

    /**
     * Cache for the parsed Location, null until getLocDa fills it. It is not transient, so a
     * filled cache is written out with the rest of the object during serialization.
     */
    private SigninEntity locDa;


    public String getAccountID() {
        return AccountID;
    }

    public int getActionType() {
        return ActionType;
    }

    public String getAppID() {
        return AppID;
    }

    public String getAppKey() {
        return AppKey;
    }

    public AppObjEntity getAppObj() {
        return AppObj;
    }

    /**
     * Keys are user ids; the Integer values are not interpreted anywhere here.
     */
    public Map<String, Integer> getAtUsers() {
        return AtUsers;
    }

    public String getBlogCreaterID() {
        return BlogCreaterID;
    }

    public String getBlogID() {
        return BlogID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getCreaterID() {
        return CreaterID;
    }


    public String getID() {
        return ID;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    /**
     * Parses Location only while locDa is null, so later calls reuse the same SigninEntity. A
     * later setLocation does not clear the cache, so this keeps returning the object parsed from
     * the earlier text. A null parse result is tried again on the next call.
     */
    public SigninEntity getLocDa() {
        // 首次访问时从定位信息的 JSON 解析
        if (locDa == null) {
            locDa = JsonUtils.fromJson(Location, SigninEntity.class);
        }
        return locDa;
    }

    /**
     * @return the location
     */
    public String getLocation() {
        return Location;
    }

    public String getMessage() {
        return Message;
    }

    public String getReplyBlog() {
        return ReplyBlog;
    }

    /**
     * Returns the comment being answered, which may itself carry a ReplyComment and so form a
     * chain.
     */
    public ReportComment getReplyComment() {
        return ReplyComment;
    }

    public String getReplyID() {
        return ReplyID;
    }

    public String getSource() {
        return Source;
    }

    public int getStatus() {
        return Status;
    }

    public String getUserHeadImage() {
        return UserHeadImage;
    }

    public String getUserName() {
        return UserName;
    }

    /**
     * Returns the CanDelete flag as it was set; no check against AccountID happens here.
     */
    public boolean isCanDelete() {
        return CanDelete;
    }

    public void setAccountID(String accountID) {
        AccountID = accountID;
    }

    public void setActionType(int actionType) {
        ActionType = actionType;
    }

    public void setAppID(String appID) {
        AppID = appID;
    }

    public void setAppKey(String appKey) {
        AppKey = appKey;
    }

    public void setAppObj(AppObjEntity appObj) {
        AppObj = appObj;
    }

    public void setAtUsers(Map<String, Integer> atUsers) {
        AtUsers = atUsers;
    }

    public void setBlogCreaterID(String blogCreaterID) {
        BlogCreaterID = blogCreaterID;
    }

    public void setBlogID(String blogID) {
        BlogID = blogID;
    }

    public void setCanDelete(boolean canDelete) {
        CanDelete = canDelete;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setCreaterID(String createrID) {
        CreaterID = createrID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    /**
     * @param location the location to set
     */
    public void setLocation(String location) {
        // Replaces only the raw text; any locDa cached by an earlier getLocDa is kept.
        Location = location;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setReplyBlog(String replyBlog) {
        ReplyBlog = replyBlog;
    }

    public void setReplyComment(ReportComment replyComment) {
        ReplyComment = replyComment;
    }

    public void setReplyID(String replyID) {
        ReplyID = replyID;
    }

    public void setSource(String source) {
        Source = source;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setUserHeadImage(String userHeadImage) {
        UserHeadImage = userHeadImage;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    @Override
    public String toString() {
        // Includes ReplyComment, whose own toString runs in turn, so a chain of replies prints
        // nested. Message and Location appear in full, and locDa is omitted.
        return "ReportComment [AtUsers=" + AtUsers + ", AccountID="
                + AccountID + ", BlogID=" + BlogID + ", Message=" + Message
                + ", ReplyID=" + ReplyID + ", Location=" + Location
                + ", AppID=" + AppID + ", UserName=" + UserName
                + ", LastUpdateTime=" + LastUpdateTime + ", CanDelete="
                + CanDelete + ", ReplyComment=" + ReplyComment + ", Source="
                + Source + ", BlogCreaterID=" + BlogCreaterID + ", Status="
                + Status + ", AppObj=" + AppObj + ", ActionType=" + ActionType
                + ", Files=" + Files + ", FileIDs=" + FileIDs + ", CreateTime="
                + CreateTime + ", UserHeadImage=" + UserHeadImage + ", ID="
                + ID + ", CreaterID=" + CreaterID + ", AppKey=" + AppKey
                + ", ReplyBlog=" + ReplyBlog + "]";
    }

}
