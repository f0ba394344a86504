/*
 * Describes one allowed attendance location. It combines a readable address split into province,
 * city, district, street and number with a coordinate pair and a punch radius. Values are only
 * stored; nothing here checks that the address text matches the coordinates.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 考勤位置实体
 */
public class ScheduleEntity_Locations implements Serializable {

	private static final long serialVersionUID = -6250549491603728478L;
	/**
	* 地址
	*/
	private String Address;
   	/**
	* 市
	*/
    private String City;
    /**
	* 区
	*/ 
    private String District;
    /**
	* 纬度
	*/
    private double Lat;
    /**
	* 经度
	*/
    private double Lng;
    /**
	* 省
	*/
    private String Province;
    /**
	* 打卡范围（米）
	*/
    private double Radius;
    /**
	* 街道
	*/
    private String Street;
    /**
	* 门号
	*/
    private String StreetNum;
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getDistrict() {
		return District;
	}
	public void setDistrict(String district) {
		District = district;
	}
	/**
	 * Lat and Lng default to 0.0. An unset location therefore looks the same as a real point at
	 * 0,0, so callers need another sign of presence.
	 */
	public double getLat() {
		return Lat;
	}
	public void setLat(double lat) {
		Lat = lat;
	}
	public double getLng() {
		return Lng;
	}
	public void setLng(double lng) {
		Lng = lng;
	}
	public String getProvince() {
		return Province;
	}
	public void setProvince(String province) {
		Province = province;
	}
	/**
	 * Radius is stored as given. Nothing prevents a negative or zero value.
	 */
	public double getRadius() {
		return Radius;
	}
	public void setRadius(double radius) {
		Radius = radius;
	}
	public String getStreet() {
		return Street;
	}
	public void setStreet(String street) {
		Street = street;
	}
	public String getStreetNum() {
		return StreetNum;
	}
	public void setStreetNum(String streetNum) {
		StreetNum = streetNum;
	}
}
