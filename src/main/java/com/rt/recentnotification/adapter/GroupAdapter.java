/*
 * Shows groups of apps as square grid cells with a logo, name and notification count, and lets the
 * user rename or delete each group in place. The adapter keeps its own list of groups. Each rename
 * or delete opens a short-lived NotificationDatabase, writes the change and closes it, then
 * updates the in-memory list and calls notifyDataSetChanged so the grid redraws. getView reuses
 * cells through a ViewHolder kept as the tag: setView sizes and binds a new cell once, and setData
 * fills it and attaches its click listeners again.
 */
package com.rt.recentnotification.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.util.CollectionUtils;
import com.rt.recentnotification.R;
import com.rt.recentnotification.database.NotificationDatabase;
import com.rt.recentnotification.model.Group;

import java.util.ArrayList;

public class GroupAdapter extends BaseAdapter {
    /**
     * Owned by the adapter: the constructor and setGroups copy entries into it, so the list object
     * itself is not the caller's.
     */
    private ArrayList<Group> groups = new ArrayList<>();
    private Context context;

    public GroupAdapter(Context context, ArrayList<Group> groups) {
        this.context = context;
        if (groups!=null && groups.size()>0)
            this.groups.addAll(groups);
    }

    /**
     * A null or empty argument returns without any change, so the groups already shown stay on
     * screen; a non-empty list replaces all of them.
     */
    public void setGroups(ArrayList<Group> groups) {
        if (groups!=null && groups.size()>0)
        {
            this.groups.clear();
            this.groups.addAll(groups);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Group getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ViewHolder pattern..
        ViewHolder holder = new ViewHolder();
        // check for convertView
        if(convertView == null)
        {
            // if convertView isn't available in reUsable stuff
            // then inflate a new grid_groups layout
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_groups,parent,false);

            // bind child views to the holder
            setView(convertView,holder);

            // reuse this stuff
            convertView.setTag(holder);
        }
        else
        {
            // already available reusable stuff
            holder = (ViewHolder) convertView.getTag();
        }

        // adding data to item layout file
        setData(holder,position);


        // return reusable view
        return convertView;
    }

    private void setView(View view, ViewHolder viewHolder)
    {
        // Each cell is square, half the screen width less 50 px: a 1080 px wide screen gives 1080
        // / 2 - 50 = 490 px.
        int width = context.getResources().getDisplayMetrics().widthPixels
                / 2 - 50;
        view.setLayoutParams(new AbsListView.LayoutParams(width,width));

        viewHolder.img_delete = view.findViewById(R.id.img_delete);
        viewHolder.img_edit = view.findViewById(R.id.img_edit);
        viewHolder.img_logo = view.findViewById(R.id.img_logo);
        viewHolder.txt_group_name = view.findViewById(R.id.txt_group_name);
        viewHolder.txt_notification_count = view.findViewById(R.id.txt_notification_count);
    }

    private void setData(ViewHolder viewHolder, final int position)
    {
        // A first package that is no longer installed throws NameNotFoundException, and the logo
        // is cleared so that it does not show the recycled cell's icon.
        try {
            if (!CollectionUtils.isEmpty(groups) && !CollectionUtils.isEmpty(groups.get(position).getApps()))
            {
                // The logo is the icon of the group's first package.
                Drawable icon = context.getPackageManager().getApplicationIcon(groups.get(position).getApps().get(0));
                viewHolder.img_logo.setImageDrawable(icon);
            }
        } catch (PackageManager.NameNotFoundException e) {
            viewHolder.img_logo.setImageDrawable(null);
            e.printStackTrace();
        }
           // Concatenating with an empty string turns the int count into text;
           // TextView.setText(int) would instead look the number up as a string resource id.
           viewHolder.txt_notification_count.setText(""+groups.get(position).getNotificationCount());
           // Listeners are set again on each bind and replace those of a recycled cell, so they
           // act on the position this cell now shows.
           viewHolder.img_edit.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   final Dialog dialog = new Dialog(context);
                   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                   dialog.setContentView(R.layout.dialog_edit_group);

                   final EditText edt_group = dialog.findViewById(R.id.edt_group);
                   edt_group.setText(groups.get(position).getName());

                   TextView txt_ok = dialog.findViewById(R.id.txt_ok);
                   txt_ok.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           // An empty name shows a toast and leaves the group unchanged; the
                           // dialog closes in both cases.
                           if (TextUtils.isEmpty(edt_group.getText()))
                               Toast.makeText(context,"Group Name is Not Valid",Toast.LENGTH_SHORT).show();
                           else
                           {
                               NotificationDatabase notificationDatabase = new NotificationDatabase(context);
                               notificationDatabase.open();
                               // The stored name changes first, then the same Group object in the
                               // list is renamed and the grid refreshed, so the stored name and
                               // the shown name match.
                               notificationDatabase.updateGroupName(groups.get(position).getId(),edt_group.getText().toString());
                               notificationDatabase.close();
                               Group group = groups.get(position);
                               group.setName(edt_group.getText().toString());
                               groups.set(position,group);
                               notifyDataSetChanged();
                           }
                           dialog.dismiss();
                       }
                   });

                   TextView txt_cancel  = dialog.findViewById(R.id.txt_cancel);
                   txt_cancel.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           dialog.dismiss();
                       }
                   });

                   dialog.show();
               }
           });
           viewHolder.img_delete.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   NotificationDatabase notificationDatabase = new NotificationDatabase(context);
                   notificationDatabase.open();
                   // This drops the group and its package links but leaves the stored
                   // notifications; the item is then removed from the list before the grid
                   // refreshes.
                   notificationDatabase.deleteGroup(groups.get(position).getId());
                   groups.remove(position);
                   notificationDatabase.close();
                   notifyDataSetChanged();
               }
           });
           viewHolder.txt_group_name.setText(groups.get(position).getName());
           // The selected state is what lets a TextView with marquee ellipsizing scroll a long
           // name.
           viewHolder.txt_group_name.setSelected(true);
    }

    /**
     * Holds the cell's child views, found once in setView and kept as the view's tag.
     */
    class ViewHolder  {
        ImageView img_logo;
        TextView txt_group_name;
        TextView txt_notification_count;
        ImageView img_edit;
        ImageView img_delete;
    }
}
