/*
 * Holds a company location: address parts as strings, plus latitude, longitude and a radius as
 * doubles. The string getters turn an empty string into null, so callers only need to test for
 * null. The numeric getters return raw values that default to 0.0.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class CompanyEntity implements Serializable{
	private static final long serialVersionUID = 3164465600692228228L;
	private String		Address;
	private String		City;
	private String		District;
	private double		Lat;
	private double		Lng;
	private String		Province;
	private double		Radius;
	private String		Street;
	private String		StreetNum;

	/**
	 * Normalises only the exact empty string: "" returns null, but a single space is returned as "
	 * ". The setter stores the value as given, so the field may hold "" while this getter reports
	 * null.
	 */
	public String getAddress() {
		return Address == null || "".equals(Address) ? null : Address;
	}
	public String getCity() {
		return City == null || "".equals(City) ? null : City;
	}
	public String getDistrict() {
		return District == null || "".equals(District) ? null : District;
	}
	public double getLat() {
		return Lat;
	}
	public double getLng() {
		return Lng;
	}
	public String getProvince() {
		return Province == null || "".equals(Province) ? null : Province;
	}
	public double getRadius() {
		return Radius;
	}
	public String getStreet() {
		return Street == null || "".equals(Street) ? null : Street;
	}
	public String getStreetNum() {
		return StreetNum == null || "".equals(StreetNum) ? null : StreetNum;
	}
	
	public void setAddress(String address) {
		Address = address;
	}
	public void setCity(String city) {
		City = city;
	}
	public void setDistrict(String district) {
		District = district;
	}
	public void setLat(double lat) {
		Lat = lat;
	}
	public void setLng(double lng) {
		Lng = lng;
	}
	public void setProvince(String province) {
		Province = province;
	}
	public void setRadius(double radius) {
		Radius = radius;
	}
	public void setStreet(String street) {
		Street = street;
	}
	public void setStreetNum(String streetNum) {
		StreetNum = streetNum;
	}
	
}
