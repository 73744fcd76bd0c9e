/*
 * Static holder of connection settings: the mutable public static fields act as process-wide
 * shared state with no synchronization, while the constants name keystore entries and a nested
 * WifiConfiguration class by its binary name.
 */
package com.im2.wifiutil;

public final class EAPConfiguration {
	public static final String PROFILE_ID_DEFAULT = "default_conf";

	public static String USER_IDENTITY = "";
	public static String PASSWORD = "";
	public static String ACTIVE_PROFILE_ID = PROFILE_ID_DEFAULT;
	public static String currentMethod = null;
	public static boolean isConnected = false;
	

	public static final String ENTERPRISE_PRIV_KEY = "keystore://USRPKEY_CertificateName";
	public static final String ENTERPRISE_CLIENT_CERT = "keystore://USRCERT_CertificateName";
	public static final String INT_ENTERPRISEFIELD_NAME = "android.net.wifi.WifiConfiguration$EnterpriseField";
}
