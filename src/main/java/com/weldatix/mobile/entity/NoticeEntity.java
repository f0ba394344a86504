/*
 * Serializable notice summary whose fields Gson maps from JSON. The annotations let AppID and
 * LatestCotent be read under a second key. toString prints six of the eight fields for logging or
 * debugging.
 */
package com.weldatix.mobile.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NoticeEntity implements Serializable{
	
	
	/**JSON 中也可能以 app 为键*/
	@SerializedName(value = "AppID", alternate={"app"})
	private String AppID;
	private String NoticeID;
	/**
	 * With Gson, the value name is written on output, and either "LatestCotent" or "content" fills
	 * this field on input.
	 */
	@SerializedName(value = "LatestCotent", alternate={"content"})
	private String LatestCotent;
	private int TodoNum;
	private String Type; 
	private int TipNum;
	private String aid;
	/**
	 * 日期
	 */
	private String UpdateTime;
	
	/**
	 * The fixed serialVersionUID keeps Java-serialized instances compatible while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -611133710351393302L;
	
	public String getAid() {
		return aid;
	}

	public String getAppID() {
		return AppID;
	}

	public String getLatestCotent() {
		return LatestCotent;
	}

	public String getNoticeID() {
		return NoticeID;
	}

	public int getTipNum() {
		return TipNum;
	}

	public int getTodoNum() {
		return TodoNum;
	}

	public String getType() {
		return Type;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setAppID(String appID) {
		AppID = appID;
	}

	public void setLatestCotent(String latestCotent) {
		LatestCotent = latestCotent;
	}

	public void setNoticeID(String noticeID) {
		NoticeID = noticeID;
	}

	public void setTipNum(int tipNum) {
		TipNum = tipNum;
	}

	public void setTodoNum(int todoNum) {
		TodoNum = todoNum;
	}

	public void setType(String type) {
		Type = type;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	@Override
	public String toString() {
		// aid and UpdateTime are left out, so two notices differing only in those fields print the
		// same text.
		return "NoticeEntity [AppID=" + AppID + ", NoticeID=" + NoticeID
				+ ", LatestCotent=" + LatestCotent + ", TodoNum=" + TodoNum
				+ ", Type=" + Type + ", TipNum=" + TipNum + "]";
	}

}
