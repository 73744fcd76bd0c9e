/*
 * Connects with a profile saved under a given name. connect() loads the profile from the database
 * and picks an adapter by its EAP method. The adapter reports back through this object, which
 * forwards each outcome unchanged to the ResultHandler. A missing profile is reported as
 * disconnected at once.
 */
package com.im2.wifiutil.strategy;

import android.content.Context;
import android.util.Log;

import com.im2.db.TodoDatabaseHelper;
import com.im2.wifiutil.EAPProfile;
import com.im2.wifiutil.WifiConnectionReceiver;

public class CustomConnectionStrategy implements ConnectionStrategy
{	
	private Context context;
	private EAPProfile profile;
	private WifiConnectionReceiver receiver;
	private ResultHandler handler;
	private String profileName;
	
	public CustomConnectionStrategy(Context context, String profileName, WifiConnectionReceiver receiver)
	{
		this.context = context;
		this.receiver = receiver;
		this.profileName = profileName;
	}

	@Override
	public void connect(ResultHandler listener)
	{
		// The handler is stored first, since onDisconnected below and every adapter callback use
		// it.
		handler = listener;
		TodoDatabaseHelper db = new TodoDatabaseHelper(context);
		profile = db.getProfile(profileName);
				
		if(profile == null)
		{
			onDisconnected();
		}
		else
		{
			WifiConnectionAdapter adapter;
			// SIM and WISPR get their own adapters; any other method, such as TTLS, falls to
			// TTLSAdapter.
			if(profile.getEapMethod().equals("SIM"))
			{			
				adapter = new SIMAdapter(context, receiver, this);
			}
			else if(profile.getEapMethod().equals("WISPR"))
			{
				adapter = new WISPrAdapter(context, receiver, this);
			}
			else	
			{
				adapter = new TTLSAdapter(context, receiver, this);
			}				
			adapter.connect(profile);
		}	
	}

	@Override
	public void onConnected()
	{
		Log.d("RHIO", "CustomConnStrategy onConnected() called");		
		handler.onConnected();		
	}

	@Override
	public void onTimeout()
	{
		Log.d("RHIO", "CustomConnStrategy onTimeout() called");
		handler.onTimeout();		
	}

	@Override
	public void onDisconnected()
	{
		Log.d("RHIO", "CustomConnStrategy onDisconnected() called");
		handler.onDisconnected();
	}

}
