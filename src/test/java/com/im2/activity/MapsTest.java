/*
 * Opens Maps once Home has loaded the bundled list, passing the second location's lat and lon as
 * string extras. The test waits for the camera to get a target, which shows the map setup has run.
 * The 21 expected markers are the 24 bundled locations less the three whose lon and lat are empty.
 */
package com.im2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.im2.AppTest;
import com.im2.data.Constant;
import com.im2.data.LocationData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MapsTest extends AppTest {

	@Test
	public void mapMarksEveryLocatedHotspotAndCentresOnTheChosenOne() {
		startHome();
		LocationData chosen = Constant.LOCATION_DATAS[1];
		Intent intent = new Intent().putExtra("lat", chosen.getLat()).putExtra("lon", chosen.getLon());
		Maps maps = Robolectric.buildActivity(Maps.class, intent).setup().get();
		GoogleMap map = ((SupportMapFragment) maps.getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		waitFor(() -> map.getCameraTarget() != null);

		assertEquals(21, map.getMarkers().size());
		for (Marker marker : map.getMarkers())
			assertEquals(marker.getTitle().equals(chosen.getName()), marker.isInfoWindowShown());
		// Marker index 1 is the chosen location, so the markers follow the order of
		// LOCATION_DATAS; index 0 stays without an info window.
		Marker shown = map.getMarkers().get(1);
		assertEquals(Double.parseDouble(chosen.getLat()), shown.getPosition().latitude, 0);
		// A zero delta means the camera target must equal the parsed strings exactly, and the zoom
		// must be exactly 17.
		assertEquals(Double.parseDouble(chosen.getLat()), map.getCameraTarget().latitude, 0);
		assertEquals(Double.parseDouble(chosen.getLon()), map.getCameraTarget().longitude, 0);
		assertEquals(17f, map.getCameraZoom(), 0);
		assertTrue(map.isMyLocationEnabled());
		assertFalse(map.getMarkers().get(0).isInfoWindowShown());
	}
}
