package com.weldatix.mobile.entity;

import com.weldatix.mobile.common.AppState;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 详细的个人信息
 */
public class PersonFullInfo implements Serializable{
	/**
	 * Full profile of one person. No serialVersionUID is declared, so the JVM derives one from the
	 * class shape, and changing members invalidates earlier serialized copies. permissionItem is
	 * serialized with the rest when set, so its class has to be serializable.
	 */
	private String PassportID;
	private String NamePinyin;
	private String allfirstname;
	private String OrgName;
	private int OrgID;
	private String Position;
	private String Name;
	private String Tel;
	private String MPhone;
	private String Passport;
	private String Email;
	private int Status;
	private String HeadImage;
	private String Comment;
	private String FullInsert;
	private String LastUpdateTime;
	private String AccountID;
	private String ClassName;
	private String firstLetter;
	//权限展示项
	private ContactPermissionItemEntity permissionItem;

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

	/**
	 * @return the passportID
	 */
	public String getPassportID() {
		return PassportID;
	}

	/**
	 * @return the namePinyin
	 */
	public String getNamePinyin() {
		// Returns "" instead of null, so callers can compare or sort the value without a null
		// check.
		return NamePinyin==null?"":NamePinyin;
	}

	/**
	 * @return the allfirstname
	 */
	public String getAllfirstname() {
		return allfirstname;
	}

	/**
	 * @param first_letter the firstLetter to set
	 */
	public void setFirstLetter(String first_letter) {
		this.firstLetter = first_letter;
	}

	/**
	 * @return the orgName
	 */
	public String getOrgName() {
		return OrgName;
	}

	/**
	 * @return the orgID
	 */
	public int getOrgID() {
		return OrgID;
	}

	/**
	 * @return the position
	 */
	public String getPosition() {
		return Position;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return Name;
	}

	/**
	 * @return the tel
	 */
	public String getTel() {
		return Tel;
	}

	/**
	 * @return the mPhone
	 */
	public String getMPhone() {
		return MPhone;
	}

	/**
	 * @return the passport
	 */
	public String getPassport() {
		return Passport;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return Email;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return Status;
	}

	/**
	 * @return the headImage
	 */
	public String getHeadImage() {
		return HeadImage;
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return Comment;
	}

	/**
	 * @return the fullInsert
	 */
	public String getFullInsert() {
		return FullInsert;
	}

	/**
	 * @param passportID the passportID to set
	 */
	public void setPassportID(String passportID) {
		PassportID = passportID;
	}

	/**
	 * @param namePinyin the namePinyin to set
	 */
	public void setNamePinyin(String namePinyin) {
		NamePinyin = namePinyin;
	}

	/**
	 * @param allfirstname the allfirstname to set
	 */
	public void setAllfirstname(String allfirstname) {
		this.allfirstname = allfirstname;
	}

	/**
	 * @param orgName the orgName to set
	 */
	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

	/**
	 * @param orgID the orgID to set
	 */
	public void setOrgID(int orgID) {
		OrgID = orgID;
	}

	/**
	 * @param position the position to set
	 */
	public void setPosition(String position) {
		Position = position;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		Name = name;
	}

	/**
	 * @param tel the tel to set
	 */
	public void setTel(String tel) {
		Tel = tel;
	}

	/**
	 * @param mPhone the mPhone to set
	 */
	public void setMPhone(String mPhone) {
		MPhone = mPhone;
	}

	/**
	 * @param passport the passport to set
	 */
	public void setPassport(String passport) {
		Passport = passport;
	}

	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		Email = email;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		Status = status;
	}

	/**
	 * @param headImage the headImage to set
	 */
	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}

	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		Comment = comment;
	}

	/**
	 * @param fullInsert the fullInsert to set
	 */
	public void setFullInsert(String fullInsert) {
		FullInsert = fullInsert;
	}
    
	public JSONObject toJSON(){
		JSONObject json=new JSONObject();
		try {
			 
			   // Only these fourteen fields are written, under keys spelled like the fields.
			   // Passport, FullInsert, allfirstname, firstLetter, ClassName and permissionItem are
			   // left out. With org.json a null value removes the key, so unset strings are absent
			   // rather than null. NamePinyin is read from the field, not the getter, so a null is
			   // omitted rather than written as "".
			   json.put("MPhone", this.MPhone);
	           json.put("AccountID", this.AccountID);
	           json.put("Comment", this.Comment);
	           json.put("OrgName", this.OrgName);
	           json.put("NamePinyin", this.NamePinyin);
	           json.put("LastUpdateTime", this.LastUpdateTime);
	           json.put("HeadImage", this.HeadImage);
	           json.put("Name", this.Name);
	           json.put("Status", this.Status);
	           json.put("Email", this.Email);
	           json.put("OrgID", this.OrgID);
	           json.put("PassportID", this.PassportID); 
	           json.put("Position", this.Position);
	           json.put("Tel", this.Tel);  
		} catch (Exception e) {
			// On a JSONException the partly filled object is still returned.
			e.printStackTrace();
		}
		return json;
	}


	/**
	 * @param className the className to set
	 */
	public void setClassName(String className) {
		ClassName = className;
	}

	/**
	 * @return the className
	 */
	public String getClassName() {
		return ClassName;
	}

	/**
	 * @return the accountID
	 */
	public String getAccountID() {
		return AccountID;
	}

	/**
	 * @param accountID the accountID to set
	 */
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}  
	
	

	public ContactPermissionItemEntity getPermissionItem() {
		return permissionItem;
	}

	public void setPermissionItem(ContactPermissionItemEntity permissionItem) {
		this.permissionItem = permissionItem;
	}

	/**
	 * Index letter for grouping. Null, blank, or a value whose upper-case form is not found in
	 * AppState.firstLetters all map to "#". The lookup wraps the value in semicolons, so "a" is
	 * looked up as ";A;", and a match returns "a" in its original case. Locale.US keeps the
	 * upper-casing independent of the device language.
	 */
	public String getFirstLetter() {
		//首字母为空、为空字符串、不在必能列表中，就归入到#组
		if(firstLetter == null || firstLetter.trim().equals("") 
				|| !AppState.firstLetters.contains(";"
				+ firstLetter.toUpperCase(Locale.US) + ";")){
			return "#";
		}else {
			return firstLetter;
		}
	}

	@Override
	public String toString() {
		// Leaves out AccountID, ClassName, LastUpdateTime and permissionItem.
		return "PersonFullInfo [PassportID=" + PassportID + ", firstLetter="
				+ firstLetter + ", NamePinyin=" + NamePinyin
				+ ", allfirstname=" + allfirstname + ", OrgName=" + OrgName
				+ ", OrgID=" + OrgID + ", Position=" + Position + ", Name="
				+ Name + ", Tel=" + Tel + ", MPhone=" + MPhone + ", Passport="
				+ Passport + ", Email=" + Email + ", Status=" + Status
				+ ", HeadImage=" + HeadImage + ", Comment=" + Comment
				+ ", FullInsert=" + FullInsert + "]";
	}
	
	
	
	
	

}
