package com.im2.wifiutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.util.Log;

import com.im2.activity.Home;
import com.im2.db.TodoDatabaseHelper;
import com.im2.db.TodoDbAdapter;
import com.im2.exception.NoSuchConfigException;
import com.im2.exception.NullConfigException;

/**
 * SmsReceiver fires whenever SMS is arrive from the phone. Actually the
 * android system that will fire this receiver. We just an extension to it. To
 * register this receiver, we need to update the <receiver> in the
 * AndroidManifest.xml file.
 */
public class SmsReciever extends BroadcastReceiver {
	// String from the Android system. Meaning SMS have been recieved
	public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d("BIMA", "receiving sms");

		// Raw PDUs delivered with the SMS broadcast
		Object[] pdus = (Object[]) intent.getExtras().get("pdus");

		// One SmsMessage is made per PDU, because a long SMS arrives as several PDUs carried by
		// the same broadcast.
		SmsMessage[] messages = new SmsMessage[pdus.length];
		// Convert each PDU into an SmsMessage
		for (int i = 0; i < pdus.length; i++) {
			messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
		}
		// Get the sender of the SMS
		String senderOfTheSMS = messages[0].getOriginatingAddress();
		String mainBody = "";
		// The bodies are joined in PDU order, so a marker or password split across two parts is
		// still found by the parse methods.
		for (int i = 0; i < pdus.length; i++) {
			mainBody += messages[i].getMessageBody();
		}
		Log.d("BIMA", "SMS recieved! Sender: " + senderOfTheSMS);
		// The originating address can be null, so it is checked before either comparison.
		if (senderOfTheSMS != null) {

			// An exact match on the short sender goes to parseMessage. Any address that contains
			// the longer number, with anything before or after it, goes to parseMessageNonIndosat.
			// All other senders are ignored.
			if (senderOfTheSMS.equals("363")) {
				try {
					parseMessage(context, mainBody);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (senderOfTheSMS.indexOf("8151899000") >= 0) {
				try {
					parseMessageNonIndosat(context, mainBody);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Extracts credentials from text such as "Hi Username: alice and password: s3cret." The user
	 * name is the word between the first space after the "Username:" marker and the next space,
	 * giving "alice". The password runs from the first space after "password:" up to the first
	 * dot, giving "s3cret", so the password itself cannot contain a dot. It then stores the
	 * profile and, if possible, connects.
	 */
	private void parseMessageNonIndosat(Context context, String message) {
		int flag = -1;
		String smsContain = "Username:";
		
		String userIdentity = "";
		String passwordSplit = "";
		String subSMS = null;

		flag = message.indexOf(smsContain);
		// Nothing at all happens, not even aborting the broadcast, unless the "Username:" marker
		// is present.
		if (flag > -1) {
			subSMS = message.substring(flag);
			int iSpaceIndex = subSMS.indexOf(' ');
			subSMS = subSMS.substring(iSpaceIndex + 1);
			int iNextSpaceIndex = subSMS.indexOf(' ');
			userIdentity = subSMS.substring(0, iNextSpaceIndex);

			// for password
			smsContain = "password:";
			// The password marker is searched from the start of the whole message, not from after
			// the user name.
			flag = message.indexOf(smsContain);
			subSMS = message.substring(flag);
			int iSpaceIndexPass = subSMS.indexOf(' ');
			subSMS = subSMS.substring(iSpaceIndexPass + 1);
			int iNextSpaceIndexPass = subSMS.indexOf('.');// end with dot(.)
			passwordSplit = subSMS.substring(0, iNextSpaceIndexPass);
			/*
			 * stop receiving this SMS by stopping broadcast, once it has been read
			 */
			this.abortBroadcast();
			
			Log.d("BIMA", "Username: " + userIdentity);
			if (userIdentity != null && passwordSplit != null) {
				// The primary SSID is read through a short-lived adapter that is opened and closed
				// around that single query.
				TodoDbAdapter dbHelper = new TodoDbAdapter(context);
				dbHelper.open();
				String ssidEAP = dbHelper.getDatabasePrimarySSID();
				dbHelper.close();
				
				// The EAP method is always TTLS with the default profile id; nothing in the
				// message can change it.
				EAPProfile profile = new EAPProfile(EAPConfiguration.PROFILE_ID_DEFAULT, ssidEAP, "TTLS",
						userIdentity, passwordSplit);

				TodoDatabaseHelper db = new TodoDatabaseHelper(context);
				// A null IMSI is replaced by an empty string, so the auto-profile lookup and save
				// still get a non-null key.
				String imsi = WifiConnectionManager.getIMSI(context);
				if(imsi == null){
					imsi = "";
				}
				EAPProfile selectedProfile = db.getAutoProfile(imsi);

				// An auto profile already stored for this IMSI is never overwritten. The freshly
				// parsed credentials are still used for the connection below.
				if (selectedProfile == null) {
					/* Save the auto profile based on the message received */
					db.saveAutoProvile(imsi, profile);
					Log.d("BIMA", "Auto Profile saved from SMSReciever: " + profile.getSSID() 
							+ " - " + profile.getEapMethod() + " - " + profile.getUserName());
				}

				
				// The connection is attempted only while Home reports its activity running;
				// otherwise the profile is only stored.
				if (Home.isActivityRunning()) {
					Log.d("BIMA", "Activity running. Connect to network");
					EAPConnectionInfo info = WifiConnectionManager.createNewConnection(context, profile);
					if (info != null) {
						try {
							// The static credentials are set only when a connection info was
							// created, and always before connect is called.
							EAPConfiguration.USER_IDENTITY = userIdentity;
							EAPConfiguration.PASSWORD = passwordSplit;
							WifiConnectionManager.connect(context, info);
						} catch (NullConfigException e) {
							e.printStackTrace();
						} catch (NoSuchConfigException e) {
							e.printStackTrace();
						}
					}
				} else {
					Log.d("BIMA", "Activity not running. Do not connect to network");
				}
				
			}

		}
	}

	/**
	 * Follows the same flow as parseMessageNonIndosat, with two differences. The user-name marker
	 * has no colon, so "Username bob password: pw." yields "bob" and "pw". The broadcast is not
	 * aborted, so the SMS still reaches other receivers.
	 */
	private void parseMessage(Context context, String message) {
		Log.d("RHIO", "Parsing SMS");
		String userIdentity = "";
		String passwordSplit = "";
		

		// for username
		String smsContain = "Username";
		int iStartIndex = message.indexOf(smsContain);

		if (iStartIndex > -1) {

			String subSMS = message.substring(iStartIndex);
			int iSpaceIndex = subSMS.indexOf(' ');
			subSMS = subSMS.substring(iSpaceIndex + 1);
			int iNextSpaceIndex = subSMS.indexOf(' ');
			userIdentity = subSMS.substring(0, iNextSpaceIndex);

			// for password
			smsContain = "password:";
			iStartIndex = message.indexOf(smsContain);

			subSMS = message.substring(iStartIndex);
			int iSpaceIndexPass = subSMS.indexOf(' ');
			subSMS = subSMS.substring(iSpaceIndexPass + 1);
			int iNextSpaceIndexPass = subSMS.indexOf('.');
			passwordSplit = subSMS.substring(0, iNextSpaceIndexPass);

			if (userIdentity != null && passwordSplit != null) {

				TodoDbAdapter dbHelper = new TodoDbAdapter(context);
				dbHelper.open();
				String ssidEAP = dbHelper.getDatabasePrimarySSID();
				dbHelper.close();
				
				EAPProfile profile = new EAPProfile(EAPConfiguration.PROFILE_ID_DEFAULT, ssidEAP, "TTLS",
						userIdentity, passwordSplit);

				
				TodoDatabaseHelper db = new TodoDatabaseHelper(context);
				String imsi = WifiConnectionManager.getIMSI(context);
				if(imsi == null){
					imsi = "";
				}
				EAPProfile selectedProfile = db.getAutoProfile(imsi);

				if (selectedProfile == null) {
					/* Save the auto profile based on the message received */
					db.saveAutoProvile(imsi, profile);
					Log.d("BIMA", "Auto Profile saved from SMSReciever: " + profile.getSSID() 
							+ " - " + profile.getEapMethod() + " - " + profile.getUserName());
				}

				
				if (Home.isActivityRunning()) {
					Log.d("BIMA", "Activity running. Connect to network");
					EAPConnectionInfo info = WifiConnectionManager.createNewConnection(context, profile);
					if (info != null) {
						try {
							EAPConfiguration.USER_IDENTITY = userIdentity;
							EAPConfiguration.PASSWORD = passwordSplit;
							WifiConnectionManager.connect(context, info);
						} catch (NullConfigException e) {
							e.printStackTrace();
						} catch (NoSuchConfigException e) {
							e.printStackTrace();
						}
					}
				} else {
					Log.d("BIMA", "Activity not running. Do not connect to network");
				}
			}

		}

	}

}
