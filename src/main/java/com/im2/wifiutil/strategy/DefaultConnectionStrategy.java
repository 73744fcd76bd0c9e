/*
 * Connects automatically with the profile saved for the SIM's IMSI and falls back through EAP
 * methods on timeout. connect() clears the shared identity and password, loads the auto profile
 * and starts a SIM or TTLS adapter. With no saved profile it tries SIM on the primary SSID.
 * Timeouts step from SIM to AKA, then to TTLS, but TTLS is tried only for the two listed IMSI
 * prefixes. A successful connection saves the working profile under that IMSI, so the next run
 * starts with it.
 */
package com.im2.wifiutil.strategy;

import android.content.Context;
import android.util.Log;

import com.im2.data.Constant;
import com.im2.db.TodoDatabaseHelper;
import com.im2.wifiutil.AutoEAPProfile;
import com.im2.wifiutil.EAPConfiguration;
import com.im2.wifiutil.EAPProfile;
import com.im2.wifiutil.WifiConnectionManager;
import com.im2.wifiutil.WifiConnectionReceiver;

public class DefaultConnectionStrategy implements ConnectionStrategy
{	
	private String currentMethod;
	private EAPProfile profile;
	private Context context;
	private WifiConnectionReceiver receiver;
	private ResultHandler handler;
	
	public DefaultConnectionStrategy(Context context, WifiConnectionReceiver receiver)
	{
		this.context = context;
		this.receiver = receiver;
	}

	@Override
	public void connect(ResultHandler listener)
	{
		handler = listener;
		TodoDatabaseHelper db = new TodoDatabaseHelper(context);
		
		// They are reset so that onConnected copies only credentials obtained during this attempt.
		EAPConfiguration.USER_IDENTITY = "";
		EAPConfiguration.PASSWORD = "";
		
		String imsi = WifiConnectionManager.getIMSI(context);

		// A missing IMSI becomes the empty key, so lookups and saves use the same key.
		if(imsi == null)
			imsi = "";
		profile = db.getAutoProfile(imsi);
		
		WifiConnectionAdapter adapter;
		
		if(profile == null)
		{
			Log.d("BIMA", "Profile NULL. Default Conn Strategy - SIM Adapter");
			currentMethod = "SIM";
			profile = new EAPProfile(EAPConfiguration.PROFILE_ID_DEFAULT, Constant.SSID_PRIMARY, "SIM", "", "");
			adapter = new SIMAdapter(context, receiver, this);
		}
		else if(profile.getEapMethod().equals("SIM"))
		{
			Log.d("BIMA", "Default Conn Strategy - SIM Adapter");
			currentMethod = "SIM";
			adapter = new SIMAdapter(context, receiver, this);
		}
		else
		{
			Log.d("BIMA", "Default Conn Strategy - TTLS Adapter");
			currentMethod = "TTLS";
			adapter = new TTLSAdapter(context, receiver, this);
		}
		
		Log.d("BIMA", "create profile:"+profile.getSSID()+" - "+profile.getEapMethod()+" - "+profile.getUserName());				
		adapter.connect(profile);		
	}

	@Override
	public void onConnected()
	{
		handler.onConnected();
		
		TodoDatabaseHelper db = new TodoDatabaseHelper(context);
		
		// A TTLS profile created without credentials takes the identity and password gathered
		// during the attempt, so the saved profile can log in next time.
		if(profile.getEapMethod().equals("TTLS") && (profile.getUserName() == null || profile.getUserName().length() == 0))
		{
			profile.setUserName(EAPConfiguration.USER_IDENTITY);
			profile.setPassword(EAPConfiguration.PASSWORD);			
		}		
		Log.d("BIMA", "Save Auto Profile - SSID: " + profile.getSSID() + " | Method: " + profile.getEapMethod());
		
		String imsi = WifiConnectionManager.getIMSI(context);
		 
		if(imsi == null)
			imsi = "";
		
		db.saveAutoProvile(imsi, profile);
			
		Log.d("BIMA", "Auto Profile saved from DefaultConn: " + profile.getSSID() + " - " + profile.getEapMethod() + " - " + profile.getUserName());
		
	}

	@Override
	public void onTimeout()
	{
		// currentMethod records the step, which goes SIM, then AKA, then TTLS. Any other value,
		// including TTLS itself, ends with a timeout to the handler.
		if(currentMethod.equals("SIM"))
		{
			Log.d("BIMA", "Switching to AKA");
			currentMethod = "AKA";
			profile = new EAPProfile(EAPConfiguration.PROFILE_ID_DEFAULT, Constant.SSID_PRIMARY, "AKA", "", "");
			// AKA reuses SIMAdapter; only the profile's method differs.
			WifiConnectionAdapter adapter = new SIMAdapter(context, receiver, this);
			adapter.connect(profile);
		}
		else if(currentMethod.equals("AKA"))
		{
			Log.d("BIMA", "Switching to TTLS");
			
			TodoDatabaseHelper db = new TodoDatabaseHelper(context);
			
			String imsi = WifiConnectionManager.getIMSI(context);
			 
			if(imsi == null)
				imsi = "";
			
			// Only IMSIs with these two prefixes may go on to TTLS; all others time out here.
			if(!imsi.startsWith("51001") && !imsi.startsWith("51021"))
			{
				handler.onTimeout();
			}
			else
			{				
				AutoEAPProfile checkProfile = db.getAutoProfile(imsi);
				
				// If this IMSI was last saved with SIM or AKA, TTLS is not tried and the attempt
				// ends as disconnected.
				if(checkProfile != null && (checkProfile.getEapMethod().equals("SIM") || checkProfile.getEapMethod().equals("AKA")))
				{
					onDisconnected();
				}
				else
				{
						currentMethod = "TTLS";
						profile = new EAPProfile(EAPConfiguration.PROFILE_ID_DEFAULT, Constant.SSID_PRIMARY, "TTLS", "", "");
						WifiConnectionAdapter adapter = new TTLSAdapter(context, receiver, this);
						adapter.connect(profile);						
				}								
			}					
		}		
		else
		{
			handler.onTimeout();
		}
	}
	
	@Override
	public void onDisconnected()
	{
		handler.onDisconnected();
	}

}
