/*
 * Holds one received workflow message as plain strings: message id, process instance id, name and
 * title, originator, state and creation time. Nothing is parsed or validated; each setter stores
 * its argument as given.
 */
package com.weldatix.mobile.entity;

public class WFReceiveEntity {
	
	private String CreateTime;
	private String MsgID;
	private String Originator;
	/**
	 * A String here, so comparing it with the long ids in other classes needs a conversion.
	 */
	private String ProcInstID;
	private String ProcName;
	private String ProcTitle;
	private String State;
	
	public String getCreateTime() {
		return CreateTime;
	}
	public String getMsgID() {
		return MsgID;
	}
	public String getOriginator() {
		return Originator;
	}
	public String getProcInstID() {
		return ProcInstID;
	}
	public String getProcName() {
		return ProcName;
	}
	public String getProcTitle() {
		return ProcTitle;
	}
	public String getState() {
		return State;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public void setMsgID(String msgID) {
		MsgID = msgID;
	}
	public void setOriginator(String originator) {
		Originator = originator;
	}
	public void setProcInstID(String procInstID) {
		ProcInstID = procInstID;
	}
	public void setProcName(String procName) {
		ProcName = procName;
	}
	public void setProcTitle(String procTitle) {
		ProcTitle = procTitle;
	}
	public void setState(String state) {
		State = state;
	}
	
	

}
