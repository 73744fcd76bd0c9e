/*
 * Supplies the five fixed rows of a side menu to an Android list: each row is inflated from
 * menu_list, or a recycled row is reused, and then filled with the label and icon found at the
 * same index of two parallel arrays.
 */
package com.im2.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.im2.activity.R;

public class MenuAdapter extends BaseAdapter {
    
    Context context;
    
    String[] menu = {"Search", "Profile", "Update WiFi Location", "Bookmark", "Help"};
    
    /**
     * Indexed in step with menu; getView reads icon[position], so the two arrays must stay the
     * same length and order.
     */
    Integer[] icon = {R.drawable.menu_search_state, R.drawable.menu_profile_state, R.drawable.menu_update_state, 
            R.drawable.menu_bookmark_state, R.drawable.menu_help_state};
    
    public MenuAdapter(Context context) {
        this.context = context;
    }
    
    @Override
    public int getCount() {
        return menu.length;
    }

    /**
     * No item object exists; callers identify a row by its position, which getItemId also returns.
     */
    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout rowLayout = null;
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            rowLayout = (LinearLayout)inflater.inflate(R.layout.menu_list, parent, false);
        }else{
            rowLayout = (LinearLayout)convertView;
        }
        
        ImageView imgView = (ImageView) rowLayout.findViewById(R.id.menu_icon);
        imgView.setImageResource(icon[position]);
        
        TextView textView = (TextView) rowLayout.findViewById(R.id.menu_text);
        textView.setText(menu[position]);
        
        return rowLayout;
    }

}
