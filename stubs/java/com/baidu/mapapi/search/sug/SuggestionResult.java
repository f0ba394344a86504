// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.sug.SuggestionResult (not served by
// any registry).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}
