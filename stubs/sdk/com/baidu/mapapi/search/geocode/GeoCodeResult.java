// Stand-in for the Baidu map SDK search: result of an address-to-position search (never made here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
