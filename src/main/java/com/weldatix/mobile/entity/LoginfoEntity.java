/*
 * Holds the profile of a logged-in user and their organization: identity strings, lists of
 * permission and app codes, feature flags, a storage figure, the server time, and nested notice,
 * platform and expiry objects. Each private field has a plain getter and setter. MoblieWorkImage
 * is public and is read or written directly. The lists and the Date are stored and handed back by
 * reference, so a caller that changes one it passed in or received also changes this object.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class LoginfoEntity implements Serializable {

	// 用户基本信息，已启用的应用，主要用于动态判断界面功能使用
	private String aid;
	private int usernum;
	private String cname;
	// 单位logo标志图
	private String clogo;
	private String orgid;
	private String orgname;
	private String uid;
	private String uname;
	private String email;
	// 用户头像
	private String uimage30;
	/**
	 * Like the other list fields, it is null until its setter is called; no empty list is created
	 * here.
	 */
	private List<String> utype;
	private String aname;
	private boolean viewPhone; // 显示外线电话
	private List<String> ability; // 用户权限多选取的结果
	private List<String> apps; // 权限列表
	private boolean ukankan;
	private List<String> appadmin;
	private String portal;
	private String adminnav;
	private String usernav;
	private String expire;
	/**
	 * A double, so decimal values are approximate; for example, 0.1 + 0.2 stored here reads back
	 * as 0.30000000000000004.
	 */
	private double storenum; // 使用空间
	/**
	 * java.util.Date is mutable and this field keeps the exact object given to setServerTime, so
	 * changing that Date later changes what getServerTime returns.
	 */
	private Date serverTime;
	private boolean multiact; // 多单位启用
	private NoticeSwitchEntity notice; // 单位通知开关
	/**
	 * Nothing checks the value; any int is accepted, including the default 0 when it is never set.
	 */
	private int step; // 单位开通情况：1 注册单位；2 开通到期日 3 到期日后（分组、组织架构、通讯录、文件上传、应用安装）超过3个月
	private String nodeKey;
	private boolean enbleinvite;// 是否允许外部邀请
	/**
	 * An int rather than a boolean, so values other than 0 and 1 pass through unchanged; it
	 * defaults to 0.
	 */
	private int passexpire;// 密码过期 0是不过期,1是过期
	private PlatformEntity platform;
	private ExpireappEntity expireapp;
	/**
	 * The only field with no getter or setter; code reaches it by direct field access.
	 */
	public String MoblieWorkImage; // 手机端微务圈缺省显示图

	/**
	 * Returns the stored list itself rather than a copy, so changes through it alter this entity.
	 */
	public List<String> getAbility() {
		return ability;
	}

	public String getAdminnav() {
		return adminnav;
	}

	public String getAid() {
		return aid;
	}

	public String getAname() {
		return aname;
	}

	public List<String> getAppadmin() {
		return appadmin;
	}

	public List<String> getApps() {
		return apps;
	}

	public String getClogo() {
		return clogo;
	}

	public String getCname() {
		return cname;
	}

	public String getEmail() {
		return email;
	}

	public String getExpire() {
		return expire;
	}

	public ExpireappEntity getExpireapp() {
		return expireapp;
	}

	public String getNodeKey() {
		return nodeKey;
	}

	public NoticeSwitchEntity getNotice() {
		return notice;
	}

	public String getOrgid() {
		return orgid;
	}

	public String getOrgname() {
		return orgname;
	}

	public int getPassexpire() {
		return passexpire;
	}

	public PlatformEntity getPlatform() {
		return platform;
	}

	public String getPortal() {
		return portal;
	}

	/**
	 * Returns the same Date object held in the field; a caller that changes it changes this
	 * entity.
	 */
	public Date getServerTime() {
		return serverTime;
	}

	public int getStep() {
		return step;
	}

	public double getStorenum() {
		return storenum;
	}

	public String getUid() {
		return uid;
	}

	public String getUimage30() {
		return uimage30;
	}

	public String getUname() {
		return uname;
	}

	public String getUsernav() {
		return usernav;
	}

	public int getUsernum() {
		return usernum;
	}

	public List<String> getUtype() {
		return utype;
	}

	/**
	 * Reads the enbleinvite field; it starts false until setEnbleinvite is called.
	 */
	public boolean isEnbleinvite() {
		return enbleinvite;
	}

	public boolean isMultiact() {
		return multiact;
	}

	public boolean isUkankan() {
		return ukankan;
	}

	public boolean isViewPhone() {
		return viewPhone;
	}

	public void setAbility(List<String> ability) {
		this.ability = ability;
	}

	public void setAdminnav(String adminnav) {
		this.adminnav = adminnav;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setAname(String aname) {
		this.aname = aname;
	}

	public void setAppadmin(List<String> appadmin) {
		this.appadmin = appadmin;
	}

	public void setApps(List<String> apps) {
		this.apps = apps;
	}

	public void setClogo(String clogo) {
		this.clogo = clogo;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEnbleinvite(boolean enbleinvite) {
		this.enbleinvite = enbleinvite;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public void setExpireapp(ExpireappEntity expireapp) {
		this.expireapp = expireapp;
	}

	public void setMultiact(boolean multiact) {
		this.multiact = multiact;
	}

	public void setNodeKey(String nodeKey) {
		this.nodeKey = nodeKey;
	}

	public void setNotice(NoticeSwitchEntity notice) {
		this.notice = notice;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public void setPassexpire(int passexpire) {
		this.passexpire = passexpire;
	}

	public void setPlatform(PlatformEntity platform) {
		this.platform = platform;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}

	public void setServerTime(Date serverTime) {
		this.serverTime = serverTime;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void setStorenum(double storenum) {
		this.storenum = storenum;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUimage30(String uimage30) {
		this.uimage30 = uimage30;
	}

	public void setUkankan(boolean ukankan) {
		this.ukankan = ukankan;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setUsernav(String usernav) {
		this.usernav = usernav;
	}

	public void setUsernum(int usernum) {
		this.usernum = usernum;
	}

	public void setUtype(List<String> utype) {
		this.utype = utype;
	}

	public void setViewPhone(boolean viewPhone) {
		this.viewPhone = viewPhone;
	}

}
