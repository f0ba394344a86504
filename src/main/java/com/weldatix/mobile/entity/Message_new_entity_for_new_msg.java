/*
 * Bundles four lists of message records and a server Date into one Serializable object, in the
 * same shape as Message_new_entity. The difference is that both comment lists hold
 * Comment_new_entity_for_new_msg elements. The getters and setters pass list and Date references
 * through unchanged.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Message_new_entity_for_new_msg implements Serializable
{
	private static final long serialVersionUID = 1L; 
    private List<Kankan_new_Entity> atblog;
    /**
     * The element type here is Comment_new_entity_for_new_msg, so a list typed for
     * Comment_new_entity cannot be assigned to this field.
     */
    private List<Comment_new_entity_for_new_msg> atcmt;
    private List<Comment_new_entity_for_new_msg> cmt;
    
    /**
     * The Date is stored by reference and is mutable, so edits to the returned instance show up
     * here.
     */
    private Date serverDate;
    
    private List<SystemMessageEntity> sysmsg;

	public List<Kankan_new_Entity> getAtblog() {
		return atblog;
	}

	public List<Comment_new_entity_for_new_msg> getAtcmt() {
		return atcmt;
	}

	public List<Comment_new_entity_for_new_msg> getCmt() {
		return cmt;
	}

	public Date getServerDate() {
		return serverDate;
	}

	public List<SystemMessageEntity> getSysmsg() {
		return sysmsg;
	}

	public void setAtblog(List<Kankan_new_Entity> atblog) {
		this.atblog = atblog;
	}

	public void setAtcmt(List<Comment_new_entity_for_new_msg> atcmt) {
		this.atcmt = atcmt;
	}

	public void setCmt(List<Comment_new_entity_for_new_msg> cmt) {
		this.cmt = cmt;
	}

	public void setServerDate(Date serverDate) {
		this.serverDate = serverDate;
	}

	public void setSysmsg(List<SystemMessageEntity> sysmsg) {
		this.sysmsg = sysmsg;
	}
}
