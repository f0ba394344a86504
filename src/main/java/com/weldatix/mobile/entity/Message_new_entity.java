/*
 * Bundles four lists of message records and a server Date into one Serializable object. The
 * getters and setters pass the same list and Date references in and out. A caller that changes a
 * returned list or Date changes the state held here.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Message_new_entity implements Serializable
{
	/**
	 * The fixed serialVersionUID of 1L keeps earlier serialized forms readable as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L; 
    private List<Kankan_new_Entity> atblog;
    private List<Comment_new_entity> atcmt;
    /**
     * atcmt and cmt share the element type Comment_new_entity, so the two lists can only be told
     * apart by which field holds them.
     */
    private List<Comment_new_entity> cmt;
    
    private Date serverDate;
    
    private List<SystemMessageEntity> sysmsg;

	public List<Kankan_new_Entity> getAtblog() {
		return atblog;
	}

	public List<Comment_new_entity> getAtcmt() {
		return atcmt;
	}

	public List<Comment_new_entity> getCmt() {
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

	public void setAtcmt(List<Comment_new_entity> atcmt) {
		this.atcmt = atcmt;
	}

	public void setCmt(List<Comment_new_entity> cmt) {
		this.cmt = cmt;
	}

	public void setServerDate(Date serverDate) {
		this.serverDate = serverDate;
	}

	public void setSysmsg(List<SystemMessageEntity> sysmsg) {
		this.sysmsg = sysmsg;
	}
}
