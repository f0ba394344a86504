/*
 * Holds one message record as thirteen private fields: twelve strings and one int. Each field has
 * a getter and setter that copy the value straight in or out, with no checks or conversion. Being
 * Serializable lets instances go through Java serialization as a single object.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class MessageNewEntity_new implements Serializable
{
    private String AccountID;
    private String AppID;
    private String Content;
    private String CreateID;
    /**
     * CreateTime is kept as raw text, and nothing here parses or checks its format, so any date
     * handling falls to the caller.
     */
    private String CreateTime;
    private String HeadImage;
    private String Image;
    private String Inner;
    private String NoticeID;
    private String Source;
    private String Title;
    /**
     * Type is a primitive int, so a fresh instance reads 0 until setType is called, while every
     * String field starts as null.
     */
    private int Type;
    private String UserName;

    public String getAccountID()
    {
        return AccountID;
    }
    public String getAppID()
    {
        return AppID;
    }
    public String getContent()
    {
        return Content;
    }
    public String getCreateID()
    {
        return CreateID;
    }
    public String getCreateTime()
    {
        return CreateTime;
    }
    public String getHeadImage()
    {
        return HeadImage;
    }
    public String getImage()
    {
        return Image;
    }
    public String getInner()
    {
        return Inner;
    }
    public String getNoticeID()
    {
        return NoticeID;
    }
    public String getSource()
    {
        return Source;
    }
    public String getTitle()
    {
        return Title;
    }
    /**
     * Returns the stored int unchanged, 0 if never set.
     */
    public int getType()
    {
        return Type;
    }
    public String getUserName()
    {
        return UserName;
    }
    /**
     * Each setter stores its argument as given, null included, so a getter can hand back null for
     * any String field.
     */
    public void setAccountID(String accountID)
    {
        AccountID = accountID;
    }
    public void setAppID(String appID)
    {
        AppID = appID;
    }
    public void setContent(String content)
    {
        Content = content;
    }
    public void setCreateID(String createID)
    {
        CreateID = createID;
    }
    public void setCreateTime(String createTime)
    {
        CreateTime = createTime;
    }
    public void setHeadImage(String headImage)
    {
        HeadImage = headImage;
    }
    public void setImage(String image)
    {
        Image = image;
    }
    public void setInner(String inner)
    {
        Inner = inner;
    }
    public void setNoticeID(String noticeID)
    {
        NoticeID = noticeID;
    }
    public void setSource(String source)
    {
        Source = source;
    }
    public void setTitle(String title)
    {
        Title = title;
    }
    public void setType(int type)
    {
        Type = type;
    }
    public void setUserName(String userName)
    {
        UserName = userName;
    }
}
