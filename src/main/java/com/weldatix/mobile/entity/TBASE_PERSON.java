/*
 * Carries one person's account and login record as a mutable bean whose only behaviour is field
 * access. It does not implement Serializable, so it cannot go through Java object serialization as
 * it stands. Some numeric-looking values, such as the login count, are stored as strings, while
 * status, type and passport codes are ints that default to 0.
 */
package com.weldatix.mobile.entity;

public class TBASE_PERSON {


    private String CreateTime;
    /**
     * DomainPidCount is a primitive int, unlike LoginCount, so it reads 0 when unset.
     */
    private int DomainPidCount;
    /**
     * LoginCount is a String, not a number. Callers must parse it themselves and handle a null or
     * non-numeric value.
     */
    private String LoginCount;
    //     登陆IP地址
    private String LoginIP;
    //     退出时间
    private String LoginOutTime;
    //     退出登陆操作完成后所跳转的URL
    private String LoginOutUrl;
    /**
     * LoginStatus is a boxed Boolean, so it starts as null and has three states. Unboxing it in a
     * condition while it is still null throws NullPointerException.
     */
    private Boolean LoginStatus;
    //     登陆时间
    private String LoginTime;
    private String MainAccountID;
    private String MainDomain;

    //     在线时长(单位:分钟)
    private String OnlineMinutes;
    /**
     * The accessors getPassort and setPassort follow this field name. Renaming the field or the
     * accessors on their own splits the property.
     */
    private String Passort;
    /**
     * PassportStatus and PassportType are int codes. This class maps them to no meaning, and an
     * unset value reads 0.
     */
    private int PassportStatus;
    private int PassportType;
    // 帐户密码
    private String Password;
    //     状态
    private int Status;
    private int Type;
    /**
     * id is lower-case, unlike the other fields, so its accessors are getId and setId rather than
     * getID.
     */
    private String id;


    public String getCreateTime() {
        return CreateTime;
    }

    public int getDomainPidCount() {
        return DomainPidCount;
    }

    public String getId() {
        return id;
    }

    public String getLoginCount() {
        return LoginCount;
    }

    public String getLoginIP() {
        return LoginIP;
    }

    public String getLoginOutTime() {
        return LoginOutTime;
    }

    public String getLoginOutUrl() {
        return LoginOutUrl;
    }

    public Boolean getLoginStatus() {
        return LoginStatus;
    }

    public String getLoginTime() {
        return LoginTime;
    }

    public String getMainAccountID() {
        return MainAccountID;
    }

    public String getMainDomain() {
        return MainDomain;
    }

    public String getOnlineMinutes() {
        return OnlineMinutes;
    }

    public String getPassort() {
        return Passort;
    }

    public int getPassportStatus() {
        return PassportStatus;
    }

    public int getPassportType() {
        return PassportType;
    }

    public String getPassword() {
        return Password;
    }

    public int getStatus() {
        return Status;
    }

    public int getType() {
        return Type;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setDomainPidCount(int domainPidCount) {
        DomainPidCount = domainPidCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLoginCount(String loginCount) {
        LoginCount = loginCount;
    }

    public void setLoginIP(String loginIP) {
        LoginIP = loginIP;
    }

    public void setLoginOutTime(String loginOutTime) {
        LoginOutTime = loginOutTime;
    }

    public void setLoginOutUrl(String loginOutUrl) {
        LoginOutUrl = loginOutUrl;
    }

    public void setLoginStatus(Boolean loginStatus) {
        LoginStatus = loginStatus;
    }

    public void setLoginTime(String loginTime) {
        LoginTime = loginTime;
    }

    public void setMainAccountID(String mainAccountID) {
        MainAccountID = mainAccountID;
    }

    public void setMainDomain(String mainDomain) {
        MainDomain = mainDomain;
    }

    public void setOnlineMinutes(String onlineMinutes) {
        OnlineMinutes = onlineMinutes;
    }

    public void setPassort(String passort) {
        Passort = passort;
    }

    public void setPassportStatus(int passportStatus) {
        PassportStatus = passportStatus;
    }

    public void setPassportType(int passportType) {
        PassportType = passportType;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setType(int type) {
        Type = type;
    }
}
