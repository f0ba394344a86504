/*
 * Serializable value object for one work-remind message. MsgViewHolderBig uses remindType to pick
 * the row icon, and appID, entityID and workItemID to pick what a click opens.
 */
package com.netease.nim.uikit.session.extension.entity;

import java.io.Serializable;

/**
 * 工作提醒消息实体类
 */

public class WorkRemindEntity  implements Serializable {

    private static final long serialVersionUID = 2023250845797549972L;

    public String title;

    public int remindType;

    public String sendTime;

    public String appID;

    public String entityID;

    public String workItemID;

    public String content;

    public String desktopTitle;
}
