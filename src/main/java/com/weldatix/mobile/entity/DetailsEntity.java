/*
 * Pairs a list of contacts with a list of mail details in one serializable holder.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class DetailsEntity implements Serializable{

	private List<ContactsInfo> contactsInfos;
	private List<MicroMailDetail> microMailDetails;
	/**
	 * Leaves both lists null until a setter runs.
	 */
	public DetailsEntity() {
		super();
	}
	/**
	 * Stores the caller's list references directly, so later changes to those lists show up here.
	 */
	public DetailsEntity(List<ContactsInfo> contactsInfos,
			List<MicroMailDetail> microMailDetails) {
		super();
		this.contactsInfos = contactsInfos;
		this.microMailDetails = microMailDetails;
	}
	public List<ContactsInfo> getContactsInfos() {
		return contactsInfos;
	}
	public List<MicroMailDetail> getMicroMailDetails() {
		return microMailDetails;
	}
	public void setContactsInfos(List<ContactsInfo> contactsInfos) {
		this.contactsInfos = contactsInfos;
	}
	public void setMicroMailDetails(List<MicroMailDetail> microMailDetails) {
		this.microMailDetails = microMailDetails;
	}
	
	
	
}
