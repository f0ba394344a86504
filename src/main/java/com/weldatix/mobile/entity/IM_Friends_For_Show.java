/*
 * Holds one contact row for the address book list: Chinese name, remark name, pinyin forms, first
 * letter, icon, ID, email and phone, all as strings. It only stores values. The pinyin,
 * first-letter and initials fields are not computed from the names here, so whoever fills the
 * object has to keep them consistent with the names.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 通讯录列表显示好友，用来显示联系人及获取其信息
 * 
 * @ClassName: IM_Friends_For_Show
 */
public class IM_Friends_For_Show implements Serializable
{
	private static final long serialVersionUID = 3581407473343531349L;
	private String allfirstname;
	private String cnName;
	/**
	 * Email and Phone start with a capital letter while the other fields do not; the setter
	 * parameters are lowercase in all cases, so only the field names differ.
	 */
	private String Email;
	private String firstLetter;
	private String icon;
	private String id;
	private String Phone;
	private String pinyin;
	private String remarkName;
	private String remarkPinYin;

	public String getAllfirstname()
	{
		return this.allfirstname;
	}

	public String getCnName()
	{
		return this.cnName;
	}

	public String getEmail()
	{
		return this.Email;
	}

	public String getFirstLetter()
	{
		return this.firstLetter;
	}

	public String getIcon()
	{
		return this.icon;
	}

	public String getId()
	{
		return this.id;
	}

	public String getPhone()
	{
		return this.Phone;
	}

	public String getPinyin()
	{
		return this.pinyin;
	}

	public String getRemarkName()
	{
		return this.remarkName;
	}

	public String getRemarkPinYin()
	{
		return this.remarkPinYin;
	}

	public void setAllfirstname(String allfirstname)
	{
		this.allfirstname = allfirstname;
	}

	public void setCnName(String cnName)
	{
		this.cnName = cnName;
	}

	public void setEmail(String email)
	{
		this.Email = email;
	}

	public void setFirstLetter(String firstLetter)
	{
		this.firstLetter = firstLetter;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setPhone(String phone)
	{
		this.Phone = phone;
	}

	public void setPinyin(String pinyin)
	{
		this.pinyin = pinyin;
	}

	public void setRemarkName(String remarkName)
	{
		this.remarkName = remarkName;
	}

	public void setRemarkPinYin(String remarkPinYin)
	{
		this.remarkPinYin = remarkPinYin;
	}
}
