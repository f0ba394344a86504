package com.weldatix.mobile.entity;

import java.util.List;

/**
 * Structured form, in which Educations is a list of SchoolEntity and ClassScore is present.
 * PositiveinfoValueEntity has the same fields except that Educations is a single String and there
 * is no ClassScore. The two are not interchangeable field for field.
 */
public class PositiveinfoEntity {
	private BasicEntity Basic;
	private String ClassName;
	private String ClassScore;
	/**
	 * Stored and returned as the same list with no copy, and null until set.
	 */
	private List<SchoolEntity> Educations;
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
	 * @return the classScore
	 */
	public String getClassScore() {
		return ClassScore;
	}
	/**
	 * @return the educations
	 */
	public List<SchoolEntity> getEducations() {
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
	 * @param classScore the classScore to set
	 */
	public void setClassScore(String classScore) {
		ClassScore = classScore;
	}
	/**
	 * @param educations the educations to set
	 */
	public void setEducations(List<SchoolEntity> educations) {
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
