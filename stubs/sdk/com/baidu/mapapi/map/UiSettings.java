// Stand-in for the Baidu map SDK: gesture and compass switches (nothing to switch on an undrawn map).
package com.baidu.mapapi.map;

public class UiSettings {
	public void setAllGesturesEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}
}
