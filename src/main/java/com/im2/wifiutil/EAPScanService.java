/*
 * Background service that every five minutes checks whether the primary EAP Wi-Fi configuration
 * has the top priority and, if not, rebuilds it from a stored profile. onCreate opens the database
 * helper and starts a static Timer whose task calls checkAndEnableEAP; the null check keeps a
 * second onCreate in the same process from starting another timer, and onDestroy cancels and
 * clears it so a later start creates a fresh one. checkAndEnableEAP relies on isWiFiAvailable,
 * which calls scanForAvaiableConnection for each SSID in Constant.SSID_LIST.
 */
package com.im2.wifiutil;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import com.im2.data.Constant;
import com.im2.data.SSIDData;
import com.im2.db.TodoDatabaseHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EAPScanService extends Service {

	private TodoDatabaseHelper db = null;
	/**
	 * Cached across timer runs: loaded once for Constant.SSID_PRIMARY and afterwards replaced only
	 * by a newly created EAP config.
	 */
	private WifiConfiguration defaultConfig = null;
	
	private static Timer timer = null;

	@Override
	public void onCreate() {
		Log.d("BIMA-SERVICE", "Service run!");
		
		db = new TodoDatabaseHelper(getApplicationContext());

		if (timer == null) {
			timer = new Timer();
			// The first run also waits 300 seconds, so no check happens right after the service is
			// created.
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					checkAndEnableEAP();
				}
			}, 300 * 1000L, 300 * 1000L); // every 5 minutes
		}

		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		Log.d("BIMA-SERVICE", "Service started");
		// If the system kills the process, the service is not recreated until something starts it
		// again.
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Log.d("BIMA-SERVICE", "Service destroyed");

		timer.cancel();
		timer.purge();
		timer = null;

		super.onDestroy();
	}

	private void checkAndEnableEAP() {
		// Catching everything matters here: an exception escaping a TimerTask would end the
		// Timer's thread and stop all later checks.
		try {
			Log.d("BIMA-SERVICE", "Scan and enable EAP connection..");

			// cancel if app already opened
			ActivityManager am = (ActivityManager) getApplicationContext()
					.getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> procInfo = am.getRunningAppProcesses();
			ActivityManager.RunningAppProcessInfo procInf = null;
			// The check is skipped only while the app's process is in the foreground; a background
			// process does not stop it.
			for (int i = 0; i < procInfo.size(); i++) {
				procInf = procInfo.get(i);
				if (procInf.processName.equals("com.im2.activity")) {
					if (procInf.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						Log.d("BIMA-SERVICE",
								"App is running, cancel check...");
						return;
					}
				}
			}

			WifiManager wifi = (WifiManager) getApplicationContext()
					.getSystemService(WIFI_SERVICE);
			// Check if wifi is enable
			if (wifi.isWifiEnabled()) {
				// if SSID available
				if (isWiFiAvailable(wifi)) {
					// if default config is null initialize
					if (defaultConfig == null) {
						Log.d("BIMA-SERVICE",
								"Initializing default config with SSID: "
										+ Constant.SSID_PRIMARY);
						defaultConfig = WifiConnectionManager.getConfig(getApplicationContext(),
								Constant.SSID_PRIMARY);
					}

					if (defaultConfig != null) {
						Log.d("BIMA-SERVICE", "Default Config: "
								+ defaultConfig.networkId + "|"
								+ defaultConfig.SSID + "|"
								+ defaultConfig.priority);

						// if not the highest priority, recreate the EAP config from the stored profile
						int highestPriority = WifiConnectionManager
								.getHighestPriority(getApplicationContext());
						// Example: a default priority of 3 while another network has 7 triggers
						// the rebuild; at 7 or above nothing changes.
						if (defaultConfig.priority < highestPriority) {
							String imsi = WifiConnectionManager.getIMSI(getApplicationContext());
							if (imsi == null) {
								imsi = "";
							}

							// Without an IMSI, for example with no SIM, no profile is looked up
							// and the config stays as it is.
							if (!imsi.equals("")) {
								EAPProfile profile = db.getAutoProfile(imsi);
								if (profile != null) {
									defaultConfig = WifiConnectionManager.createEAPConfig(
											getApplicationContext(), profile);
								}
							}
						} else
							Log.d("BIMA-SERVICE",
									"SSID is the highest priority");
					} else {
						Log.d("BIMA-SERVICE", "Default Config null");
					}
				} else {
					Log.d("BIMA-SERVICE", "Telvora AP not available");
				}
			} else {
				Log.d("BIMA-SERVICE", "WiFi off/disable");
			}
			Log.d("BIMA-SERVICE", "Service done!");
		} catch (Exception e) {
			Log.e("BIMA-SERVICE", "" + e.getMessage());
			e.printStackTrace();
		}

	}

	private boolean isWiFiAvailable(WifiManager wifi) {
		boolean availableConnection = false;

		List<SSIDData> ssid = Constant.SSID_LIST;
		if (ssid != null) {
			for (int i = 0; i < ssid.size(); i++) {
				availableConnection = scanForAvaiableConnection(wifi,
						ssid.get(i).getSSID());
				if (availableConnection)
					break;
			}
		}
		return availableConnection;
	}

	private boolean scanForAvaiableConnection(WifiManager wm, String ssid) {
		boolean foundConnection = false;
		// Reads the latest results the system already holds without starting a new scan, and
		// fetches them again for every SSID in the list; SSIDs compare case-insensitively.
		List<ScanResult> networkList = wm.getScanResults();
		if (networkList != null) {
			for (ScanResult scanresult : networkList) {
				if (ssid.equalsIgnoreCase(scanresult.SSID)) {
					foundConnection = true;
					break;
				}
			}
		}
		return foundConnection;
	}

}
