/*
 * Owns the app's SQLite database: it creates five tables (SSIDs, locations, bookmarks, named EAP
 * profiles and IMSI-keyed auto profiles) and offers read, save and delete methods for the SSID and
 * profile tables. Each method opens its own readable or writable handle from SQLiteOpenHelper,
 * runs one query or statement, closes any cursor and then closes the database, so calls need no
 * set-up order and hold no connection between them. Saves use INSERT OR REPLACE on the primary
 * key, so saving under an existing key overwrites that row.
 */
package com.im2.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.im2.data.SSIDData;
import com.im2.wifiutil.AutoEAPProfile;
import com.im2.wifiutil.EAPConfiguration;
import com.im2.wifiutil.EAPProfile;

import java.util.ArrayList;
import java.util.List;

public class TodoDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * version.
	 */
	private static final int DATABASE_VERSION = 6;
	private static final String DATABASE_NAME = "im2superwifi_db";

	private static final String TABLE_SSID = "create table IF NOT EXISTS tb_ssid ("
			+ "ssid varchar(50) primary key, security varchar(50), status varchar(50), prim varchar(10));";

	private static final String TABLE_LOCATION = "create table IF NOT EXISTS tb_location ("
			+ "location_id int primary key, province varchar(100), city varchar(100), lon varchar(50), "
			+ "lat varchar(50), name varchar(255),address varchar(500), category varchar(100));";

	private static final String TABLE_BOOKMARK = "create table IF NOT EXISTS tb_bookmark ("
			+ "location_id int primary key, province varchar(100), city varchar(100), lon varchar(50), "
			+ "lat varchar(50), name varchar(255),address varchar(500), category varchar(100));";

	public TodoDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Every statement uses IF NOT EXISTS, so onUpgrade can call this again without failing on
	 * tables it did not drop.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_SSID);
		db.execSQL(TABLE_LOCATION);
		db.execSQL(TABLE_BOOKMARK);

		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS TBL_PROFILE (");
		builder.append("PR_NAME TEXT PRIMARY KEY, ");
		builder.append("SSID TEXT, EAP_METHOD TEXT,");
		builder.append("USERNM TEXT, PASSWORD TEXT, IS_SELECTED INTEGER)");
		db.execSQL(builder.toString());

		StringBuilder builderAuto = new StringBuilder();
		builderAuto.append("CREATE TABLE IF NOT EXISTS TBL_AUTO_PROFILE (");
		builderAuto.append("IMSI TEXT PRIMARY KEY, ");
		builderAuto.append("SSID TEXT, EAP_METHOD TEXT,");
		builderAuto.append("USERNM TEXT, PASSWORD TEXT, IS_SELECTED INTEGER)");
		db.execSQL(builderAuto.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TodoDatabaseHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		// Only tb_ssid and tb_location are dropped and rebuilt; bookmarks and both profile tables
		// keep their rows across an upgrade.
		db.execSQL("DROP TABLE IF EXISTS tb_ssid");
		db.execSQL("DROP TABLE IF EXISTS tb_location");
		onCreate(db);
	}

	public List<SSIDData> getSSIDList()
	{
		List<SSIDData> result = new ArrayList<SSIDData>();
		
		SQLiteDatabase db = this.getReadableDatabase();

		// Only rows whose status is exactly 'ACTIVE' are returned. The prim column is not read, so
		// PRIMARY stays null in each result. An empty table yields an empty list, not null.
		Cursor cur = db.query("tb_ssid", new String[] { "ssid",
				"security", "status" }, "status='ACTIVE'", null, null, null, null);

		if (null != cur && cur.moveToFirst()) 
		{
			do
			{
				SSIDData data = new SSIDData();
				data.setSSID(cur.getString(0));
				data.setSECURITY(cur.getString(1));
				data.setSTATUS(cur.getString(2));
				
				result.add(data);
			} while (cur.moveToNext());
		}

		if (cur != null)
			cur.close();

		db.close();
		
		return result;
	}

	public AutoEAPProfile getAutoProfile(String imsi){
		AutoEAPProfile eapProfile = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.query("TBL_AUTO_PROFILE", new String[] {"SSID", "EAP_METHOD", "USERNM", "PASSWORD", "IMSI"},
				"IMSI = ?", new String []{imsi}, 
				null, null, null);
		
		// IMSI is the primary key, so at most one row matches, and the loop keeps the last row
		// read. Returns null when no row matches.
		if(null != cur && cur.moveToFirst()){
			do{
				// The profile name is always PROFILE_ID_DEFAULT, and the stored IMSI is passed as
				// the last argument.
				eapProfile = new AutoEAPProfile(EAPConfiguration.PROFILE_ID_DEFAULT, cur.getString(0), cur.getString(1),
										cur.getString(2), cur.getString(3), cur.getString(4));
			}while(cur.moveToNext());
		}
		
		if(cur != null)
			cur.close();
		
		db.close();
		
		return eapProfile;
	}
	
	public void saveAutoProvile(String imsi, EAPProfile eapProfile){
		SQLiteDatabase db = this.getWritableDatabase();
	
		// Concatenating with "" turns a null field into the text "null" before escaping, so
		// sqlEscapeString always receives a string. IS_SELECTED is always written as 0.
		String sql = "INSERT OR REPLACE INTO TBL_AUTO_PROFILE(IMSI, SSID, EAP_METHOD, USERNM, PASSWORD, IS_SELECTED) " +
				"VALUES(" + DatabaseUtils.sqlEscapeString("" + imsi) + ","
						+ DatabaseUtils.sqlEscapeString("" + eapProfile.getSSID()) + ","
						+ DatabaseUtils.sqlEscapeString("" + eapProfile.getEapMethod())
				+ ", " + DatabaseUtils.sqlEscapeString("" + eapProfile.getUserName())
				+ ", " + DatabaseUtils.sqlEscapeString("" + eapProfile.getPassword()) + ", 0)";
		
		db.execSQL(sql);
		
		db.close();
	}
	
	public void resetAutoProfile(){
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Removes every auto profile, whatever its IMSI.
		String sql = "DELETE FROM TBL_AUTO_PROFILE";
		
		db.execSQL(sql);
		
		db.close();
	}
	
	public EAPProfile getProfile(String profileName){
		EAPProfile eapProfile = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.query("TBL_PROFILE", new String[] {"PR_NAME", "SSID", "EAP_METHOD", "USERNM", "PASSWORD"},
				"PR_NAME = ?", new String []{profileName}, 
				null, null, null);
		
		// Returns null when no profile has this name; PR_NAME is unique, so a match gives one row.
		if(null != cur && cur.moveToFirst()){
			do{
				eapProfile = new EAPProfile(cur.getString(0), cur.getString(1), cur.getString(2),
										cur.getString(3), cur.getString(4));
			}while(cur.moveToNext());
		}
		
		if(cur != null)
			cur.close();
		
		db.close();
		
		return eapProfile;
	}
	
	public List<EAPProfile> getProfiles() {
		List<EAPProfile> result = new ArrayList<EAPProfile>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		// No selection or ordering is given, so all profiles come back in the order SQLite returns
		// them.
		Cursor cur = db.query("TBL_PROFILE", new String[] {"PR_NAME", "SSID", "EAP_METHOD", "USERNM", "PASSWORD"}, 
				null, null, 
				null, null, null);
		
		if(null != cur && cur.moveToFirst()){
			do{
				EAPProfile eapProfile = new EAPProfile(cur.getString(0), cur.getString(1), cur.getString(2),
										cur.getString(3), cur.getString(4));
				result.add(eapProfile);
			}while(cur.moveToNext());
		}
		
		if(cur != null)
			cur.close();
		
		db.close();
		
		return result;
	}
	
	public void saveProvile(EAPProfile eapProfile){
		SQLiteDatabase db = this.getWritableDatabase();
	
		// Keyed on PR_NAME: saving a profile whose name already exists replaces that row entirely,
		// including its SSID and credentials.
		String sql = "INSERT OR REPLACE INTO TBL_PROFILE(PR_NAME, SSID, EAP_METHOD, USERNM, PASSWORD, IS_SELECTED) " +
				"VALUES(" + DatabaseUtils.sqlEscapeString("" + eapProfile.getProfileName()) + "," 
						+ DatabaseUtils.sqlEscapeString("" + eapProfile.getSSID()) + "," 
						+ DatabaseUtils.sqlEscapeString("" + eapProfile.getEapMethod()) 
				+ ", " + DatabaseUtils.sqlEscapeString("" + eapProfile.getUserName()) 
				+ ", " + DatabaseUtils.sqlEscapeString("" + eapProfile.getPassword()) + ", 0)";
		
		db.execSQL(sql);
		
		db.close();
	}
	
	public void deleteProfile(String profileName){
		SQLiteDatabase db = this.getWritableDatabase();
		
		// The name is escaped into the statement; deleting a name that is not stored changes
		// nothing.
		String sql = "DELETE FROM " + "TBL_PROFILE" + " WHERE " + "PR_NAME" + " = " + DatabaseUtils.sqlEscapeString(profileName);
		
		db.execSQL(sql);
		
		db.close();
	}
}
