/*
 * Stand-in for Google's BitmapDescriptorFactory: a marker icon from a drawable resource.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		// Works with Maps uninitialized, unlike Google's factory, which throws until then.
		return new BitmapDescriptor(resourceId);
	}
}
