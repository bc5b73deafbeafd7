/*
 * Fills the this-PC grid with named folder tiles and turns a tap on a tile into navigation inside
 * ExplorerFragment. Tapping Downloads, Documents, Pictures or Videos does four things: it hides
 * the grid layout, shows the list layout, asks the fragment to list that folder, and rewrites the
 * title bar's icon, name and path. The layouts and title bar views come from the caller; the
 * adapter only changes their content and visibility. Tiles with any other name are drawn but do
 * nothing when tapped.
 */
package com.calroro.metrow10launcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroro.metrow10launcher.activity.ExplorerFragment;
import com.calroro.metrow10launcher.model.AppAttributes;
import com.calroro.metrow10launcher.util.LauncherUtils;
import com.marwa.launchers.metro.R;

import java.util.ArrayList;

public class ThisPcAdapter extends BaseAdapter {

    private ArrayList<AppAttributes> attributes;
    private ExplorerFragment fragment;
    /**
     * The inflater is static, so every instance shares one inflater, and it is reassigned whenever
     * a new adapter is constructed.
     */
    private static LayoutInflater inflater = null;
    private LinearLayout ListViewlayout, thisPcLayout;
    private ImageView TitleBarImage;
    private TextView folderpath, TitleBarName;


    public ThisPcAdapter(ExplorerFragment fragment, ArrayList<AppAttributes> folders,
                         LinearLayout listLayout, LinearLayout thispc_layout,
                         ImageView title_bar_img, TextView title_bar_path,
                         TextView title_bar_name) {

        this.fragment = fragment;
        attributes = folders;
        ListViewlayout = listLayout;
        thisPcLayout = thispc_layout;
        TitleBarImage = title_bar_img;
        folderpath = title_bar_path;
        TitleBarName = title_bar_name;

        inflater = (LayoutInflater) fragment.mcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class ThisPcItemHolder {
        TextView tv;
        ImageView img;
    }

    @Override
    public int getCount() {
        return attributes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the AppAttributes entry, so asking the grid for
        // an item yields an Integer.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new holder is made on each call and never stored as a tag. The two view lookups
        // therefore run on every bind, whether the row is fresh or recycled.
        final ThisPcItemHolder holder = new ThisPcItemHolder();
        View rowView = null;
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.this_pc_grid_items, parent, false);
        } else {
            rowView = convertView;
        }
        holder.tv = rowView.findViewById(R.id.textView1);
        holder.img = rowView.findViewById(R.id.imageView1);

        holder.tv.setText(attributes.get(position).name);
        // imageid is used as a drawable resource id and is loaded again on each bind.
        holder.img.setImageResource(attributes.get(position).imageid);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matching is on the tile's display name and is exact and case-sensitive. A tile
                // whose name matches none of the four cases falls through with no action.
                switch (attributes.get(position).name) {
                    case "Downloads":

                        thisPcLayout.setVisibility(View.GONE);
                        ListViewlayout.setVisibility(View.VISIBLE);
                        fragment.listContents(LauncherUtils.getDownloadsFolder());
                        TitleBarImage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("Downloads");
                        // Concatenating with an empty string turns the folder value into its
                        // string form for the path label.
                        folderpath.setText("" + LauncherUtils.getDownloadsFolder());
                        break;
                    case "Documents":

                        thisPcLayout.setVisibility(View.GONE);
                        ListViewlayout.setVisibility(View.VISIBLE);
                        fragment.listContents(LauncherUtils.getDocumentsFolder());
                        TitleBarImage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("Documents");
                        folderpath.setText("" + LauncherUtils.getDocumentsFolder());
                        break;
                    case "Pictures":

                        thisPcLayout.setVisibility(View.GONE);
                        ListViewlayout.setVisibility(View.VISIBLE);
                        fragment.listContents(LauncherUtils.getPicturesFolder());
                        TitleBarImage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("Pictures");
                        folderpath.setText("" + LauncherUtils.getPicturesFolder());
                        break;
                    case "Videos":

                        thisPcLayout.setVisibility(View.GONE);
                        ListViewlayout.setVisibility(View.VISIBLE);
                        // The Videos tile opens the DCIM folder and titles the view DCIM, not
                        // Videos.
                        fragment.listContents(LauncherUtils.getDcimFolder());
                        TitleBarImage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.empty_file_folder));
                        TitleBarName.setText("DCIM");
                        folderpath.setText("" + LauncherUtils.getDcimFolder());
                        break;
                }

            }
        });


        return rowView;
    }
}
