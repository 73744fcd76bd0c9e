/*
 * Lets the user search a bundled list of WiFi locations by keyword and open a chosen one, or their
 * own current position, in the Maps activity. A header view holds the keyword box, search,
 * current-location and paging buttons. SearchLocationTask filters Constant.LOCATION_DATAS into the
 * shared searchResult list, resets paging and calls initResult, which shows one page of up to ten
 * entries. The Prev and Next handlers move the page by adjusting limit, max, counter and totalPage
 * before calling initResult again.
 */
package com.im2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.im2.bean.SearchResultAdapter;
import com.im2.data.Constant;
import com.im2.data.LocationData;
import com.im2.engine.Util;

import java.util.ArrayList;
import java.util.Locale;

public class Search extends Activity {

    RelativeLayout searchResLayout;
    TextView noResult;
    ListView listView;

    ArrayList<LocationData> searchResult = new ArrayList<LocationData>();

    View header;

    ImageView btnPrev;
    ImageView btnNext;

    double lat = 0.0;
    double lon = 0.0;

    String keyword;

    CustomProgressDialog currLocDialog;
    MyLocation myLocation;
    MyLocation.LocationResult locationResult;

    /**
     * Paging state over searchResult: limit is the start index and max the exclusive end of the
     * shown window, counter is the 1-based current page, and totalPage the page count;
     * onPostExecute resets all four for each new search.
     */
    int limit = 0;

    int max = 10;
    int counter = 1;
    int totalPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search);

        ImageView img = (ImageView) this.findViewById(R.id.title_icon);
        img.setImageResource(R.drawable.iconpage_search);

        TextView txt = (TextView) this.findViewById(R.id.title_txt);
        txt.setText("Search WiFi");

        // Called by MyLocation once a position is found; it closes the progress dialog opened by
        // the current-location button and opens Maps at that point.
        locationResult = new MyLocation.LocationResult() {
            @Override
            public void gotLocation(final Location location) {
                if (currLocDialog != null && currLocDialog.isShowing()) {
                    currLocDialog.dismiss();
                }
                // A null location makes getLatitude throw, which lands in the catch, resets the
                // stored position to 0.0 and tells the user to retry.
                try {
                    lat = location.getLatitude();
                    lon = location.getLongitude();

                    goToMaps(lat + "", lon + "");
                } catch (Exception e) {
                    lat = 0.0;
                    lon = 0.0;

                    Log.d(Constant.LOG_TAG, "Got location error: " + e.getMessage());
                    // The error dialog is posted through runOnUiThread so it is shown on the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.showCustomDialog(Search.this, "Unable to locate your position now.\n\nPlease try again");
                        }
                    });
                }
                Log.d(Constant.LOG_TAG, "Location: " + lat + " || " + lon);
            }
        };

        myLocation = new MyLocation();

        listView = (ListView) this.findViewById(R.id.search_result_list);

        LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        header = li.inflate(R.layout.search_result_header, null);
        // Every search control lives in this header, so it stays at the top of the list and keeps
        // working when the list is empty.
        listView.addHeaderView(header);

        ArrayList<LocationData> emptyResults = new ArrayList<LocationData>();
        // Starts with an empty list so only the header shows until the first search.
        listView.setAdapter(new SearchResultAdapter(Search.this, emptyResults));

        searchResLayout = (RelativeLayout) header.findViewById(R.id.search_result_header);

        noResult = (TextView) header.findViewById(R.id.search_result_empty);

        btnPrev = (ImageView) header.findViewById(R.id.btnSearchPrev);
        btnNext = (ImageView) header.findViewById(R.id.btnSearchNext);

        LinearLayout btnCurrentLoc = (LinearLayout) header.findViewById(R.id.btnCurrentLoc);
        btnCurrentLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not cancelable, so it stays until gotLocation dismisses it.
                currLocDialog = new CustomProgressDialog(Search.this, "Getting your current location...");
                currLocDialog.setCancelable(false);
                currLocDialog.show();

                myLocation.getLocation(Search.this, locationResult);
            }
        });

        final EditText txtKeyword = (EditText) header.findViewById(R.id.searchKeyword);
        txtKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtKeyword.requestFocus();
            }
        });

        LinearLayout btnSearchLoc = (LinearLayout) header.findViewById(R.id.btnSearchLoc);
        btnSearchLoc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = txtKeyword.getText().toString();
                // Only an exactly empty box is rejected; a keyword of only spaces splits into no
                // words in doInBackground, so no entry matches.
                if (keyword.equals("")) {
                    Util.showCustomDialog(Search.this, "Please fill Keyword");
                } else {
                    SearchLocationTask slTask = new SearchLocationTask();
                    slTask.execute(keyword);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(Constant.LOG_TAG, "Item pos: " + position);
                // Because a header was added, the adapter returned here is the list's
                // header-wrapping adapter, whose getItem takes the header into account when it
                // maps the position to an entry.
                LocationData ld = (LocationData) parent.getAdapter().getItem(position);
                String lat = ld.getLat();
                String lon = ld.getLon();
                // A map is opened only when both coordinates are non-empty; an entry missing
                // either one is ignored.
                if (lat.equals("")) {

                } else if (lon.equals("")) {

                } else {
                    goToMaps(ld.getLat() + "", ld.getLon() + "");
                }
            }
        });

        btnPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (counter > 0) {
                    counter--;
                    if (counter > 0) {
                        Log.d(getLocalClassName(), "Prev enabled");
                        // Rebuilds the window for the new page, for example back to page 2 gives
                        // max 20 and limit 10, so initResult shows entries 10 to 19.
                        max = counter * 10;
                        limit = max - 10;

                        if (counter == 1) {
                            btnPrev.setVisibility(View.INVISIBLE);
                        } else {
                            btnPrev.setVisibility(View.VISIBLE);
                        }
                        btnNext.setVisibility(View.VISIBLE);
                        initResult();
                    } else {
                        btnPrev.setVisibility(View.INVISIBLE);
                        btnNext.setVisibility(View.VISIBLE);
                        Log.d(getLocalClassName(), "Prev disabled");
                        // Counter hit 0, so it is restored to 1 and the first page stays shown.
                        counter++;
                    }
                } else {
                    btnPrev.setVisibility(View.INVISIBLE);
                }
            }
        });

        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 23 results, page 2 passes the first test (20 < 23) and shows 10 to 20.
                // Page 3 fails it (30 > 23), so the second branch shows 20 to 23 and hides Next,
                // as it does on page 2 of 20 results.
                if (counter < totalPage) {
                    counter++;

                    if ((counter * 10) < searchResult.size()) {
                        Log.d(getLocalClassName(), "Next enabled");
                        limit = max;
                        max = counter * 10;
                        btnPrev.setVisibility(View.VISIBLE);
                        btnNext.setVisibility(View.VISIBLE);
                        initResult();
                    } else if (max <= searchResult.size() && searchResult.size() <= (counter * 10)) {
                        Log.d(getLocalClassName(), "Next enabled");
                        limit = max;
                        max = searchResult.size();
                        btnPrev.setVisibility(View.VISIBLE);
                        btnNext.setVisibility(View.INVISIBLE);
                        initResult();
                    } else {
                        btnPrev.setVisibility(View.VISIBLE);
                        btnNext.setVisibility(View.INVISIBLE);
                        Log.d(getLocalClassName(), "Next disabled");
                        // Undoes the increment so counter still names the page on screen.
                        counter--;
                    }
                } else {
                    btnNext.setVisibility(View.INVISIBLE);
                }
            }
        });
    } // END onCreate

    /**
     * Hands the coordinates to Maps as the string extras lat and lon, with a fade transition.
     */
    public void goToMaps(String lat, String lon) {
        Log.d(Constant.LOG_TAG, "Open maps with position: " + lat + " & " + lon);
        Intent myIntent = new Intent(this, Maps.class);
        Bundle myBundle = new Bundle();
        myBundle.putString("lat", lat);
        myBundle.putString("lon", lon);
        myIntent.putExtras(myBundle);
        startActivity(myIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Shows searchResult entries from limit up to max, or the no-result text when the list is
     * empty; the title quotes the keyword field.
     */
    public void initResult() {
        if (searchResult.size() > 0) {
            noResult.setVisibility(View.GONE);
            searchResLayout.setVisibility(View.VISIBLE);
            TextView title = (TextView) header.findViewById(R.id.search_result_title);
            title.setText(getString(R.string.search_result_txt) + " '" + keyword + "'");

            Log.d(getLocalClassName(), "Total: " + searchResult.size() + " Limit: " + limit + " Max: " + max + " Counter: " + counter + " Total: " + totalPage);

            ArrayList<LocationData> temp = new ArrayList<LocationData>();
            // Limit is advanced with each copied entry, so after the loop it equals max; the Next
            // handler relies on this when it sets limit to max.
            for (int i = limit; i < max; i++) {
                temp.add(searchResult.get(i));
                limit++;
            }
            // A fresh adapter holding only this page replaces the previous one.
            SearchResultAdapter sra = new SearchResultAdapter(Search.this, temp);
            sra.notifyDataSetChanged();
            listView.setAdapter(sra);
        } else {
            searchResLayout.setVisibility(View.GONE);
            noResult.setVisibility(View.VISIBLE);
            noResult.setText(getText(R.string.search_result_no_result) + " '" + keyword + "'");

            ArrayList<LocationData> emptyResults = new ArrayList<LocationData>();
            listView.setAdapter(new SearchResultAdapter(Search.this, emptyResults));
        }
    }

    public class SearchLocationTask extends AsyncTask<String, Void, String> {

        public static final String TAG = "SearchLocationTask";

        private CustomProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new CustomProgressDialog(Search.this, "Searching for '" + keyword + "'...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Lowercased with the default locale so it compares against the lowercased fields
            // below.
            String keyword = args[0].toLowerCase(Locale.getDefault());
            LocationData[] data = Constant.LOCATION_DATAS;
            searchResult.clear();
            // Counts processed entries so the error log can report where a failure happened; it is
            // separate from the paging counter.
            int counter = 0;
            try {
                if (data.length > 0) {
                    for (int i = 0; i < data.length; i++) {
                        // Concatenating with an empty string turns each field into text, so a null
                        // field becomes the text null rather than throwing.
                        String tempId = data[i].getId() + "";
                        String tempProvince = data[i].getProvince() + "";
                        String tempCity = data[i].getCity() + "";
                        String tempName = data[i].getName() + "";
                        String tempAddr = data[i].getAddress() + "";
                        String tempCategory = data[i].getCategory() + "";
                        boolean added = false;
                        // Every space-separated word must be found; the first word missing from
                        // all six fields rejects the entry, so a search for two words keeps only
                        // entries containing both.
                        String[] tmpKey = keyword.split(" ");
                        for (int y = 0; y < tmpKey.length; y++) {
                            // The id is compared without lowercasing, unlike the other five
                            // fields.
                            if (!tempId.contains(tmpKey[y])
                                    && !tempProvince.toLowerCase(Locale.getDefault()).contains(tmpKey[y])
                                    && !tempCity.toLowerCase(Locale.getDefault()).contains(tmpKey[y])
                                    && !tempName.toLowerCase(Locale.getDefault()).contains(tmpKey[y])
                                    && !tempAddr.toLowerCase(Locale.getDefault()).contains(tmpKey[y])
                                    && !tempCategory.toLowerCase(Locale.getDefault()).contains(tmpKey[y])) {
                                added = false;
                                break;
                            } else {
                                added = true;
                            }
                        }
                        if (added) {
                            searchResult.add(data[i]);
                        }
                        counter++;
                    }
                    // The returned text is not used by onPostExecute; results reach it through
                    // searchResult.
                    return "";
                }
            } catch (Exception e) {
                Log.e(Constant.LOG_TAG, "SearchLoc Error at ID " + (counter) + ": " + e.toString());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            Gson gson = new Gson();
            String jsonResult = gson.toJson(searchResult);
            Log.d(Constant.LOG_TAG, "JSON Location Result: " + jsonResult);

            if (searchResult.size() > 0) {
                // Each new search restarts at page 1 with max set to the smaller of the result
                // count and 10.
                limit = 0;
                counter = 1;
                if (searchResult.size() < 10) {
                    max = searchResult.size();
                } else {
                    max = 10;
                }

                // Rounds up, for example 23 results give (23 - 3) / 10 + 1 = 3 pages, while 20
                // give exactly 2.
                if (searchResult.size() % 10 == 0) {
                    totalPage = searchResult.size() / 10;
                } else {
                    totalPage = ((searchResult.size() - (searchResult.size() % 10)) / 10) + 1;
                }

                btnPrev.setVisibility(View.INVISIBLE);
                // Next is shown only when there is a second page; Prev always starts hidden on
                // page 1.
                if (totalPage > 1) {
                    btnNext.setVisibility(View.VISIBLE);
                } else {
                    btnNext.setVisibility(View.INVISIBLE);
                }

                initResult();
            } else {
                searchResLayout.setVisibility(View.GONE);
                noResult.setVisibility(View.VISIBLE);
                noResult.setText(getText(R.string.search_result_no_result) + " '" + keyword + "'");

                ArrayList<LocationData> emptyResults = new ArrayList<LocationData>();
                listView.setAdapter(new SearchResultAdapter(Search.this, emptyResults));
            }
        }
    }

} // END class Search
