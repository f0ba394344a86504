/*
 * Holds three personal details as strings with plain getters and setters: date of birth, education
 * and gender. Dates are not parsed and nothing is validated.
 */
package com.weldatix.mobile.entity;

/**
 * 基本信息
 */
public class BasicEntity
{
	private String DateOfBirth;

	private String Education;

	private String Gender;

	public String getDateOfBirth()
	{
		return DateOfBirth;
	}

	public String getEducation()
	{
		return Education;
	}

	public String getGender()
	{
		return Gender;
	}

	public void setDateOfBirth(String dateOfBirth)
	{
		DateOfBirth = dateOfBirth;
	}

	public void setEducation(String education)
	{
		Education = education;
	}

	public void setGender(String gender)
	{
		Gender = gender;
	}

}
