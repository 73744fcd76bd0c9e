/*
 * Connects to a profile's network with TTLS and asks for credentials by SMS when the profile has
 * none. The constructor registers an SMS receiver. connect() subscribes to WifiConnectionReceiver
 * and removes any saved config. With credentials it connects at once under a two-minute timer;
 * without them it offers, on the UI thread, to send an SMS and starts the timer only if the user
 * agrees. A failure SMS, a declined dialog, a missing SIM or the timer all end as a timeout, which
 * is reported to the listener as a disconnect.
 */
package com.im2.wifiutil.strategy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.View;

import com.im2.activity.CustomConfirmDialog;
import com.im2.activity.CustomDialog;
import com.im2.data.Constant;
import com.im2.engine.Util;
import com.im2.exception.NoSuchConfigException;
import com.im2.exception.NullConfigException;
import com.im2.wifiutil.EAPConnectionInfo;
import com.im2.wifiutil.EAPProfile;
import com.im2.wifiutil.SmsHelper;
import com.im2.wifiutil.WifiConnectionManager;
import com.im2.wifiutil.WifiConnectionReceiver;
import com.im2.wifiutil.WifiStateObserver;

import java.util.Timer;
import java.util.TimerTask;

public class TTLSAdapter implements WifiConnectionAdapter
{
	protected AdapterListener listener;

	private WifiConnectionReceiver receiver;
	protected Context context;
	
	private String id;
	
	private CustomDialog mDialog;
	private CustomConfirmDialog smsDialog;
	
	protected static final int DELAY_TTLS = 2 * 60 * 1000;
	protected Timer timer;
	
	public TTLSAdapter(Context context, WifiConnectionReceiver receiver, AdapterListener listener)
	{
		this.context = context;
		this.receiver = receiver;
		this.listener = listener;
		
		// The SMS receiver is registered at construction, so the adapter listens from creation
		// until it connects, disconnects or gets an update.
		this.context.registerReceiver(smsReciever, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));	
	}
	
	// Watches incoming SMS for a failed registration reply
	BroadcastReceiver smsReciever = new BroadcastReceiver()
	{		
		@Override
		public void onReceive(Context context, Intent intent)
		{				
			Log.d("RHIO", "Broadcast Reciever from TTLSAdapter called");							
			
			Bundle extras = intent.getExtras();
        	// Each PDU is one part of a possibly multipart message; the parts are joined in order
        	// to form the full body.
        	Object[] messages = (Object[])extras.get("pdus");
        	SmsMessage[] sms = new SmsMessage[messages.length];
         
	         for(int n = 0; n < messages.length; n++)
	         {
	        	  sms[n] = SmsMessage.createFromPdu((byte[])messages[n]);
	         }
	         
	         // The sender of the first part is taken for the whole message.
	         String sender = sms[0].getOriginatingAddress();
	         
	         //format SMS text
	         String message = "";
	         for(int k = 0; k < messages.length; k++)
	         {
	        	message += sms[k].getMessageBody();
	         }
	         
	         Log.d("RHIO", "SMS recieved from TTLSAdapter! Sender: " + sender);
	         
	         // Only an exact match on this sender, or a sender containing the longer number, is
	         // checked for the failure text; any other SMS is ignored.
	         if(sender.equals("363"))
	         {
		         if(message.indexOf("Registrasi gagal") > -1)
		         {
		        	 // The dialog needs the adapter's Activity; the context handed to onReceive need not be one.
		        	 mDialog = Util.showCustomDialog((Activity) TTLSAdapter.this.context, "Registration failed.", new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								mDialog.dismiss();
								
								// Closing the dialog ends the attempt as a timeout.
								onTimeout();
							}
						});
		         }
	         }
	         else
	         {
		         if(sender.indexOf("8150000000") >-1)
		         {
			         if(message.indexOf("Registrasi gagal") > -1)
			         {
			        	 mDialog = Util.showCustomDialog((Activity) TTLSAdapter.this.context, "Registration failed.", new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									mDialog.dismiss();
									
									onTimeout();
								}
							});				        	 	
			        	 return;
			         }
		         }
	         }
		}
	};

	@Override
	public void connect(EAPProfile profile)
	{
		Log.d("BIMA", "Connect TTLS...");
		
		try
		{
			id = String.valueOf(System.currentTimeMillis());
			timer = new Timer();
	
			// The adapter subscribes before connecting so that no state broadcast from this
			// attempt is missed.
			receiver.addListener(id, this);
	
			Log.d("BIMA", "profile3:" + profile.getSSID() + "-" + profile.getEapMethod() + "-" + profile.getUserName());
			
			WifiConfiguration config = WifiConnectionManager.getConfig(context, profile.getSSID());
	
			if (config != null)
			{
				WifiConnectionManager.deleteExistingConfig(context, profile.getSSID());
			}
			
			// The SMS flow runs only when both user name and password are empty; if either is
			// present, the adapter connects straight away.
			if (((profile.getUserName() == null || profile.getUserName().length() == 0) && (profile.getPassword() == null || profile.getPassword().length() == 0)))
			{
				// The context must be an Activity, because the dialogs need its UI thread.
				final Activity activity = (Activity) context;
				activity.runOnUiThread(new Runnable(){
					public void run()
					{
						String imsi = WifiConnectionManager.getIMSI(context);
						
						// Without an IMSI no SMS is offered, and dismissing the notice ends the
						// attempt.
						if (imsi == null)
						{
							mDialog = Util.showCustomDialog((Activity) context, "Please insert SIM Card to proceed.", new View.OnClickListener()
							{
		
								@Override
								public void onClick(View v)
								{
									mDialog.dismiss();
									
									onTimeout();
								}
		
							});	
							
							return;
						}
						else
						{	
							smsDialog = new CustomConfirmDialog(context, "Password is Required\n\nSend SMS to Inquire Password?\n\nSMS is free of charge", new View.OnClickListener()
							{
		
								@Override
								public void onClick(View v)
								{
									smsDialog.dismiss();
									
									try
									{
										// The two-minute timer starts only after the user agrees
										// to send the SMS.
										timer.schedule(new TimerTask()
										{				
											@Override
											public void run()
											{
												if (WifiConnectionManager.getConnectedEAP(context) == null)
													onTimeout();
													
												this.cancel();
											}
										}, DELAY_TTLS);
									}
									catch(Exception e)
									{
										
									}
		
									SmsHelper.register(context);
								}
		
							}, new View.OnClickListener(){
								@Override
								public void onClick(View v)
								{
									smsDialog.dismiss();
									
									onTimeout();
								}
								
							});
		
							smsDialog.show();						
						}
					}
				});			
				
				// connect() returns here without creating a connection. The outcome then comes
				// only through the state receiver, the SMS receiver or the timer.
				return;
			}
	
			// With credentials present, the timer is armed before connecting; it times out only if
			// no EAP network is connected when it fires.
			timer.schedule(new TimerTask()
			{				
				@Override
				public void run()
				{
					if (WifiConnectionManager.getConnectedEAP(context) == null)
						onTimeout();
						
					this.cancel();
				}
			}, DELAY_TTLS);			
	
			Log.d("BIMA", "profile2:" + profile.getSSID() + "-" + profile.getEapMethod() + "-" + profile.getUserName());
			
			EAPConnectionInfo info = WifiConnectionManager.createNewConnection(context, profile);
			WifiConnectionManager.connect(context, info);
		}
		catch (NullConfigException e)
		{
			e.printStackTrace();
			onTimeout();
		}
		catch (NoSuchConfigException e)
		{
			e.printStackTrace();
			onTimeout();
		}
		catch (Exception e)
		{
			Log.e("BIMA", "error:" + e.getMessage());
			e.printStackTrace();
			onTimeout();
		}
	}

	@Override
	public void onConnected()
	{		
		timer.cancel();
		listener.onConnected();
		
		try
		{
			// Unregistering is wrapped because onUpdate may already have unregistered the
			// receiver, and Android throws for a receiver that is not registered.
			context.unregisterReceiver(smsReciever);
		}
		catch(Exception e)
		{
			Log.e(Constant.LOG_TAG, "Unregister Reciever error: " + e.getMessage());
		}
		
	}

	@Override
	public void onTimeout()
	{
		Log.d("BIMA", "TTLS Timeout");
				
		// A TTLS timeout is reported to the listener as a disconnect, not as a timeout.
		receiver.removeListener(id);
		onDisconnected();
	}

	@Override
	public void onUpdate(int state)
	{
		// The adapter unsubscribes on the first update. Preconnected (3) still unregisters both
		// receivers but leaves the timer running.
		receiver.removeListener(id);
		
		try
		{
			context.unregisterReceiver(smsReciever);
		}
		catch(Exception e)
		{
			Log.e(Constant.LOG_TAG, "Unregister Reciever error: " + e.getMessage());
		}
		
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
		
		try
		{
			context.unregisterReceiver(smsReciever);
		}
		catch(Exception e)
		{
			Log.e(Constant.LOG_TAG, "Unregister Reciever error: " + e.getMessage());
		}
		
	}

}
