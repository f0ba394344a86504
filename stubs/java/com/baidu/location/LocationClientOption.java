// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (not served by any
// registry): the options a LocationClient is given. Only the scan span and the GPS switch change
// what the stand-in client does.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	String coorType = "bd09ll";
	boolean needAddress;
	boolean openGps;
	int scanSpan;
	LocationMode locationMode = LocationMode.Hight_Accuracy;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
