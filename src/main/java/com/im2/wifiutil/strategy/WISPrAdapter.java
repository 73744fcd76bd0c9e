/*
 * Drives a Wi-Fi connection that uses the WISPR method for one profile and reports the outcome to
 * an AdapterListener. connect starts a 120-second timer and registers with the receiver. If the
 * device is already joined to the profile's SSID by WISPR, it goes straight to the pre-connected
 * step; otherwise it replaces any saved config and asks the manager to connect. Receiver updates
 * arrive through onUpdate, and the pre-connected step runs ConnectTask to log in with the
 * profile's credentials in the background. Every terminal path cancels the shared timer before
 * notifying the listener.
 */
package com.im2.wifiutil.strategy;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.im2.activity.CustomDialog;
import com.im2.engine.Connection;
import com.im2.engine.Util;
import com.im2.exception.NoSuchConfigException;
import com.im2.exception.NullConfigException;
import com.im2.wifiutil.EAPConfiguration;
import com.im2.wifiutil.EAPConnectionInfo;
import com.im2.wifiutil.EAPProfile;
import com.im2.wifiutil.WifiConnectionManager;
import com.im2.wifiutil.WifiConnectionReceiver;
import com.im2.wifiutil.WifiStateObserver;

import java.util.Timer;
import java.util.TimerTask;

public class WISPrAdapter implements WifiConnectionAdapter {
	protected Timer timer;
	
	/**
	 * In milliseconds: 120000 ms is two minutes before the timer checks whether any EAP connection
	 * exists.
	 */
	protected static final int DELAY_WISPR = 120000;
	
	protected Context context;
	protected AdapterListener listener;
	
	private ConnectTask task;
	private EAPProfile profile;
	private WifiConnectionReceiver receiver;
	/**
	 * Key this adapter is registered under with the receiver; each connect sets it from the
	 * current time, so removeListener targets this attempt.
	 */
	private String id;
	private CustomDialog mDialog;
	
	public WISPrAdapter(Context c, WifiConnectionReceiver rx, AdapterListener listener) {
		this.context = c;
		this.receiver = rx;
		this.listener = listener;
	}
	
	
	@Override
	public void connect(EAPProfile profile) {
		try {
			this.profile = profile;
			this.id = String.valueOf(System.currentTimeMillis());
			
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					EAPConnectionInfo connected = WifiConnectionManager.getConnectedEAP(context);
					// A timeout is reported only when no EAP connection exists; otherwise the task
					// just cancels itself.
					if(connected == null)
						onTimeout();
					
					cancel();
				}
				
			}, DELAY_WISPR);
			
			receiver.addListener(id, this);
			
			EAPConnectionInfo conn = WifiConnectionManager.getConnectedEAP(context);
			if(conn != null && "WISPR".equalsIgnoreCase(conn.getEAPMethod()) && 
					conn.getSSID().equals(profile.getSSID())) {
				// No state update is awaited on this path, so the listener is removed before going
				// straight to the login step.
				receiver.removeListener(id);
				onPreConnected();
			}
			else {
				WifiConfiguration configuredNetwork = WifiConnectionManager.getConfig(context, profile.getSSID());
				// A saved network for the SSID is deleted so the new connection is built only from
				// this profile.
				if(configuredNetwork != null) 
					WifiConnectionManager.deleteExistingConfig(context, profile.getSSID());
				
				EAPConnectionInfo info = WifiConnectionManager.createNewConnection(context, profile);
				Log.d("BIMA","wispr ssid:"+info.getSSID());
				WifiConnectionManager.connect(context, info);
			}
			
		} catch (NullConfigException e) {
			e.printStackTrace();
			// Config errors, like any other, end the attempt as a timeout.
			onTimeout();
		} catch (NoSuchConfigException e) {
			e.printStackTrace();
			onTimeout();
		} catch (Exception e) {
			e.printStackTrace();
			onTimeout();
		}
	}

	@Override
	public void onConnected() {
		Log.d("BIMA","Wispr connected");
		timer.cancel();
		listener.onConnected();
	}
	
	public void onPreConnected() {
		Log.d("BIMA","Wispr pre-connected");
		
		timer.cancel();
		
		// A second pre-connected event while a login is running starts no new task; doInBackground
		// clears task when it finishes.
		if(task == null) {
			task = new ConnectTask(profile.getUserName(), profile.getPassword());
			task.execute(null, null, null);
		}
	}

	@Override
	public void onTimeout() {
		Log.d("BIMA","WISPr Timeout");
		timer.cancel();
		receiver.removeListener(id);
		listener.onTimeout();
	}
	
	@Override
	public void onUpdate(int update) {
		// Unregistering on the first update stops later state changes from being dispatched again;
		// unlisted codes are dropped after removal.
		receiver.removeListener(id);
		
		switch(update) {
		case WifiStateObserver.WIFI_CONNECTED:
			onConnected();
			break;
		case WifiStateObserver.WIFI_DISCONNECTED:
			onDisconnected();
			break;
		case WifiStateObserver.WIFI_PRECONNECTED:
			onPreConnected();
			break;
		}
		
	}


	@Override
	public void onDisconnected() {
		Log.d("BIMA","WISPr Disconnected");
		timer.cancel();
		listener.onDisconnected();
	}
	
	private class ConnectTask extends AsyncTask<Void, Void, Void> {
		private String userName;
		private String password;
		
		public ConnectTask(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {	
			// On failure the dialog must be posted to the UI thread because doInBackground runs
			// off it, and the listener hears onDisconnected only once the user dismisses it.
			if(!Connection.connectWispr(userName, password)) {
				EAPConfiguration.isConnected = false;
				
				// The cast throws unless the adapter was built with an Activity as its context.
				Activity a = (Activity) context;
				a.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mDialog = Util.showCustomDialog((Activity) context, "Authentication failed. Please try again later.", new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								mDialog.dismiss();
								timer.cancel();
								listener.onDisconnected();
							}
							
						});
					}
					
				});
			}
			else {
				timer.cancel();
				listener.onConnected();
			}
			task = null;
			
			return null;
		}
		
		
	}

}
