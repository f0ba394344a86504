/*
 * Records one education entry, with school, major, degree, enrollment and graduation times and a
 * Case value, all as strings. Nothing checks that enrollment comes before graduation.
 */
package com.weldatix.mobile.entity;

/**
 * 学校**专业,学历,年份
 */
public class SchoolEntity {
	private String School;
	private String Major;
	private String Education;
	private String EnrollmentTime;
	private String GraduationTime;
	private String Case;
	
	public String getSchool() {
		return School;
	}
	public void setSchool(String school) {
		School = school;
	}
	public String getMajor() {
		return Major;
	}
	public void setMajor(String major) {
		Major = major;
	}
	public String getEducation() {
		return Education;
	}
	public void setEducation(String education) {
		Education = education;
	}
	public String getCase() {
		return Case;
	}
	/**
	 * The parameter is named caseValue because case is a reserved word in Java and cannot be used
	 * as an identifier.
	 */
	public void setCase(String caseValue) {
		Case = caseValue;
	}
	
	public String getEnrollmentTime() {
		return EnrollmentTime;
	}
	public void setEnrollmentTime(String enrollmentTime) {
		EnrollmentTime = enrollmentTime;
	}
	
	public String getGraduationTime() {
		return GraduationTime;
	}
	
	public void setGraduationTime(String graduationTime) {
		GraduationTime = graduationTime;
	}
}
