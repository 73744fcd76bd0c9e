/*
 * Connects to a profile's network with SIM-type EAP and waits for the outcome. connect() starts a
 * 30-second timer and subscribes to WifiConnectionReceiver under a timestamp id. It then replaces
 * any saved config for the SSID and connects. The first state update unsubscribes and ends the
 * attempt. If the timer fires while no EAP network is connected, the attempt times out and
 * DefaultConnectionStrategy moves to its next method.
 */
package com.im2.wifiutil.strategy;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.util.Log;

import com.im2.exception.NoSuchConfigException;
import com.im2.exception.NullConfigException;
import com.im2.wifiutil.EAPConnectionInfo;
import com.im2.wifiutil.EAPProfile;
import com.im2.wifiutil.WifiConnectionManager;
import com.im2.wifiutil.WifiConnectionReceiver;
import com.im2.wifiutil.WifiStateObserver;

import java.util.Timer;
import java.util.TimerTask;

public class SIMAdapter implements WifiConnectionAdapter
{
	protected static final int DELAY_SIM = 30 * 1000;
	
	protected AdapterListener listener;

	private WifiConnectionReceiver receiver;	
	protected Context context;
	
	private String id;
	
	protected Timer timer;

	public SIMAdapter(Context context, WifiConnectionReceiver receiver, AdapterListener listener)
	{
		this.context = context;
		this.receiver = receiver;
		this.listener = listener;
	}

	@Override
	public void connect(EAPProfile profile)
	{
		try
		{
			// The current time in milliseconds is the receiver key, which onTimeout and onUpdate
			// remove again.
			id = String.valueOf(System.currentTimeMillis());
			timer = new Timer();
			
			timer.schedule(new TimerTask()
			{				
				@Override
				public void run()
				{
					// There is no timeout if an EAP network is already connected, because the
					// state broadcast handles that case.
					if (WifiConnectionManager.getConnectedEAP(context) == null)
						onTimeout();
						
					this.cancel();
				}
			}, DELAY_SIM);
			
			receiver.addListener(id, this);
			WifiConfiguration config = WifiConnectionManager.getConfig(context, profile.getSSID());
			
			if(config != null)
			{
				// The old config is removed so that the one built from the profile is used.
				WifiConnectionManager.deleteExistingConfig(context, profile.getSSID());
			}
			
			EAPConnectionInfo info = WifiConnectionManager.createNewConnection(context, profile);
			WifiConnectionManager.connect(context, info);
		}
		catch(NullConfigException e)
		{
			e.printStackTrace();
			onTimeout();
		}
		catch(NoSuchConfigException e)
		{
			e.printStackTrace();
			onTimeout();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
		
	@Override
	public void onConnected()
	{
		timer.cancel();
		listener.onConnected();
	}

	@Override
	public void onTimeout()
	{		
		Log.d("BIMA", "SIM Timeout");
		
		timer.cancel();
		
		receiver.removeListener(id);
		listener.onTimeout();
	}

	@Override
	public void onUpdate(int state)
	{
		receiver.removeListener(id);
		
		// Preconnected (3) is ignored here. The listener is already removed, so only the timer can
		// still end the attempt.
		switch (state)
		{
			case WifiStateObserver.WIFI_CONNECTED:
				onConnected();
				break;
			case WifiStateObserver.WIFI_DISCONNECTED:
				onDisconnected();
				break;
		}
	}

	@Override
	public void onDisconnected()
	{
		timer.cancel();
		listener.onDisconnected();
	}

}
