/*
 * Shows stored EAP profiles as list rows and highlights the row whose position equals the static
 * Profile.selectedRow. Only that row shows a delete button, and clicking it calls
 * Profile.deleteProfile. The caller must refresh the list after selectedRow changes for the
 * highlight to move. Titles are rewritten for the default profile and for the active one.
 */
package com.im2.bean;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.im2.activity.Profile;
import com.im2.activity.R;
import com.im2.wifiutil.EAPConfiguration;
import com.im2.wifiutil.EAPProfile;

import java.util.List;

public class ProfileListAdapter extends BaseAdapter {

    Context context;
    List<EAPProfile> profileList;

    public ProfileListAdapter(Context context, List<EAPProfile> profileList) {
        this.context = context;
        this.profileList = profileList;
    }

    @Override
    public int getCount() {
        return profileList.size();
    }

    @Override
    public Object getItem(int pos) {
        return profileList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout rowLayout = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowLayout = (RelativeLayout) inflater.inflate(R.layout.profile_list, parent, false);
        } else {
            rowLayout = (RelativeLayout) convertView;
        }

        /* set button delete */
        final ImageView btnDelete = (ImageView) rowLayout.findViewById(R.id.profileList_del);
        Log.d("RHIO", "Selected Row: " + Profile.selectedRow);

        // Every branch resets the background and the button visibility, because a recycled
        // convertView may still carry the highlight of the row it last showed.
        if (Profile.selectedRow != position) {
            rowLayout.setBackgroundResource(R.drawable.bg_listitem);
            btnDelete.setVisibility(View.INVISIBLE);
        } else {
            /* set on click listener */
            rowLayout.setBackgroundResource(R.drawable.bg_listitem_hvr);
            btnDelete.setVisibility(View.VISIBLE);
            btnDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Profile.deleteProfile(context);
                }
            });
        }

        TextView title = (TextView) rowLayout.findViewById(R.id.profileList_txt);
        String pName = profileList.get(position).getProfileName();
        // The default profile is shown as "Auto" and its delete button is hidden even when it is
        // the selected row, so it cannot be removed from here.
        if(pName.equals(EAPConfiguration.PROFILE_ID_DEFAULT)) 
        {
            pName = "Auto";
            btnDelete.setVisibility(View.INVISIBLE);
        }
        // Compared against the stored name, not pName, so the default profile reads "Auto
        // (Preferred)" when it is active.
        if(EAPConfiguration.ACTIVE_PROFILE_ID.equals(profileList.get(position).getProfileName()))
        {
            pName = pName + " (Preferred)";
        }
        title.setText(pName);

        return rowLayout;
    }

}
