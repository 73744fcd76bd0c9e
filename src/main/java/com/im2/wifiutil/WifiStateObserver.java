/*
 * Callback for connection changes; the state arrives as one of the three integer constants below.
 */
package com.im2.wifiutil;

/**
 * Listener notified with the current WiFi connection state.
 */
public interface WifiStateObserver
{
	public final static int WIFI_CONNECTED = 1;
	public final static int WIFI_DISCONNECTED = 2;
	public final static int WIFI_PRECONNECTED = 3;
	
	public abstract void onUpdate(int state);
}
