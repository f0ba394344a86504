/*
 * Groups attendance configuration into one Serializable object: an adsorb width, the related
 * company, the person's punch data and a list of allowed punch locations. Each value is only
 * stored and returned.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 考勤，配置实体
 */
public class ScheduleEntity implements Serializable {

	/**
	 * Because this class is Serializable, CompanyEntity, PunchEntity and each location element
	 * must also be Serializable for the object to be written.
	 */
	private static final long serialVersionUID = -4558166880231024963L;
    /**
	* 吸附宽
	*/
	private double adsorb;
	/**
	* 关联集团
	*/
	private CompanyEntity company;
	/**
	* 考勤人的信息
	*/
	private PunchEntity attendance;
	/**
	* 考勤打卡位置信息
	*/
	private List<ScheduleEntity_Locations> locations;
	public double getAdsorb() {
		return adsorb;
	}
	public void setAdsorb(double adsorb) {
		this.adsorb = adsorb;
	}
	public CompanyEntity getCompany() {
		return company;
	}
	public void setCompany(CompanyEntity company) {
		this.company = company;
	}
	public PunchEntity getAttendance() {
		return attendance;
	}
	public void setAttendance(PunchEntity attendance) {
		this.attendance = attendance;
	}
	public List<ScheduleEntity_Locations> getLocations() {
		return locations;
	}
	public void setLocations(List<ScheduleEntity_Locations> locations) {
		this.locations = locations;
	}
}
