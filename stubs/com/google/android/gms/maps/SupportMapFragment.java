/*
 * Stand-in for the map fragment of Google's Maps service, which can't be had here. It draws
 * nothing: getMap() hands out one GoogleMap stand-in that keeps markers and the camera.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}

	/** Like the service's own, it may be called on the main thread only. */
	public final GoogleMap getMap() {
		if (Looper.myLooper() != Looper.getMainLooper())
			throw new IllegalStateException("Not on the main thread");
		// Always returns the map, whereas Google's returned null until the fragment's view and
		// Play services were ready.
		return map;
	}
}
