/*
 * Holds one system message record as a mutable Serializable bean with fourteen private fields.
 * Each field has a getter that returns it and a setter that replaces it. There is no validation
 * and no logic that links one field to another. A field that is never set keeps the Java default:
 * null for strings and 0 for ints.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class SystemMessageEntity implements Serializable {
    /**
     * The serial version is pinned so it does not depend on a computed default. Changing this
     * value makes streams written earlier fail to read back, throwing InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String AccountID;
    /**
     * ActionType and Status are primitive ints, so an unpopulated message reads 0 here rather than
     * null. Callers cannot tell an unset value from an explicit 0.
     */
    private int ActionType;
    private String AppID;
    private String Content;
    private String CreateName;
    /**
     * CreateTime and LastUpdateTime are kept as raw strings. Nothing in this class parses,
     * validates or orders them, so any date comparison or formatting must happen in the caller.
     */
    private String CreateTime;
    private String CreaterID;
    private String ID;
    private String LastUpdateTime;
    private String ObjectID;
    private String PassportID;
    private String Source;
    private int Status;
    private String UserName;
    public String getAccountID() {
        return AccountID;
    }
    public int getActionType() {
        return ActionType;
    }
    public String getAppID() {
        return AppID;
    }
    public String getContent() {
        return Content;
    }
    public String getCreateName() {
        return CreateName;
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
    public String getObjectID() {
        return ObjectID;
    }
    public String getPassportID() {
        return PassportID;
    }
    public String getSource() {
        return Source;
    }
    public int getStatus() {
        return Status;
    }
    public String getUserName() {
        return UserName;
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
    public void setContent(String content) {
        Content = content;
    }
    public void setCreateName(String createName) {
        CreateName = createName;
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
    public void setObjectID(String objectID) {
        ObjectID = objectID;
    }
    public void setPassportID(String passportID) {
        PassportID = passportID;
    }
    public void setSource(String source) {
        Source = source;
    }
    public void setStatus(int status) {
        Status = status;
    }
    public void setUserName(String userName) {
        UserName = userName;
    }
}
