/*
 * Wraps one writable SQLite database that holds three tables: SSID rows, downloaded hotspot
 * locations, and user bookmarks of those locations. open() must run before any other method,
 * because it creates the helper and stores the writable handle that every query, insert and delete
 * uses; close() releases both. SSID rows are read back filtered by status and security text.
 * Location rows are replaced as a whole batch inside one transaction. Bookmarks are keyed by
 * location_id, so they can be checked, added and removed one at a time.
 */
package com.im2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.im2.data.LocationData;
import com.im2.data.SSIDData;

import java.util.ArrayList;
import java.util.List;

public class TodoDbAdapter {
	private Context context;
	private TodoDatabaseHelper dbHelper;	
	/**
	 * Set only by open() and null until then, so every data method throws a NullPointerException
	 * if open() was skipped.
	 */
	private SQLiteDatabase database;

	public TodoDbAdapter(Context context) {
		this.context = context;
	}

	public TodoDbAdapter open() throws SQLException {
		dbHelper = new TodoDatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
		database.close();
	}

	// SSID database
	public long insertSSID(String ssid, String security, String status, String prim) {
		// Values are bound through ContentValues rather than spliced into SQL, and insert returns
		// the new row id, or -1 when SQLite rejects the row.
		ContentValues content = new ContentValues();
		content.put("ssid", ssid);
		content.put("security", security);
		content.put("status", status);					
		content.put("prim", prim);	

		return database.insert("tb_ssid", null, content);
	}
	
	/**
	 * Only rows whose status is exactly ACTIVE are returned, each copied into a fresh SSIDData
	 * with columns read by position in projection order; an empty table yields an empty list,
	 * never null.
	 */
	public List<SSIDData> getDatabaseSSID() throws SQLException {
		List<SSIDData> ssidList = new ArrayList<SSIDData>();
		Cursor mCursor = database.query("tb_ssid", new String[] {"ssid", "security", "status", "prim"}, "status='ACTIVE'", null, null, null, null);
		
		// moveToFirst returns false on an empty result, which skips the do-while so no missing row
		// is read.
		if (mCursor != null && mCursor.moveToFirst()) {			
			do {
				SSIDData ssidData = new SSIDData();
				ssidData.setSSID(mCursor.getString(0));
				ssidData.setSECURITY(mCursor.getString(1));
				ssidData.setSTATUS(mCursor.getString(2));
				ssidData.setPRIMARY(mCursor.getString(3));
				
				ssidList.add(ssidData);	
			} while (mCursor.moveToNext());
		}

		if (mCursor != null) {
			mCursor.close();
		}
		
		return ssidList;
	}
	
	// get active SSID whose security contains the given type
	public String getDatabaseSSID(String locType) throws SQLException {
		String ssid = "";
		
		// locType is wrapped in % wildcards, so "EAP" matches any security text that contains EAP,
		// such as "WPA2-EAP"; only the first matching row's ssid is returned, and "" when none
		// match.
		Cursor mCursor = database.query("tb_ssid", new String[] {"ssid", "security", "status", "prim"}, "status='ACTIVE' AND security LIKE ?", new String[] {"%" + locType + "%"}, null, null, null);
		if (mCursor.moveToFirst()) {			
			ssid = mCursor.getString(0);
		}		
		mCursor.close();
		
		return ssid;
	}
	
	// get primary SSID
	public String getDatabasePrimarySSID() throws SQLException {
		String ssid = "";
		
		// Matches the text 1 in prim and ignores status, returning the first flagged row's ssid,
		// or "" when no row is flagged.
		Cursor mCursor = database.query("tb_ssid", new String[] {"ssid", "security", "status", "prim"}, "prim='1'", null, null, null, null);
		if (mCursor.moveToFirst()) {			
			ssid = mCursor.getString(0);
		}		
		mCursor.close();
		
		return ssid;
	}
	
	public boolean deleteSSID() {
		// True only if at least one row was removed, so clearing an already empty table gives
		// false.
		return database.delete("tb_ssid", null, null) > 0;
	}
	
	// Location database
	public long insertLocation(int locId, String locProvince, String locCity, String locLon, String locLat, String locName, String locAddress, String locCategory) {
		// Single-row counterpart of the list insert below; it binds values through ContentValues
		// and returns the new row id, or -1.
		ContentValues content = new ContentValues();
		content.put("location_id", locId);
		content.put("province", locProvince);
		content.put("city", locCity);					
		content.put("lon", locLon);
		content.put("lat", locLat);
		content.put("name", locName);					
		content.put("address", locAddress);
		content.put("category", locCategory);
		
		return database.insert("tb_location", null, content);
	}
	
	public void insertLocation(List<LocationData> locList) {
		// Each row becomes a literal INSERT statement, with the text fields quoted by
		// sqlEscapeString and the id written bare; all statements then run in one transaction, so
		// the list is stored all or nothing.
		final ArrayList<String> sql = new ArrayList<String>();

		for(int i = 0; i < locList.size(); i ++) {

			LocationData locData = locList.get(i);
			
			String id = "" + locData.getId();
			// Prefixing "" turns a null field into the text "null" before escaping, so a missing
			// value is stored as that word rather than as SQL NULL.
			String province = DatabaseUtils.sqlEscapeString("" + locData.getProvince());
			String city = DatabaseUtils.sqlEscapeString("" + locData.getCity());
			String lon = DatabaseUtils.sqlEscapeString("" + locData.getLon());
			String lat = DatabaseUtils.sqlEscapeString("" + locData.getLat());
			String name = DatabaseUtils.sqlEscapeString("" + locData.getName());
			String address = DatabaseUtils.sqlEscapeString("" + locData.getAddress());
			String category = DatabaseUtils.sqlEscapeString("" + locData.getCategory());
			
            String s = "INSERT INTO tb_location(location_id, province, city, lon, lat, name, address, category) VALUES("+
            		id +", "+
            		province +", "+
            		city +", "+
                    lon +","+
            		lat +", "+
                    name +", "+
                    address +", "+
                    category +")";
           sql.add(s);
           
		}
		
		database.setLockingEnabled(false);
		database.beginTransaction();
		try
		{
			for (String query : sql) {
				
				database.execSQL(query);
			}
			
			// Marks the batch for commit; if any execSQL throws first, endTransaction in the
			// finally block rolls back every insert and the exception propagates to the caller.
			database.setTransactionSuccessful();			
		}
		finally
		{
			database.endTransaction();
		}
		
	}
	
	public Cursor getLocation() throws SQLException {
		// The cursor comes back already on its first row, or past the end when the table is empty,
		// and the caller owns it and must close it.
		Cursor mCursor = database.query("tb_location", new String[] {
				"location_id", "province", "city", "lon", "lat", "name", "address", "category" }, null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}
		
	public boolean deleteLocation() {
		return database.delete("tb_location", null, null) > 0;
	}
	
	// Bookmark database	
	public void insertBookmark(int locId, String locProvince, String locCity, String locLon, String locLat, String locName, String locAddress, String locCategory) {
		
		// Builds the statement the same way as the batch insert; the single INSERT still runs in
		// its own transaction, so it is committed on success and rolled back if execSQL throws.
		String province = DatabaseUtils.sqlEscapeString("" + locProvince);
		String city = DatabaseUtils.sqlEscapeString("" + locCity);
		String lon = DatabaseUtils.sqlEscapeString("" + locLon);
		String lat = DatabaseUtils.sqlEscapeString("" + locLat);
		String name = DatabaseUtils.sqlEscapeString("" + locName);
		String address = DatabaseUtils.sqlEscapeString("" + locAddress);
		String category = DatabaseUtils.sqlEscapeString("" + locCategory);

		Log.d("RHIO", "insert bookmark: "+locId+" "+province+" "+city+" "+DatabaseUtils.sqlEscapeString("" + lon)+" "+DatabaseUtils.sqlEscapeString("" + lat)+" "+DatabaseUtils.sqlEscapeString("" + name)+" "+address+" "+category);		 	
        String s = "INSERT INTO tb_bookmark(location_id, province, city, lon, lat, name, address, category) VALUES("+
        		locId +", "+
        		province +", "+
        		city +", "+
                lon +","+
        		lat +", "+
                name +", "+
                address +", "+
                category +")";
       	
		database.beginTransaction();
		try {
			database.execSQL(s);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	
	public Cursor getBookmarks() throws SQLException {
		// Same contract as getLocation: the cursor is positioned on the first bookmark and the
		// caller closes it.
		Cursor mCursor = database.query("tb_bookmark", new String[] {
				"location_id", "province", "city", "lon", "lat", "name", "address", "category" }, null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;
	}
	
	public boolean isBookmarked (int id){
		// Only whether a row exists matters, so the cursor is closed here and moveToFirst's result
		// becomes the answer.
		Cursor mCursor = database.query("tb_bookmark", new String[] {
				"location_id", "province", "city", "lon", "lat", "name", "address", "category" }, "location_id=" + id, null, null, null, null);
		if (mCursor != null) {
			boolean found = mCursor.moveToFirst();
			mCursor.close();
			return found;
		}
		return false;
	}
	
	public boolean deleteBookmark(int id) {
		// Removes every bookmark row with that location_id and reports true if at least one was
		// deleted.
		return database.delete("tb_bookmark", "location_id=" + id, null) > 0;
	}
	
	public boolean deleteAllBookmark() {
		return database.delete("tb_bookmark", null, null) > 0;
	}				
}
