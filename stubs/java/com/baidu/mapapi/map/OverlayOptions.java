// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions (not served by any
// registry): what BaiduMap.addOverlay is given.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	Overlay createOverlay() {
		return new Overlay(this);
	}
}
