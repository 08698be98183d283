/*
 * Shows stored notifications as list rows with the posting app's icon, the title, the text, and
 * the post time split into a date and a time of day. The adapter reads straight from the list
 * given to its constructor. getView reuses rows through a ViewHolder kept as the tag: setView
 * sizes and binds a new row once, and setData fills every field on each call.
 */
package com.rt.recentnotification.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rt.recentnotification.R;
import com.rt.recentnotification.model.NotificationDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class NotificationAdapter extends BaseAdapter {
    /**
     * This is the caller's list, not a copy, so changes to it show after notifyDataSetChanged.
     */
    private ArrayList<NotificationDetail> notificationDetails;
    private Context context;

    public NotificationAdapter(ArrayList<NotificationDetail> notificationDetails, Context context) {
        this.notificationDetails = notificationDetails;
        this.context = context;
    }

    @Override
    public int getCount() {
        return notificationDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return notificationDetails.get(position);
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
            // then inflate a new list_notification layout
            convertView = LayoutInflater.from(context).inflate(R.layout.list_notification,null);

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
        setData(position, holder);


        // return reusable view
        return convertView;
    }

    private void setView(View view, ViewHolder viewHolder)
    {
        // Row height is a share of screen width: a 1080 px wide screen gives (int)(1080 ×
        // 0.180555555555556) = 195 px. Rows are inflated without a parent, so these params replace
        // the layout's dropped root params.
        int height = (int) (context.getResources().getDisplayMetrics().widthPixels
                * 0.180555555555556);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,height));

        viewHolder.img_app = view.findViewById(R.id.img_app);
        viewHolder.txt_text = view.findViewById(R.id.txt_text);
        viewHolder.txt_title = view.findViewById(R.id.txt_title);
        viewHolder.txt_date = view.findViewById(R.id.txt_date);
        viewHolder.txt_time = view.findViewById(R.id.txt_time);
    }

    private void setData(int position, ViewHolder viewHolder)
    {
        // A package that is no longer installed shows no icon, so a recycled row does not keep
        // another app's icon.
        try {
            Drawable icon = context.getPackageManager().getApplicationIcon(notificationDetails.get(position).getPackageName());
            viewHolder.img_app.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            viewHolder.img_app.setImageDrawable(null);
        }
        // Every field is set on each bind, because a recycled row still holds the values of the
        // last notification it showed.
        viewHolder.txt_text.setText(notificationDetails.get(position).getText() != null ? notificationDetails.get(position).getText() : "");
        viewHolder.txt_title.setText(notificationDetails.get(position).getTitle());
        Calendar calendar = Calendar.getInstance();
        // setTimeInMillis reads the stored time as epoch milliseconds, and the Calendar uses the
        // device's default time zone.
        calendar.setTimeInMillis(notificationDetails.get(position).getTime());
        // dd/MM/yyyy puts the day before the month and pads each to two digits.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        viewHolder.txt_date.setText(dateFormat.format(calendar.getTime()));
        // hh gives a 12-hour clock and a adds the AM/PM marker, so 14:05 shows as 02:05 PM in an
        // English locale.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        viewHolder.txt_time.setText(timeFormat.format(calendar.getTime()));
    }

    /**
     * Holds the row's child views, found once in setView and kept as the view's tag.
     */
    class ViewHolder  {
        ImageView img_app;
        TextView txt_title;
        TextView txt_text;
        TextView txt_date;
        TextView txt_time;
    }
}
