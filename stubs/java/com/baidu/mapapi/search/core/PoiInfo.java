// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.core.PoiInfo (not served by any
// registry): one place in a search answer.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public String name;
	public String address;
	public String city;
	public String uid;
	public LatLng location;
	public boolean hasCaterDetails;
}
