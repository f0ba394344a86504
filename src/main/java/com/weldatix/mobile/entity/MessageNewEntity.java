/*
 * Serializable entry of a latest-messages list that carries a blog part, a comment part and an int
 * type saying which applies. isBlog reports the type, and the getters expose the parts.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class MessageNewEntity implements Serializable {

	/**
	 * 最新消息列表，包含分享、评论等
	 */
	private static final long serialVersionUID = -1410032077993158608L;

	// type = 1,用户发布分享
	// type = 2,用户发布评论

	private int type;
	/**
	 * Both blog and cmt can be set at once; nothing here clears one when the other or type
	 * changes.
	 */
	private Kankan_new_Entity blog;
	private Comment_new_entity_for_new_msg cmt;

	public Kankan_new_Entity getBlog() {
		return blog;
	}

	public Comment_new_entity_for_new_msg getCmt() {
		return cmt;
	}

	public int getType() {
		return type;
	}

	/**
	 * True only for type 1; type 2, the default 0 and any other value give false, and blog is not
	 * consulted.
	 */
	public boolean isBlog() {
		return type == 1;
	}

	public void setBlog(Kankan_new_Entity blog) {
		this.blog = blog;
	}

	public void setCmt(Comment_new_entity_for_new_msg cmt) {
		this.cmt = cmt;
	}

	public void setType(int type) {
		this.type = type;
	}

}
