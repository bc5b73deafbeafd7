package com.calroro.metrow10launcher.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * SKELETON: to be written (issue "Settings").
 */
public class ColorsAdapter extends BaseAdapter {
    private String[] colors;

    public ColorsAdapter(Activity activity, String[] colors, String pkg, String label, int colorPos) {
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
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
