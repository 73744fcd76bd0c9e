/*
 * Loads the SSID list and hotspot locations into the local database on a background thread, behind
 * a progress dialog that cannot be cancelled, then publishes the results into static Constant
 * fields. With isUpdate true it downloads both JSON lists through Connection and replaces the
 * stored rows. Otherwise it parses the preloaded Constant.API_SSID and Constant.API_LOCATION
 * strings and adds their rows without deleting first. onPreExecute opens the adapter on the UI
 * thread, doInBackground records per-list failures, and onPostExecute reports the first failure or
 * reads the SSID choices back before closing the adapter.
 */
package com.im2.engine;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.im2.activity.CustomProgressDialog;
import com.im2.data.Constant;
import com.im2.data.DataListLocation;
import com.im2.data.DataListSSID;
import com.im2.data.LocationData;
import com.im2.data.SSIDData;
import com.im2.db.TodoDbAdapter;

import java.util.List;

// WiFi Task
public class LocationSSIDTask extends AsyncTask<String, Void, String> {

	public static final String TAG = "WiFiLocationTask";	
	
	private Activity 		mActivity;
	private CustomProgressDialog 	mProgressDialog;
	private boolean isUpdate;
	
	/**
	 * Each is "" on success and "false" when its list could not be fetched; onPostExecute checks
	 * them only after the overall result.
	 */
	private String 			ssidResult="", locationResult="";
	// ssid, location list database helper
	private TodoDbAdapter 	db;
	private String ssidRes;
	private String locationRes;
	
	public LocationSSIDTask(Activity activity, boolean isUpdate) {
		mActivity = activity;
		this.isUpdate = isUpdate;
	}

	@Override
	protected void onPreExecute() {
		String mess;
		if(isUpdate)
			mess = "Updating Latest Wifi Location...\n\nThis may take a minute\n\nPlease wait";
		else 
			mess = "Preparing Hotspot Location and SSID...\n\nThis may take a while\n\nPlease wait";
		
		mProgressDialog = new CustomProgressDialog(mActivity, mess);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();	
		
		// Opened here and closed at the end of onPostExecute, so doInBackground and onPostExecute
		// share one open database.
		db = new TodoDbAdapter(mActivity);
		db.open();
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			
			if(isUpdate) {

				// SSID list
				Log.d(TAG, "SSID & Location download from server");
				// get SSID
				ssidRes = Connection.getSSID();
				
				// A "false" from getResponse, or any reply containing <HTML>, counts as failure,
				// and the stored SSID rows are kept.
				if (!ssidRes.equalsIgnoreCase("false") && !ssidRes.contains("<HTML>")) {
					
					// parsing json SSID and insert to database
					Gson gson = new Gson();
					DataListSSID objs = gson.fromJson(ssidRes, DataListSSID.class);
					
					List<SSIDData> ssidList = objs.getAaData();
					
					// Old rows are cleared only after parsing has succeeded, so a reply that fails
					// to parse never empties the table.
					db.deleteSSID();
					for(int i = 0; i < ssidList.size(); i++) {		
						SSIDData ssidData = ssidList.get(i);
						db.insertSSID(ssidData.getSSID(), ssidData.getSECURITY(), ssidData.getSTATUS(), ssidData.getPRIMARY());
					}
					ssidResult = "";
				} else {
					Log.d(TAG, "Get SSID failed");
					ssidResult = "false";
				}
				// END SSID
	
				// Location list			
				// get WiFi Location
				locationRes = Connection.getWiFiLocation();
				
				if (locationRes.equalsIgnoreCase("false") || locationRes.contains("<HTML>")) {
					Log.d(TAG, "Get SSID failed");
					locationResult = "false";				
				} else {					
					
					Gson gson = new Gson();
					DataListLocation objs = gson.fromJson(locationRes, DataListLocation.class);
					List<LocationData> locList = objs.getAaData();
					
					LocationData [] data = new LocationData[locList.size()];
	
					// The delete happens outside the batch's transaction, so if the batch fails
					// the table is left empty rather than half filled.
					db.deleteLocation();
					db.insertLocation(locList);
					
					for(int i = 0; i < locList.size(); i ++) {					
						LocationData locData = locList.get(i);
						data[i] = locData;
									
					}			
					// The array mirrors locList in order and becomes the in-memory location set in
					// Constant.LOCATION_DATAS.
					Constant.LOCATION_DATAS = data;
					locationResult = "";
                }
				// END Location
			} else {
				Log.d(TAG, "SSID & Location use Pre-loaded");
				ssidRes = Constant.API_SSID;
				locationRes = Constant.API_LOCATION;
				
				// Preloaded path: rows are added without deleting existing ones first.
				if (!ssidRes.equalsIgnoreCase("false")) {
					
					// parsing json SSID and insert to database
					Gson gson = new Gson();
					DataListSSID objs = gson.fromJson(ssidRes, DataListSSID.class);
					
					List<SSIDData> ssidList = objs.getAaData();
					for(int i = 0; i < ssidList.size(); i++) {		
						SSIDData ssidData = ssidList.get(i);
						db.insertSSID(ssidData.getSSID(), ssidData.getSECURITY(), ssidData.getSTATUS(), ssidData.getPRIMARY());
					}
					ssidResult = "";
				} else {
					Log.d(TAG, "Get SSID failed");
					ssidResult = "false";
				}
	
				// Read and parse pre-loaded Location list			
				if (!locationRes.equalsIgnoreCase("false")) {					
					
					Gson gson = new Gson();
					DataListLocation objs = gson.fromJson(locationRes, DataListLocation.class);
					List<LocationData> locList = objs.getAaData();
					
					LocationData [] data = new LocationData[locList.size()];
	
					db.insertLocation(locList);
					
					for(int i = 0; i < locList.size(); i ++) {					
						LocationData locData = locList.get(i);
						data[i] = locData;
									
					}			
					Constant.LOCATION_DATAS = data;
					locationResult = "";
				} else {
					Log.d(TAG, "Get SSID failed");
					locationResult = "false";
				}
			
			}

		} catch (Exception e) {
			Log.e(TAG, "Get Location/SSID error: " + e.toString());
			e.printStackTrace();
			// Any exception, from the network, Gson or the database, ends up here and makes
			// onPostExecute show the generic connection failure, whatever the per-list flags say.
			return "false";
		}
		  
		return "true";
	}

	@Override
	protected void onPostExecute(String result) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		
		// The overall result is checked first, so the generic message wins over the SSID and
		// location messages, and only one dialog is ever shown.
		if (result.equals("false")) {
			Util.showCustomDialog (mActivity, "Connection failed. Please try again later.");
		} else if(ssidResult.equals("false")) {
			Util.showCustomDialog (mActivity, "Get SSID failed. Please check your internet connection.");
		} else if(locationResult.equals("false")) {
			Util.showCustomDialog (mActivity, "Get WiFi Location failed. Please check your internet connection.");
		} else {
			
			// Reads back the first active SSID whose security contains EAP, then the first active
			// OPEN one, the primary one and the full active list; each single value is "" when
			// nothing matches.
			Constant.SSID_EAP = db.getDatabaseSSID("EAP");
			Constant.SSID_WEB = db.getDatabaseSSID("OPEN");
			Constant.SSID_PRIMARY = db.getDatabasePrimarySSID();
			Constant.SSID_LIST = db.getDatabaseSSID();
			
			Log.d("RHIO", "Constant SSID EAP set: " + Constant.SSID_EAP);
			Log.d("RHIO", "Constant SSID WEB set: " + Constant.SSID_WEB);
			Log.d("RHIO", "Constant SSID PRIMARY set: " + Constant.SSID_PRIMARY);
			
			// onPostExecute already runs on the UI thread, so runOnUiThread runs the dialog
			// immediately; preloaded runs show no success dialog.
			if(isUpdate)
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Util.showCustomDialog (mActivity, "Update Latest Wifi Location Succeed !\n\nAll location is now stored on your device.");
					}
				});			
		}

		// Reached after every outcome branch above, balancing the open() in onPreExecute.
		db.close();
	}
}
