/*
 * Binds the app list to ListView rows, reusing recycled rows and loading icons through a Picasso
 * instance built with its own request handler. Each bind sets the label, icon, checkbox visibility
 * and checked state from the AppInfo at that position. In selectable mode it also attaches a tap
 * handler that flips isSelected on that same AppInfo, so the caller reads selections from the list
 * it passed in.
 */
package com.calroro.metrow10launcher.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.metrow10launcher.icons.AppListIconRequestHandler;
import com.calroro.metrow10launcher.icons.UserProfile;
import com.calroro.metrow10launcher.model.AppInfo;
import com.marwa.launchers.metro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows of the app picker: icon, label and, when selectable, a checkbox. A selectable row
 * toggles its app's isSelected on a tap; otherwise the tap goes to the list's item click.
 */
public class AppsListAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<AppInfo> apps;
    private boolean isSelectable;
    private Picasso picasso;

    public AppsListAdapter(Activity activity, ArrayList<AppInfo> apps, boolean isSelectable, HashMap<String, UserProfile> userManagerHashMap) {
        this.activity = activity;
        this.apps = apps;
        this.isSelectable = isSelectable;
        // A separate Picasso is built for each adapter so icon requests go to
        // AppListIconRequestHandler, which receives the same app list and profile map.
        picasso = new Picasso.Builder(activity)
                .addRequestHandler(new AppListIconRequestHandler(activity, apps, userManagerHashMap)).build();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the ListView has no recycled row to hand back.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.applist_item, parent, false);
        }
        final AppInfo app = apps.get(position);
        ((TextView) convertView.findViewById(R.id.applist_label)).setText(app.label);
        // The key joins label, userId and pkg, so one app present in two profiles gets two
        // distinct icon URIs.
        picasso.load(AppListIconRequestHandler.getUri(app.label + app.userId + app.pkg))
                .into((ImageView) convertView.findViewById(R.id.applist_icon));
        final CheckBox checkBox = convertView.findViewById(R.id.applist_check);
        checkBox.setVisibility(isSelectable ? View.VISIBLE : View.GONE);
        // The checked state is set from the model on every bind because a recycled row still shows
        // the tick of the app it held before.
        checkBox.setChecked(app.isSelected);
        if (isSelectable) {
            // The listener is replaced on every bind so a recycled row toggles the app it now
            // shows, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.isSelected = !app.isSelected;
                    checkBox.setChecked(app.isSelected);
                }
            });
        }
        return convertView;
    }
}
