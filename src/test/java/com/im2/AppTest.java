/*
 * The before-test reset gives each test the same defaults a fresh process would have, and the
 * after-test step drops the proxy properties that startOperator sets. The looper helpers work in
 * small steps: step idles the main looper, checks a condition and sleeps 25 ms. waitFor repeats
 * this up to 400 times and settle 20 times, which gives background threads real time to post their
 * results. Dialog helpers read and click the latest ShadowDialog, and the start helpers build
 * activities and wait for Home's load to finish.
 */
package com.im2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.im2.activity.Home;
import com.im2.activity.R;
import com.im2.activity.Splash;
import com.im2.data.Constant;
import com.im2.data.LocationData;
import com.im2.data.SSIDData;
import com.im2.db.TodoDbAdapter;
import com.im2.engine.Connection;
import com.im2.wifiutil.EAPConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import operator.OperatorServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: clears the process-wide state that outlives one test, and waits for
 * the background tasks and the main looper as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void resetProcessState() {
		Constant.IMSI = "";
		Constant.SSID_LIST = new ArrayList<SSIDData>();
		Constant.SSID_EAP = Constant.SSID_WEB = Constant.SSID_PRIMARY = "";
		Constant.LOCATION_DATAS = new LocationData[0];
		Constant.URL_LOGOUT_WISPR = "";
		EAPConfiguration.ACTIVE_PROFILE_ID = EAPConfiguration.PROFILE_ID_DEFAULT;
		EAPConfiguration.isConnected = false;
	}

	@After
	public void clearProxySetting() {
		// Cleared after every test so a later test does not pick up the port of a server started
		// earlier.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static WifiManager wifi() {
		return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
	}

	protected static void insertSim(String imsi) {
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
	}

	/** The rows of tb_location. */
	protected static int storedLocations() {
		TodoDbAdapter db = new TodoDbAdapter(app()).open();
		int count = db.getLocation().getCount();
		db.close();
		return count;
	}

	/**
	 * Starts the operator server and WISPr gateway stand-in, and points Connection's proxy setting
	 * at it, as the start does.
	 */
	protected static OperatorServer startOperator() throws IOException {
		OperatorServer server = OperatorServer.start(new File("stubs/operator"));
		// Loopback address plus the server's port; Connection.initialize comes after both
		// properties are set, so the order of these three lines matters.
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		Connection.initialize();
		return server;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		// 400 steps of at least 25 ms each give the ten seconds: 400 × 25 ms = 10 000 ms, not
		// counting the time spent idling.
		for (int i = 0; i < 400; i++) {
			if (step(condition))
				return;
		}
		throw new AssertionError("condition not met in time");
	}

	/** Lets background work that has no visible end run for a short while. */
	protected static void settle() {
		// 20 steps, roughly half a second, with no condition to stop early.
		for (int i = 0; i < 20; i++)
			step(() -> false);
	}

	/** Runs the main looper once, then pauses 25 ms unless the condition already holds. */
	private static boolean step(BooleanSupplier condition) {
		// Idling first lets work already posted run before the condition is checked. The sleep
		// only follows a miss, so a met condition returns without delay.
		shadowOf(Looper.getMainLooper()).idle();
		if (condition.getAsBoolean())
			return true;
		try {
			Thread.sleep(25);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		return false;
	}

	/** The message of the latest custom dialog that is showing, or null. */
	protected static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog counts as none, so a test sees null once the dialog has closed.
		if (dialog == null || !dialog.isShowing())
			return null;
		// Tries the text views of the plain, confirm and progress dialog layouts in turn; the
		// first one the dialog holds gives the message.
		for (int id : new int[] { R.id.custom_dialog_text, R.id.custom_confirm_dialog_text,
				R.id.custom_progress_dialog_text }) {
			TextView text = dialog.findViewById(id);
			if (text != null)
				return text.getText().toString();
		}
		return null;
	}

	/** Clicks a view of the latest dialog. */
	protected static void clickDialog(int viewId) {
		// Idling afterwards runs whatever the click posted before the caller asserts.
		ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens Home and waits for its first-run load of the bundled lists to end. */
	protected static Home startHome() {
		return startHome(new Intent());
	}

	protected static Home startHome(Intent intent) {
		Home home = Robolectric.buildActivity(Home.class, intent).setup().get();
		// Both the locations and the primary SSID must be present; settle then gives any remaining
		// background work time to end.
		waitFor(() -> Constant.LOCATION_DATAS.length > 0 && !"".equals(Constant.SSID_PRIMARY));
		settle();
		return home;
	}

	/** Opens the launcher activity, Splash, and returns the intent it starts once its two seconds pass. */
	protected static Intent openFromSplash() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// The Splash delay passes in real time inside waitFor, within its ten-second limit. peek
		// leaves the intent in place for nextStarted to take.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return nextStarted(splash);
	}

	protected static Intent nextStarted(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so each started activity is seen
		// once; it gives null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}
}
