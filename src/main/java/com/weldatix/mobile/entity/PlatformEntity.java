package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * Serializable like the other parts of the login info that holds it. All seven values, counts and
 * limits included, are strings. Any numeric use has to parse them and handle null or non-numeric
 * text.
 */
public class PlatformEntity implements Serializable {
	private String dctoken;
	private String maxuser;
	private String processcount;
	private String professional;
	private String storagelimit;
	private String version;
	private String versionupdatetime;
	
	
	/**
	 * @return the dctoken
	 */
	public String getDctoken() {
		return dctoken;
	}
	/**
	 * @return the maxuser
	 */
	public String getMaxuser() {
		return maxuser;
	}
	/**
	 * @return the processcount
	 */
	public String getProcesscount() {
		return processcount;
	}
	/**
	 * @return the professional
	 */
	public String getProfessional() {
		return professional;
	}
	/**
	 * @return the storagelimit
	 */
	public String getStoragelimit() {
		return storagelimit;
	}
	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * @return the versionupdatetime
	 */
	public String getVersionupdatetime() {
		return versionupdatetime;
	}
	/**
	 * @param dctoken the dctoken to set
	 */
	public void setDctoken(String dctoken) {
		this.dctoken = dctoken;
	}
	/**
	 * @param maxuser the maxuser to set
	 */
	public void setMaxuser(String maxuser) {
		this.maxuser = maxuser;
	}
	/**
	 * @param processcount the processcount to set
	 */
	public void setProcesscount(String processcount) {
		this.processcount = processcount;
	}
	/**
	 * @param professional the professional to set
	 */
	public void setProfessional(String professional) {
		this.professional = professional;
	}
	/**
	 * @param storagelimit the storagelimit to set
	 */
	public void setStoragelimit(String storagelimit) {
		this.storagelimit = storagelimit;
	}
	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * @param versionupdatetime the versionupdatetime to set
	 */
	public void setVersionupdatetime(String versionupdatetime) {
		this.versionupdatetime = versionupdatetime;
	}
}
