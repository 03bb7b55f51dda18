// Stand-in for the Baidu map SDK: screen <-> map position, a flat projection around the map centre at its zoom.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final LatLng center;
	private final double pixelsPerDegree;
	private final int width;
	private final int height;

	Projection(BaiduMap map, int width, int height) {
		center = map.center;
		pixelsPerDegree = 256 * Math.pow(2, map.zoom) / 360;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng position) {
		return new Point((int) Math.round((position.longitude - center.longitude) * pixelsPerDegree + width / 2),
				(int) Math.round((center.latitude - position.latitude) * pixelsPerDegree + height / 2));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(center.latitude - (point.y - height / 2) / pixelsPerDegree,
				center.longitude + (point.x - width / 2) / pixelsPerDegree);
	}
}
