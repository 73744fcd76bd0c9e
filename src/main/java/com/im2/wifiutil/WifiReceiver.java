/*
 * Turns platform WiFi change broadcasts into the app's own connection-state broadcasts. On each
 * event it reads the supplicant state. When it is COMPLETED and the SSID matches the EAP network
 * from WifiConnectionManager, it announces connected; for a WISPR network it first runs
 * CheckWispRTask to choose between connected and preconnected. When the state drops to
 * disconnected, scanning, inactive, dormant or associated, it announces disconnected. The static
 * flag EAPConfiguration.isConnected is shared by these paths, so a disconnect goes out only after
 * a connect was announced.
 */
package com.im2.wifiutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import com.im2.engine.Connection;

public class WifiReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		WifiManager wifiManager= (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		WifiInfo wifiInfo= wifiManager.getConnectionInfo();
		Log.d("BIMA", "wifiInfo =" + wifiInfo);
		
		if (wifiInfo != null) 
		{
			
			Log.d("BIMA", "wifiInfo.getSupplicantState =" + wifiInfo.getSupplicantState());
			
			if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED)
			{
				// A null result sends nothing.
				EAPConnectionInfo info = WifiConnectionManager.getConnectedEAP(context);
				
				if(info != null)
				{
					// The platform gives the SSID in double quotes.
					if(wifiInfo.getSSID().replace("\"", "").equalsIgnoreCase(info.getSSID()))
					{
						// The WISPr check runs on an AsyncTask background thread instead of inside
						// onReceive.
						if("WISPR".equals(info.getEAPMethod()))
						{
							CheckWispRTask task = new CheckWispRTask(context);							
							task.execute(null,null,null);								
						}
						else
						{
							Log.d("BIMA", "WiFi state connected, send broadcast!");
							
							// The flag is set before sending so that the disconnect branches know
							// a connection was announced.
							EAPConfiguration.isConnected = true;
							Intent i = new Intent(WifiConnectionReceiver.ACTION_WIFI_CONNECTED);	
							i.putExtra("conn_state", WifiStateObserver.WIFI_CONNECTED);
							context.sendBroadcast(i, WifiConnectionReceiver.PERMISSION);		
						}					
					}
				}
			}
			else if (wifiInfo.getSupplicantState() == SupplicantState.DISCONNECTED)
			{
				// The flag guard makes repeated DISCONNECTED events produce one broadcast per
				// connection.
				if(EAPConfiguration.isConnected)
				{
					Log.d("BIMA", "WiFi state disconnected, send broadcast!");
					
					EAPConfiguration.isConnected = false;
					Intent i = new Intent(WifiConnectionReceiver.ACTION_WIFI_DISCONNECTED);
					i.putExtra("conn_state", WifiStateObserver.WIFI_DISCONNECTED);
					context.sendBroadcast(i, WifiConnectionReceiver.PERMISSION);	
				}				
			}
			else if(wifiInfo.getSupplicantState() == SupplicantState.SCANNING 
					|| wifiInfo.getSupplicantState() == SupplicantState.INACTIVE
					|| wifiInfo.getSupplicantState() == SupplicantState.DORMANT 
					|| wifiInfo.getSupplicantState() == SupplicantState.ASSOCIATED )
			{				
				if(EAPConfiguration.isConnected)
				{
					Log.d("BIMA", "WiFi state disconnected, send broadcast!");
					
					EAPConfiguration.isConnected = false;
					Intent i = new Intent(WifiConnectionReceiver.ACTION_WIFI_DISCONNECTED);
					i.putExtra("conn_state", WifiStateObserver.WIFI_DISCONNECTED);
					context.sendBroadcast(i, WifiConnectionReceiver.PERMISSION);	
				}				
			}
				
		}	
		
	}
	
	/**
	 * When Connection.isWisprConnected() is true, the task sets the shared flag and sends
	 * connected. Otherwise it sends preconnected and leaves the flag unchanged, so no disconnect
	 * follows a preconnect.
	 */
	private class CheckWispRTask extends AsyncTask<Void, Void, Void>
	{
		private Context context;
		private CheckWispRTask(Context c)
		{
			context = c;		
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{		
			if(Connection.isWisprConnected())
			{			
				Log.d("BIMA", "WiFi state connected, send broadcast!");
				
				EAPConfiguration.isConnected = true;
				Intent i = new Intent(WifiConnectionReceiver.ACTION_WIFI_CONNECTED);
				i.putExtra("conn_state", WifiStateObserver.WIFI_CONNECTED);
				context.sendBroadcast(i, WifiConnectionReceiver.PERMISSION);
			}
			else
			{
				Log.d("BIMA", "WiFi state pre-connected, send broadcast!");				
				
				Intent i = new Intent(WifiConnectionReceiver.ACTION_WIFI_PRECONNECTED);
				i.putExtra("conn_state", WifiStateObserver.WIFI_PRECONNECTED);
				context.sendBroadcast(i, WifiConnectionReceiver.PERMISSION);
			}
			
			return null;
		}
	}

}
