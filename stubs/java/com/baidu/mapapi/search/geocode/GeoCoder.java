// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.GeoCoder (not served by any
// registry; the geocoding server can't be had). Reverse geocoding answers from its input: the
// address is the coordinates' own text ("lat,lng"), and the nearby places are those of the stand-in
// place list within 1 km, nearest first. The answer reaches the listener on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GeoCoder {

	private static final double NEARBY_METRES = 1000;

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng at = option.location;
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		if (at == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.location = at;
			result.address = String.format(Locale.US, "%.6f,%.6f", at.latitude, at.longitude);
			List<PoiInfo> near = new ArrayList<PoiInfo>();
			for (PoiInfo p : Places.all()) {
				if (Places.distance(at, p.location) <= NEARBY_METRES) {
					near.add(p);
				}
			}
			Collections.sort(near, new Comparator<PoiInfo>() {
				@Override
				public int compare(PoiInfo a, PoiInfo b) {
					return Double.compare(Places.distance(at, a.location), Places.distance(at, b.location));
				}
			});
			result.poiList = near;
		}
		final OnGetGeoCoderResultListener l = listener;
		if (l == null) {
			return false;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				l.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		main.removeCallbacksAndMessages(null);
	}
}
