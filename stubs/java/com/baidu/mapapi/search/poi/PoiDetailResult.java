// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiDetailResult (not served by any
// registry): the place a detail search found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

	PoiInfo poi;
}
