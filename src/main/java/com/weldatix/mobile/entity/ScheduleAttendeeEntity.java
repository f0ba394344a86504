/*
 * Serializable record of one schedule participant with an ID, an icon address string and a name.
 * The no-argument constructor leaves all three null until the setters run.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 日程参与人信息实体
 *
 */
public class ScheduleAttendeeEntity implements Serializable{
	
	private static final long serialVersionUID = 1L;

	/**ID*/
	private String ID;
	/**照片地址*/
	private String Icon;
	/**参与人姓名*/
	private String CnName;
	
	public ScheduleAttendeeEntity(){
		
	}
	
	public String getCnName() {
		return CnName;
	}
	
	public String getID() {
		return ID;
	}
	
	public String getIcon() {
		return Icon;
	}
	
	public void setCnName(String cnName) {
		CnName = cnName;
	}
	
	public void setID(String iD) {
		ID = iD;
	}
	
	public void setIcon(String icon) {
		Icon = icon;
	}
	
	
}
