/*
 * Checks Home's start-up load in two cases. On the first run the bundled JSON is stored and the
 * statics filled; on a start where the database already holds rows, those rows are read back
 * instead. The tests also cover the menu grid toggle, the screen each grid position opens, the
 * exit confirmation and the Help texts.
 */
package com.im2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.im2.AppTest;
import com.im2.data.Constant;
import com.im2.data.LocationData;
import com.im2.data.SSIDData;
import com.im2.db.TodoDbAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class HomeTest extends AppTest {

	@Test
	public void firstRunStoresBundledListsAndNextStartReadsThemBack() {
		// Home.getActivity hands back the very instance that was just built.
		Home home = startHome();
		assertSame(home, Home.getActivity());
		assertEquals("HOTSPOT-SECURE", Constant.SSID_PRIMARY);
		assertEquals("HOTSPOT-SECURE", Constant.SSID_EAP);
		assertEquals("HOTSPOT-WEB", Constant.SSID_WEB);
		assertEquals(3, Constant.SSID_LIST.size());
		assertEquals(24, Constant.LOCATION_DATAS.length);
		assertEquals(24, storedLocations());

		// Only the statics are cleared and the database keeps its rows, so the second Home must
		// refill them from storage. The fields compared show that the round trip keeps id, name,
		// coordinates and category.
		LocationData first = Constant.LOCATION_DATAS[0];
		Constant.SSID_PRIMARY = "";
		Constant.SSID_LIST = new ArrayList<SSIDData>();
		Constant.LOCATION_DATAS = new LocationData[0];
		// There is no waitFor here; the asserts that follow expect the stored lists to be in place
		// as soon as setup returns.
		Robolectric.buildActivity(Home.class).setup();
		assertEquals("HOTSPOT-SECURE", Constant.SSID_PRIMARY);
		assertEquals(3, Constant.SSID_LIST.size());
		assertEquals(24, Constant.LOCATION_DATAS.length);
		LocationData again = Constant.LOCATION_DATAS[0];
		assertEquals(first.getId(), again.getId());
		assertEquals(first.getName(), again.getName());
		assertEquals(first.getLat(), again.getLat());
		assertEquals(first.getLon(), again.getLon());
		assertEquals(first.getCategory(), again.getCategory());
	}

	@Test
	public void storedListOfOneLocationIsReadBackNotReloaded() {
		TodoDbAdapter db = new TodoDbAdapter(app()).open();
		// The apostrophe is part of the name read back below, so storing and reading must keep it
		// intact.
		db.insertSSID("JOE'S CAFE", "EAP", "ACTIVE", "1");
		db.insertSSID("CAFE-WEB", "OPEN", "ACTIVE", "0");
		db.insertLocation(7, "West", "Harbour", "106.8", "-6.2", "Pier Cafe", "Dock 1", "Cafe");
		db.close();
		// With one location and two SSIDs stored, a non-empty table counts as already loaded: the
		// count stays 1 and the bundled 24 are not added.
		Robolectric.buildActivity(Home.class).setup();
		settle();
		assertEquals("JOE'S CAFE", Constant.SSID_PRIMARY);
		assertEquals(1, Constant.LOCATION_DATAS.length);
		assertEquals("Pier Cafe", Constant.LOCATION_DATAS[0].getName());
		assertEquals(1, storedLocations());
		db.open();
		assertEquals(2, db.getDatabaseSSID().size());
		db.close();
	}

	@Test
	public void menuToggleOpensScreensAndBackAsksBeforeExit() {
		Home home = startHome();
		GridView grid = home.findViewById(R.id.home_menu);
		// The grid starts INVISIBLE; the button shows it and the menu key hides it again.
		assertEquals(View.INVISIBLE, grid.getVisibility());
		home.findViewById(R.id.btnShowMenu).performClick();
		assertEquals(View.VISIBLE, grid.getVisibility());
		home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		settle();
		assertEquals(View.INVISIBLE, grid.getVisibility());

		// Grid positions in order; position 2 has no screen to check and is skipped.
		Class<?>[] opened = { Search.class, Profile.class, null, Bookmark.class, Help.class };
		for (int position = 0; position < opened.length; position++) {
			if (opened[position] == null)
				continue;
			grid.performItemClick(null, position, position);
			assertEquals(opened[position].getName(), nextStarted(home).getComponent().getClassName());
		}

		// The first back press shows the confirmation; cancel keeps Home running, and a second
		// press confirmed with OK finishes it.
		home.onBackPressed();
		assertEquals("Exit application?", dialogText());
		clickDialog(R.id.custom_confirm_dialog_cancel);
		assertFalse(home.isFinishing());
		home.onBackPressed();
		clickDialog(R.id.custom_confirm_dialog_ok);
		assertTrue(home.isFinishing());
	}

	@Test
	public void helpShowsItsTitleAndTexts() {
		Help help = Robolectric.buildActivity(Help.class).setup().get();
		assertEquals("Help", ((TextView) help.findViewById(R.id.title_txt)).getText().toString());
		View page = help.getWindow().getDecorView();
		for (int text : new int[] { R.string.txt_help1, R.string.txt_help2, R.string.txt_help3 }) {
			ArrayList<View> found = new ArrayList<View>();
			// Each help string must appear in exactly one view of the page.
			page.findViewsWithText(found, help.getString(text), View.FIND_VIEWS_WITH_TEXT);
			assertEquals(1, found.size());
		}
	}
}
