/*
 * Serializable value object for one board message, holding its title, creation time text, summary,
 * image URL and message ID, all as strings.
 */
package com.netease.nim.uikit.session.extension.entity;

import java.io.Serializable;

public class BoardEntity implements Serializable {

    private static final long serialVersionUID = 1704793477753655661L;
    public String title;
    public String msgCreateTime;
    public String summary;
    public String imageUrl;
    public String msgID;
}
