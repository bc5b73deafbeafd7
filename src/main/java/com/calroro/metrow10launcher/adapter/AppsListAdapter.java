package com.calroro.metrow10launcher.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calroro.metrow10launcher.icons.UserProfile;
import com.calroro.metrow10launcher.model.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SKELETON: to be written (issue "App picker").
 */
public class AppsListAdapter extends BaseAdapter {
    private ArrayList<AppInfo> apps;

    public AppsListAdapter(Activity activity, ArrayList<AppInfo> apps, boolean isSelectable, HashMap<String, UserProfile> userManagerHashMap) {
        this.apps = apps;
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
        return new View(parent.getContext());
    }
}
