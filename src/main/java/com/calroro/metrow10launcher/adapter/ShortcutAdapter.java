/*
 * Lists an app's shortcuts in a popup. Each icon is loaded through Glide from LauncherUtils, and a
 * tapped shortcut is launched through LauncherApps. The LauncherApps service is fetched once in
 * the constructor and shared by the icon lookup and the launch call. Tapping a row dismisses the
 * popup first, then starts the shortcut.
 */
package com.calroro.metrow10launcher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calroro.metrow10launcher.util.LauncherUtils;
import com.marwa.launchers.metro.R;

import java.util.List;

public class ShortcutAdapter extends RecyclerView.Adapter<ShortcutAdapter.ShortcutViewHolder> {
    private List<ShortcutInfo> shortcutInfos;
    private Activity context;
    private LauncherApps launcherApps;
    private PopupWindow shortcutPopup;

    public ShortcutAdapter(Activity context, List<ShortcutInfo> shortcutInfos, PopupWindow shortcutPopup) {
        this.context = context;
        this.shortcutInfos = shortcutInfos;
        this.shortcutPopup = shortcutPopup;
        // Below Lollipop, launcherApps stays null and is passed on as null to both LauncherUtils
        // calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    @Override
    public ShortcutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = context.getLayoutInflater().inflate(R.layout.item_shortcut, parent, false);
        return new ShortcutViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ShortcutViewHolder holder, final int position) {
        Glide.with(context)
                .load(LauncherUtils.getShortcutIcon(context, launcherApps, shortcutInfos.get(position)))
                .placeholder(R.drawable.loading)
                .into(holder.ivIcon);
        // ShortcutInfo labels exist only from API 25 on. Below that, the label keeps whatever text
        // the inflated or recycled view already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
            holder.tvLabel.setText(shortcutInfos.get(position).getShortLabel());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shortcutPopup.dismiss();
                LauncherUtils.startShortcut(launcherApps, shortcutInfos.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is used exactly as given, so a null list throws here.
        return shortcutInfos.size();
    }

    static class ShortcutViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvLabel;

        ShortcutViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvLabel = itemView.findViewById(R.id.tvLabel);
        }
    }
}
