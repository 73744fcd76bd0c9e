package com.im2.bean;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.im2.activity.Bookmark;
import com.im2.activity.R;
import com.im2.data.LocationData;
import com.im2.db.TodoDbAdapter;
import com.im2.engine.Util;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {

    Context context;
    ArrayList<LocationData> results;
    
    TodoDbAdapter db;
    
    View txtView;
    ListView listView;
    
    /**
     * Used where no list reload is needed; with listView null, a removed bookmark only changes its
     * star icon.
     */
    public SearchResultAdapter(Context context, ArrayList<LocationData> results) {
        this(context, results, null, null);
    }
    
    public SearchResultAdapter(Context context, ArrayList<LocationData> results, ListView listView, View view) {
        this.context = context;
        this.results = results;
        this.listView = listView;
        this.txtView = view;
        db = new TodoDbAdapter(context);
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout rowLayout = null;
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            rowLayout = (RelativeLayout)inflater.inflate(R.layout.search_result_list, parent, false);
        }else{
            rowLayout = (RelativeLayout)convertView;
        }
        
        // Final so that the click listener built below toggles the bookmark of this row's
        // location, captured when the row is bound.
        final LocationData data = results.get(position);
        TextView title = (TextView) rowLayout.findViewById(R.id.searchList_name);
        title.setText(data.getName());
        title.setEllipsize(TextUtils.TruncateAt.END);
        
        TextView city = (TextView) rowLayout.findViewById(R.id.searchList_city);
        city.setText(data.getCity());
        
        //set map
        ImageView btnMap = (ImageView) rowLayout.findViewById(R.id.searchList_map);
        // A row counts as unmappable only when both lat and lon are empty strings, and it is then
        // disabled and greyed. If just one is empty the row stays enabled; for example, lat ""
        // with lon "106.8" takes the else branch.
        if(data.getLat().equalsIgnoreCase("") && data.getLon().equalsIgnoreCase(""))
        {
            rowLayout.setEnabled(false);
            title.setTextColor(Color.parseColor("#57606b"));
            btnMap.setImageResource(R.drawable.icon_placeorange_disable);
        }
        else
        {
            rowLayout.setEnabled(true);
            title.setTextColor(Color.BLACK);
            btnMap.setImageResource(R.drawable.icon_placeorange);
        }
        

        //set bookmark
        db.open();
        final ImageView btnBookmark = (ImageView) rowLayout.findViewById(R.id.searchList_bookmark);
        boolean isBookmark = db.isBookmarked(data.getId());
        if(isBookmark)
        {
            btnBookmark.setImageResource(R.drawable.icon_starorange);
        }
        else
        {
            btnBookmark.setImageResource(R.drawable.icon_star_disable);
        }
        db.close();
        
        //bookmark link
        btnBookmark.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Re-reads the bookmark state at click time instead of reusing isBookmark, since
                // earlier clicks on this row may have changed it.
                db.open();
                boolean isBookmarked = db.isBookmarked(data.getId());
                if(isBookmarked)
                {
                    db.deleteBookmark(data.getId());
                    if(listView != null)
                    {
                        // On the bookmark screen the whole list is rebuilt so that the removed
                        // location disappears.
                        Bookmark.initBookmark(context, listView, txtView);
                    }
                    else
                    {
                        btnBookmark.setImageResource(R.drawable.icon_star_disable);
                    }
                    
                    Util.showToast(context, "Location removed from bookmark");
                }
                else
                {
                    db.insertBookmark(data.getId(), data.getProvince(), data.getCity(),
                            data.getLon(), data.getLat(), data.getName(), data.getAddress(), data.getCategory());
                    btnBookmark.setImageResource(R.drawable.icon_starorange);
                    Util.showToast(context, "Location added to bookmark");
                }
                db.close();
            }
        });
        
        return rowLayout;
    }

}
