/*
 * Holds one wage sheet: its ID, AccountID, TepID, name, wage time, status code, creation and
 * update times, two flags, and the list of WagesDetailEntity records it contains. It is
 * Serializable along with the nested records. Every accessor stores or returns the given value or
 * reference unchanged, so edits to the returned list reach this object.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

/**************************************
 * 个人工资详情
 * **********************************
 */
public class WagesEntity implements Serializable{

	private static final long serialVersionUID = 4066764569745869112L;
	private String AccountID;//企业ID
	/**
	 * Times are kept as strings; nothing here parses or orders them.
	 */
	private String CreateTime;
	private String ID;
	/**
	 * The accessors differ in style. IsDefined uses isDefined and setDefined, which gives the bean
	 * property defined. IsDel uses isIsDel and setIsDel, which gives isDel.
	 */
	private boolean IsDefined;
	private boolean IsDel;
	private String LastUpdateTime;
	/**
	 * An int code with no constants defined in this class.
	 */
	private int Status;
	private String TepID;
	private List<WagesDetailEntity> WagesDetail;
	private String WagesName;
	private String WagesTime;
	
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
	public int getStatus() {
		return Status;
	}
	public String getTepID() {
		return TepID;
	}
	public List<WagesDetailEntity> getWagesDetail() {
		return WagesDetail;
	}
	public String getWagesName() {
		return WagesName;
	}
	public String getWagesTime() {
		return WagesTime;
	}
	
	public boolean isDefined() {
		return IsDefined;
	}
	
	public boolean isIsDel() {
		return IsDel;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public void setDefined(boolean isDefined) {
		IsDefined = isDefined;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setIsDel(boolean isDel) {
		IsDel = isDel;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public void setTepID(String tepID) {
		TepID = tepID;
	}
	public void setWagesDetail(List<WagesDetailEntity> wagesDetail) {
		WagesDetail = wagesDetail;
	}
	public void setWagesName(String wagesName) {
		WagesName = wagesName;
	}
	public void setWagesTime(String wagesTime) {
		WagesTime = wagesTime;
	}
	
	
	


	
	
	

}
