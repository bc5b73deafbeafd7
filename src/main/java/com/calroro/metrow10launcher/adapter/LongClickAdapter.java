/*
 * Fills the long-press menu for an app with option labels and icons taken from two parallel
 * resource arrays, both indexed by row position. The hide and lock labels switch to their unhide
 * and unlock forms when the app is already hidden or locked. A tap closes the popup and passes
 * three values back to MainActivity, which acts on them: the chosen option's index, the app's
 * position and its sub-list position.
 */
package com.calroro.metrow10launcher.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.model.AppInfo;
import com.marwa.launchers.metro.R;

public class LongClickAdapter extends RecyclerView.Adapter<LongClickAdapter.LongClickViewHolder> {
    private String[] long_click_app_options;
    private TypedArray long_click_app_imgs;
    private Activity context;
    private AppInfo app;
    private int app_position;
    private int subListPosition;
    private PopupWindow shortcutPopup;

    public LongClickAdapter(Activity context, AppInfo app, int app_position,
                            int subListPosition, PopupWindow shortcutPopup) {
        this.context = context;
        this.app = app;
        this.app_position = app_position;
        this.subListPosition = subListPosition;
        this.shortcutPopup = shortcutPopup;
        long_click_app_options = context.getResources().getStringArray(R.array.long_click_app_options);
        long_click_app_imgs = context.getResources().obtainTypedArray(R.array.long_click_app_imgs);

        // Indexes 2 and 3 are fixed slots in the option array, so the resource order must keep the
        // hide and lock entries there.
        if (app.isHidden)
            long_click_app_options[2] = context.getString(R.string.unhide_app);
        if (app.isLocked)
            long_click_app_options[3] = context.getString(R.string.unlock_app);
    }

    @Override
    public LongClickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = context.getLayoutInflater().inflate(R.layout.item_app_long_click, parent, false);
        return new LongClickViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LongClickViewHolder holder, final int position) {
        holder.tvLabel.setText(long_click_app_options[position]);
        // The icon array is read at the same index as the label. It must have at least as many
        // entries as the options array, which sets the row count.
        Glide.with(context)
                .load(long_click_app_imgs.getDrawable(position))
                .placeholder(R.drawable.loading)
                .into(holder.ivIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before the callback. The cast requires the adapter's
                // activity to be a MainActivity, or the tap throws a ClassCastException.
                shortcutPopup.dismiss();
                ((MainActivity) context).listLongClickShowPopup(app, position,
                        app_position, subListPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return long_click_app_options.length;
    }


    static class LongClickViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvLabel;

        LongClickViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvLabel = itemView.findViewById(R.id.tvLabel);
        }
    }
}
