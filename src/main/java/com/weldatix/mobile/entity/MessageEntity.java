/*
 * Serializable message with a type, a body, a server time and extra text, plus an int counter
 * sendTime. The constructor sets sendTime to 0, each addSendTime call adds one, and setSendTime
 * can overwrite or reset it.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

//协同消息实体
public class MessageEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	private String type;
	private String msg;
	private String serverTime;
	private int sendTime;//用户推送消息计数的
	private String extra;

	/**
	 * Setting 0 matches the int default and makes the starting count explicit.
	 */
	public MessageEntity() {
		sendTime=0;
		
	}
	/**
	 * Each call adds one; for example, three calls on a new message give getSendTime() == 3, and
	 * past Integer.MAX_VALUE the value wraps to Integer.MIN_VALUE.
	 */
	public void addSendTime(){
		this.sendTime++;
	}
	public String getExtra() {
		return extra;
	}
	public String getMsg() {
		return msg;
	}
	public int getSendTime() {
		return sendTime;
	}
	public String getServerTime() {
		return serverTime;
	}
	public String getType() {
		return type;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	/**
	 * Replaces the count outright, so calling it with 0 restarts the tally that addSendTime
	 * builds.
	 */
	public void setSendTime(int sendTime) {
		this.sendTime = sendTime;
	}
	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
	public void setType(String type) {
		this.type = type;
	}
	

}
