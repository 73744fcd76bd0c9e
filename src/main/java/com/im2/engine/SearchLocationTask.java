/*
 * Searches the static Constant.LOCATION_DATAS array for records matching a keyword and shows the
 * first page of hits in a ListView and its header views. onPreExecute shows a non-cancelable
 * progress dialog, doInBackground fills the locationResult field off the UI thread, and
 * onPostExecute dismisses the dialog, updates the header, installs a SearchResultAdapter and then
 * calls Search.initResult. The String returned by doInBackground carries no data, so matches reach
 * the UI only through locationResult.
 */
package com.im2.engine;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.im2.activity.CustomProgressDialog;
import com.im2.activity.R;
import com.im2.activity.Search;
import com.im2.bean.SearchResultAdapter;
import com.im2.data.Constant;
import com.im2.data.LocationData;

import java.util.ArrayList;
import java.util.Locale;

public class SearchLocationTask extends AsyncTask<String, Void, String> {
	public static final String TAG = "SearchLocationTask";
	private Activity mActivity;
	private CustomProgressDialog mProgressDialog;
	private ListView listView;
	private String key;
	private View header;
	/**
	 * Holds every match, not just the page shown; it is created anew at the start of each
	 * doInBackground run and stays null before that.
	 */
	ArrayList<LocationData> locationResult;

	private Search search;

	public SearchLocationTask(Activity activity, ListView listView, String key,
			View header, Search search) {
		this.mActivity = activity;
		this.listView = listView;
		this.key = key;
		this.header = header;
		this.search = search;
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new CustomProgressDialog(mActivity, "Searching...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	// every space-separated word of the keyword must match one of the fields
	@Override
	protected String doInBackground(String... arrCont) {
		String ret = "";
		String keyword = key.toLowerCase(Locale.getDefault());
		LocationData[] data = Constant.LOCATION_DATAS;
		String tempId, tempProvince, tempName, tempCity, tempAddr, tempCategory;
		boolean isMatch = false;
		locationResult = new ArrayList<LocationData>();
		int counter = 0;
		try {
			if (data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					// Concatenating with an empty string turns a null field into the text "null",
					// so contains() below never throws on missing data.
					tempId = "" + data[i].getId();
					tempProvince = "" + data[i].getProvince();
					tempCity = "" + data[i].getCity();
					tempName = "" + data[i].getName();
					tempAddr = "" + data[i].getAddress();
					tempCategory = "" + data[i].getCategory();

					// Splitting on single spaces means two adjacent spaces yield an empty token,
					// and an empty key yields one empty token; contains("") is true for every
					// field, so such tokens match any record.
					String[] tmpKey = keyword.split(" ");
					isMatch = false;
					for (int y = 0; y < tmpKey.length; y++) {
						// A token found in none of the six fields rejects the record at once, and
						// the id is compared without lowercasing. Example: key "bali beach" keeps
						// a record only if "bali" is in some field and "beach" is in some field,
						// possibly a different one.
						if (!tempId.contains(tmpKey[y])
								&& !tempProvince.toLowerCase().contains(
										tmpKey[y])
								&& !tempCity.toLowerCase()
										.contains(tmpKey[y])
								&& !tempName.toLowerCase()
										.contains(tmpKey[y])
								&& !tempAddr.toLowerCase().contains(
										tmpKey[y])
								&& !tempCategory.toLowerCase().contains(
										tmpKey[y])) {
							isMatch = false;
							break;
						}
						isMatch = true;
					}

					if (isMatch)
						locationResult.add(data[i]);

					// counter equals the current index when an exception escapes, which the log
					// below reports; matches collected before the failure stay in locationResult.
					counter++;
				}
			}
		} catch (Exception e) {
			Log.e(Constant.LOG_TAG, "SearchLoc Error at ID " + counter + ": "
					+ e.toString());
		}
		return ret;
	}

	@Override
	protected void onPostExecute(String entity) {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		Gson gson = new Gson();
		String jsonResult = gson.toJson(locationResult);
		Log.d(Constant.LOG_TAG, "JSON Location Result: " + jsonResult);

		RelativeLayout searchResLayout = (RelativeLayout) header
				.findViewById(R.id.search_result_header);
		TextView noResult = (TextView) header
				.findViewById(R.id.search_result_empty);
		if (locationResult.size() > 0) {
			noResult.setVisibility(View.GONE);
			searchResLayout.setVisibility(View.VISIBLE);
			TextView title = (TextView) header
					.findViewById(R.id.search_result_title);
			title.setText(mActivity.getString(R.string.search_result_txt)
					+ " '" + key + "'");
			ImageView btnPrev = (ImageView) header
					.findViewById(R.id.btnSearchPrev);
			ImageView btnNext = (ImageView) header
					.findViewById(R.id.btnSearchNext);
			// With 10 or fewer hits everything fits on the first page, so both paging buttons are
			// hidden; with 11 or more their visibility is left as it was.
			if (locationResult.size() < 11) {
				btnNext.setVisibility(View.INVISIBLE);
				btnPrev.setVisibility(View.INVISIBLE);
			}

			// first page shows at most 10 results
			ArrayList<LocationData> temp = new ArrayList<LocationData>();
			// Example: 23 hits give a first page of indices 0 to 9, and the other 13 stay only in
			// locationResult.
			for (int i = 0; i < 10 && i < locationResult.size(); i++) {
				temp.add(locationResult.get(i));
			}
			SearchResultAdapter adapter = new SearchResultAdapter(mActivity,
					temp);
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
		} else {
			noResult.setVisibility(View.VISIBLE);
			searchResLayout.setVisibility(View.GONE);
			noResult.setText(mActivity.getText(R.string.search_result_no_result)
					+ " '" + key + "'");
		}

		this.search.initResult();
	}
}
