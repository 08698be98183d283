/*
 * Shows a list of installed apps, each row with the app's icon looked up through PackageManager by
 * package name, its name, and a checkbox that mirrors the ApplicationDetail's selected flag. The
 * adapter works directly on the list passed to its constructor, and update replaces one entry and
 * redraws. getView reuses rows through a ViewHolder kept as the view's tag: setView sizes and
 * binds a new row once, and setData fills it on every call.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rt.recentnotification.R;
import com.rt.recentnotification.model.ApplicationDetail;

import java.util.ArrayList;

public class ApplicationAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's own list, so edits made through update are
     * visible to the caller and the reverse.
     */
    private ArrayList<ApplicationDetail> applications = new ArrayList<>();
    private Context context;

    public ApplicationAdapter(ArrayList<ApplicationDetail> applications, Context context) {
        this.applications = applications;
        this.context = context;
    }

    @Override
    public int getCount() {
        return applications.size();
    }

    @Override
    public Object getItem(int position) {
        return applications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an entry's id changes when entries move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // ViewHolder pattern..
        ViewHolder holder = new ViewHolder();
        // check for convertView
        if(convertView == null)
        {
            // if convertView isn't available in reUsable stuff
            // then inflate a new list_application layout
            convertView = LayoutInflater.from(context).inflate(R.layout.list_application,null);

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
        // Row height is a fixed share of screen width: on a 1080 px wide screen, 1080 ×
        // 0.138888888888889 truncates to 150 px.
        int height = (int) (context.getResources().getDisplayMetrics().widthPixels
                * 0.138888888888889);
        // Rows are inflated without a parent, so the layout's own root params are dropped and
        // these params set the row size.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,height));

        viewHolder.img_app_icon = view.findViewById(R.id.img_app_icon);
        viewHolder.check_excluded = view.findViewById(R.id.check_excluded);
        viewHolder.txt_name = view.findViewById(R.id.txt_name);
    }

    private void setData(int position, ViewHolder viewHolder)
    {
        // A package that is no longer installed throws NameNotFoundException, and the row shows
        // no icon rather than the one the recycled row already held.
        try {
            Drawable icon = context.getPackageManager().getApplicationIcon(applications.get(position).getPackageName());
            viewHolder.img_app_icon.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            viewHolder.img_app_icon.setImageDrawable(null);
            e.printStackTrace();
        }
        viewHolder.txt_name.setText(applications.get(position).getName());
        // The check state is set on every bind, so a recycled row never keeps the previous app's
        // state.
        viewHolder.check_excluded.setChecked(applications.get(position).isSelected());
    }

    class ViewHolder  {
        ImageView img_app_icon;
        CheckBox check_excluded;
        TextView txt_name;
    }

    /**
     * position must be an existing index, because List.set throws IndexOutOfBoundsException
     * otherwise.
     */
    public void update(ApplicationDetail applicationDetail, int position) {
        applications.set(position, applicationDetail);
        notifyDataSetChanged();
    }
}
