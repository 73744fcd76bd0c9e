/*
 * Tests of the automatic side of Wi-Fi: the receiver that starts EAPScanService on boot or after a
 * package replacement, and the service's check that rebuilds the primary operator network.
 * broadcast() sends through the application and settles before any assertion. startedService pops
 * the next started service from the application's shadow, so each start is seen once and a null
 * means nothing new was started.
 */
package com.im2.wifiutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import com.im2.AppTest;
import com.im2.data.Constant;
import com.im2.data.SSIDData;
import com.im2.db.TodoDatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowScanResult;

import java.lang.reflect.Method;
import java.util.Arrays;

public class AutoConnectTest extends AppTest {

	private static Intent startedService() {
		return shadowOf(app()).getNextStartedService();
	}

	private static void broadcast(Intent intent) {
		app().sendBroadcast(intent);
		settle();
	}

	@Test
	public void bootAndOwnPackageBroadcastsStartTheServiceOnlyWhenAutoConnectIsOn() {
		// While the auto_connect preference is unset, boot must start no service.
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(startedService());

		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("auto_connect", true).commit();
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(EAPScanService.class.getName(), startedService().getComponent().getClassName());
		// The host delivers no data-carrying broadcast to a manifest receiver: hand it over as the
		// system does.
		EAPScanReceiver receiver = new EAPScanReceiver();
		// Only a replacement of this app's own package, com.im2.activity, may start the service;
		// another package's replacement is ignored.
		receiver.onReceive(app(), new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:other.app")));
		assertNull(startedService());
		receiver.onReceive(app(), new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.im2.activity")));
		assertEquals(EAPScanService.class.getName(), startedService().getComponent().getClassName());
	}

	private static int configuredNetworks() {
		return wifi().getConfiguredNetworks().size();
	}

	/**
	 * Makes the ActivityManager shadow report this package as its single process with the given
	 * importance, which places the app in the foreground or the background.
	 */
	private static void appProcess(int importance) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				"com.im2.activity", 1, null);
		process.importance = importance;
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(process));
	}

	@Test
	public void serviceRebuildsThePrimaryConfigOnlyWhenItLostTopPriorityInTheBackground() throws Exception {
		// HOTSPOT-SECURE is made the primary SSID. It is in range, and it has a SIM auto profile
		// for the inserted SIM whose configuration is created. Neighbour is added beside it at
		// priority 5, so two networks are configured.
		SSIDData primary = new SSIDData();
		primary.setSSID("HOTSPOT-SECURE");
		Constant.SSID_LIST.add(primary);
		Constant.SSID_PRIMARY = "HOTSPOT-SECURE";
		WifiManager wifi = wifi();
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HOTSPOT-SECURE", "00:11:22:33:44:55", "", -50, 2437)));
		insertSim("510011234567890");
		EAPProfile auto = new EAPProfile("default_conf", "HOTSPOT-SECURE", "SIM", "", "");
		new TodoDatabaseHelper(app()).saveAutoProvile("510011234567890", auto);
		WifiConnectionManager.createEAPConfig(app(), auto);
		WifiConfiguration other = new WifiConfiguration();
		other.SSID = "\"Neighbour\"";
		other.priority = 5;
		wifi.addNetwork(other);

		ServiceController<EAPScanService> controller = Robolectric.buildService(EAPScanService.class).create();
		// checkAndEnableEAP is private, so it is called by reflection on the created service.
		Method check = EAPScanService.class.getDeclaredMethod("checkAndEnableEAP");
		check.setAccessible(true);
		// In the foreground the check leaves the 2 networks alone. In the background with Wi-Fi
		// off it leaves them alone too.
		appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		check.invoke(controller.get());
		assertEquals(2, configuredNetworks());
		appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		wifi.setWifiEnabled(false);
		check.invoke(controller.get());
		assertEquals(2, configuredNetworks());

		// In the background with Wi-Fi on, a third network is added. The highest priority becomes
		// 6, above Neighbour's 5.
		wifi.setWifiEnabled(true);
		check.invoke(controller.get());
		assertEquals(3, configuredNetworks());
		assertEquals(6, WifiConnectionManager.getHighestPriority(app()));
		controller.destroy();
	}
}
