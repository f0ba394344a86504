// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.GeoCodeResult (not served by
// any registry). Forward geocoding is never asked for, so none is ever delivered.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
