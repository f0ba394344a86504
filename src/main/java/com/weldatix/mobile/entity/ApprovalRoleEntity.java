/*
 * Holds one approval role with its name, intro, system flag and the user it belongs to, and its
 * accessors just store and return values.
 */
package com.weldatix.mobile.entity;

public class ApprovalRoleEntity {

    private String AccountID;
    private String ID;
    /**
     * IsSys reads false when never set, so an unset role counts as not a system role.
     */
    private boolean IsSys;
    private String RoleIntro;
    private String RoleName;
    private String UserID;
    private String UserName;

    public String getAccountID() {
        return AccountID;
    }

    /**
     * Each parameter shares its field's name, so this. is needed; without it the assignment would
     * hit the parameter and leave the field unset.
     */
    public void setAccountID(String AccountID) {
        this.AccountID = AccountID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public boolean isIsSys() {
        return IsSys;
    }

    public void setIsSys(boolean IsSys) {
        this.IsSys = IsSys;
    }

    public String getRoleIntro() {
        return RoleIntro;
    }

    public void setRoleIntro(String RoleIntro) {
        this.RoleIntro = RoleIntro;
    }

    public String getRoleName() {
        return RoleName;
    }

    public void setRoleName(String RoleName) {
        this.RoleName = RoleName;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }
}
