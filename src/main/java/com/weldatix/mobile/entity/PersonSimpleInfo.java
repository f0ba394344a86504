package com.weldatix.mobile.entity;

import com.weldatix.mobile.common.AppState;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.view.SlideView;

import java.io.Serializable;
import java.util.Locale;

/**
 * 员工的简要信息
 */
public class PersonSimpleInfo implements Serializable{
	
	/**
	 * Summary of one person for lists. isCommon, itemType and slideView are public fields read and
	 * written directly; every other field goes through accessors.
	 */
	public boolean isCommon;
	
	//用于组间排序
	public int itemType;
	
	private static final long serialVersionUID = 7950770448857278926L;
	private String id;//用户ID
	private String accountid;//租户ID
	private String biaoxing;
	private String firstLetter;//用于索引
	private String pinyin;
	private String allfirstname;//用于搜索
	private int orgid;//组织ID
	private String orgName;
	private String cnName;
	private String tel;
	private String mPhone;
	private String passport;
	private String icon;
	private String Status;
	private String CreateTime;
	private String SystemMessageID;
	private String Email;
	private String LastUpdateTime;
	private String requestID;//验证请求ID
	private String checkMsg;//验证消息
	private String NickName;
	private String NickNamePinyin;
	private int friendStatus;
	private String remarkName;//备注名
	private String remarkPinYin;//备注名拼音
	private String UserPassports;
	public SlideView slideView;
	private ContactPermissionItemEntity permissionItem;
	
	/**
	 * @return the userPassports
	 */
	public String getUserPassports() {
		// Returns "" for null. The same null-to-empty rule applies to id, remarkName, NickName,
		// NickNamePinyin, mPhone, requestID and checkMsg; the other getters can return null.
		return UserPassports==null?"":UserPassports;
	}
	
	public String getUserPassport_PhoneOrEmail(){
		String email="";
		if(UserPassports!=null){
			// String.split drops trailing empty parts. "a," yields one part, so the whole "a,"
			// comes back. "," yields no parts, so it also reaches the single-part branch and is
			// returned unchanged.
			String userPassport[] = UserPassports.split(",");
			//当个数为一个时只指定第一个邮箱或电话号码
			if(userPassport!=null&&userPassport.length>=2){
				for(String  str: userPassport){
					if(StringUtil.isValidMobile(str)){
						email = str;
						break;
					}
				}
				// No part passed the mobile check, so fall back to the first part.
				if (email == "") {
					email = userPassport[0];
				}
			}else if (userPassport!=null) {
				email = UserPassports;
			}
		}
		return email;
		
	}
	/**
	 * @param userPassports the userPassports to set
	 */
	public void setUserPassports(String userPassports) {
		UserPassports = userPassports;
	}
	public String getRemarkName() {
		return remarkName==null?"":remarkName;
	}
	/**
	 * @param remarkName the remarkName to set
	 */
	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getRemarkPinYin() {
		return remarkPinYin;
	}
	/**
	 * @param remarkPinYin the remarkPinYin to set
	 */
	public void setRemarkPinYin(String remarkPinYin) {
		this.remarkPinYin = remarkPinYin;
	}

	public String getNickName() {
		return NickName==null?"":NickName;
	}
	/**
	 * @param nickName the nickName to set
	 */
	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getNickNamePinyin() {
		return NickNamePinyin==null?"":NickNamePinyin;
	}
	/**
	 * @param nickNamePinyin the nickNamePinyin to set
	 */
	public void setNickNamePinyin(String nickNamePinyin) {
		NickNamePinyin = nickNamePinyin;
	}

	public int getFriendStatus() {
		return friendStatus;
	}
	
	
	public String getId() {
		return id==null?"":id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	public String getAccountid() {
		return accountid;
	}
	/**
	 * @param accountid the accountid to set
	 */
	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}
	public String getBiaoxing() {
		return biaoxing;
	}
	/**
	 * @param biaoxing the biaoxing to set
	 */
	public void setBiaoxing(String biaoxing) {
		this.biaoxing = biaoxing;
	}
	public String getPinyin() {
		return pinyin;
	}
	/**
	 * @param pinyin the pinyin to set
	 */
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public String getAllfirstname() {
		return allfirstname;
	}
	/**
	 * @param allfirstname the allfirstname to set
	 */
	public void setAllfirstname(String allfirstname) {
		this.allfirstname = allfirstname;
	}


	public String getOrgName() {
		return orgName;
	}
	/**
	 * @param orgName the orgName to set
	 */
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getCnName() {
		return cnName;
	}
	/**
	 * @param cnName the cnName to set
	 */
	public void setCnName(String cnName) {
		this.cnName = cnName;
	}
	public String getTel() {
		return tel;
	}
	/**
	 * @param tel the tel to set
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}
	
	public String getmPhone() {
		return mPhone==null?"":mPhone;
	}


	/**
	 * @param mPhone the mPhone to set
	 */
	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}


	public String getPassport() {
		return passport;
	}
	/**
	 * @param passport the passport to set
	 */
	public void setPassport(String passport) {
		this.passport = passport;
	}
	public String getIcon() {
		return icon;
	}
	/**
	 * @param icon the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * @return the firstLetter
	 */
	public String getFirstLetter() {
		//首字母为空、为空字符串、不在必能列表中，就归入到#组
		if(firstLetter == null || firstLetter.trim().equals("") 
				|| !AppState.firstLetters.contains(";"
				+ firstLetter.toUpperCase(Locale.US) + ";")){
			// Same grouping rule as PersonFullInfo. Null, blank, or an upper-cased value not found
			// as ";X;" in AppState.firstLetters goes to "#"; otherwise the value is returned in
			// its original case.
			return "#";
		}else {
			return firstLetter;
		}
	}

	/**
	 * @param firstLetter the firstLetter to set
	 */
	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	/**
	 * @param friendStatus the friendStatus to set
	 */
	public void setFriendStatus(int friendStatus) {
		this.friendStatus = friendStatus;
	}

	/**
	 * @return the orgid
	 */
	public int getOrgid() {
		return orgid;
	}

	/**
	 * @param orgid the orgid to set
	 */
	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		// Status is a String here, while PersonFullInfo stores it as an int.
		return Status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		Status = status;
	}

	
	/**
	 * @return the createTime
	 */
	public String getCreateTime() {
		return CreateTime;
	}

	/**
	 * @return the systemMessageID
	 */
	public String getSystemMessageID() {
		return SystemMessageID;
	}

	/**
	 * @param createTime the createTime to set
	 */
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	/**
	 * @param systemMessageID the systemMessageID to set
	 */
	public void setSystemMessageID(String systemMessageID) {
		SystemMessageID = systemMessageID;
	}

	/**
	 * @return the requestID
	 */
	public String getRequestID() {
		return requestID==null?"":requestID;
	}

	/**
	 * @return the checkMsg
	 */
	public String getCheckMsg() {
		return checkMsg==null?"":checkMsg;
	}

	/**
	 * @param requestID the requestID to set
	 */
	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	/**
	 * @param checkMsg the checkMsg to set
	 */
	public void setCheckMsg(String checkMsg) {
		this.checkMsg = checkMsg;
	}

	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		Email = email;
	}
	/**
	 * @return the email
	 */
	public String getEmail() {
		return Email;
	}

	/**
	 * @return the lastUpdateTime
	 */
	public String getLastUpdateTime() {
		return LastUpdateTime;
	}

	/**
	 * @param lastUpdateTime the lastUpdateTime to set
	 */
	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	//权限展示项
	public ContactPermissionItemEntity getPermissionItem() {
		return permissionItem;
	}

	//权限展示项
	public void setPermissionItem(ContactPermissionItemEntity permissionItem) {
		this.permissionItem = permissionItem;
	}

	@Override
	public String toString() {
		// Covers only the listed fields; accountid, orgid and the nickname, remark and request
		// fields are left out.
		return "PersonSimpleInfo [id=" + id + ", biaoxing=" + biaoxing
				+ ", firstLetter=" + firstLetter + ", pinyin=" + pinyin
				+ ", allfirstname=" + allfirstname + ", orgName=" + orgName
				+ ", cnName=" + cnName + ", tel=" + tel + ", mPhone=" + mPhone
				+ ", passport=" + passport + ", Status=" + Status + ", icon="
				+ icon + "]";
	}

}
