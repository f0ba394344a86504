/*
 * Holds one contact entry: a display name and its pinyin form, Passport and PassportID, a head
 * image string and an int Type, each reached through a direct getter and setter.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class FriendRelationEntity implements Serializable{

	
	/**
	 * Explicit serialization version. Changing it breaks deserialization of instances written with
	 * the current value.
	 */
	private static final long serialVersionUID = 6093881277902925197L;

	private String HeadImage;
	private String NickName;
	private String NickNamePinyin;
	private String Passport;
	private String PassportID;
	/**
	 * No range check is made, and the value is 0 until setType is called.
	 */
	private int Type;
	
	public String getHeadImage() {
		return HeadImage;
	}
	public String getNickName() {
		return NickName;
	}
	public String getNickNamePinyin() {
		return NickNamePinyin;
	}
	public String getPassport() {
		return Passport;
	}
	public String getPassportID() {
		return PassportID;
	}
	public int getType() {
		return Type;
	}
	public void setHeadImage(String headImage) {
		HeadImage = headImage;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public void setNickNamePinyin(String nickNamePinyin) {
		NickNamePinyin = nickNamePinyin;
	}
	public void setPassport(String passport) {
		Passport = passport;
	}
	public void setPassportID(String passportID) {
		PassportID = passportID;
	}
	public void setType(int type) {
		Type = type;
	}
	
}
