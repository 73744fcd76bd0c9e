package com.im2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.im2.AppTest;
import com.im2.bean.SearchResultAdapter;
import com.im2.data.Constant;
import com.im2.data.LocationData;
import com.im2.db.TodoDbAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

public class BookmarkTest extends AppTest {

	/**
	 * Opens and closes its own adapter on each call, so every check reads what is stored at that
	 * moment.
	 */
	private static boolean bookmarked(Search search, int id) {
		TodoDbAdapter db = new TodoDbAdapter(search).open();
		boolean result = db.isBookmarked(id);
		db.close();
		return result;
	}

	@Test
	public void starTogglesABookmarkAndTheListFollows() {
		startHome();
		Search search = Robolectric.buildActivity(Search.class).setup().get();
		LocationData place = Constant.LOCATION_DATAS[4];
		SearchResultAdapter results = new SearchResultAdapter(search,
				new ArrayList<LocationData>(Arrays.asList(place)));
		ListView list = search.findViewById(R.id.search_result_list);
		// The row is built by hand with getView against the screen's list, so the star can be
		// clicked without running a search.
		View row = results.getView(0, null, list);
		row.findViewById(R.id.searchList_bookmark).performClick();
		assertTrue(bookmarked(search, place.getId()));
		row.findViewById(R.id.searchList_bookmark).performClick();
		assertFalse(bookmarked(search, place.getId()));

		// A Bookmark screen built while nothing is stored shows only its empty view.
		Bookmark empty = Robolectric.buildActivity(Bookmark.class).setup().get();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.bookmark_empty).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.bookmark_list).getVisibility());

		// A third click stores the bookmark again before a new screen is built, because the screen
		// reads the list at setup.
		row.findViewById(R.id.searchList_bookmark).performClick();
		Bookmark screen = Robolectric.buildActivity(Bookmark.class).setup().get();
		ListView bookmarks = screen.findViewById(R.id.bookmark_list);
		assertEquals(View.VISIBLE, bookmarks.getVisibility());
		assertEquals(1, bookmarks.getAdapter().getCount());
		assertEquals(place.getName(), ((LocationData) bookmarks.getAdapter().getItem(0)).getName());
		// Clicking the row starts another activity with the place's lat as a string extra.
		bookmarks.performItemClick(null, 0, 0);
		assertEquals(place.getLat(), nextStarted(screen).getStringExtra("lat"));

		View bookmarkRow = bookmarks.getAdapter().getView(0, null, bookmarks);
		// Unstarring on the Bookmark screen hides the list and shows the empty view on the same
		// screen, without rebuilding it.
		bookmarkRow.findViewById(R.id.searchList_bookmark).performClick();
		assertEquals(View.GONE, bookmarks.getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bookmark_empty).getVisibility());
	}
}
