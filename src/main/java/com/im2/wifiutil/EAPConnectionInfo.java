/*
 * Immutable record pairing an SSID and an EAP method name with a WifiConfiguration; all three are
 * fixed in the constructor and exposed only through getters. Its method-name constants repeat part
 * of EAPProfile's set.
 */
package com.im2.wifiutil;

import android.net.wifi.WifiConfiguration;

public class EAPConnectionInfo {
	
	public static final String ENTERPRISE_EAP_TLS = "TLS";
	public static final String ENTERPRISE_EAP_TTLS = "TTLS";
	public static final String ENTERPRISE_EAP_SIM = "SIM";
	
	private String SSID;
	private String EAPMethod;
	private WifiConfiguration config;
	public EAPConnectionInfo(String sSID, String eAPMethod,
			WifiConfiguration config) {
		super();
		SSID = sSID;
		EAPMethod = eAPMethod;
		this.config = config;
	}
	public String getSSID() {
		return SSID;
	}
	public String getEAPMethod() {
		return EAPMethod;
	}
	public WifiConfiguration getConfig() {
		return config;
	}

}
