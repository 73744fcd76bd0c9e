/*
 * Starts EAPScanService when the auto_connect preference is on. onReceive accepts boot completion
 * unconditionally and accepts package added, replaced or first-launch events only when the intent
 * data mentions com.im2.activity; each accepted event goes through checkAutoConnect, which reads
 * the preference and starts the service.
 */
package com.im2.wifiutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Receiver class to start the service when the Android operating system starts up or when application got installed.
 *
 */
public class EAPScanReceiver extends BroadcastReceiver {

  /**
   * @see android.content.BroadcastReceiver#onReceive(Context, Intent)
   */
  @Override
  public void onReceive(Context ctx, Intent intent) {
	Log.i("ORIN", "EapScanReciever run!");
    
    // Boot completion is not tied to a package, so it triggers the check without the name test
    // applied to the other actions.
    if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
    	Log.d("ORIN", "Broadcast Boot Completed called");
		checkAutoConnect(ctx);
    } else if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
		Log.d("ORIN", "Broadcast Package Replaced called");
        // get package name
        String data = intent.getDataString();
        Log.d("ORIN", "Intent data: " + data);
        // The data string names the affected package, so events about other apps are ignored.
        if (data.contains("com.im2.activity")) {
          checkAutoConnect(ctx);
        }
    } else if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
		Log.d("ORIN", "Broadcast Package Added called");
        // get package name
        String data = intent.getDataString();
        Log.d("ORIN", "Intent data: " + data);
        if (data.contains("com.im2.activity")) {
          checkAutoConnect(ctx);
        }
    } else if (intent.getAction().equals("android.intent.action.PACKAGE_FIRST_LAUNCH")) {
		Log.d("ORIN", "Broadcast Package 1st Launch called");
        // get package name
        String data = intent.getDataString();
        Log.d("ORIN", "Intent data: " + data);
        if (data.contains("com.im2.activity")) {
          checkAutoConnect(ctx);
        }
    }
  }

  public void checkAutoConnect(Context ctx) {
	  // A missing preference counts as off, so nothing starts until auto connect is enabled.
	  boolean isAutoConnect = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("auto_connect", false);
	  if (isAutoConnect) {
		  Log.i("ORIN", "Auto connect is ON");
		  Intent i = new Intent(ctx, com.im2.wifiutil.EAPScanService.class);
		  ctx.startService(i);
	  } else {
		  Log.i("ORIN", "Auto connect is OFF");
	  }
  }
}
