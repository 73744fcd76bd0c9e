/*
 * Shows hotspot locations on a Google map centred on the lat and lon passed as intent extras.
 * onCreate parses the extras and starts MapTask, whose onPreExecute shows a progress dialog and
 * gets the map from the fragment on the main thread. doInBackground only reports whether a map was
 * obtained, and onPostExecute adds one marker per entry of Constant.LOCATION_DATAS, opens the info
 * window of the marker at the passed position, then zooms to it.
 */
package com.im2.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.im2.data.Constant;
import com.im2.data.LocationData;
import com.im2.engine.Util;

public class Maps extends FragmentActivity {

	private GoogleMap mMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("ZANE", "Map Activity start..");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map);

		Bundle bundle = getIntent().getExtras();
		// Both extras are parsed straight away, so each must be present as a numeric string.
		double bundLat = Double.parseDouble(bundle.getString("lat"));
		double bundLon = Double.parseDouble(bundle.getString("lon"));

		Log.d("ZANE", "Initializing map...");
		MapTask task = new MapTask(Maps.this, bundLat, bundLon);
		task.execute();
		
	}

	public class MapTask extends AsyncTask<String, Void, String> {

		private Activity mActivity;
		private CustomProgressDialog mProgressDialog;
		LatLng pos;
		double bundLat;
		/**
		 * Kept so the marker at exactly these coordinates can be picked out.
		 */
		double bundLon;

		public MapTask(Activity activity, double bundLat, double bundLon) {
			this.mActivity = activity;
			this.bundLat = bundLat;
			this.bundLon = bundLon;
			this.pos = new LatLng(bundLat, bundLon);
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = new CustomProgressDialog(mActivity,
					"Preparing Map...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			// The fragment and the map may be used on the main thread only.
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		}

		@Override
		protected String doInBackground(String... args) {
			// String flag for onPostExecute: "false" only when no map was obtained.
			String entity = "true";
			if (mMap != null) {
				Log.d("ZANE", "Map available! Initializing marker...");
			} else {
				Log.e(Constant.LOG_TAG, "Maps not available!");
				entity = "false";
			}
			return entity;
		}

		@Override
		protected void onPostExecute(String entity) {
			if (entity.equals("false")) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Util.showCustomDialog(mActivity,
						"Maps is not available on your device. Make sure your Google Play Service installed correctly.");
			} else {
				// initMarker
				LocationData[] data = Constant.LOCATION_DATAS;
				if (data.length > 0) {
					for (int i = 0; i < data.length; i++) {
						// Concatenation with an empty string turns each field into a non-null
						// string, so the equals checks below cannot throw.
						String name = "" + data[i].getName();
						String addr = "" + data[i].getAddress();
						String lat = "" + data[i].getLat();
						String lon = "" + data[i].getLon();

						
						if (!lat.equals("") && !lon.equals("")) {
							double latitude = Double.parseDouble(lat);
							double longitude = Double.parseDouble(lon);
							MarkerOptions markerOptions = new MarkerOptions()
									.position(new LatLng(latitude, longitude)).title(name).snippet(addr)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pointer));
							// Exact double comparison picks the location whose stored coordinates
							// parse to the same values as the extras, e.g. "-6.2" against "-6.2".
							if (latitude == bundLat && longitude == bundLon) {
								Log.d(Constant.LOG_TAG, "Show Info Window for " + name);
								mMap.addMarker(markerOptions).showInfoWindow();
							} else {
								mMap.addMarker(markerOptions);
							}
						

						}
					}
				}

				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				mMap.setMyLocationEnabled(true);
				// Centres on the passed position at zoom 15, then animates to zoom 17 over 2000
				// ms.
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 15));
				mMap.animateCamera(CameraUpdateFactory.zoomTo(17), 2000, null);

			}
		}

	}
}
