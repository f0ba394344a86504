// Stand-in for com.baidu.mapapi.overlayutil.PoiOverlay, the Baidu map sample-code overlay (not
// served by any registry): puts a marker on the map for each place of a PoiResult, moves the map to
// their middle, and turns a click on one of its markers into onPoiClick(index).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap map;
	private final List<Marker> markers = new ArrayList<Marker>();
	private PoiResult result;

	public PoiOverlay(BaiduMap map) {
		this.map = map;
	}

	public void setData(PoiResult result) {
		this.result = result;
	}

	public PoiResult getPoiResult() {
		return result;
	}

	public void addToMap() {
		markers.clear();
		if (result == null || result.getAllPoi() == null) {
			return;
		}
		for (PoiInfo p : result.getAllPoi()) {
			markers.add(p.location == null ? null : (Marker) map.addOverlay(new MarkerOptions().position(p.location)));
		}
	}

	public void zoomToSpan() {
		if (result == null || result.getAllPoi() == null) {
			return;
		}
		double lat = 0, lng = 0;
		int n = 0;
		for (PoiInfo p : result.getAllPoi()) {
			if (p.location != null) {
				lat += p.location.latitude;
				lng += p.location.longitude;
				n++;
			}
		}
		if (n > 0) {
			map.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat / n, lng / n)));
		}
	}

	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int index = markers.indexOf(marker);
		return index >= 0 && onPoiClick(index);
	}
}
