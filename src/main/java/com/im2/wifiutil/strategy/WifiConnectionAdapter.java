/*
 * Contract for a connection strategy: connect starts an attempt, and the callbacks report its
 * outcome.
 */
package com.im2.wifiutil.strategy;

import com.im2.wifiutil.EAPProfile;
import com.im2.wifiutil.WifiStateObserver;

public interface WifiConnectionAdapter extends WifiStateObserver {
	public void connect(EAPProfile profile);
	public void onConnected();
	public void onDisconnected();
	public void onTimeout();
}
