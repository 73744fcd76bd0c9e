/*
 * Robolectric tests of the Search activity: keyword searches and how their results page, how
 * several terms match, tapping a result row, and the current-location button. Each test calls
 * openSearch first. It starts Home, builds Search and sets the search field, which every other
 * helper reads, so no helper may run before it. searchFor types into the header view, clicks the
 * search button and then waits for there to be no dialog text.
 */
package com.im2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.im2.AppTest;
import com.im2.data.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;

public class SearchTest extends AppTest {

	private Search search;

	private Search openSearch() {
		startHome();
		search = Robolectric.buildActivity(Search.class).setup().get();
		return search;
	}

	private void searchFor(String keyword) {
		((EditText) search.header.findViewById(R.id.searchKeyword)).setText(keyword);
		search.header.findViewById(R.id.btnSearchLoc).performClick();
		waitFor(() -> dialogText() == null);
	}

	/**
	 * The list counts the header view as its first item, so the adapter count is one more than the
	 * rows on the page. The same offset makes list position i + 1 the result at index i when a row
	 * is tapped.
	 */
	private int rowsShown() {
		return ((ListView) search.findViewById(R.id.search_result_list)).getAdapter().getCount() - 1;
	}

	private int visibility(int id) {
		return search.header.findViewById(id).getVisibility();
	}

	@Test
	public void keywordSearchPagesTenAtATimeBothWays() {
		openSearch();
		// An empty keyword is answered with the fill-in dialog instead of a search.
		search.header.findViewById(R.id.btnSearchLoc).performClick();
		assertEquals("Please fill Keyword", dialogText());

		searchFor("JL");
		assertEquals("Search result for 'JL'",
				((TextView) search.header.findViewById(R.id.search_result_title)).getText().toString());
		// 'JL' matches 24 places, shown ten to a page as 10, 10 and then 4. On the last page Next
		// turns INVISIBLE rather than GONE.
		assertEquals(10, rowsShown());
		search.btnNext.performClick();
		assertEquals(10, rowsShown());
		search.btnNext.performClick();
		assertEquals(4, rowsShown());
		assertEquals(View.INVISIBLE, visibility(R.id.btnSearchNext));
		// Prev goes back to the second full page and shows Next again, and Next then lands on the
		// same 4-row page.
		search.btnPrev.performClick();
		assertEquals(10, rowsShown());
		assertEquals(View.VISIBLE, visibility(R.id.btnSearchNext));
		search.btnNext.performClick();
		assertEquals(4, rowsShown());
	}

	@Test
	public void everyTermMustMatchSomeFieldIgnoringCase() {
		openSearch();
		// The upper-case 'CAFE' still matches, and 'bandung' narrows the results to a single
		// place.
		searchFor("CAFE bandung");
		assertEquals(1, search.searchResult.size());
		assertEquals("Braga Coffee House", search.searchResult.get(0).getName());

		// With no match, the empty-result text takes the place of the header row: one is VISIBLE
		// and the other GONE.
		searchFor("cafe atlantis");
		assertEquals(View.VISIBLE, visibility(R.id.search_result_empty));
		assertEquals(View.GONE, visibility(R.id.search_result_header));
		assertEquals("No result for 'cafe atlantis'",
				((TextView) search.header.findViewById(R.id.search_result_empty)).getText().toString());
	}

	@Test
	public void tappingARowWithCoordinatesOpensTheMapThere() {
		openSearch();
		searchFor("jakarta selatan");
		ListView list = search.findViewById(R.id.search_result_list);
		list.performItemClick(null, 1, 1);
		Intent maps = nextStarted(search);
		assertEquals(Maps.class.getName(), maps.getComponent().getClassName());
		assertEquals(search.searchResult.get(0).getLat(), maps.getStringExtra("lat"));
		assertEquals(search.searchResult.get(0).getLon(), maps.getStringExtra("lon"));

		// Finds the first result whose latitude is the empty string, so the data must hold one.
		// Tapping that row is expected to start no activity.
		int noCoordinates = 0;
		while (!search.searchResult.get(noCoordinates).getLat().equals(""))
			noCoordinates++;
		list.performItemClick(null, noCoordinates + 1, noCoordinates + 1);
		assertNull(nextStarted(search));
	}

	@Test
	public void currentLocationOpensTheMapOrSaysItCannot() {
		openSearch();
		LocationManager lm = (LocationManager) search.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(lm);
		shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		search.header.findViewById(R.id.btnCurrentLoc).performClick();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-6.2);
		fix.setLongitude(106.8);
		// The fix is sent only after the click, since ShadowLocationManager hands simulated
		// locations to the listeners registered at that moment. Maps must then get the fix as the
		// strings "-6.2" and "106.8".
		shadow.simulateLocation(fix);
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		Intent maps = nextStarted(search);
		assertEquals("-6.2", maps.getStringExtra("lat"));
		assertEquals("106.8", maps.getStringExtra("lon"));

		// With both the GPS and network providers off, the click must end in the 'Unable to
		// locate' dialog and start nothing.
		shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		search.header.findViewById(R.id.btnCurrentLoc).performClick();
		waitFor(() -> dialogText() != null && dialogText().startsWith("Unable to locate"));
		assertNull(nextStarted(search));
	}
}
