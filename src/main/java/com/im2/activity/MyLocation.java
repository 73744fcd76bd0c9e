/*
 * getLocation stores the callback, clears the delivered flag and registers one listener with each
 * enabled provider. It also queues the lastKnown Runnable on a main-looper Handler. The first fix
 * or the timer, whichever comes first, goes through deliver, which is the only place a result is
 * handed on. deliver sets the shared flag, cancels the other path and unregisters the listener, so
 * later fixes or a late timer do nothing.
 */
package com.im2.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks the enabled providers (GPS, network) for a fix and hands the first one to the caller's
 * LocationResult, once. If none comes within WAIT_MS, the newest last known location is handed
 * over instead, or null; with no provider enabled, null is handed over at once.
 */
public class MyLocation {

	/**
	 * Delay before falling back to last known locations: 20 000 ms, that is 20 seconds.
	 */
	private static final long WAIT_MS = 20000;

	private LocationManager lm;
	private LocationResult locationResult;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Makes deliver run the callback at most once per getLocation call; each call resets it.
	 */
	private boolean delivered;

	/**
	 * Returns false only when neither GPS nor network is enabled, after null has already gone to
	 * result. True means the result comes later, from the listener or the timer.
	 */
	public boolean getLocation(Context context, LocationResult result) {
		locationResult = result;
		delivered = false;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gpsEnabled && !networkEnabled) {
			deliver(null);
			return false;
		}

		// Zero minimum time and distance ask for every update; the first one ends the wait anyway.
		if (gpsEnabled)
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
		if (networkEnabled)
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
		// Fallback timer; deliver removes it when a real fix arrives first.
		handler.postDelayed(lastKnown, WAIT_MS);
		return true;
	}

	private final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private final Runnable lastKnown = new Runnable() {
		public void run() {
			// Either may be null when the provider has no previous fix.
			Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location net = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// With both present the newer one by getTime wins: a GPS time of 1000 and a network
			// time of 1500 hand over the network fix. Otherwise whichever is non-null goes, or
			// null when both are missing.
			if (gps != null && net != null)
				deliver(gps.getTime() >= net.getTime() ? gps : net);
			else
				deliver(gps != null ? gps : net);
		}
	};

	/**
	 * Clean-up runs before the callback, so a callback that starts a new getLocation finds
	 * delivered reset and keeps its own listener and timer registered.
	 */
	private void deliver(Location location) {
		if (delivered)
			return;
		delivered = true;
		handler.removeCallbacks(lastKnown);
		lm.removeUpdates(listener);
		locationResult.gotLocation(location);
	}

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
