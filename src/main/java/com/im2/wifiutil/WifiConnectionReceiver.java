/*
 * Relays connection-state broadcasts to every observer registered with this receiver. register()
 * listens for the connected, preconnected and disconnected actions, but only from senders holding
 * PERMISSION; WifiReceiver and its WISPr check send them. Each delivery reads the integer state
 * from the "conn_state" extra and passes it to every observer in the map, which is keyed by the
 * caller's id. Adapters add themselves before they start a connection and remove themselves on
 * their first update or timeout.
 */
package com.im2.wifiutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 * Broadcast receiver for wifi connection events.
 * &nbsp;
 * To use, register listener: 
 * wifiConnReceiver.addListener("listener id", WifiStateObserver object);
 * Don't forget to unregister listener: 
 * wifiConnReceiver.removeListener("listener id");
 * &nbsp;
 * WifiStateObserver have 3 constants which will source for determine WiFi
 * state: 
 * WifiStateObserver.WIFI_CONNECTED
 * WifiStateObserver.WIFI_DISCONNECTED
 * WifiStateObserver.WIFI_PRECONNECTED
 * &nbsp;
 * To call this broadcast receiver, 
 * register this receiver to 3 actions
 * WifiConnectionReceiver.ACTION_WIFI_CONNECTED
 * WifiConnectionReceiver.ACTION_WIFI_PRECONNECTED
 * or
 * WifiConnectionReceiver.ACTION_WIFI_DISCONNECTED
 * </pre>
 */
public class WifiConnectionReceiver extends BroadcastReceiver
{
	public static final String ACTION_WIFI_CONNECTED = "com.isat.superwifi.wifi_connected";
	public static final String ACTION_WIFI_PRECONNECTED = "com.isat.superwifi.wifi_preconnected";
	public static final String ACTION_WIFI_DISCONNECTED = "com.isat.superwifi.wifi_disconnected";
	/**
	 * Signature permission that a sender of the three actions must hold, so no other app can fake
	 * a connection state.
	 */
	public static final String PERMISSION = "com.im2.activity.permission.WIFI_STATE";
	
	private IntentFilter filter;
	
	/**
	 * A ConcurrentHashMap lets observers add or remove themselves, even from inside onUpdate
	 * during the delivery loop, without a ConcurrentModificationException. Adding a repeated id
	 * replaces the earlier observer.
	 */
	private ConcurrentHashMap <String, WifiStateObserver> listeners;
	
	public WifiConnectionReceiver()
	{
		listeners = new ConcurrentHashMap<String, WifiStateObserver>();
	}
	
	/**
	 * Register this receiver with Android context by filtering WifiConnectionReceiver.ACTION_WIFI_CONNECTED, WifiConnectionReceiver.ACTION_WIFI_PRECONNECTED and WifiConnectionReceiver.ACTION_WIFI_DISCONNECTED, sent with PERMISSION
	 */
	public void register(Context context)
	{
		filter = new IntentFilter();
		filter.addAction(ACTION_WIFI_CONNECTED);
		filter.addAction(ACTION_WIFI_PRECONNECTED);
		filter.addAction(ACTION_WIFI_DISCONNECTED);
		
		// Because the scheduler is null, onReceive runs on the main thread.
		context.registerReceiver(this, filter, PERMISSION, null);
	}
	
	/**
	 * Unregister this receiver from Android context
	 */
	public void unregister(Context context)
	{
		context.unregisterReceiver(this);
	}
	
	/**
	 * Add receiver listener to listener pool
	 * @param source caller code
	 * @param listener pass in WifiStateObserver object
	 */
	public void addListener(String source, WifiStateObserver listener)
	{
		listeners.put(source, listener);
	}
	
	/**
	 * Remove listener from listener pool
	 * Caller code MUST call this method, otherwise, listener will always get called.
	 * @param source caller's code, to identify its listener
	 */
	public void removeListener(String source)
	{
		listeners.remove(source);
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A missing extra is treated as disconnected (2).
		int state = intent.getIntExtra("conn_state", WifiStateObserver.WIFI_DISCONNECTED);
		
		Log.d("BIMA", "WiFiConnReciever onRecieve. State: " + state);
		
		// The weakly consistent iterator tolerates observers that remove themselves mid-loop.
		// get() returns null for a key removed after it was listed, hence the null check.
		Iterator<String> iterator = listeners.keySet().iterator();
		while(iterator.hasNext())
		{
			String key = iterator.next();
			WifiStateObserver listener = listeners.get(key);
			if(listener != null)
				listener.onUpdate(state);
		}
	}
	
}
