// Stand-in for the AMap location SDK: a location fix; the address text is in getExtras() under "desc".
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public AMapLocation(String provider) {
		super(provider);
	}
}
