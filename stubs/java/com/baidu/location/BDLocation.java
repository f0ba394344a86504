// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (not served by any registry):
// one fix, as the stand-in LocationClient builds it from the stub.location.* system properties.
// Latitude and longitude are Double.MIN_VALUE when there is no fix.
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	static final int TypeCriteriaException = 62;

	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	double altitude;
	float radius;
	float direction;
	float speed;
	int satelliteNumber;
	int locType = TypeCriteriaException;
	int operators;
	String time;
	String addrStr;
	String country;
	String province;
	String city;
	String district;
	String street;
	String streetNumber;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDirection() {
		return direction;
	}

	public float getSpeed() {
		return speed;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	public int getLocType() {
		return locType;
	}

	public int getOperators() {
		return operators;
	}

	public String getTime() {
		return time;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
