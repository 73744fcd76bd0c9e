/*
 * Tests against the OperatorServer stub started by startOperator, covering the menu's update of
 * the SSID and location lists and WISPr login and logout through Connection. The update test stops
 * the server midway, so a failed update must leave the lists in Constant and the stored locations
 * as they were.
 */
package com.im2.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.im2.AppTest;
import com.im2.activity.Home;
import com.im2.activity.R;
import com.im2.data.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import operator.OperatorServer;

public class OperatorServerTest extends AppTest {

	@Test
	public void updateReplacesTheListsAndKeepsThemWhenTheServerIsDown() throws Exception {
		OperatorServer server = startOperator();
		Home home = startHome();
		GridView menu = home.findViewById(R.id.home_menu);
		// Grid position 2 is the update item. The server's data gives 4 SSIDs, the last being
		// HOTSPOT-CAMPUS, and 6 locations, which are also stored.
		menu.performItemClick(null, 2, 2);
		waitFor(() -> dialogText() != null && dialogText().startsWith("Update Latest Wifi Location Succeed"));
		assertEquals(4, Constant.SSID_LIST.size());
		assertEquals("HOTSPOT-CAMPUS", Constant.SSID_LIST.get(3).getSSID());
		assertEquals(6, Constant.LOCATION_DATAS.length);
		assertEquals("Monas Square Cafe", Constant.LOCATION_DATAS[0].getName());
		assertEquals(6, storedLocations());

		// With the server closed, the same item fails at the SSID step and the counts stay at 4, 6
		// and 6.
		server.stop();
		menu.performItemClick(null, 2, 2);
		waitFor(() -> "Get SSID failed. Please check your internet connection.".equals(dialogText()));
		assertEquals(4, Constant.SSID_LIST.size());
		assertEquals(6, Constant.LOCATION_DATAS.length);
		assertEquals(6, storedLocations());
	}

	@Test
	public void wisprLoginKeepsTheLogoffUrlAndLogoutEndsTheSession() throws Exception {
		startOperator();
		assertFalse(Connection.isWisprConnected());
		assertFalse(Connection.connectWispr("wifiuser", "wrong"));
		assertFalse(Connection.isWisprConnected());

		// The logoff URL in the server's reply is built on the host the request was sent to, so
		// the stored URL points at that host's /wispr/logoff.
		assertTrue(Connection.connectWispr("wifiuser", "wifipass"));
		assertEquals("http://www.detik.com/wispr/logoff", Constant.URL_LOGOUT_WISPR);
		assertTrue(Connection.isWisprConnected());
		assertTrue(Connection.logoutWispr());
		assertFalse(Connection.isWisprConnected());
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains("wifipass"));
	}
}
