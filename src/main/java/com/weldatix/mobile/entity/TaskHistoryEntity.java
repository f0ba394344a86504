/*
 * Holds one history entry for a task as a Serializable bean: creator id and name, creation time,
 * an action code, content text, an image string and the owning TaskID. Fields are only read and
 * replaced through plain accessors.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 任务记录
 */

public class TaskHistoryEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String AccountID;
    /**
     * Action is an int code with no meaning mapped in this class, and it reads 0 when unset.
     */
    private int Action;
    private String Content;
    private String CreateTime;
    private String CreaterID;
    private String CreaterName;
    private String HeadImage;
    private String ID;
    /**
     * TaskID is a plain string. Nothing here checks that it is set or that it matches any task's
     * ID.
     */
    private String TaskID;

    public String getAccountID() {
        return AccountID;
    }

    public int getAction() {
        return Action;
    }

    public String getContent() {
        return Content;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getCreaterID() {
        return CreaterID;
    }

    public String getCreaterName() {
        return CreaterName;
    }

    public String getHeadImage() {
        return HeadImage;
    }

    public String getID() {
        return ID;
    }

    public String getTaskID() {
        return TaskID;
    }

    public void setAccountID(String accountID) {
        AccountID = accountID;
    }

    public void setAction(int action) {
        Action = action;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setCreaterID(String createrID) {
        CreaterID = createrID;
    }

    public void setCreaterName(String createrName) {
        CreaterName = createrName;
    }

    public void setHeadImage(String headImage) {
        HeadImage = headImage;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public void setTaskID(String taskID) {
        TaskID = taskID;
    }
}
