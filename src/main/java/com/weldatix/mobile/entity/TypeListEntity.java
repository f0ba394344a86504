/*
 * Holds one type record (id, ParentID, name, pay type, account and timestamps), all as strings,
 * through plain accessors. It is not Serializable.
 */
package com.weldatix.mobile.entity;

public class TypeListEntity {
    private String AccountID;
    private String CreateTime;
    private String ID;
    private String LastUpdateTime;
    /**
     * ParentID is only a string. Any hierarchy built from it is assembled outside this class, and
     * nothing here stops a record from naming itself or an absent parent.
     */
    private String ParentID;
    /**
     * PayType is stored as text, so any check against it must be a string comparison.
     */
    private String PayType;
    private String TypeName;
    public String getAccountID() {
        return AccountID;
    }
    public String getCreateTime() {
        return CreateTime;
    }
    public String getID() {
        return ID;
    }
    public String getLastUpdateTime() {
        return LastUpdateTime;
    }
    public String getParentID() {
        return ParentID;
    }
    public String getPayType() {
        return PayType;
    }
    public String getTypeName() {
        return TypeName;
    }
    public void setAccountID(String accountID) {
        AccountID = accountID;
    }
    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
    public void setID(String iD) {
        ID = iD;
    }
    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }
    public void setParentID(String parentID) {
        ParentID = parentID;
    }
    public void setPayType(String payType) {
        PayType = payType;
    }
    public void setTypeName(String typeName) {
        TypeName = typeName;
    }
    
}
