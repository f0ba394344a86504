package com.weldatix.mobile.entity;

/**
 * Same fields as PositiveinfoEntity minus ClassScore, with Educations held as one String rather
 * than a list of SchoolEntity. Not Serializable.
 */
public class PositiveinfoValueEntity {
	
	private BasicEntity Basic;
	private String ClassName;
	/**
	 * A plain String; nothing here splits or parses it into SchoolEntity entries.
	 */
	private String Educations;
	private String EmployeeId;
	private PositionZhuanEntity Position;
	private String Url;
	private String UserId;
	private String UserName;
	
	
	/**
	 * @return the basic
	 */
	public BasicEntity getBasic() {
		return Basic;
	}
	/**
	 * @return the className
	 */
	public String getClassName() {
		return ClassName;
	}
	/**
	 * @return the educations
	 */
	public String getEducations() {
		return Educations;
	}
	/**
	 * @return the employeeId
	 */
	public String getEmployeeId() {
		return EmployeeId;
	}
	/**
	 * @return the position
	 */
	public PositionZhuanEntity getPosition() {
		return Position;
	}
	/**
	 * @return the url
	 */
	public String getUrl() {
		return Url;
	}
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return UserId;
	}
	/**
	 * @return the userName
	 */
	public String getUserName() {
		return UserName;
	}
	/**
	 * @param basic the basic to set
	 */
	public void setBasic(BasicEntity basic) {
		Basic = basic;
	}
	/**
	 * @param className the className to set
	 */
	public void setClassName(String className) {
		ClassName = className;
	}
	/**
	 * @param educations the educations to set
	 */
	public void setEducations(String educations) {
		Educations = educations;
	}
	/**
	 * @param employeeId the employeeId to set
	 */
	public void setEmployeeId(String employeeId) {
		EmployeeId = employeeId;
	}
	/**
	 * @param position the position to set
	 */
	public void setPosition(PositionZhuanEntity position) {
		Position = position;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		Url = url;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		UserId = userId;
	}
	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		UserName = userName;
	}
}
