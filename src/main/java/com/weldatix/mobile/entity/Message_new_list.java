/*
 * Flat record for one processed message: three int codes, a long, one nested AppObjEntity and
 * twelve strings, each reached through a plain getter and setter. No method reads another field or
 * derives a value, so the fields can be set in any order.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 *	处理消息   最外层 
 */
public class Message_new_list implements Serializable
{
    /**
     * The explicit serialVersionUID keeps serialized instances compatible across builds while the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * ActionType, messageType and type are three independent ints, each 0 until set, and no code
     * here links their values.
     */
    private int ActionType;
    /**
     * appKey and appid are separate fields, and nothing keeps them in step.
     */
    private String appKey;
    /**
     * The nested AppObjEntity is held by reference, so it must itself be serializable for an
     * instance of this class to serialize.
     */
    private AppObjEntity AppObj;
    private String appid;

    private String content;
    private String describeContent;
    private String groupID;
    private String headImageUrl;
    private String id;
    private String imageUrl;
	private int messageType;
	private String name;
    private String ObjectID;
    /**
     * procID is a long rather than a String like the other IDs, and it defaults to 0 when absent.
     */
    private long procID;
	private String themeContent;
	/**
	 * time is plain text with no parsing here.
	 */
	private String time;
	private int type;
	

	public int getActionType() {
		return ActionType;
	}


	public String getAppKey() {
		return appKey;
	}

	public AppObjEntity getAppObj() {
		return AppObj;
	}


	public String getAppid() {
		return appid;
	}


	public String getContent() {
		return content;
	}


	public String getDescribeContent() {
		return describeContent;
	}

	public String getGroupID() {
		return groupID;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}


	public String getId() {
		return id;
	}


	public String getImageUrl() {
		return imageUrl;
	}


	public int getMessageType() {
		return messageType;
	}


	public String getName() {
		return name;
	}

	public String getObjectID() {
		return ObjectID;
	}


	public long getProcID() {
		return procID;
	}


	public String getThemeContent() {
		return themeContent;
	}


	public String getTime() {
		return time;
	}


	public int getType() {
		return type;
	}


	public void setActionType(int actionType) {
		ActionType = actionType;
	}


	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}


	public void setAppObj(AppObjEntity appObj) {
		AppObj = appObj;
	}


	public void setAppid(String appid) {
		this.appid = appid;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public void setDescribeContent(String describeContent) {
		this.describeContent = describeContent;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}


	public void setId(String id) {
		this.id = id;
	}


	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}


	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}


	public void setName(String name) {
		this.name = name;
	}


	public void setObjectID(String objectID) {
		ObjectID = objectID;
	}


	public void setProcID(long procID) {
		this.procID = procID;
	}


	public void setThemeContent(String themeContent) {
		this.themeContent = themeContent;
	}


	public void setTime(String time) {
		this.time = time;
	}


	public void setType(int type) {
		this.type = type;
	}

}
