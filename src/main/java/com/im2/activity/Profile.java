/*
 * Shows the list of EAP Wi-Fi profiles from the database, always with a built-in default profile
 * in the first row. Clicking a row shows a footer with actions for that profile: reset, edit or
 * set as preferred. A toggle starts or stops the scanning service and saves the choice. The
 * selection, the footer and the list are kept in static fields so the static helpers (refreshList,
 * deleteProfile, setAsPreferred) can use them without an instance of this activity. The preferred
 * profile lives both in EAPConfiguration.ACTIVE_PROFILE_ID and in the default shared preferences
 * under "active_profile".
 */
package com.im2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.im2.bean.ProfileListAdapter;
import com.im2.data.Constant;
import com.im2.db.TodoDatabaseHelper;
import com.im2.engine.Util;
import com.im2.wifiutil.EAPConfiguration;
import com.im2.wifiutil.EAPProfile;
import com.im2.wifiutil.EAPScanService;

import java.util.List;

public class Profile extends Activity {
	/**
	 * Index of the clicked row, or -1 when nothing is selected; it is reset to -1 in onCreate and
	 * after a delete.
	 */
	public static int selectedRow = -1;
	/**
	 * Name of the profile in the clicked row; the edit, prefer and delete actions all work on this
	 * name, and it stays empty until a row is clicked.
	 */
	public static String profileSelected = "";
	/**
	 * Static so deleteProfile can hide the footer; it points at the views of the most recently
	 * created instance.
	 */
	static LinearLayout footer;
	static ListView listView;
	
	/**
	 * Static because deleteProfile is static; its confirm handler dismisses the dialog through
	 * this field, which is assigned before show is called.
	 */
	static CustomConfirmDialog deleteDialog;
	CustomConfirmDialog resetDialog;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
        setContentView(R.layout.profile);
        
        //Change main menu title
        ImageView title_icon = (ImageView) findViewById(R.id.title_icon);
        title_icon.setImageResource(R.drawable.iconpage_profile);
        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText("Profile");        
               
        RelativeLayout addNew = (RelativeLayout) findViewById(R.id.profile_addNew);
        addNew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                      // Perform action on click   
				Intent myIntent = new Intent(Profile.this, AddProfile.class);
				
				Profile.this.startActivity(myIntent);
				Profile.this.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        });
        
        footer = (LinearLayout) findViewById(R.id.profile_footer);
        // The footer stays hidden until a row is clicked, because its buttons need
        // profileSelected.
        footer.setVisibility(View.GONE);
        
        final LinearLayout btnReset = (LinearLayout) findViewById(R.id.btnReset);
        final LinearLayout btnEdit = (LinearLayout) findViewById(R.id.btnEdit);
        final LinearLayout btnPrefer = (LinearLayout) findViewById(R.id.btnSetPrefered);
        final ImageView btnPreferIcon = (ImageView) findViewById(R.id.btnSetPrefered_icon);
        final TextView btnPreferTxt = (TextView) findViewById(R.id.btnSetPrefered_txt);
        
        // The static field outlives earlier instances, so a stale selection must be cleared.
        selectedRow = -1;
        
        listView = (ListView) findViewById(R.id.profile_list);
        refreshList(this, listView);

        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				Log.d("DEBUG_TAG", "Item selected! Pos: " + pos);
				selectedRow = pos;

				//Redraw rows so the selected one is highlighted
				ProfileListAdapter adapter = (ProfileListAdapter)parent.getAdapter();
				adapter.notifyDataSetChanged();
				
				//Handle buttons at footer
				EAPProfile prof = (EAPProfile) parent.getAdapter().getItem(pos);
				
				// The default profile can be reset but not edited; every other profile can be
				// edited but not reset.
				if(prof.getProfileName().equals(EAPConfiguration.PROFILE_ID_DEFAULT)){
					btnReset.setVisibility(View.VISIBLE);
					btnEdit.setVisibility(View.GONE);
				}
				else{
					btnReset.setVisibility(View.GONE);
					btnEdit.setVisibility(View.VISIBLE);
				}
				
				// When the clicked profile is already the active one, "set as preferred" is
				// disabled; equals is called on ACTIVE_PROFILE_ID, so it must not be null here.
				if(EAPConfiguration.ACTIVE_PROFILE_ID.equals(prof.getProfileName())){
					btnPrefer.setEnabled(false);
					btnPreferIcon.setEnabled(false);
					btnPreferTxt.setEnabled(false);					
				}
				else{
					btnPrefer.setEnabled(true);
					btnPreferIcon.setEnabled(true);
					btnPreferTxt.setEnabled(true);
				}
				
				footer.setVisibility(View.VISIBLE);
				profileSelected = prof.getProfileName();				
				
				Log.d("DEBUG_TAG", "Item selected done!");
			}
        });
        
        btnReset.setOnClickListener(new LinearLayout.OnClickListener(){
        	public void onClick(View v) {
        		
				resetDialog = new CustomConfirmDialog(Profile.this,
						"Are you sure want to reset Auto Profile?", new View.OnClickListener() {
						public void onClick(View v) {						
							resetDialog.dismiss();
							
							// The auto profile is reset first, then the list is rebuilt so the
							// rows show the reset data.
							TodoDatabaseHelper db = new TodoDatabaseHelper(Profile.this);
							db.resetAutoProfile();
							
							Profile.this.runOnUiThread(new Runnable() {
								public void run() {								
									refreshList(Profile.this, listView);								
									Util.showToast(Profile.this, "Reset profile(s) success!");
								}
							});
						}
				});
				resetDialog.show();
        	} 
        });
        
        btnEdit.setOnClickListener(new LinearLayout.OnClickListener(){
        	public void onClick(View v) {
        		Intent myIntent = new Intent(Profile.this, EditProfile.class);
				Bundle bundle = new Bundle();
			
				// EditProfile receives the selected profile's name under the key "pName".
				bundle.putString("pName", profileSelected);				
				myIntent.putExtras(bundle);
				
				Profile.this.startActivity(myIntent);
				Profile.this.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        	} 
        });
        
        btnPrefer.setOnClickListener(new LinearLayout.OnClickListener(){
        	public void onClick(View v) {      		
        		Log.d(Constant.LOG_TAG, "Set as prefered profile: "+profileSelected);
        		// The choice is saved before the list is rebuilt, so the rows are drawn with the
        		// new preferred profile. The buttons are then disabled because the selected
        		// profile is now the active one.
        		setAsPreferred(Profile.this, profileSelected);
        		refreshList(Profile.this, listView);
        		
        		btnPrefer.setEnabled(false);
        		btnPreferIcon.setEnabled(false);
        		btnPreferTxt.setEnabled(false);
        		Log.d(Constant.LOG_TAG, "Profile "+EAPConfiguration.ACTIVE_PROFILE_ID+" set as prefered!");
        		Util.showToast(Profile.this, "Selected as prefered!");
        	} 
        });
        
        final ToggleButton toggleBtn = (ToggleButton) findViewById(R.id.profile_toogleAutoConnect);
        toggleBtn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// By the time onClick runs, the toggle has already switched, so isChecked is the
        		// new state; the service and the saved flag are changed together.
        		if(toggleBtn.isChecked()){
        			startService(new Intent(Profile.this, EAPScanService.class));
        			setAutoConnect(true);
        		}
        		else{
        			stopService(new Intent(Profile.this, EAPScanService.class));
        			setAutoConnect(false);
        		}
        	}
        });
      //Load auto connect status from settings
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // setChecked does not fire the click listener, so restoring the saved state here neither
        // starts nor stops the service.
        boolean isAuto = sharedPrefs.getBoolean("auto_connect", false);
        toggleBtn.setChecked(isAuto);
    } 
	
	protected void onResume() {
		// The list is rebuilt on every resume so that profiles added in AddProfile or changed in
		// EditProfile appear on return.
		refreshList(this, listView);
		super.onResume();
	}
	
	/**
	 * Does nothing when lv is null. Otherwise it reads the profiles and puts the default profile
	 * at index 0. For example, 2 stored profiles give 3 rows, with the default first. With no
	 * stored profiles the size is 1, so the default profile is also made preferred.
	 */
	public static void refreshList(Context ctx, ListView lv){
		if(lv!=null){			
	        //Get profile list from database
	        TodoDatabaseHelper db = new TodoDatabaseHelper(ctx);
	        List<EAPProfile> profiles = db.getProfiles();
	        profiles.add(0, new EAPProfile(EAPConfiguration.PROFILE_ID_DEFAULT, Constant.SSID_PRIMARY, "", "" ,""));
	        if(profiles.size()==1){
	        	setAsPreferred(ctx, EAPConfiguration.PROFILE_ID_DEFAULT);
	        }
	        //Adds list to ListView
	        lv.setAdapter(new ProfileListAdapter(ctx, profiles));
		}
	}
	
	/**
	 * Context must be an Activity because of the cast below. If the profile being deleted is the
	 * preferred one, the default profile is made preferred first, so ACTIVE_PROFILE_ID never names
	 * a deleted profile. After the delete, the selection is cleared, the footer is hidden and the
	 * list is rebuilt.
	 */
	public static void deleteProfile(final Context context){
		deleteDialog = new CustomConfirmDialog(context, "Are you sure want to delete this profile?", new View.OnClickListener() {
			public void onClick(View v) {
				TodoDatabaseHelper db = new TodoDatabaseHelper(context);
				if(isPreferred(profileSelected)){
					setAsPreferred(context, EAPConfiguration.PROFILE_ID_DEFAULT);
				}
				db.deleteProfile(profileSelected);
				
				((Activity)context).runOnUiThread(new Runnable() {
					public void run() {
						selectedRow = -1;
						footer.setVisibility(View.GONE);
						refreshList(context, listView);						
						
						Util.showToast(context, "Delete profile success!");
					}
				});
				deleteDialog.dismiss();
			}
		});
		deleteDialog.show();
	}
	
	/**
	 * Changes the value in memory and the saved value together; commit writes it before returning.
	 */
	public static void setAsPreferred(Context ctx, String profileName){
		EAPConfiguration.ACTIVE_PROFILE_ID = profileName;
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		  SharedPreferences.Editor editor = sharedPrefs.edit();
		  editor.putString("active_profile", EAPConfiguration.ACTIVE_PROFILE_ID);
		  // Commit the edits!
		  editor.commit();
	}
	
	public static boolean isPreferred(String profileName){
		// Compares by calling equals on ACTIVE_PROFILE_ID, so a null name gives false.
		if(EAPConfiguration.ACTIVE_PROFILE_ID.equals(profileName)){
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Saves the flag that onCreate reads back to set the toggle.
	 */
	public void setAutoConnect(boolean isAuto){
		// Load settings
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		  // Save user preferences. We need an Editor object to
		  // make changes.
		  SharedPreferences.Editor editor = sharedPrefs.edit();
		  editor.putBoolean("auto_connect", isAuto);
		  // Commit the edits!
		  editor.commit();
	}
}
