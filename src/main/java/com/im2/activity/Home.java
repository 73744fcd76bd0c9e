/*
 * Home screen that shows and drives the hotspot connection. On start it loads the active profile,
 * the SSID list from a bundled JSON constant, and cached SSID and location rows from the local
 * database, and it fetches them with a LocationSSIDTask when either table is empty. A scan-results
 * receiver starts ConnectionCheck, which matches visible networks against Constant.SSID_LIST and
 * sets the connect button to disabled, "connect" or "disconnect". Clicks pick connectWiFi or
 * disconnectWiFi from the button's text, and the callbacks close the progress dialog and reset the
 * button.
 */
package com.im2.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.im2.bean.MenuAdapter;
import com.im2.data.Constant;
import com.im2.data.DataListSSID;
import com.im2.data.LocationData;
import com.im2.data.SSIDData;
import com.im2.db.TodoDbAdapter;
import com.im2.engine.Connection;
import com.im2.engine.LocationSSIDTask;
import com.im2.engine.Util;
import com.im2.wifiutil.EAPConfiguration;
import com.im2.wifiutil.EAPConnectionInfo;
import com.im2.wifiutil.WifiConnectionManager;
import com.im2.wifiutil.WifiConnectionReceiver;
import com.im2.wifiutil.WifiStateObserver;
import com.im2.wifiutil.strategy.ConnectionStrategy;
import com.im2.wifiutil.strategy.CustomConnectionStrategy;
import com.im2.wifiutil.strategy.DefaultConnectionStrategy;
import com.im2.wifiutil.strategy.ResultHandler;

import java.util.List;

public class Home extends Activity implements ResultHandler, WifiStateObserver {

	/**
	 * Connection-state receiver handed to the connection strategies; this activity listens on it
	 * under id until onDestroy removes the listener.
	 */
	private WifiConnectionReceiver receiver = null;
	/**
	 * Key for this instance's listener on receiver, taken from the creation time in milliseconds.
	 */
	private String id = String.valueOf(System.currentTimeMillis());

	TodoDbAdapter db;
	CustomDialog mDialog;
	android.net.wifi.WifiManager wifi;
	List<ScanResult> wifiList;
	RelativeLayout mainHome;
	WifiReceiver receiverWifi;

	/**
	 * Static so other classes can read it through isActivityRunning without an instance; onCreate
	 * and onResume set it true, onDestroy sets it false.
	 */
	private static boolean isRunning = false;

	private CustomProgressDialog progressDialog;

	GridView gridview;
	/**
	 * Static handle to the most recently created Home, returned by getActivity.
	 */
	static Activity activity;

	LinearLayout btnConnect;
	ImageView btnConnectIcon;
	TextView btnConnectText;
	CustomConfirmDialog disconnectDialog, exitDialog;

	/**
	 * Guards that let a burst of connected or disconnected callbacks show one dialog; each
	 * callback clears the opposite flag and connectWiFi clears both.
	 */
	private boolean isShowConnected = false, isShowDisconnected = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new CustomProgressDialog(this, "");
		progressDialog.setCancelable(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		activity = this;

		// Falls back to the default profile id when no "active_profile" preference is stored,
		// which sends connectWiFi down the SIM-based default strategy.
		EAPConfiguration.ACTIVE_PROFILE_ID = PreferenceManager
				.getDefaultSharedPreferences(this).getString("active_profile",
						EAPConfiguration.PROFILE_ID_DEFAULT);

		Gson gson = new Gson();
		DataListSSID objs = gson.fromJson(Constant.API_SSID,
				DataListSSID.class);
		// This list from the JSON constant is replaced below by the database list when SSID rows
		// exist.
		Constant.SSID_LIST = objs.getAaData();

		// On a new instance receiver is still null here, so a new one is created and registered
		// with this context.
		if (receiver == null) {
			receiver = new WifiConnectionReceiver();
			receiver.register(this);
		}
		receiver.addListener(this.id, this);

		wifi = (android.net.wifi.WifiManager) getSystemService(WIFI_SERVICE);
		receiverWifi = new WifiReceiver();
		registerReceiver(receiverWifi, new IntentFilter(
				android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// Results arrive at receiverWifi, which starts ConnectionCheck to refresh the connect
		// button.
		wifi.startScan();

		isRunning = true;

		btnConnect = (LinearLayout) findViewById(R.id.btnConnect);
		btnConnectIcon = (ImageView) findViewById(R.id.btnConnect_icon);
		btnConnectText = (TextView) findViewById(R.id.btnConnect_txt);

		btnConnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The action follows the label, which the callbacks and ConnectionCheck keep in
				// step with the connection state; any other label does nothing.
				if (btnConnectText.getText().toString()
						.equals(getString(R.string.btn_connect))) {
					connectWiFi();
				} else if (btnConnectText.getText().toString()
						.equals(getString(R.string.btn_disconnect))) {
					disconnectWiFi();
				}
			}

		});

		gridview = (GridView) findViewById(R.id.home_menu);
		gridview.setAdapter(new MenuAdapter(this));

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent myIntent;
				// Position is the grid cell index: 0 search, 1 profile, 2 refresh SSID and
				// location data, 3 bookmarks, 4 help; other positions are ignored.
				if (position == 0) {
					myIntent = new Intent(Home.this, Search.class);
					startActivity(myIntent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				} else if (position == 1) {
					myIntent = new Intent(Home.this, Profile.class);
					startActivity(myIntent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				} else if (position == 2) {
					// The second argument is true here and false for the startup fetches below.
					LocationSSIDTask task = new LocationSSIDTask(Home.this, true);
					task.execute();
				} else if (position == 3) {
					myIntent = new Intent(Home.this, Bookmark.class);
					startActivity(myIntent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				} else if (position == 4) {
					myIntent = new Intent(Home.this, Help.class);
					startActivity(myIntent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}

			}
		});

		mainHome = (RelativeLayout) findViewById(R.id.main_home);
		Button btnMenu = (Button) findViewById(R.id.btnShowMenu);

		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();

			}
		});

		db = new TodoDbAdapter(this);
		db.open();
		List<SSIDData> ssidList = db.getDatabaseSSID();
		// An empty SSID table means nothing has been fetched yet, so the database is closed and
		// the task loads both SSIDs and locations.
		if (ssidList.size() == 0) {
			db.close();
			Log.d(Constant.LOG_TAG, "SSID empty!");
			// Get SSID and Location Data.
			LocationSSIDTask task = new LocationSSIDTask(Home.this, false);
			task.execute();
		} else {
			Log.d(Constant.LOG_TAG, "SSID exist!");
			
			// Splits the cached SSIDs by type ("EAP" and "OPEN") and stores the primary one in
			// shared constants.
			Constant.SSID_EAP = db.getDatabaseSSID("EAP");
			Constant.SSID_WEB = db.getDatabaseSSID("OPEN");
			Constant.SSID_PRIMARY = db.getDatabasePrimarySSID();
			// Overwrites the list parsed from the JSON constant, so cached rows are what scanWiFi
			// matches against.
			Constant.SSID_LIST = db.getDatabaseSSID();
			
			Log.d("ZANE", "Constant SSID EAP set: "+Constant.SSID_EAP);
			Log.d("ZANE", "Constant SSID WEB set: "+Constant.SSID_WEB);
			Log.d("ZANE", "Constant SSID PRIMARY set: "+Constant.SSID_PRIMARY);
			
			Cursor cursor = db.getLocation();
			// moveToFirst is false only when the table has no rows.
			if (!cursor.moveToFirst()) {
				db.close();
				Log.d(Constant.LOG_TAG, "Location empty!");
				// Get SSID and Location Data.
				LocationSSIDTask task = new LocationSSIDTask(Home.this, false);
				task.execute();
			} else {
				Log.d(Constant.LOG_TAG, "Location exist!");
				// Columns are read in the fixed order id, province, city, lon, lat, name, address,
				// category. The array holds one entry per row, so the loop ends on the last row.
				if (cursor.moveToFirst()) {
					// Example: a table of 3 rows gives an array of length 3 and three moveToNext
					// calls, the last stepping past the final row.
					LocationData[] locationData = new LocationData[cursor
							.getCount()];
					for (int i = 0; i < locationData.length; i++) {
						locationData[i] = new LocationData();
						locationData[i].setId(cursor.getInt(0));
						locationData[i].setProvince(cursor.getString(1));
						locationData[i].setCity(cursor.getString(2));
						locationData[i].setLon(cursor.getString(3));
						locationData[i].setLat(cursor.getString(4));
						locationData[i].setName(cursor.getString(5));
						locationData[i].setAddress(cursor.getString(6));
						locationData[i].setCategory(cursor.getString(7));
						cursor.moveToNext();
					}
					// Shared array that the Maps activity reads to place its markers.
					Constant.LOCATION_DATAS = locationData;
				}
				db.close();
			}
			cursor.close();
		}

		db.close();
	}

	@Override
	public void onBackPressed() {
		// The back key does not finish at once: confirming finishes the activity, cancelling only
		// closes the dialog.
		exitDialog = new CustomConfirmDialog(Home.this, "Exit application?",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						exitDialog.dismiss();
						Home.this.finish();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (exitDialog.isShowing()) {
							exitDialog.dismiss();
						}
					}
				});
		exitDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register and addListener calls in onCreate.
		if (receiver != null) {
			receiver.removeListener(this.id);
			receiver.unregister(this);
		}
		isRunning = false;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		isRunning = true;
		// Pairs with the unregister in onPause.
		registerReceiver(receiverWifi, new IntentFilter(
				android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		super.onResume();
	}

	@Override
	protected void onPause() {
		isRunning = true;
		unregisterReceiver(receiverWifi);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// The hardware menu key toggles the same grid as btnShowMenu and consumes the event; other
		// keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			runOnUiThread(new Runnable() {
				public void run() {
					showMenu();

				}
			});

			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void connectWiFi() {
		// Clears both guards so the outcome of this attempt shows a dialog.
		isShowConnected = isShowDisconnected = false;

		if (progressDialog != null) {
			if (!progressDialog.isShowing()) {
				progressDialog.setMessage("Connecting...");
				progressDialog.show();
			}
		}

		// Get Profile
		if (EAPConfiguration.ACTIVE_PROFILE_ID.equals(EAPConfiguration.PROFILE_ID_DEFAULT)) {
			Log.d("NOVA", "Default Conn Stategy");
			String imsi = WifiConnectionManager.getIMSI(this);
			// A null IMSI is treated like an empty one; both mean no SIM.
			if (imsi == null)
				imsi = "";

			ConnectionStrategy strategy;
			if (imsi.equals("")) {
				// Without a SIM no strategy runs; closing the dialog calls onTimeout, which
				// dismisses the progress dialog and resets the button as a failed attempt would.
				mDialog = Util
						.showCustomDialog(
								this,
								"Please insert SIM Card to continue, or define Custom Profile from Profile menu.",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mDialog.dismiss();
										// Mimic onTimeout() event
										onTimeout();
									}
								});

			} else {
				strategy = new DefaultConnectionStrategy(this, receiver);
				// The strategy reports its result back through this activity as ResultHandler.
				strategy.connect(this);
			}
		} else {
			Log.d("NOVA", "Custom Conn Stategy");
			ConnectionStrategy strategy;
			strategy = new CustomConnectionStrategy(this,
					EAPConfiguration.ACTIVE_PROFILE_ID, receiver);
			strategy.connect(this);
		}
	}

	public void disconnectWiFi() {
		disconnectDialog = new CustomConfirmDialog(
				Home.this,
				"Disconnect now?\n\nYou will no longer able to surf the Internet",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						disconnectDialog.dismiss();

						if (progressDialog != null) {
							if (!progressDialog.isShowing()) {
								progressDialog
										.setMessage("Disconnecting...\n\nYou are now leaving Acme Hotspot");
								progressDialog.show();
							}
						}

						// The disconnect path depends on the current network's EAP method: "WISPR"
						// needs a logout run off the main thread, others go through
						// WifiConnectionManager.disconnect, and with no connection the progress
						// dialog is just closed.
						EAPConnectionInfo info = WifiConnectionManager
								.getConnectedEAP(Home.this);
						if (info != null) {
							if ("WISPR".equals(info.getEAPMethod())) {
								DisconnectWISPRTask task = new DisconnectWISPRTask();
								task.execute();
							} else {
								WifiConnectionManager.disconnect(Home.this,
										info);
							}
						} else {
							if (progressDialog != null) {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
						}
					}
				});
		disconnectDialog.show();
	}

	/**
	 * Runs the WISPr logout in the background; on success onDisconnected updates the UI, on
	 * failure the progress dialog closes and an error dialog shows while the button keeps its
	 * label.
	 */
	private class DisconnectWISPRTask extends AsyncTask<Void, Void, Void> {

		private boolean logout;

		@Override
		protected Void doInBackground(Void... params) {
			logout = Connection.logoutWispr();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (logout)
				onDisconnected();
			else {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				Util.showCustomDialog(Home.this,
						"Logout failed. Please try again later.");
			}
		}
	}

	@Override
	public void onDisconnected() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Log.d("ZANE", "Home onDisconnected() called");
		isShowConnected = false;
		// Only the first disconnected callback since the last connect attempt or connected
		// callback shows the dialog and resets the button to "connect".
		if (!isShowDisconnected) {
			isShowDisconnected = true;
			runOnUiThread(new Runnable() {
				public void run() {
					Util.showCustomDialog(
							Home.this,
							"Disconnected\n\nTo return to Acme Hotspot, simply click \"Connect\" at the application");
					btnConnect.setEnabled(true);
					btnConnectText.setEnabled(true);
					btnConnectIcon.setImageResource(R.drawable.icon_wifi);
					btnConnectText.setText(getString(R.string.btn_connect));
				}
			});
		}
	}

	@Override
	public void onConnected() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Log.d("ZANE", "Home onConnected() called");
		isShowDisconnected = false;
		// The first connected callback shows the success dialog and relabels the button
		// "disconnect", so the next click disconnects.
		if (!isShowConnected) {
			isShowConnected = true;
			runOnUiThread(new Runnable() {
				public void run() {
					Util.showCustomDialog(Home.this,
							"Password is recognized\n\nYou are now connected to Acme Hotspot\n\nHappy Surfing !!");
					btnConnect.setEnabled(true);
					btnConnectText.setEnabled(true);
					btnConnectIcon.setImageResource(R.drawable.icon_wifi);
					btnConnectText
							.setText(getString(R.string.btn_disconnect));

				}
			});
		}
	}
	
	@Override
	public void onTimeout() {
		Log.d("ZANE", "Home onTimeout() called");
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		runOnUiThread(new Runnable() {
			public void run() {
				Util.showCustomDialog(Home.this,
						"Disconnected\n\nTo return to Acme Hotspot, simply click \"Connect\" at the application");
				btnConnect.setEnabled(true);
				btnConnectText.setEnabled(true);
				btnConnectIcon.setImageResource(R.drawable.icon_wifi);
				btnConnectText.setText(getString(R.string.btn_connect));
			}
		});
	}

	/**
	 * WIFI_CONNECTED is handled as connected, WIFI_DISCONNECTED as disconnected, and any other
	 * value is only logged.
	 */
	@Override
	public void onUpdate(int state) {
		switch (state) {
		case WifiStateObserver.WIFI_CONNECTED:
			Log.d("ZANE", "Home onUpdate() called: Connected");
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			onConnected();
			break;
		case WifiStateObserver.WIFI_DISCONNECTED:
			Log.d("ZANE", "Home onUpdate() called: Disconnected");
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			onDisconnected();
			break;
		default:
			Log.d("ZANE", "Home onUpdate() called: Default");
			break;
		}

	}

	public static boolean isActivityRunning() {
		return isRunning;
	}

	public static Activity getActivity() {
		return activity;
	}

	public boolean isWiFiAvailable() {
		return WifiConnectionManager.isWiFiAvailable(Home.this);
	}

	/**
	 * A "WISPR" connection counts only when Connection.isWisprConnected confirms the login,
	 * otherwise EAPConfiguration.isConnected is cleared; any other method counts as connected, and
	 * no connection gives false.
	 */
	private boolean isConnected() {
		boolean connected = false;
		EAPConnectionInfo info = WifiConnectionManager
				.getConnectedEAP(Home.this);
		if (info != null) {
			Log.d("NOVA", "info.getEAPMethod():" + info.getEAPMethod());
			if ("WISPR".equalsIgnoreCase(info.getEAPMethod())) {
				if (!Connection.isWisprConnected())
					EAPConfiguration.isConnected = false;
				else
					connected = true;
			} else
				connected = true;
		}
		return connected;
	}

	public void showMenu() {
		// Toggles between VISIBLE and INVISIBLE; a grid in any other visibility state is left as
		// it is.
		if (gridview.getVisibility() == GridView.VISIBLE) {
			gridview.setVisibility(GridView.INVISIBLE);
		} else if (gridview.getVisibility() == GridView.INVISIBLE) {
			gridview.setVisibility(GridView.VISIBLE);
		}
	}

	class WifiReceiver extends BroadcastReceiver {
		public void onReceive(Context c, Intent intent) {
			checkConnection();
		}
	}

	private void checkConnection() {
		ConnectionCheck task = new ConnectionCheck();
		task.execute(null, null, null);
	}

	private class ConnectionCheck extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// This runs off the main thread, so every button change is posted with runOnUiThread;
			// a null scan list leaves the button untouched.
			wifiList = wifi.getScanResults();
			if (wifiList != null) {
				Log.d("ZANE", "WiFi Scan Result size: " + wifiList.size());
				// No known SSID in range disables the button; otherwise the label reads
				// "disconnect" when connected and "connect" when not.
				if (!scanWiFi(wifiList)) {
					// Disable the connect button
					Log.d(getLocalClassName(), "Wifi not available");
					runOnUiThread(new Runnable() {
						public void run() {
							btnConnect.setEnabled(false);
							btnConnectText.setEnabled(false);
							btnConnectIcon
									.setImageResource(R.drawable.icon_wifi_disable);
							btnConnectText
									.setText(getString(R.string.btn_connect));
						}
					});

				} else {
					Log.d(getLocalClassName(), "Wifi available");
					if (isConnected()) {
						Log.d(getLocalClassName(), "Wifi connected!");
						runOnUiThread(new Runnable() {
							public void run() {
								btnConnect.setEnabled(true);
								btnConnectText.setEnabled(true);
								btnConnectIcon
										.setImageResource(R.drawable.icon_wifi);
								btnConnectText
										.setText(getString(R.string.btn_disconnect));
							}
						});
					} else {
						Log.d(getLocalClassName(), "Wifi not connected!");
						runOnUiThread(new Runnable() {
							public void run() {
								btnConnect.setEnabled(true);
								btnConnectText.setEnabled(true);
								btnConnectIcon
										.setImageResource(R.drawable.icon_wifi);
								btnConnectText
										.setText(getString(R.string.btn_connect));
							}
						});
					}
				}
			}
			return null;
		}

	}

	/**
	 * Matches SSIDs case-insensitively; break leaves only the inner loop, so later scan results
	 * are still checked but the result stays true. Example: a scan of "guest" and "HOTSPOT" with
	 * list entry "hotspot" returns true; an empty scan or list returns false.
	 */
	public boolean scanWiFi(List<ScanResult> wifiList) {
		boolean avail = false;
		List<SSIDData> ssid = Constant.SSID_LIST;
		for (ScanResult scanResult : wifiList) {
			for (int i = 0; i < ssid.size(); i++) {
				if (ssid.get(i).getSSID().equalsIgnoreCase(scanResult.SSID)) {
					avail = true;
					break;
				}
			}
		}
		return avail;
	}
}
