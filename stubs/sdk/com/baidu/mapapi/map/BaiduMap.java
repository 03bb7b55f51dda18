// Stand-in for the Baidu map SDK: the map; keeps what the app puts on it so a test can read it and click a marker.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/** Test hook: the markers added, in order. */
	public final List<Marker> markers = new ArrayList<Marker>();
	/** Test hook: the marker click listener the app set (a test calls it as a tap on a marker). */
	public OnMarkerClickListener onMarkerClickListener;
	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	LatLng center = new LatLng(39.915, 116.404);
	float zoom = 12f;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
		}
		if (update.zoom > 0) {
			zoom = update.zoom;
		}
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return new Projection(this, view.getWidth(), view.getHeight());
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = new Marker((MarkerOptions) options);
		markers.add(marker);
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/** Shows the window's view on the map (one at a time); a click on it calls its listener. */
	public void showInfoWindow(final InfoWindow window) {
		view.removeAllViews();
		view.addView(window.view);
		if (window.listener != null) {
			window.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					window.listener.onInfoWindowClick();
				}
			});
		}
	}
}
