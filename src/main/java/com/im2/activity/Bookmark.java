/*
 * Shows stored bookmarks as a list, or an empty-state view when there are none, and opens the map
 * screen at a tapped bookmark's coordinates. The static loader reads every bookmark row into
 * LocationData objects and passes them to a SearchResultAdapter together with the list and the
 * empty view, so other screens can fill their own list the same way.
 */
package com.im2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.im2.bean.SearchResultAdapter;
import com.im2.data.Constant;
import com.im2.data.LocationData;
import com.im2.db.TodoDbAdapter;

import java.util.ArrayList;

public class Bookmark extends Activity {
	
	/*
	 *  Bookmark activity
	 *  
	 *  Activity for bookmark page
	 * 
	 * */
	
	ListView listView;
	/**
	 * Shown instead of the list when no bookmarks exist.
	 */
	View txtView;
	
	public Bookmark(){}

	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bookmark);	
		
		ImageView icon=(ImageView)findViewById(R.id.title_icon);
		icon.setImageResource(R.drawable.iconpage_bookmark);
		TextView title=(TextView)findViewById(R.id.title_txt);
		title.setText("Bookmark List");
		
		
		listView=(ListView)findViewById(R.id.bookmark_list);
		txtView=findViewById(R.id.bookmark_empty);
		
		// Loads before the click listener is attached. The adapter's items are the LocationData
		// objects that the listener casts back.
		initBookmark(Bookmark.this,listView,txtView);
				
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Log.d(Constant.LOG_TAG, "Item pos: "+pos);
				
				LocationData result=(LocationData)parent.getAdapter().getItem(pos);
				String lat=result.getLat();
				String lon=result.getLon();
				
				// Only a bookmark with non-empty latitude and longitude opens the map; otherwise
				// the tap does nothing. The coordinates go to Maps as string extras under the keys
				// lat and lon.
				if((!lat.equals(""))&&(!lon.equals("")))
				{
					Log.d(Constant.LOG_TAG, "Open maps with position: "+lat+" & "+ lon);
					
					Intent myIntent=new Intent(Bookmark.this, Maps.class);
			    	Bundle bundle=new Bundle();
			    	bundle.putString("lat", lat);
			    	bundle.putString("lon", lon);
			    	myIntent.putExtras(bundle);
					
					startActivity(myIntent);
			    	overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
				
			}
		});
		
		
	}
	
	/**
	 * Visibility is decided once here: the list shows if the cursor has at least one row, and the
	 * empty view shows otherwise.
	 */
	public static void initBookmark(Context ctx,ListView listView,View txtView){
		
		ArrayList<LocationData> bookmarkList=new ArrayList<LocationData>();
		
		TodoDbAdapter todoAdapter = new TodoDbAdapter(ctx);
		todoAdapter.open();
	
		Cursor c = todoAdapter.getBookmarks();
		
		if (c.moveToFirst()) {
			
			listView.setVisibility(ListView.VISIBLE);
			txtView.setVisibility(View.GONE);
			
			do {
				LocationData bookmarkData = new LocationData();
				
				// Column positions are fixed: id, province, city, longitude, latitude, name,
				// address, category. The bookmark query must return its columns in this order,
				// with longitude before latitude.
				bookmarkData.setId(c.getInt(0));
				bookmarkData.setProvince(c.getString(1));
				bookmarkData.setCity(c.getString(2));
				bookmarkData.setLon(c.getString(3));
				bookmarkData.setLat(c.getString(4));
				bookmarkData.setName(c.getString(5));
				bookmarkData.setAddress(c.getString(6));
				bookmarkData.setCategory(c.getString(7));
				bookmarkList.add(bookmarkData);
				
			} while (c.moveToNext());
			
			SearchResultAdapter searchAdapter = new SearchResultAdapter(ctx,
					bookmarkList,listView,txtView);
			listView.setAdapter(searchAdapter);
			
		}else{
			listView.setVisibility(ListView.GONE);
			txtView.setVisibility(View.VISIBLE);
		}
		
		// Rows have been copied into LocationData objects, so the list no longer needs the cursor
		// or the open database.
		c.close();
		todoAdapter.close();
	}

}
