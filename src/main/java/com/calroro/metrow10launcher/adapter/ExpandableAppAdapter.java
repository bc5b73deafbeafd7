/*
 * Feeds an ExpandableListView with app groups and the apps inside each group. Group rows come
 * straight from the header list. Child rows are found by taking the group at a position, turning
 * its name into a string and looking that string up in the child map. Every group name therefore
 * needs a matching map key, or child lookups throw a NullPointerException. Both view methods
 * inflate a row only when no recycled view is passed in, and then overwrite that row's icon and
 * label.
 */
package com.calroro.metrow10launcher.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.metrow10launcher.model.AppChild;
import com.calroro.metrow10launcher.model.AppGroup;
import com.marwa.launchers.metro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableAppAdapter extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * Groups appear on screen in this list's order, and the group positions the list view passes
     * in are indexes into it.
     */
    private ArrayList<AppGroup> listDataHeader; // header titles
    // child items keyed by header title
    private HashMap<String, ArrayList<AppChild>> listDataChild;

    public ExpandableAppAdapter(Context context, ArrayList<AppGroup> listDataHeader,
                                HashMap<String, ArrayList<AppChild>> listDataChild) {
        this._context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Returns only the child's name, which getChildView casts to String for the label. The
        // icon is fetched separately through the same two-step lookup.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition).name.toString()).get(childPosititon).name;
    }

    /**
     * The id is the child's index, so it is unique only inside one group. That matches
     * hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }

        TextView txtListChild = convertView
                .findViewById(R.id.item_app_label);
        ImageView itemImage = convertView.findViewById(R.id.item_app_icon);

        itemImage.setImageDrawable(listDataChild.get(listDataHeader.get(groupPosition).name.toString()).get(childPosition).icon);
        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same map lookup as getChild, so a group whose key is missing, or maps to null,
        // fails here before any of its child rows is drawn.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition).name.toString())
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition).name.toString();
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader = convertView
                .findViewById(R.id.lblListHeader);
        ImageView img = convertView
                .findViewById(R.id.group_icon);

        img.setImageDrawable(listDataHeader.get(groupPosition).icon);

        // Forces a plain style on every bind, including on recycled header views.
        lblListHeader.setTypeface(null, Typeface.NORMAL);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    /**
     * Ids are plain positions, so the list view can't track rows by id across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
