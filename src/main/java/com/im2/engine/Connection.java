/*
 * Performs the app's HTTP traffic through three shared static Apache HttpClient instances, and
 * initialize() must build them before any other method runs. getSSID and getWiFiLocation send an
 * empty form POST through getResponse, which turns any non-200 status or exception into the string
 * "false" for callers to test. connectWispr fetches a fixed external page on the long-timeout
 * client. If the reply carries a LoginURL element, it posts the login form there and, on success,
 * stores the logoff URL in Constant.URL_LOGOUT_WISPR, which logoutWispr later requests.
 * isWisprConnected repeats only the first probe, on a separate client.
 */
package com.im2.engine;

import android.util.Log;

import com.im2.data.Constant;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Connection {

	public static final String TAG = "Connection";

	/**
	 * Used only by getResponse, with the 30-second parameters.
	 */
	private static HttpClient client;
	/**
	 * Shared by connectWispr and logoutWispr, so cookies set during login stay in one cookie
	 * store; it gets the 60-second parameters.
	 */
	private static HttpClient wisprClient;
	/**
	 * Probe client for isWisprConnected; it shares the 30-second parameters with client but keeps
	 * its own connections and cookies.
	 */
	private static HttpClient checkClient;
	private static HttpParams httpParameters;
	private static HttpParams wisprHttpParameters;
	
	private static String URL_LOCATION = "http://www.hotspot-operator.example/sc/location.php";	
	private static String URL_SSID = "http://www.hotspot-operator.example/sc/ssid_lite.php";

	public static void initialize() {
		// Every request method dereferences these static clients, so this must run first, and
		// calling it again replaces all three. Timeouts are in milliseconds: 30000 gives 30 s to
		// connect and 30 s of socket silence, and 60000 gives 60 s each for the WISPr client.
		httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		
		wisprHttpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(wisprHttpParameters, 60000);
		HttpConnectionParams.setSoTimeout(wisprHttpParameters, 60000);

		// Routes every request through the HTTP proxy that the standard system properties name.
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null && proxyHost.length() > 0) {
			// The port defaults to 80 when http.proxyPort is unset, and a non-numeric value makes
			// parseInt throw NumberFormatException out of initialize.
			HttpHost proxy = new HttpHost(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
			ConnRouteParams.setDefaultProxy(httpParameters, proxy);
			ConnRouteParams.setDefaultProxy(wisprHttpParameters, proxy);
		}

		client = new DefaultHttpClient(httpParameters);
		wisprClient = new DefaultHttpClient(wisprHttpParameters);
		checkClient = new DefaultHttpClient(httpParameters);
   	}
	
	// function connection wifi location
	public static String getWiFiLocation() {
		
		// The form list is empty, so the POST body carries no fields; if building the entity
		// fails, the error is only logged and the request is still sent.
		HttpPost httpPost = new HttpPost(URL_LOCATION);	
		httpPost.addHeader("Accept", "application/json");
		String responseValue = "";	
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(
				1);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (Exception e1) {
			Log.e(TAG, e1.getMessage());
		}

		// Yields the raw JSON body on HTTP 200, and the text "false" otherwise.
		responseValue = getResponse(httpPost);
		return responseValue;
	}
	
	// Connect to wispr
	public static boolean connectWispr (String username, String password){
		// Returns true at once when the probe page has no LoginURL element. Otherwise it logs in
		// and returns true only if the login reply contains ResponseCode 50. Any exception,
		// including a missing tag that makes substring throw, yields false.
		Log.d("BIMA", "connecting to wispr");
		
		String responseValue = "";
		boolean isConnected = false;
				
		// check URL Login
		HttpGet httpGet = new HttpGet("http://www.detik.com");
				
		try {			
			HttpResponse response = wisprClient.execute(httpGet);
			HttpEntity	resEntity = response.getEntity();	
			responseValue = EntityUtils.toString(resEntity);
			Log.d("BIMA", "response:"+responseValue+"\n <LoginURL> index:"+responseValue.indexOf("<LoginURL>"));
			
			if(responseValue.indexOf("<LoginURL>")<0){
				return true;
			}
			// The +10 skips the 10-character opening tag <LoginURL>, so <LoginURL>abc</LoginURL>
			// gives abc; the closing search leaves out the > but still finds where the tag starts.
			String url = responseValue.substring(responseValue.indexOf("<LoginURL>")+10, responseValue.indexOf("</LoginURL"));
			
			//wispr login
			Log.d("BIMA", "url:"+url);
			HttpPost postRequest = new HttpPost(url);
			
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			
			// The form sends fixed button and FNAME values together with the caller's credentials,
			// and names the probed page as OriginatingServer.
			nameValuePairs.add(new BasicNameValuePair("button", "login"));
		    nameValuePairs.add(new BasicNameValuePair("UserName", username));
		    nameValuePairs.add(new BasicNameValuePair("Password", password));
		    nameValuePairs.add(new BasicNameValuePair("FNAME", "0"));
		    nameValuePairs.add(new BasicNameValuePair("OriginatingServer", "http://www.detik.com"));
		    
		    postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// The form holds the password, so only the user name is logged.
			Log.d("BIMA", "login as " + username);
						
			// Register ssl context
			wisprClient.getConnectionManager().getSchemeRegistry().register(
		    new Scheme("SSLSocketFactory", SSLSocketFactory.getSocketFactory(), 443));
			
		   //Execute and get the response.	   
		   response = wisprClient.execute(postRequest);
		   // Before this, the scheme registry maps port 443 to the default SSL socket factory, and
		   // re-registering under the same name on each call replaces the earlier entry. The POST
		   // reuses wisprClient, so any cookies from the probe go with it.
		   HttpEntity entity = response.getEntity();	    
		   responseValue=EntityUtils.toString(entity);
		   Log.d("BIMA", "response:"+responseValue+"\n <LoginURL> index:"+responseValue.indexOf("<LoginURL>"));
		     
		   
		   // Without this exact element the login counts as failed, and the stored logoff URL is
		   // left unchanged.
		   if(responseValue.indexOf("<ResponseCode>50</ResponseCode>")<0){
			  //Failed to Connect
			  return false;
		   }
		   // The +11 skips the 11-character tag <LogoffURL>, so <LogoffURL>abc</LogoffURL> stores
		   // abc, which logoutWispr later requests as is.
		   Constant.URL_LOGOUT_WISPR = responseValue.substring(responseValue.indexOf("<LogoffURL>")+11, responseValue.indexOf("</LogoffURL>"));
		   Log.d("BIMA", "Logout URL: "+Constant.URL_LOGOUT_WISPR);
		   isConnected = true;
		 		    		
		} catch (Exception e) {
			Log.e("BIMA", "Connect wispr exception: " + e.getMessage());
			e.printStackTrace();
		}
		return isConnected;
		
	}
	
	public static boolean isWisprConnected(){
		// Runs only the probe step of connectWispr: true when the page has no LoginURL element,
		// false when it has one or when the request throws.
		Log.d("BIMA", "checking wispr");	
		String responseValue = "";
		boolean isConnected = false;
		HttpGet httpGet = new HttpGet("http://www.detik.com");
				
		try {			
			HttpResponse response = checkClient.execute(httpGet);
			HttpEntity	resEntity = response.getEntity();	
			responseValue = EntityUtils.toString(resEntity);
			Log.d("BIMA", "response:"+responseValue);
			
			if(responseValue.indexOf("<LoginURL>")<0){
				return true;
			}		
			
		} catch (Exception e) {
			Log.e("BIMA", "isWisprConnected error: " + e.getMessage());
			e.printStackTrace();
		}
		return isConnected;
	}
	
	public static boolean logoutWispr() {
		Log.d("BIMA", "logout wispr");
		
		// Any HTTP reply, whatever its status, counts as a successful logout; only an exception
		// thrown inside the try makes this return false.
		boolean failed = false;
	
		HttpGet httpGet = new HttpGet(Constant.URL_LOGOUT_WISPR);
		try {
		    //Register ssl context
			wisprClient.getConnectionManager().getSchemeRegistry().register(
		    new Scheme("SSLSocketFactory", SSLSocketFactory.getSocketFactory(), 443));
 
		    //Execute and get the response.
		    HttpResponse response = wisprClient.execute(httpGet);
		    HttpEntity entity = response.getEntity();	    
		    String responseValue=EntityUtils.toString(entity);	      
		    Log.d("BIMA", "response: " + responseValue);
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		}
		return !failed;
	}
			
	// function ssid		
	public static String getSSID() {
		
		HttpPost httpPost = new HttpPost(URL_SSID);	
		httpPost.addHeader("Accept", "application/json");
		String responseValue = "";	
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(
				1);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (Exception e1) {
			Log.e(TAG, e1.getMessage());
		}

		responseValue = getResponse(httpPost);
		return responseValue;	
	}

	/*connection handler*/
	public static String getResponse(HttpPost httpPost) {
		// Every outcome folds into one string: the body for status 200, and "false" for any other
		// status, a connect or read timeout, or any other exception, so callers test only for
		// "false".
		String result = "false";

		try {

			// Execute HTTP Post Request
			HttpResponse response = client.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			Log.i("Wito", "status code = " + statusCode);
			

			HttpEntity resEntity = response.getEntity();	    

			// The body is read before the status check so it can be logged for every status, and
			// then it is replaced by "false" unless the status is 200.
			result = EntityUtils.toString(resEntity);
		    if (statusCode == 200) {
				Log.d(TAG, "conn 200 = " + result);
			} else if (statusCode == 420) {
				Log.d(TAG, "conn 420 = " + result);
				result = "false";
			} else if (statusCode == 401) {
				Log.d(TAG, "conn 401 = " + result);
				result = "false";
			} else if (statusCode == 403) {
				Log.d(TAG, "conn 403 = " + result);
				result = "false";
			} else if (statusCode == 500) {
				Log.d(TAG, "conn 500 = " + result);
				result = "false";
			} else {
				Log.d(TAG, "conn error = " + statusCode + " " + result);
				result = "false";
			}
		} catch (ConnectTimeoutException cte) {
			result = "false";
			Log.e(TAG, "CTE : " + cte.toString());
		} catch (SocketTimeoutException ste) {
			result = "false";
			Log.e(TAG, "STE : " + ste.toString());
		} catch (Exception e) {
			result = "false";
			Log.e(TAG, "conn catch exeption error " + e.toString());
		}

		return result;
	}
}
