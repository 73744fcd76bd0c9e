/*
 * Shows a stored EAP profile for editing with its name locked, and saves the edited profile
 * through the database helper. onCreate loads the profile named by the "pName" extra. It builds an
 * SSID spinner from the database SSID list, or from two built-in entries when that list is empty.
 * The method spinner's choices depend on whether the chosen SSID's security is "OPEN". Listeners
 * on both spinners keep the username/password block and the overlay labels in step with the
 * selections, and the save button validates the fields before writing a new EAPProfile.
 */
package com.im2.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.im2.data.Constant;
import com.im2.data.SSIDData;
import com.im2.db.TodoDatabaseHelper;
import com.im2.db.TodoDbAdapter;
import com.im2.engine.Util;
import com.im2.wifiutil.EAPProfile;

import java.util.List;

public class EditProfile extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_profile);

		ImageView icon = (ImageView) findViewById(R.id.title_icon);
		icon.setImageResource(R.drawable.iconpage_profile);
		TextView title = (TextView) findViewById(R.id.title_txt);
		title.setText("Edit Profile");
		
		Bundle bundle = getIntent().getExtras();
		// The name under the "pName" extra selects the stored profile, and every later step reads
		// that profile, so it is expected to exist.
		String profileName = bundle.getString("pName");
		TodoDatabaseHelper db = new TodoDatabaseHelper(this);
		final EAPProfile profile = db.getProfile(profileName);
		
		final LinearLayout userpass = (LinearLayout) findViewById(R.id.editProfile_userpass);
		final TextView viewName = (TextView) findViewById(R.id.editProfile_name);
		viewName.setText(profile.getProfileName());
		// The name can't be edited, and save reads it back from this view, so the profile keeps
		// its name.
		viewName.setEnabled(false);
		viewName.setTextColor(Color.parseColor("#7f7f7f"));
		final TextView viewUsername = (TextView) findViewById(R.id.editProfile_username);
		final TextView viewPass = (TextView) findViewById(R.id.editProfile_pass);
		
		
		TodoDbAdapter dbAdapter = new TodoDbAdapter(EditProfile.this);
		dbAdapter.open();
		final List<SSIDData> ssidList = dbAdapter.getDatabaseSSID();
		// When no SSIDs are stored, one EAP entry and one open entry are added so the spinner
		// never starts empty.
		if(ssidList.size() == 0){
			SSIDData data1 = new SSIDData();
			data1.setSSID("INDOSAT");
			data1.setSECURITY("802.1x EAP");
			SSIDData data2 = new SSIDData();
			data2.setSSID("INDOSATNET");
			data2.setSECURITY("OPEN");
			ssidList.add(data1);
			ssidList.add(data2);
		}
		dbAdapter.close();

		// The labels follow the list order, so a spinner position is also an index into ssidList,
		// which the first method choice relies on.
		String[] ssidArr = new String[ssidList.size()];
		for (int i = 0; i < ssidArr.length; i++) {
			ssidArr[i] = ssidList.get(i).getSSID();	
		}
		
		final Spinner ssid = (Spinner) findViewById(R.id.editProfile_ssid);
		final RelativeLayout ssidFake = (RelativeLayout) findViewById(R.id.editProfile_ssid_fake);
		final TextView ssidFakeTxt = (TextView) findViewById(R.id.editProfile_ssid_fake_txt);
		final Spinner method = (Spinner) findViewById(R.id.editProfile_method);
		final RelativeLayout methodFake = (RelativeLayout) findViewById(R.id.editProfile_method_fake);
		final TextView methodFakeTxt = (TextView) findViewById(R.id.editProfile_method_fake_txt);
		
		ArrayAdapter<String> ssidArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ssidArr);
		ssidArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ssid.setAdapter(ssidArrayAdapter);
		
		ArrayAdapter<CharSequence> methodArrayAdapter;
		// No selection has been made yet, so this uses position 0: an "OPEN" SSID gets the OPEN
		// method array and shows the credentials block, and any other gets the EAP array.
		if (ssidList.get(ssid.getSelectedItemPosition()).getSECURITY().equals("OPEN")) {
			methodArrayAdapter = ArrayAdapter.createFromResource(
					EditProfile.this, R.array.editProfile_methodOPEN,
					android.R.layout.simple_spinner_item);
			userpass.setVisibility(View.VISIBLE);
		} else {
			methodArrayAdapter = ArrayAdapter.createFromResource(
					EditProfile.this, R.array.editProfile_methodEAP,
					android.R.layout.simple_spinner_item);
		}
		methodArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		method.setAdapter(methodArrayAdapter);
		
		// Runs after the setSelection below and whenever the user picks an SSID: it rebuilds the
		// method adapter for that SSID's security, then restores the stored profile's method.
		ssid.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				method.setVisibility(View.VISIBLE);
				String selected = parent.getItemAtPosition(pos).toString();
				ssidFakeTxt.setText("" + selected);
				// Matches by SSID text, and the break stops at the first match, so duplicate SSIDs
				// use the first entry's security.
				for(int i = 0; i<ssidList.size(); i++){
					if (selected.equals(ssidList.get(i).getSSID())) {
						ArrayAdapter<CharSequence> methodArrayAdapter;
						if (ssidList.get(i).getSECURITY().equals("OPEN")) {
							methodArrayAdapter = ArrayAdapter.createFromResource(
									EditProfile.this, R.array.editProfile_methodOPEN,
									android.R.layout.simple_spinner_item);
							userpass.setVisibility(View.VISIBLE);
						} else {
							methodArrayAdapter = ArrayAdapter.createFromResource(
									EditProfile.this, R.array.editProfile_methodEAP,
									android.R.layout.simple_spinner_item);
						}
						methodArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						method.setAdapter(methodArrayAdapter);
						methodArrayAdapter.notifyDataSetChanged();
						// The stored method sets the spinner position: SIM goes to 0 with the
						// credentials hidden, TTLS goes to 1 and WISPR to 0, both refilling
						// username and password from the stored profile. Any other value keeps the
						// adapter's default selection.
						if(profile.getEapMethod().equals("SIM")){
							userpass.setVisibility(View.GONE);
							method.setSelection(0);
							Log.d("APPDEBUG", "SIM selected");
						}else if(profile.getEapMethod().equals("TTLS")){
							userpass.setVisibility(View.VISIBLE);
							viewUsername.setText(profile.getUserName());
							viewPass.setText(profile.getPassword());
							method.setSelection(1);
							Log.d("APPDEBUG", "TTLS selected");
						}else if(profile.getEapMethod().equals("WISPR")){
							userpass.setVisibility(View.VISIBLE);
							viewUsername.setText(profile.getUserName());
							viewPass.setText(profile.getPassword());
							method.setSelection(0);
							Log.d("APPDEBUG", "WISPR selected");
						}
						// The overlay label mirrors the spinner's current item, because the user
						// sees the overlay rather than the spinner.
						methodFakeTxt.setText("" + method.getSelectedItem().toString());
						break;
					}
				}   
			}

			public void onNothingSelected(AdapterView<?> parent) {
				method.setVisibility(View.GONE);
			}

		});
		
		method.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				String selected = parent.getItemAtPosition(pos).toString();
				methodFakeTxt.setText("" + selected);
				// Only the "EAP-TTLS" and "WISPR" labels, compared ignoring case, need
				// credentials; every other label hides the block.
				if(selected.equalsIgnoreCase("EAP-TTLS") || selected.equalsIgnoreCase("WISPR")){
					userpass.setVisibility(View.VISIBLE);
				}else{
					userpass.setVisibility(View.GONE);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
				userpass.setVisibility(View.GONE);
			}

		});
		
		// The overlay layouts take the spinners' place on screen, and a click opens the real
		// spinner's dropdown through performClick.
		ssidFake.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				boolean performed = ssid.performClick();
				Log.d("APPDEBUG", "SSID Fake onclick called: " + performed);
			}
		});
		
		methodFake.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				boolean performed = method.performClick();
				Log.d("APPDEBUG", "Method Fake onclick called: " + performed);
			}
		});
		   
		   
	    // Finds the stored SSID among the spinner labels; if none matches, position 0 stays
	    // selected.
	    for(int i = 0; i < ssidList.size(); i++) {
	        if(profile.getSSID().equals(ssid.getItemAtPosition(i).toString())) {
	            ssid.setSelection(i);
	            break;
	        }
	    }
	    
	    // Sets both labels directly so they show text before any selection callback has run.
	    ssidFakeTxt.setText("" + ssid.getSelectedItem().toString());
	    methodFakeTxt.setText("" + method.getSelectedItem().toString());

		Button btnSave = (Button) findViewById(R.id.editProfile_btn_save);
		btnSave.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String name = viewName.getText().toString();
				String username = viewUsername.getText().toString();
				String pass = viewPass.getText().toString();
				String txtSSID = ssid.getSelectedItem().toString();
				String txtMethod = method.getSelectedItem().toString();
				// A label such as "EAP-TTLS" loses its first four characters to become "TTLS",
				// matching the values checked below and in the SSID listener; "WISPR" passes
				// through unchanged.
				if(txtMethod.startsWith("EAP")){
					txtMethod = txtMethod.substring(4);
				}
				
				// Checks run in the order name, username, password, so only the first missing
				// field is reported; credentials are required only for TTLS and WISPR.
				if(name.equals("")){
					Util.showCustomDialog(EditProfile.this, "Please fill profile name");
				}else if((txtMethod.equals("TTLS") || txtMethod.equals("WISPR")) && username.equals("")){
					Util.showCustomDialog(EditProfile.this, "Please fill Username");
				}else if((txtMethod.equals("TTLS") || txtMethod.equals("WISPR")) && pass.equals("")){
					Util.showCustomDialog(EditProfile.this, "Please fill Password");
				}else{
					// A new profile is built from the current view values and stored, then the
					// screen closes.
					EAPProfile profile = new EAPProfile(name, txtSSID, txtMethod, username, pass);
					Log.d(Constant.LOG_TAG, "Profile: " + profile.getProfileName() + "|" + profile.getSSID() + "|" + profile.getEapMethod() + "|" + profile.getUserName());
					
					TodoDatabaseHelper db = new TodoDatabaseHelper(EditProfile.this);
					db.saveProvile(profile);
					Util.showToast(EditProfile.this, "Profile saved!");
					finish();
				}
			}
		});
		
		Button btnCancel = (Button) findViewById(R.id.editProfile_btn_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Cancel closes without writing anything.
				finish();
			}
		});

	}
}
