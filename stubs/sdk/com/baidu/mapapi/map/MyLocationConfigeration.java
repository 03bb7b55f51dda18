// Stand-in for the Baidu map SDK: the location layer's display settings (the SDK's own spelling).
package com.baidu.mapapi.map;

public class MyLocationConfigeration {
	public enum LocationMode {
		NORMAL
	}
}
