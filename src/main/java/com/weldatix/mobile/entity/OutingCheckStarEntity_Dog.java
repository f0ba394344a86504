package com.weldatix.mobile.entity;

import java.io.Serializable;

public class OutingCheckStarEntity_Dog implements Serializable {
	private static final long serialVersionUID = 401122106160588863L;
	private int Hours;
	private int Minutes;
	private String Name;
	private String UserId;
	
	/**
	 * @return the hours
	 */
	public int getHours() {
		return Hours;
	}
	/**
	 * @return the minutes
	 */
	public int getMinutes() {
		return Minutes;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return Name;
	}
	/**
	 * @return 几小时几分钟
	 */
	public String getTimeLength(){
		// If Hours is above 0, both parts are always printed: 2 and 0 give "2小时0分钟". With Hours at
		// most 0 and Minutes 5 the result is "5分钟". If both are at most 0 the result is "".
		String lenStr = "";
		if(Hours > 0){
			lenStr = Hours + "小时" + Minutes + "分钟";
		}else{
			if(Minutes > 0){
				lenStr = Minutes + "分钟";
			}
		}
		return lenStr;
	}
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return UserId;
	}
	/**
	 * @param hours the hours to set
	 */
	public void setHours(int hours) {
		Hours = hours;
	}
	/**
	 * @param minutes the minutes to set
	 */
	public void setMinutes(int minutes) {
		Minutes = minutes;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		Name = name;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		UserId = userId;
	}
}
