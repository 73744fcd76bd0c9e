/*
 * Mutable description of an EAP Wi-Fi profile: a profile name, an SSID, an EAP method and
 * credentials. The profile name is fixed at construction, while the other four fields can be
 * replaced through setters. EAPScanService receives such profiles from the database and passes
 * them to WifiConnectionManager.createEAPConfig.
 */
package com.im2.wifiutil;

public class EAPProfile {

	public static final String ENTERPRISE_EAP_TLS = "TLS";
	public static final String ENTERPRISE_EAP_TTLS = "TTLS";
	public static final String ENTERPRISE_EAP_AKA = "AKA";
	public static final String ENTERPRISE_EAP_SIM = "SIM";
	public static final String ENTERPRISE_EAP_WISPR = "WISPR";

	private String ssid;
	private String profileName;
	private String eapMethod;
	private String userName;
	private String password;

	/**
	 * The second argument becomes the SSID, not the profile name, so callers must keep this
	 * argument order.
	 */
	public EAPProfile(String profileName, String SSIDName, String eapMethod,
			String userName, String password) {
		this.profileName = profileName;
		this.eapMethod = eapMethod;
		this.userName = userName;
		this.password = password;
		this.ssid = SSIDName;
	}

	public String getSSID() {
		return ssid;
	}

	public void setSSID(String ssid) {
		this.ssid = ssid;
	}

	public String getEapMethod() {
		return eapMethod;
	}

	public void setEapMethod(String eapMethod) {
		this.eapMethod = eapMethod;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getProfileName() {
		return profileName;
	}
}
