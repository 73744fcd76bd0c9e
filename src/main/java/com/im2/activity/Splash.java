/*
 * Startup screen that shows the splash layout, logs the chain of parent activities, calls
 * Connection.initialize and stores the device IMSI in Constant.IMSI, using an empty string when
 * none is returned. SplashTask then turns WiFi on if it is off, waits two seconds off the UI
 * thread and opens Home, passing its isAvailable flag as an extra, before finishing so the splash
 * is not left on the back stack.
 */
package com.im2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.im2.data.Constant;
import com.im2.engine.Connection;
import com.im2.wifiutil.WifiConnectionManager;

public class Splash extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);

        Activity current = this;

        // Logs each activity in the chain that has a parent, starting with this one.
        while (current.getParent() != null) {
            Log.i(Constant.LOG_TAG, "Activity Tree -- " + current.getClass().getSimpleName());
            current = current.getParent();
        }

        Connection.initialize();

        // Get IMSI
        Constant.IMSI = WifiConnectionManager.getIMSI(this);
        if (Constant.IMSI == null) Constant.IMSI = "";

        SplashTask st = new SplashTask();
        st.execute();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored so the user cannot leave during the delay.
        return;
    }

    private class SplashTask extends AsyncTask<Void, Void, Void> {

        WifiManager wifi;
        boolean isAvailable = false;

        @Override
        protected void onPreExecute() {
            wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            if (wifi.isWifiEnabled() == false) {
                wifi.setWifiEnabled(true);
            }
        }

        @Override
        protected Void doInBackground(Void... param) {
            try {
                // The two-second wait runs in the background so the splash stays visible without
                // blocking the UI thread.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Log.e(Constant.LOG_TAG, e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            Intent myIntent = new Intent(Splash.this, Home.class);
            Bundle myBundle = new Bundle();
            myBundle.putBoolean("isAvailable", isAvailable);
            myIntent.putExtras(myBundle);
            Splash.this.startActivity(myIntent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            Splash.this.finish();
        }
    }
}
