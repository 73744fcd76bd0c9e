/*
 * Builds a form for creating a Wi-Fi profile. It loads known SSIDs and their security types from
 * the local database, or uses two built-in defaults when none are stored, and fills an SSID
 * spinner with them. The chosen SSID's security type decides which list of methods the method
 * spinner shows, and the chosen method decides whether the username/password block appears. Text
 * rows laid over each spinner echo its selection and open it when tapped. Save checks the fields,
 * builds an EAPProfile, stores it through the database helper and closes the screen.
 */
package com.im2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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

public class AddProfile extends Activity {
	

/*
 *  Activity for add profile wifi public
 * 
 * */
public AddProfile(){}

	/**
	 * All wiring happens here. The listeners capture the final views and ssidList, so their
	 * lookups see the same list that filled the SSID spinner, defaults included.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.edit_profile);			
		ImageView icon=(ImageView)findViewById(R.id.title_icon);
		icon.setImageResource(R.drawable.iconpage_profile);
		
		TextView title=(TextView)findViewById(R.id.title_txt);
		title.setText("Add Profile");
		
		// Username/password block. The spinner listeners below show or hide it, and its fields are
		// read only at save time.
		final LinearLayout userpass=(LinearLayout)findViewById(R.id.editProfile_userpass);
		
    	TodoDbAdapter todoAdapter = new TodoDbAdapter(this);
    	todoAdapter.open();
		// The adapter is closed right after the defaults check, so all later code works only on
		// this in-memory list.
		final List<SSIDData> ssidList=todoAdapter.getDatabaseSSID();
		
		// fall back to the default SSIDs when none are stored
		if(ssidList.size()==0){
			// The security text must match what the SSID listener compares: exactly "OPEN" selects
			// the open-method list, and anything else selects the EAP list.
			SSIDData sd=new SSIDData();
			sd.setSSID("INDOSAT");
			sd.setSECURITY("802.1x EAP");
			SSIDData sd2=new SSIDData();
			sd2.setSSID("INDOSATNET");
			sd2.setSECURITY("OPEN");
			ssidList.add(sd);
			ssidList.add(sd2);
		} 
		
		todoAdapter.close();
		// Spinner positions line up with ssidList indices, but the listener matches by name rather
		// than by position.
		String[] ssidArr=new String[ssidList.size()];
		for(int i=0;i<ssidArr.length;i++){
			ssidArr[i]=ssidList.get(i).getSSID();
		}
		
		final Spinner ssid=(Spinner)findViewById(R.id.editProfile_ssid);
		final RelativeLayout ssidFake=(RelativeLayout)findViewById(R.id.editProfile_ssid_fake);
		final TextView ssidFakeTxt=(TextView)findViewById(R.id.editProfile_ssid_fake_txt);
		
		final Spinner method=(Spinner)findViewById(R.id.editProfile_method);
		final RelativeLayout methodFake=(RelativeLayout)findViewById(R.id.editProfile_method_fake);
		final TextView methodFakeTxt=(TextView)findViewById(R.id.editProfile_method_fake_txt);
		
        ArrayAdapter<String> ssidArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ssidArr);
        ssidArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ssid.setAdapter(ssidArrayAdapter);
        
       
        // This fires for the initial selection after layout as well as for user picks, so the
        // method spinner gets its first adapter here.
        ssid.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
	
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				
				method.setVisibility(AdapterView.VISIBLE);
				String ssidName=parent.getItemAtPosition(pos).toString();
				ssidFakeTxt.setText(""+ ssidName);

				ArrayAdapter<CharSequence> methodArrayAdapter;
				
				// Takes the first entry whose SSID equals the picked name. If no entry matches,
				// the method spinner keeps its previous adapter.
				for(int j=0;j<ssidList.size();j++){
					if(ssidName.equals(ssidList.get(j).getSSID())){
						if(ssidList.get(j).getSECURITY().equals("OPEN")){
							methodArrayAdapter = ArrayAdapter.createFromResource(AddProfile.this, R.array.editProfile_methodOPEN ,android.R.layout.simple_spinner_item);
							// Only the OPEN branch touches the credentials block here. The method
							// listener then sets the final visibility once the new adapter's
							// selection is reported.
							userpass.setVisibility(AdapterView.VISIBLE);
						}else{
							methodArrayAdapter = ArrayAdapter.createFromResource(AddProfile.this, R.array.editProfile_methodEAP ,android.R.layout.simple_spinner_item);
						}
						methodArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						method.setAdapter(methodArrayAdapter);
						methodArrayAdapter.notifyDataSetChanged();
						// Read right after setAdapter, so this is the first entry of the newly set
						// method list.
						methodFakeTxt.setText(""+ method.getSelectedItem().toString());
						break;
					}
				}
				
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				method.setVisibility(AdapterView.GONE);
			}
        });
        
        
        
        method.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				
				String methodName=parent.getItemAtPosition(pos).toString();
				methodFakeTxt.setText(""+ methodName);
				
				// Credentials are needed only for EAP-TTLS or WISPr, compared case-insensitively.
				// Any other method, or no selection, hides the block.
				if(methodName.equalsIgnoreCase("EAP-TTLS") || methodName.equalsIgnoreCase("WISPr"))
					userpass.setVisibility(AdapterView.VISIBLE);
				else
					userpass.setVisibility(AdapterView.GONE);
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				userpass.setVisibility(AdapterView.GONE);
			}
		});
        
        
        
		// The overlay row only displays the spinner's selection. performClick on the real spinner
		// opens its dropdown, and the logged result says whether a click handler ran.
		ssidFake.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				boolean result=ssid.performClick();
				Log.d("DEV_TAG", "SSID Fake onclick called: "+ result);
			}
		});
		
		methodFake.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean result=method.performClick();
				Log.d("DEV_TAG", "Method Fake onclick called: "+ result);

			}
		});
		
		
		Button btnSave=(Button)findViewById(R.id.editProfile_btn_save);
    	btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView viewName=(TextView)findViewById(R.id.editProfile_name);
				TextView viewUsername=(TextView)findViewById(R.id.editProfile_username);
				TextView viewPass=(TextView)findViewById(R.id.editProfile_pass);
				
				String name=viewName.getText().toString();
				String username=viewUsername.getText().toString();
				String pass=viewPass.getText().toString();
				
				String txtSSID=ssid.getSelectedItem().toString();
				String txtMethod=method.getSelectedItem().toString();
				
				/* EAP methods (EAP-TLS|EAP-TTLS|EAP-PEAP) are stored without the "EAP-" prefix;
				 * TTLS and WISPR require username and password
				 */
				if(txtMethod.startsWith("EAP"))
					txtMethod=txtMethod.substring(4);

				// Checks run in order and stop at the first failure: empty profile name, then for
				// TTLS or WISPR an empty username, then an empty password. For example, EAP-TTLS
				// becomes TTLS, so an empty username shows the username prompt and nothing is
				// saved.
				if(name.equals("")){
					Util.showCustomDialog(AddProfile.this, "Please fill profile name");
				}
				else if( (txtMethod.equals("TTLS")||txtMethod.equals("WISPR")) && username.equals("")){
					Util.showCustomDialog(AddProfile.this, "Please fill TTLS Username");
				}				
				else if( (txtMethod.equals("TTLS")||txtMethod.equals("WISPR")) && pass.equals("")){
					Util.showCustomDialog(AddProfile.this, "Please fill TTLS Password");
				}
				else{
					
					EAPProfile eapProfile=new EAPProfile(name, txtSSID, txtMethod, username, pass);
					
					// The password is logged as a fixed mask, never its real value.
					Log.d(Constant.LOG_TAG, "Profile: "+ eapProfile.getProfileName()+"|"+eapProfile.getSSID()
							+"|"+eapProfile.getEapMethod()+"|"+eapProfile.getUserName()+"|"+"****");
					
					// A new helper is built for each save, and the activity finishes only after
					// saveProvile returns.
					TodoDatabaseHelper tDbHelper=new TodoDatabaseHelper(AddProfile.this);
					tDbHelper.saveProvile(eapProfile);

					Util.showToast(AddProfile.this, "Profile saved!");
					AddProfile.this.finish();
				}
				
				
			}
		});
		
		// Cancel just finishes, so the form is discarded and nothing is written.
		Button btnCancel=(Button)findViewById(R.id.editProfile_btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				AddProfile.this.finish();
			}
		});

		
	}


}
