// Stand-in for the Baidu map SDK: a marker on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
	private final LatLng position;
	private final String title;

	Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}
}
