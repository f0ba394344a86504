/*
 * Carries one record of plain, independent properties, mixing text such as user, org and item
 * names with integer codes for status, type and amounts, and can be passed through Java
 * serialization. Each setter stores its argument unchanged and each getter returns the stored
 * value, so no field is validated, converted or derived from another.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class ActualEntity implements Serializable {
    /**
     * Fixed at 1, so streams written before a field was added still read back, and the new field
     * then takes its default of null or 0.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The operation user ID and name are independent fields and are not checked against UserID and
     * UserName.
     */
    private String OperationUserID;

    private String OperationUserName;

    public String getOperationUserID() {
        return OperationUserID;
    }

    public String getOperationUserName() {
        return OperationUserName;
    }

    public void setOperationUserID(String operationUserID) {
        OperationUserID = operationUserID;
    }

    public void setOperationUserName(String operationUserName) {
        OperationUserName = operationUserName;
    }

    private String AccountID;

    private String Description;

    /**
     * Times here are raw strings; no format is parsed or enforced, so ordering or comparing them
     * is left to the caller.
     */
    private String LastUpdateTime;

    private String UserName;

    public String getDescription() {
        return Description;
    }

    public String getAccountID() {
        return AccountID;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public String getUserName() {
        return UserName;
    }

    public void setAccountID(String accountID) {
        AccountID = accountID;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    /**
     * BeginDate and EndDate are independent strings; nothing checks that both are set or that the
     * begin comes before the end.
     */
    private String BeginDate;

    private String EndDate;

    private String ItemName;

    private String RID;

    /**
     * Status, VacationType and the other int fields read 0 when never set, so 0 cannot be told
     * apart from an unset value.
     */
    private int Status;

    private int VacationType;

    public String getBeginDate() {
        return BeginDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getRID() {
        return RID;
    }

    public int getStatus() {
        return Status;
    }

    public int getVacationType() {
        return VacationType;
    }

    public void setBeginDate(String beginDate) {
        BeginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setRID(String rID) {
        RID = rID;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setVacationType(int vacationType) {
        VacationType = vacationType;
    }

    private String ID;

    private String UserID;

    public String getID() {
        return ID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    private String Folio;

    public String getFolio() {
        return Folio;
    }

    public void setFolio(String folio) {
        Folio = folio;
    }

    /**
     * OrgID is an int while ID, UserID and ItemID are strings, so an org id beyond the int range
     * cannot be held here.
     */
    private int OrgID;

    private String OrgName;

    public int getOrgID() {
        return OrgID;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }

    private String CreateTime;

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    private String ItemID;

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    private String Refer;

    public String getRefer() {
        return Refer;
    }

    public void setRefer(String refer) {
        Refer = refer;
    }

    /**
     * Amount is a whole int, so a fractional amount has to be rounded by the caller before it is
     * stored.
     */
    private int Amount;

    public int getAmount() {
        return Amount;
    }

    public void setAmount(int amount) {
        Amount = amount;
    }

    /**
     * UpdateType and UpdateTypeName are set separately, and nothing keeps the name in step with
     * the code.
     */
    private int UpdateType;

    private String UpdateTypeName;

    public int getUpdateType() {
        return UpdateType;
    }

    public String getUpdateTypeName() {
        return UpdateTypeName;
    }

    public void setUpdateType(int updateType) {
        UpdateType = updateType;
    }

    public void setUpdateTypeName(String updateTypeName) {
        UpdateTypeName = updateTypeName;
    }

    /**
     * ProcInstID is an int in this class, so it holds values only up to Integer.MAX_VALUE,
     * 2147483647.
     */
    private int ProcInstID;

    public int getProcInstID() {
        return ProcInstID;
    }

    public void setProcInstID(int procInstID) {
        ProcInstID = procInstID;
    }

    private int ProcInstStatus;

    public int getProcInstStatus() {
        return ProcInstStatus;
    }

    public void setProcInstStatus(int procInstStatus) {
        ProcInstStatus = procInstStatus;
    }

    /**
     * ViewURL is stored as given and is not checked to be a well-formed address.
     */
    private String ViewURL;

    public String getViewURL() {
        return ViewURL;
    }

    public void setViewURL(String viewURL) {
        ViewURL = viewURL;
    }
}
