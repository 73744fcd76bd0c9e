/*
 * Static helpers over the platform WifiManager that find, create, enable, disable and remove saved
 * network configurations for the app's SSIDs. createNewConnection removes any saved entry for a
 * profile's SSID and has createEAPConfig build and save a fresh one ranked above all others. It
 * then wraps that entry, with the EAP method read back by getEAPMethod, in an EAPConnectionInfo
 * that connect enables. EAP settings are written and read either by reflection on a nested
 * EnterpriseField class, when WifiConfiguration has one, or through enterpriseConfig. Most helpers
 * switch Wi-Fi on when it is off, and getConnectedEAP keeps EAPConfiguration.isConnected up to
 * date.
 */
package com.im2.wifiutil;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.im2.data.Constant;
import com.im2.data.SSIDData;
import com.im2.db.TodoDatabaseHelper;
import com.im2.db.TodoDbAdapter;
import com.im2.exception.NoSuchConfigException;
import com.im2.exception.NullConfigException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Helper methods for managing Wi-Fi network configurations.
 */
public class WifiConnectionManager {

	/**
	 * These are names of public WifiConfiguration fields, matched by reflection in createEAPConfig
	 * and getEAPMethod.
	 */
	private static final String INT_EAP = "eap";
	private static final String INT_PHASE2 = "phase2";
	private static final String INT_IDENTITY = "identity";
	private static final String INT_PASSWORD = "password";
	private static final String INT_CLIENT_CERT = "client_cert";
	private static final String INT_CA_CERT = "ca_cert";
	private static final String INT_PRIVATE_KEY = "private_key";
	/**
	 * EAP method names at the index of their WifiEnterpriseConfig.Eap value.
	 */
	private static final List<String> EAP_METHOD_NAMES = Arrays.asList("PEAP", "TLS", "TTLS", "PWD", "SIM", "AKA");

	/**
	 * This method will return the connected EAP connection information if any
	 * of the preferred EAP network is being connected. Otherwise it will return
	 * null. This method cannot be used to check if the connected EAP network is
	 * the primary one or not.
	 * 
	 * @param ctx the android context
	 * @return The EAP connection information. Can return null of nothing found
	 */
	public static EAPConnectionInfo getConnectedEAP(Context ctx) {
		EAPConnectionInfo conn = null;
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

		// With Wi-Fi off, null is returned at once and EAPConfiguration.isConnected is left
		// untouched.
		if (wifi.isWifiEnabled() == false) {
			return null;
		}

		WifiInfo wifiInfo = wifi.getConnectionInfo();
		String ssid = null;
		// An SSID is taken only once the supplicant state is COMPLETED. While the device is still
		// scanning, associating or authenticating, the method returns null.
		if (wifiInfo != null
				&& wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
			// The platform gives the SSID in double quotes.
			ssid = wifiInfo.getSSID().replace("\"", "");
		}


		Log.d("BIMA","checking..."+ssid);

		if (ssid == null) {
			return null;
		}

		// The candidate SSIDs come from the in-memory Constant.SSID_LIST. When that list is null,
		// null is returned and the connected flag is left as it was.
		List<SSIDData> ssids = Constant.SSID_LIST;
		Log.d("BIMA","ssids..."+ssids);
		if (ssids != null) {

			for (int i = 0; i < ssids.size(); i++) {
				SSIDData data = ssids.get(i);
				Log.d("BIMA","checking data..."+data.getSSID()+", ssid:"+ssid);
				// The current SSID is matched against the list ignoring case. The
				// saved-configuration lookup below instead needs the quoted SSID to be equal
				// character for character.
				if (ssid.equalsIgnoreCase(data.getSSID())) {
					List<WifiConfiguration> configList = wifi
							.getConfiguredNetworks();
					for (int j = 0; j < configList.size(); j++) {
						WifiConfiguration config = configList.get(j);
						Log.d("BIMA","connected SSID:"+config.SSID);

						if (config.SSID.contentEquals("\"" + ssid + "\"")) {
							String eapMethod = getEAPMethod(config);
							Log.d("BIMA","eapMethod:"+eapMethod);

							// The WISPR and EAP cases are handled alike. Both set the flag and
							// return the info with whatever getEAPMethod reported, which can be
							// null.
							if ("WISPR".equals(eapMethod)) {
								EAPConfiguration.isConnected = true;
								conn = new EAPConnectionInfo(ssid, eapMethod,
										config);
								return conn;
							} else {
								EAPConfiguration.isConnected = true;
								conn = new EAPConnectionInfo(ssid, eapMethod,
										config);
								return conn;
							}
						}
					}
				}
			}
			// This line is reached only when the list was non-null and no match led to a saved
			// configuration, so the flag is cleared and null is returned.
			EAPConfiguration.isConnected = false;
		}

		return conn;
	}

	/**
	 * Get the wifi configuration based on SSID.
	 * 
	 * @param ctx the android context
	 * @param ssid network SSID want to get configuration
	 * @return configuration with specified SSID. null is stored if no 
	 * configuration found with specified SSID
	 */
	public static WifiConfiguration getConfig(Context ctx, String ssid){
		// Wi-Fi is switched on first. The configured list can still be null right after that,
		// which the loop guard tolerates by returning null.
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

		if (wifi.isWifiEnabled() == false) {
			wifi.setWifiEnabled(true);
		}
		
		WifiConfiguration config = null;
		
		List<WifiConfiguration> configList = wifi
				.getConfiguredNetworks();
		for (int j = 0; configList != null && j < configList.size(); j++) {
			config = configList.get(j);

			// Saved SSIDs are held in double quotes, so the argument is wrapped and compared
			// exactly. For example, home matches a saved "home" but not "Home".
			if (config.SSID.contentEquals("\"" + ssid + "\"")) {
				return config;
			}
		}
		
		return null;
	}
	
	/**
	 * This method will return the available Network Configuration if any.
	 * Otherwise it will return null.
	 * 
	 * @param ctx the android context
	 * @return The EAP connection information. Can return null of nothing found
	 */
	@Deprecated
	public static EAPConnectionInfo getAvailableConfig(Context ctx) {
		EAPConnectionInfo conn = null;
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

		if (wifi.isWifiEnabled() == false) {
			wifi.setWifiEnabled(true);
		}

		TodoDatabaseHelper db = new TodoDatabaseHelper(ctx);

		// The SSIDs here come from the database rather than Constant.SSID_LIST. The first saved
		// configuration, in platform order, whose SSID equals any of them is returned.
		List<SSIDData> ssids = db.getSSIDList();

		WifiConfiguration config = null;
		List<WifiConfiguration> configList = wifi.getConfiguredNetworks();
		if (configList != null) {
			for (int i = 0; i < configList.size(); i++) {
				config = configList.get(i);

				for (int j = 0; j < ssids.size(); j++) {
					SSIDData data = ssids.get(j);
					if (config.SSID.contentEquals("\"" + data.getSSID() + "\"")) {

						conn = new EAPConnectionInfo(data.getSSID(),
								getEAPMethod(config), config);
						return conn;
					}
				}
			}
		} else {
			// A null configured list gives null, the same result as no match.
			return null;
		}

		return conn;
	}

	/**
	 * This function is to connect to a EAP connection base on the attached
	 * EAPConnection Information.
	 * 
	 * @param ctx the android context
	 * @param info to connect EAP connection information
	 * @return true if successful otherwise false.
	 * @throws NullConfigException exception will be thrown if info or its config 
	 * being attached is null
	 * @throws NoSuchConfigException exception will be thrown if no matching EAP
	 * network configuration is found with the given SSID
	 */
	public static boolean connect(Context ctx, EAPConnectionInfo info)
	throws NullConfigException, NoSuchConfigException {
		// A null info or config fails at once with NullConfigException, before Wi-Fi is touched.
		if (info == null || info.getConfig() == null) {
			throw new NullConfigException();
		}
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

		if (wifi.isWifiEnabled() == false) {
			wifi.setWifiEnabled(true);
		}

		List<WifiConfiguration> configList = wifi.getConfiguredNetworks();

		Log.d("BIMA", "PHASE1: configList = " + configList + ", info.config() = " + info.getConfig());
		
		// Without the list, which Wi-Fi being switched on does not give yet, enableNetwork decides.
		boolean found = false;
		if(info.getEAPMethod().equalsIgnoreCase("WISPR") || configList == null){
			found = true;
		}
		else{
			// For EAP methods, the saved list must hold an entry with the same quoted SSID,
			// compared ignoring case, that allows WPA_EAP. An open network of the same name does
			// not count, and NoSuchConfigException follows.
			for (WifiConfiguration wifiConfiguration : configList) {
				if (wifiConfiguration.SSID.equalsIgnoreCase(info.getConfig().SSID) && wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
					found = true;
					break;
				}
			}
		}
		
		if (found == false) {
			throw new NoSuchConfigException();
		}
		
		Log.d("BIMA", "PHASE2:" + info.getSSID() + "-" + info.getEAPMethod());

		// The network is enabled with disableOthers set to true, so the other saved networks are
		// disabled and the device tries this one. The platform's boolean result is returned as is.
		return wifi.enableNetwork(info.getConfig().networkId, true);
	}

	/**
	 * This function is to create a new EAP connection based on the attached
	 * EAP Profile.
	 * 
	 * @param ctx the android context
	 * @param profile the EAP profile
	 * @return value the Connection Information if successful otherwise null.
	 */
	public static EAPConnectionInfo createNewConnection(Context ctx,
			EAPProfile profile) {
		EAPConnectionInfo info = null;
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

		if (wifi.isWifiEnabled() == false) {
			wifi.setWifiEnabled(true);

		}
		// Any saved configuration with the profile's SSID is removed first, so the new entry with
		// the current credentials does not sit next to an older copy.
		WifiConfiguration config = getConfig(ctx, profile.getSSID());

		if(config != null){
			wifi.removeNetwork(config.networkId);
			Log.d("BIMA", "Network Removed from createNewConn(): " + config.SSID + " ID: " + config.networkId);
		}


		// The configuration is the one read back from the platform, so it carries the assigned
		// networkId that connect later enables.
		config = createEAPConfig(ctx, profile);
		Log.d("BIMA","config:"+config);
		if(config!=null){
			// WISPR profiles are accepted without a method check. For EAP profiles, the method
			// read back must equal the profile's, ignoring case. For example, a TTLS profile whose
			// saved entry reports PEAP or null yields a null info.
			if(profile.getEapMethod().equalsIgnoreCase("WISPR")){
				info = new EAPConnectionInfo(profile.getSSID(), profile.getEapMethod(), config);
			}else{
				String eapMethod = getEAPMethod(config);
				if(profile.getEapMethod().equalsIgnoreCase(eapMethod)){
					info = new EAPConnectionInfo(profile.getSSID(), profile.getEapMethod(), config);
				}
			}
		}

		return info;
	}

	/**
	 * This method is to remove an existing EAP configuration from android
	 * 
	 * @param ctx the android context
	 */
	@Deprecated
	public static void deleteExistingConfig(Context ctx) {
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

		if (wifi.isWifiEnabled() == false) {
			wifi.setWifiEnabled(true);
		}

		// Only the first configuration that getAvailableConfig finds is removed; other saved app
		// SSIDs stay.
		EAPConnectionInfo info = getAvailableConfig(ctx);

		if(info != null){
			WifiConfiguration config = info.getConfig();
			wifi.removeNetwork(config.networkId);
			Log.d("BIMA", "Network Removed from deleteExistingConfig(): " + config.SSID + " ID: " + config.networkId);
		}

	}

	/**
	 * Remove a network configuration based on the specified SSID.
	 * 
	 * @param ctx the android context
	 * @param ssid network SSID want to remove
	 */
	public static void deleteExistingConfig(Context ctx, String ssid) {
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

		if (wifi.isWifiEnabled() == false) {
			wifi.setWifiEnabled(true);
		}

		// The lookup goes through getConfig, so the same exact quoted-SSID match applies and
		// nothing is removed on a case difference.
		WifiConfiguration config = getConfig(ctx, ssid);

		if (config != null) {
			wifi.removeNetwork(config.networkId);
			Log.d("BIMA", "Network Removed from deleteExistingConfig(): "
					+ config.SSID + " ID: " + config.networkId);
		}
	}

	/**
	 * Disconnect a network.
	 * 
	 * @param ctx the android context
	 * @param info network being disconnected
	 */
	public static void disconnect(Context ctx, EAPConnectionInfo info) {
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

		if (wifi.isWifiEnabled() == false) {
			wifi.setWifiEnabled(true);
		}

		// A null info is ignored. Otherwise the network is disabled, which keeps the platform from
		// rejoining it automatically, and the current link is dropped.
		if (info != null) {
			WifiConfiguration config = info.getConfig();
			wifi.disableNetwork(config.networkId);
			wifi.disconnect();
		}
	}

	/**
	 * Creates, adds and saves a network configuration for the given profile.
	 * 
	 * @param ctx the android context
	 * @param profile the EAP profile
	 * @return the saved configuration, or null if it could not be set up or found
	 */
	public static WifiConfiguration createEAPConfig(Context ctx, EAPProfile profile) {
		WifiConfiguration selectedConfig = new WifiConfiguration();

		// Quoting here is what the quoted-string lookups in getConfig and connect rely on.
		selectedConfig.SSID = "\"" + profile.getSSID() + "\"";
		
		
		// The priority is one above the highest saved priority, making this network preferred. For
		// example, saved priorities 3 and 7 give 8, and an empty list gives 1.
		selectedConfig.priority = getHighestPriority(ctx)+1;

		Log.d(Constant.LOG_TAG, "selectedConfig.priority: " + selectedConfig.priority);
		
		// Marked hidden so the platform probes for the SSID directly, even when it is not
		// broadcast.
		selectedConfig.hiddenSSID = true;

		// WISPR profiles are saved as open networks, with no key management and no EAP settings.
		if (profile.getEapMethod().equalsIgnoreCase("WISPR")) {

			selectedConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			WifiManager wifiManag = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

			if (wifiManag.isWifiEnabled() == false) {
				wifiManag.setWifiEnabled(true);
			}

			Log.d("BIMA", "add and save new wispr config...");
			wifiManag.addNetwork(selectedConfig);
			wifiManag.saveConfiguration();
			Log.d("BIMA", "new wispr config saved");

			List<WifiConfiguration> configList = wifiManag
			.getConfiguredNetworks();

			WifiConfiguration config = null;
			for (int i = 0; configList != null && i < configList.size(); i++) {
				config = configList.get(i);
				// The surrounding quotes are stripped before a case-insensitive compare; the first
				// match in platform order is returned.
				String ssidTemp = config.SSID.substring(1,
						config.SSID.length() - 1).trim();
				Log.d("BIMA", "SSID:" + ssidTemp + ", profile.getSSID():"
						+ profile.getSSID());
				if (ssidTemp.equalsIgnoreCase(profile.getSSID())) {
					return config;
				}
			}
			return null;
		} else {
			// EAP path: 802.1X and WPA-EAP key management, with a broad cipher and protocol set so
			// that both WPA and RSN access points match.
			selectedConfig.allowedKeyManagement.clear();
			selectedConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
			selectedConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);

			selectedConfig.allowedGroupCiphers.clear();
			selectedConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			selectedConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			selectedConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			selectedConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

			selectedConfig.allowedPairwiseCiphers.clear();
			selectedConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			selectedConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);


			selectedConfig.allowedProtocols.clear();
			selectedConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			selectedConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);


			// Enterprise fields are only reachable through reflection
			try {
				// Looks for the nested class named by EAPConfiguration.INT_ENTERPRISEFIELD_NAME.
				// If it is absent, the enterpriseConfig branches below are used instead.
				Class<?>[] wcClasses = WifiConfiguration.class.getClasses();
				Class<?> wcEnterpriseField = null;
				for (Class<?> wcClass : wcClasses) {
					if (wcClass.getName().equals(
					EAPConfiguration.INT_ENTERPRISEFIELD_NAME)) {
						wcEnterpriseField = wcClass;
						break;
					}
				}
				boolean noEnterpriseFieldType = false;
				if (wcEnterpriseField == null) {
					noEnterpriseFieldType = true;
				}
				Field wcefCaCert = null;
				Field wcefEap = null;
				Field wcefIdentity = null;
				Field wcefPassword = null;
				Field wcefPhase2 = null;
				// Collects the public WifiConfiguration fields by name. Only eap, identity,
				// password, phase2 and ca_cert are kept; client_cert and private_key never are.
				// Fields that are not found stay null and are dereferenced only on the reflection
				// path.
				Field[] wcefFields = WifiConfiguration.class.getFields();
				for (Field wcefField : wcefFields) {
					String fieldName = wcefField.getName();
					Log.v("BIMA", "fieldName = " + fieldName);
					if (!(fieldName.equals(INT_CLIENT_CERT))) {
						if (fieldName.equals(INT_EAP)) {
							wcefEap = wcefField;
						} else if (fieldName.equals(INT_IDENTITY)) {
							wcefIdentity = wcefField;
						} else if (fieldName.equals(INT_PASSWORD)) {
							wcefPassword = wcefField;
						} else if (fieldName.equals(INT_PHASE2)) {
							wcefPhase2 = wcefField;
						} else if (!fieldName.equals(INT_PRIVATE_KEY) && fieldName.equals(INT_CA_CERT)) {
							wcefCaCert = wcefField;
						}
					}
				}
				Method wcefSetValue = null;
				if (!noEnterpriseFieldType) {
					for (Method m : wcEnterpriseField.getMethods()) {
						String methodName = m.getName();

						// Keeps the last method named setValue, which is then invoked on each
						// field's object with a string.
						if (methodName.trim().equals("setValue")) {
							wcefSetValue = m;
						}
					}
				}
				// On the reflection path, the profile's method name is written as given. On the
				// enterpriseConfig path, the name is upper-cased with Locale.US and turned into
				// its index in EAP_METHOD_NAMES; for example, ttls becomes TTLS at index 2. A name
				// not in the list gives -1, which setEapMethod rejects, and the outer catch then
				// returns null.
				if (!noEnterpriseFieldType) {
					wcefSetValue.invoke(wcefEap.get(selectedConfig),
							profile.getEapMethod());
				} else {
					// Without the EnterpriseField type, the EAP settings go on the platform's
					// enterprise config.
					selectedConfig.enterpriseConfig.setEapMethod(EAP_METHOD_NAMES.indexOf(
							profile.getEapMethod().toUpperCase(Locale.US)));
				}
				// Phase-2, CA and credentials are set only for TLS, TTLS and PEAP; any other
				// method gets just the EAP method. Phase-2 is always MSCHAPV2.
				if (profile.getEapMethod().equalsIgnoreCase("TLS")
						|| profile.getEapMethod().equalsIgnoreCase("TTLS")
						|| profile.getEapMethod().equalsIgnoreCase("PEAP")) {

					if (!noEnterpriseFieldType) {
						wcefSetValue.invoke(
								wcefPhase2.get(selectedConfig),
								"auth=MSCHAPV2");
					} else {
						selectedConfig.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
					}

					// Only the reflection path sets the CA certificate field, to an empty string;
					// the enterpriseConfig path leaves it unset.
					if (!noEnterpriseFieldType) {
						wcefSetValue.invoke(
								wcefCaCert.get(selectedConfig), "");
					}

					if (!noEnterpriseFieldType) {
						wcefSetValue.invoke(wcefIdentity.get(selectedConfig),
								profile.getUserName());
						wcefSetValue.invoke(wcefPassword.get(selectedConfig),
								profile.getPassword());
					} else {
						selectedConfig.enterpriseConfig.setIdentity(profile.getUserName());
						selectedConfig.enterpriseConfig.setPassword(profile.getPassword());
					}
				}
				
				// The ad-hoc fields are optional. If they are absent, the exception is only
				// printed and the configuration is still saved.
				try {
					Field wcAdhoc = WifiConfiguration.class
							.getField("adhocSSID");
					Field wcAdhocFreq = WifiConfiguration.class
							.getField("frequency");
					wcAdhoc.setBoolean(selectedConfig, false);
					wcAdhocFreq.setInt(selectedConfig, 2462);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A configuration without its EAP settings could not authenticate: none is saved.
				return null;
			}

			WifiManager wifiManag = (WifiManager) ctx
			.getSystemService(Context.WIFI_SERVICE);

			if (wifiManag.isWifiEnabled() == false) {
				wifiManag.setWifiEnabled(true);
			}

			Log.d("BIMA", "add and save new config...");
			// The id returned by addNetwork is not kept. The entry is found again in the saved
			// list below.
			wifiManag.addNetwork(selectedConfig);
			boolean saved = wifiManag.saveConfiguration();
			Log.d("BIMA", "new config saved");

			// The saved list is searched only after a successful save; a failed save returns null.
			if (saved) {

				List<WifiConfiguration> configList = wifiManag
				.getConfiguredNetworks();

				WifiConfiguration config = null;
				for (int i = 0; configList != null && i < configList.size(); i++) {
					config = configList.get(i);

					// Only entries allowing WPA_EAP are considered, so an open entry with the same
					// SSID is passed over.
					boolean isPossible = config.allowedKeyManagement
					.get(WifiConfiguration.KeyMgmt.WPA_EAP);

					if (isPossible) {
						String ssidTemp = config.SSID.substring(1,
								config.SSID.length() - 1).trim();
						if (ssidTemp.equalsIgnoreCase(profile.getSSID())) {
							return config;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * This method will get the Subcriber iD of the current SIM in the android.
	 * 
	 * @param ctx the android context
	 * @return the IMSI.
	 */
	public static String getIMSI(Context ctx){

		// Returns whatever TelephonyManager reports, which can be null. SmsReciever replaces a
		// null result with an empty string before using it as a key.
		TelephonyManager mTelephonyMgr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getSubscriberId();
	}

	/**
	 * A configuration whose key management includes NONE is reported as WISPR. Otherwise the eap
	 * value is read through the EnterpriseField value method. When that class is absent, the
	 * enterpriseConfig code is mapped through EAP_METHOD_NAMES instead, so for example 2 gives
	 * TTLS. Null is returned when neither source yields a name.
	 */
	private static String getEAPMethod(WifiConfiguration config) {

		if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {// WISPR on Wifi 			
			return "WISPR";
		} else {
			Field[] wcefFields = WifiConfiguration.class.getFields();
			Field wcefEap = null;
			Class<?>[] wcClasses = WifiConfiguration.class.getClasses();
			Class<?> wcEnterpriseField = null;
			for (Class<?> wcClass : wcClasses) {
				if (wcClass.getName().equals(EAPConfiguration.INT_ENTERPRISEFIELD_NAME)) {
					wcEnterpriseField = wcClass;
					break;
				}
			}

			for (Field wcefField : wcefFields) {
				String fieldName = wcefField.getName();
				if (fieldName.equals(INT_EAP)) {
					wcefEap = wcefField;
				}
			}

			// If the nested class exists but the eap field does not, neither branch runs and null
			// is returned.
			if(wcefEap != null && wcEnterpriseField != null){

				Method wcefValue = null;
				for (Method m : wcEnterpriseField.getMethods()) {
					String methodName = m.getName();

					if (methodName.trim().equals("value")) {
						wcefValue = m;
						break;
					}
				}
				if(wcefValue != null){

					try {
						return (String) wcefValue.invoke(wcefEap.get(config), null);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			} else if (wcEnterpriseField == null) {
				int method = config.enterpriseConfig.getEapMethod();
				// Codes outside the list, such as -1 for no method, give null.
				if (method >= 0 && method < EAP_METHOD_NAMES.size()) {
					return EAP_METHOD_NAMES.get(method);
				}
			}
		}
		return null;
	}

	//Check whether atleast one of the configured SSID from database is available 
	//in the range or not
	public static boolean isWiFiAvailable(Context ctx)
	{

		boolean avail = false;
		TodoDbAdapter db = new TodoDbAdapter(ctx);
		db.open();

		// The SSIDs come from the database. The adapter stays open while each one is checked
		// against the scan results, and the first hit ends the loop.
		List<SSIDData> ssid = db.getDatabaseSSID();
		for(int i = 0; i< ssid.size();i++)
		{
			if(scanForAvaiableConnection(ctx, ssid.get(i).getSSID()))
			{

				avail = true;
				break;
			}
		}
		db.close();

		return avail;
	}

	// scan for ssid match this will return true if this ssid available
	public static boolean scanForAvaiableConnection(Context ctx, String ssid) 
	{
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		boolean avail = false;

		if (wifi.isWifiEnabled() == false) 
		{
			wifi.setWifiEnabled(true);
		}

		// getScanResults returns the last cached scan without starting a new one, so a radio that
		// was just switched on may report nothing yet.
		List<ScanResult> networkList =  wifi.getScanResults();

		if (networkList != null) 
		{
			for (ScanResult scanResult : networkList) 
			{
				// The compare ignores case and uses the scan result's SSID, which has no
				// surrounding quotes.
				if (ssid.equalsIgnoreCase(scanResult.SSID)) 
				{
					avail = true;
					break;
				}
			}
		} 
		return avail;
	}
	
	public static int getHighestPriority(Context ctx) {

		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		// The search starts at 0, so negative priorities never lower the result; a null list also
		// gives 0.
		int prior = 0;

		if (wifi.isWifiEnabled() == false) {
			wifi.setWifiEnabled(true);
		}

		List<WifiConfiguration> configList = wifi.getConfiguredNetworks();
		WifiConfiguration config = null;
		if (configList != null) {
			for (int i = 0; i < configList.size(); i++) {
				config = configList.get(i);

				if (config.priority > prior) {
					prior = config.priority;
				}
			}
			Log.d("BIMA", "Highest WiFi Priority: " + prior);
			
			return prior;
		}
		
		return 0;
	}
}
