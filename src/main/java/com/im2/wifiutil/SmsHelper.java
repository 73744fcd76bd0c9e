/*
 * Sends fixed-text SMS commands for registration and top-up. Both entry points first read the IMSI
 * through WifiConnectionManager; a null IMSI is treated as no SIM and shows a CustomDialog, and
 * the cast there means ctx must be an Activity.
 */
package com.im2.wifiutil;

import android.app.Activity;
import android.content.Context;
import android.telephony.SmsManager;
import android.util.Log;

import com.im2.engine.Util;

public class SmsHelper {
	public static void sendSMS(Context ctx, String phoneNumber, String msg){        
		SmsManager sms = SmsManager.getDefault();
		Log.d("BIMA", "sending sms");
		// No sent or delivery intents are passed, so the outcome is never reported back; ctx is
		// not used.
		sms.sendTextMessage(phoneNumber, null, msg, null, null);
	}
	
	public static void register(Context ctx) {
		String phoneNumber = "363";
		String msg = "superwifi";

		String imsi = WifiConnectionManager.getIMSI(ctx);
		if(imsi == null) {
			Util.showCustomDialog((Activity) ctx, "Please insert SIM Card to proceed.");
		} else {
			Log.d("BIMA", "SMS to 363 superwifi");
			sendSMS(ctx, phoneNumber, msg);
		}
	}
	
	public static void topUp(Context ctx, String jumlah) {
		String phoneNumber = "6789";
		String msg = "im2pre " + jumlah + " wifi";

		String imsi = WifiConnectionManager.getIMSI(ctx);
		if (imsi == null) {
			Util.showCustomDialog((Activity) ctx,
					"Please insert SIM Card to proceed.");
		} else if (imsi.startsWith("51001") || imsi.startsWith("51021")) {
			sendSMS(ctx, phoneNumber, msg);
		} else {
			phoneNumber = "+625550100000";
			msg = "im2wifi topup";
			sendSMS(ctx, phoneNumber, msg);
		}
	}
}
