// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiSearch (not served by any
// registry; the search server can't be had). Searches the stand-in place list: a city search keeps
// the places whose name or address holds the keyword and whose city matches ("上海" matches
// "上海市"), 10 to a page; a detail search looks the uid up. Answers reach the listener on the
// main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private static final int PAGE_SIZE = 10;

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		String keyword = option.keyword == null ? "" : option.keyword.trim();
		String city = option.city == null ? "" : option.city.trim();
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		if (keyword.length() > 0) {
			for (PoiInfo p : Places.all()) {
				boolean cityMatches = city.length() == 0 || p.city.contains(city) || city.contains(p.city);
				if (cityMatches && (p.name.contains(keyword) || p.address.contains(keyword))) {
					found.add(p);
				}
			}
		}
		int from = Math.max(0, option.pageNum) * PAGE_SIZE;
		final PoiResult result = new PoiResult();
		if (from < found.size()) {
			result.pois = new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + PAGE_SIZE)));
		} else {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		final OnGetPoiSearchResultListener l = listener;
		if (l == null) {
			return false;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				l.onGetPoiResult(result);
			}
		});
		return true;
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		final PoiDetailResult result = new PoiDetailResult();
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		for (PoiInfo p : Places.all()) {
			if (p.uid.equals(option.uid)) {
				result.poi = p;
				result.error = SearchResult.ERRORNO.NO_ERROR;
			}
		}
		final OnGetPoiSearchResultListener l = listener;
		if (l == null) {
			return false;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				l.onGetPoiDetailResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		main.removeCallbacksAndMessages(null);
	}
}
