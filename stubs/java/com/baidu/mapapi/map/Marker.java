// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Marker (not served by any registry).
package com.baidu.mapapi.map;

public class Marker extends Overlay {

	Marker(MarkerOptions options) {
		super(options);
	}
}
