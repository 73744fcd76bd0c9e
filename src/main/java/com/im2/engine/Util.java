/*
 * Static helpers for Android UI feedback and diagnostics: percent-encoding a string, showing
 * toasts and alert, confirmation, progress and CustomDialog dialogs, checking whether the app's
 * process is listed as running, and printing TelephonyManager's public methods to standard output.
 * The methods keep no state; helpers that return a dialog leave dismissing it to the caller.
 */
package com.im2.engine;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.im2.activity.CustomDialog;
import com.im2.data.Constant;

import java.lang.reflect.Method;
import java.util.List;

public class Util {
	public static final String TAG = "Util";

	/**
	 * Keeps codes 48 to 58 (digits and ':') and ASCII letters as they are and writes any other
	 * character as '%' plus its lowercase hex code, padding single-digit codes with a zero: a
	 * space (32) becomes "%20" and a tab (9) becomes "%09". Returns null for null input and an
	 * empty string for empty input.
	 */
	public static String urlEncode(String s) {
		if (s != null) {
			StringBuffer tmp = new StringBuffer();
			int i = 0;
			try {
				// runs until charAt goes past the end of the string
				while(true) {
					int c = s.charAt(i++);
					if ((c >= 48 && c <= 58) || (c >= 65 && c <= 90) || (c >= 97 && c <= 122)) {
						tmp.append((char) c);
					} else {
						tmp.append("%");
						if (c <= 15) {
							tmp.append("0");
						}

						tmp.append(Integer.toHexString(c));
					}
				}
			} catch (Exception e) {
			}
			return tmp.toString();
		} else {
			return null;
		}
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The no-op listener makes the OK button only close the dialog.
	 */
	public static void showMessageDialog(final Activity context, final String message) {
		showMessageDialog(context, message, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}

	public static void showMessageDialog(final Activity context, final String message, final DialogInterface.OnClickListener onClickListener) {
		// Posting to the UI thread lets this be called from a background thread such as an
		// AsyncTask's doInBackground.
		context.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				// Not cancelable, so the back key cannot close it; only the OK button does.
				dialog.setMessage(message).setCancelable(false).setPositiveButton("OK", onClickListener);
				AlertDialog alert = dialog.create();
				alert.show();
			}
		});
	}

	/**
	 * Builds and shows the dialog directly on the calling thread, unlike showMessageDialog, so it
	 * is meant to be called from the UI thread.
	 */
	public static void showConfirmationDialog(final Context context, final String message, final DialogInterface.OnClickListener positiveClicked, final DialogInterface.OnClickListener negativeClicked) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage(message).setCancelable(false).setPositiveButton("OK", positiveClicked).setNegativeButton("Cancel", negativeClicked);
		AlertDialog alert = dialog.create();
		alert.show();
	}

	public static void showConfirmationDialog(final Context context, final String message, final DialogInterface.OnClickListener positiveClicked) {
		showConfirmationDialog(context, message, positiveClicked, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}

	public static ProgressDialog showProgressDialog(Context context, String message) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * The bar starts at 0 of maxSize; the caller advances it with setProgress on the returned
	 * dialog and dismisses it when done.
	 */
	public static ProgressDialog showProgressBarDialog(Context context, String message, int maxSize) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(message);
		progressDialog.setMax(maxSize);
		progressDialog.setProgress(0);
		progressDialog.show();
		return progressDialog;
	}

	public static boolean isAppRunning(Context ctx) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

		// Compares each process name with this app's package name; the loop does not stop at a
		// match, so the log line repeats for each matching process.
		for(int i = 0; i < procInfos.size(); ++i) {
			if(procInfos.get(i).processName.equals(ctx.getApplicationContext().getPackageName())) {
				isRunning = true;
				Log.d(Constant.LOG_TAG, "Application is Running! Connect to network");
			}
		}

		return isRunning;
	}

	public static CustomDialog showCustomDialog(Context ctx, String msg) {
		CustomDialog dialog = new CustomDialog(ctx, msg);
		dialog.show();
		return dialog;
	}

	public static CustomDialog showCustomDialog(Context ctx, String msg, View.OnClickListener onClickListener) {
		CustomDialog dialog = new CustomDialog(ctx, msg, onClickListener);
		dialog.show();
		return dialog;
	}

	public static void printTelephonyManagerMethodNamesForThisDevice(Context context) {
		TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		try {
			// Looks up the runtime class of the service object, so getMethods lists the public
			// methods of that implementation, inherited ones included.
			Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
			Method[] methods = telephonyClass.getMethods();
			for(int idx = 0; idx < methods.length; ++idx) {
				System.out.println("\n >>ORIN " + methods[idx] + " declared by " + methods[idx].getDeclaringClass());
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}
}
