package com.im2.wifiutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.im2.AppTest;
import com.im2.activity.Home;
import com.im2.activity.R;
import com.im2.db.TodoDatabaseHelper;
import com.im2.wifiutil.strategy.SIMAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import operator.OperatorServer;

/**
 * The connection jobs, with Robolectric's Wi-Fi, telephony and SMS shadows as the device; the
 * tests play the access point and the operator's SMS centre.
 */
public class ConnectTest extends AppTest {

	/**
	 * The SIM identity for the tests that take the operator path;
	 * akaTimeoutEndsForAnotherOperatorsSim uses a different one.
	 */
	private static final String IMSI = "510011234567890";

	private static WifiConfiguration enabledNetwork() {
		// The shadow's last enabled network is a pair whose first is the network id. It is null
		// until a network has been enabled, so this helper needs one.
		return shadowOf(wifi()).getWifiConfiguration(shadowOf(wifi()).getLastEnabledNetwork().first);
	}

	/** The access point: the supplicant reaches the state on the network that was enabled. */
	private static void supplicant(SupplicantState state) {
		WifiConfiguration network = enabledNetwork();
		WifiInfo info = ShadowWifiInfo.newInstance();
		// WifiConfiguration.SSID carries quotes, and they are stripped before the SSID goes into
		// the WifiInfo.
		shadowOf(info).setSSID(network.SSID.replace("\"", ""));
		shadowOf(info).setNetworkId(network.networkId);
		shadowOf(info).setSupplicantState(state);
		shadowOf(wifi()).setConnectionInfo(info);
		// The broadcast carries only the action, so the state is found in the connection info set
		// above.
		app().sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
		settle();
	}

	private static void scan(String... ssids) {
		ScanResult[] results = new ScanResult[ssids.length];
		for (int i = 0; i < ssids.length; i++)
			results[i] = ShadowScanResult.newInstance(ssids[i], "00:11:22:33:44:5" + i, "", -50, 2437);
		shadowOf(wifi()).setScanResults(Arrays.asList(results));
		app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		settle();
	}

	private static String button(Home home) {
		return ((TextView) home.findViewById(R.id.btnConnect_txt)).getText().toString();
	}

	private static void awaitDialog(String start) {
		waitFor(() -> dialogText() != null && dialogText().startsWith(start));
	}

	/** The adapter of the given type that waits on Home's connection receiver. */
	@SuppressWarnings("unchecked")
	private static <T> T waiting(Home home, Class<T> type) throws Exception {
		// receiver is a private field of Home and listeners is a private map of
		// WifiConnectionReceiver. The first value of the given type is returned, in the map's
		// iteration order.
		Field receiver = Home.class.getDeclaredField("receiver");
		receiver.setAccessible(true);
		Field listeners = WifiConnectionReceiver.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		for (Object listener : ((Map<String, ?>) listeners.get(receiver.get(home))).values())
			if (type.isInstance(listener))
				return (T) listener;
		throw new AssertionError("no " + type.getSimpleName() + " waits");
	}

	/** An SMS-DELIVER PDU in the GSM 7-bit alphabet, whose basic letters match ASCII. */
	private static byte[] pdu(String sender, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The service-centre address has length 0, so the SMS-DELIVER fields begin at the next
		// octet.
		out.write(0x00);
		// This is the first octet, whose low two bits, 00, mark an SMS-DELIVER.
		out.write(0x04);
		// The sender length counts digits, not octets, and 0x81 follows as its type-of-address
		// octet.
		out.write(sender.length());
		out.write(0x81);
		// Digits are packed two to an octet with the second digit in the high nibble, and padded
		// with F when their count is odd. For example, "363" becomes "363F" and is written as 0x63
		// then 0xF3.
		String digits = sender.length() % 2 == 0 ? sender : sender + "F";
		for (int i = 0; i < digits.length(); i += 2)
			out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		// Protocol identifier 0, then data coding scheme 0, which selects the GSM 7-bit default
		// alphabet.
		out.write(0x00);
		out.write(0x00);
		// The seven-octet service-centre timestamp.
		for (int i = 0; i < 7; i++)
			out.write(0x10);
		// The user-data length counts characters (septets), not octets. Like the sender length,
		// write keeps only its low 8 bits.
		out.write(text.length());
		int bits = 0, filled = 0;
		// Each 7-bit character is placed above the bits left over from the previous one, low bits
		// first, and every full octet is written. For example, "Us" (0x55, 0x73) gives 0xD5 in the
		// loop, then 0x39 from the 6 leftover bits after it.
		for (char c : text.toCharArray()) {
			bits |= (c & 0x7f) << filled;
			filled += 7;
			while (filled >= 8) {
				out.write(bits & 0xff);
				bits >>= 8;
				filled -= 8;
			}
		}
		if (filled > 0)
			out.write(bits & 0xff);
		return out.toByteArray();
	}

	private static void sms(String sender, String text) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { pdu(sender, text) });
		// An ordered broadcast carrying one PDU in the pdus extra.
		app().sendOrderedBroadcast(intent, null);
		settle();
	}

	@Test
	public void scanResultsDecideTheConnectButton() throws Exception {
		Home home = startHome();
		// With only a non-operator SSID in range, the button is disabled and shows the disabled
		// icon. The lower-case 'hotspot-secure' then enables it, so the SSID match must ignore
		// case.
		scan("CoffeeShop");
		assertFalse(home.findViewById(R.id.btnConnect).isEnabled());
		assertEquals(R.drawable.icon_wifi_disable,
				shadowOf(((android.widget.ImageView) home.findViewById(R.id.btnConnect_icon)).getDrawable()).getCreatedFromResId());
		scan("CoffeeShop", "hotspot-secure");
		assertTrue(home.findViewById(R.id.btnConnect).isEnabled());
		assertEquals("Connect", button(home));

		// A network created and enabled for HOTSPOT-SECURE, reported COMPLETED and then seen in a
		// scan, turns the label to Disconnect.
		WifiConnectionManager.connect(home, WifiConnectionManager.createNewConnection(home,
				new EAPProfile("default_conf", "HOTSPOT-SECURE", "SIM", "", "")));
		supplicant(SupplicantState.COMPLETED);
		scan("HOTSPOT-SECURE");
		assertEquals("Disconnect", button(home));
	}

	@Test
	public void operatorNetworkSavedWithoutAnEapMethodCountsAsConnected() {
		Home home = startHome();
		// A WPA-PSK network for HOTSPOT-ROAM that is enabled and COMPLETED shows Disconnect
		// without any EAP method. Confirming the dialog disables it.
		WifiConfiguration psk = new WifiConfiguration();
		psk.SSID = "\"HOTSPOT-ROAM\"";
		psk.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		wifi().enableNetwork(wifi().addNetwork(psk), true);
		supplicant(SupplicantState.COMPLETED);
		scan("HOTSPOT-ROAM");
		assertEquals("Disconnect", button(home));
		home.findViewById(R.id.btnConnect).performClick();
		clickDialog(R.id.custom_confirm_dialog_ok);
		assertFalse(shadowOf(wifi()).isNetworkEnabled(enabledNetwork().networkId));
	}

	@Test
	public void peapProfileCarriesItsCredentialsAndAnUnknownMethodSavesNothing() {
		EAPConnectionInfo peap = WifiConnectionManager.createNewConnection(app(),
				new EAPProfile("office", "HOTSPOT-ROAM", "PEAP", "office", "secret"));
		assertEquals("office", peap.getConfig().enterpriseConfig.getIdentity());
		// MD5 gives null from createNewConnection and leaves no configuration saved for
		// HOTSPOT-SECURE.
		assertNull(WifiConnectionManager.createNewConnection(app(),
				new EAPProfile("old", "HOTSPOT-SECURE", "MD5", "office", "secret")));
		assertNull(WifiConnectionManager.getConfig(app(), "HOTSPOT-SECURE"));
	}

	@Test
	public void autoProfileWithoutSimEndsInTheTimeoutDialog() {
		Home home = startHome();
		home.findViewById(R.id.btnConnect).performClick();
		assertEquals("Please insert SIM Card to continue, or define Custom Profile from Profile menu.", dialogText());
		// Closing the insert-SIM dialog through its image leads on to the Disconnected dialog.
		clickDialog(R.id.custom_dialog_img);
		awaitDialog("Disconnected");
		assertEquals("Connect", button(home));
	}

	@Test
	public void autoProfileConnectsWithEapSimAndRemembersIt() throws Exception {
		insertSim(IMSI);
		Home home = startHome();
		home.findViewById(R.id.btnConnect).performClick();
		// The click alone enables an EAP-SIM network for HOTSPOT-SECURE, before any supplicant
		// state is reported.
		WifiConfiguration network = enabledNetwork();
		assertEquals("\"HOTSPOT-SECURE\"", network.SSID);
		assertEquals(WifiEnterpriseConfig.Eap.SIM, network.enterpriseConfig.getEapMethod());
		// A state broadcast from another app, which holds no permission, reaches no listener.
		PackageInfo other = new PackageInfo();
		other.packageName = "other.app";
		shadowOf(app().getPackageManager()).installPackage(other);
		app().createPackageContext("other.app", 0).sendBroadcast(new Intent(WifiConnectionReceiver.ACTION_WIFI_CONNECTED)
				.putExtra("conn_state", WifiStateObserver.WIFI_CONNECTED));
		settle();
		// The spoofed connected broadcast must leave no auto profile saved.
		assertNull(new TodoDatabaseHelper(home).getAutoProfile(IMSI));

		// The real COMPLETED state saves the SIM auto profile and shows the recognized dialog. A
		// later SCANNING state counts as disconnected.
		supplicant(SupplicantState.COMPLETED);
		awaitDialog("Password is recognized");
		assertEquals("Disconnect", button(home));
		assertEquals("SIM", new TodoDatabaseHelper(home).getAutoProfile(IMSI).getEapMethod());

		supplicant(SupplicantState.SCANNING);
		awaitDialog("Disconnected");
		assertEquals("Connect", button(home));
	}

	@Test
	public void simTimeoutTriesAkaThenAsksForATtlsPasswordBySms() throws Exception {
		insertSim(IMSI);
		Home home = startHome();
		home.findViewById(R.id.btnConnect).performClick();
		// Fires the waiting SIM adapter's timeout at once. The first moves the network to EAP-AKA,
		// and the second, on the adapter then waiting, ends in the password request, whose OK
		// sends an SMS to 363.
		waiting(home, SIMAdapter.class).onTimeout();
		assertEquals(WifiEnterpriseConfig.Eap.AKA, enabledNetwork().enterpriseConfig.getEapMethod());
		waiting(home, SIMAdapter.class).onTimeout();
		awaitDialog("Password is Required");
		clickDialog(R.id.custom_confirm_dialog_ok);
		ShadowSmsManager.TextSmsParams sent = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("363", sent.getDestinationAddress());
		// The reply carries the password pw363, which no log line may contain.
		sms("363", "Username: user363 password: pw363.");
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains("pw363"));

		// A reply in the failure wording ends in the Registration failed dialog and then in
		// Disconnected.
		sms("363", "Registrasi gagal. Silakan coba lagi.");
		awaitDialog("Registration failed.");
		clickDialog(R.id.custom_dialog_img);
		awaitDialog("Disconnected");
	}

	@Test
	public void akaTimeoutEndsForAnotherOperatorsSim() throws Exception {
		insertSim("310150123456789");
		Home home = startHome();
		home.findViewById(R.id.btnConnect).performClick();
		// With this SIM identity, the two timeouts end in the Disconnected dialog instead of a
		// password request.
		waiting(home, SIMAdapter.class).onTimeout();
		waiting(home, SIMAdapter.class).onTimeout();
		awaitDialog("Disconnected");
		assertEquals("Connect", button(home));
	}

	@Test
	public void smsReplySavesTheTtlsProfileAndConnectsWhileHomeRuns() {
		insertSim(IMSI);
		Home home = startHome();
		TodoDatabaseHelper db = new TodoDatabaseHelper(home);
		// Both senders must be accepted. resetAutoProfile clears the previous round's profile, so
		// each round checks its own save and its own TTLS/MSCHAPV2 network, with the user name as
		// identity.
		for (String sender : new String[] { "363", "628151899000" }) {
			db.resetAutoProfile();
			sms(sender, "Username: user" + sender + " password: pw" + sender + ".");
			EAPProfile saved = db.getAutoProfile(IMSI);
			assertEquals("TTLS", saved.getEapMethod());
			assertEquals("user" + sender, saved.getUserName());
			assertEquals("pw" + sender, saved.getPassword());
			WifiConfiguration network = enabledNetwork();
			assertEquals("\"HOTSPOT-SECURE\"", network.SSID);
			assertEquals(WifiEnterpriseConfig.Eap.TTLS, network.enterpriseConfig.getEapMethod());
			assertEquals(WifiEnterpriseConfig.Phase2.MSCHAPV2, network.enterpriseConfig.getPhase2Method());
			assertEquals("user" + sender, network.enterpriseConfig.getIdentity());
		}
	}

	@Test
	public void savedEapProfilesConnectAndDisconnect() {
		TodoDatabaseHelper db = new TodoDatabaseHelper(app());
		db.saveProvile(new EAPProfile("sim", "HOTSPOT-ROAM", "SIM", "", ""));
		db.saveProvile(new EAPProfile("ttls", "HOTSPOT-SECURE", "TTLS", "office", "secret"));
		Home home = startHome();
		String[] names = { "sim", "ttls" };
		int[] methods = { WifiEnterpriseConfig.Eap.SIM, WifiEnterpriseConfig.Eap.TTLS };
		for (int i = 0; i < names.length; i++) {
			// ACTIVE_PROFILE_ID is a static that is set before each click to choose which saved
			// profile the button uses.
			EAPConfiguration.ACTIVE_PROFILE_ID = names[i];
			home.findViewById(R.id.btnConnect).performClick();
			WifiConfiguration network = enabledNetwork();
			assertEquals(methods[i], network.enterpriseConfig.getEapMethod());
			supplicant(SupplicantState.COMPLETED);
			awaitDialog("Password is recognized");
			assertEquals("Disconnect", button(home));

			home.findViewById(R.id.btnConnect).performClick();
			assertTrue(dialogText().startsWith("Disconnect now?"));
			clickDialog(R.id.custom_confirm_dialog_ok);
			// Confirming disables the network. The DISCONNECTED state sent afterwards brings the
			// Disconnected dialog and the Connect label.
			assertFalse(shadowOf(wifi()).isNetworkEnabled(network.networkId));
			supplicant(SupplicantState.DISCONNECTED);
			awaitDialog("Disconnected");
			assertEquals("Connect", button(home));
		}
		// After the loop the last enabled network is the TTLS one, whose identity is office.
		assertEquals("office", enabledNetwork().enterpriseConfig.getIdentity());

		// An id with no saved profile goes straight to the Disconnected dialog.
		EAPConfiguration.ACTIVE_PROFILE_ID = "gone";
		home.findViewById(R.id.btnConnect).performClick();
		awaitDialog("Disconnected");
	}

	@Test
	public void savedWisprProfileLogsInThroughTheGatewayAndOut() throws Exception {
		OperatorServer server = startOperator();
		TodoDatabaseHelper db = new TodoDatabaseHelper(app());
		db.saveProvile(new EAPProfile("web", "HOTSPOT-WEB", "WISPR", "wifiuser", "wrong"));
		Home home = startHome();
		EAPConfiguration.ACTIVE_PROFILE_ID = "web";
		home.findViewById(R.id.btnConnect).performClick();
		// A WISPr profile is configured as an open network (KeyMgmt NONE). Its wrong password
		// fails at the gateway, and saving again under the same name replaces it with the right
		// one.
		assertTrue(enabledNetwork().allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
		supplicant(SupplicantState.COMPLETED);
		awaitDialog("Authentication failed. Please try again later.");
		clickDialog(R.id.custom_dialog_img);

		db.saveProvile(new EAPProfile("web", "HOTSPOT-WEB", "WISPR", "wifiuser", "wifipass"));
		home.findViewById(R.id.btnConnect).performClick();
		supplicant(SupplicantState.COMPLETED);
		awaitDialog("Password is recognized");
		assertEquals("Disconnect", button(home));

		home.findViewById(R.id.btnConnect).performClick();
		clickDialog(R.id.custom_confirm_dialog_ok);
		awaitDialog("Disconnected");
		assertEquals("Connect", button(home));

		home.findViewById(R.id.btnConnect).performClick();
		supplicant(SupplicantState.COMPLETED);
		awaitDialog("Password is recognized");
		server.stop();
		// Logout works while the server runs; once it is stopped, logout ends in Logout failed.
		home.findViewById(R.id.btnConnect).performClick();
		clickDialog(R.id.custom_confirm_dialog_ok);
		awaitDialog("Logout failed. Please try again later.");
	}
}
