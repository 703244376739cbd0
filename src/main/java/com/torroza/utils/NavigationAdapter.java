/*
 * Supplies the navigation drawer rows, each made of a title string resource and an icon taken from
 * two parallel static arrays at the same index. getView either reuses a recycled row together with
 * the NavItemHolder stored in its tag, or inflates navi_listview and caches the view lookups in a
 * new holder.
 */
package com.torroza.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.torroza.mohasebe.R;

public final class NavigationAdapter extends ArrayAdapter<Integer> {
    /**
     * titleIds is the adapter's data, so its length sets the row count. iconIds must list its
     * icons in the same order, and both arrays have ten entries.
     */
    private static Integer[] titleIds = {R.string.title_activity_add, R.string.title_activity_list, R.string.title_activity_cat, R.string.title_activity_tabdil, R.string.title_activity_beyn, R.string.title_activity_peymayesh, R.string.title_activity_setting, R.string.title_activity_rate, R.string.title_activity_donate, R.string.title_activity_about};
    private static int[] iconIds = {R.drawable.ic_alarm_add_128, R.drawable.ic_perm_contact_cal_128, R.drawable.ic_folder_128, R.drawable.ic_timer_128, R.drawable.ic_access_alarms_128, R.drawable.ic_history_128, R.drawable.ic_settings_128, R.drawable.ic_favorite_128, R.drawable.ic_supervisor_account_128, R.drawable.ic_info_outline_128};
    private Activity activity;

    public NavigationAdapter(Activity activity) {
        super(activity, R.layout.navi_listview, titleIds);
        this.activity = activity;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        NavItemHolder holder;
        if (convertView == null) {
            view = View.inflate(this.activity, R.layout.navi_listview, null);
            holder = new NavItemHolder();
            holder.title = (MyTextView) view.findViewById(R.id.textView1);
            holder.icon = (ImageView) view.findViewById(R.id.imageView1);
            // The tag lets a recycled convertView skip findViewById.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (NavItemHolder) convertView.getTag();
        }
        // The Integer is unboxed into setText(int), which resolves it as a string resource id.
        holder.title.setText(titleIds[position]);
        holder.icon.setImageResource(iconIds[position]);
        return view;
    }

    final class NavItemHolder {
        MyTextView title;
        ImageView icon;
    }
}
