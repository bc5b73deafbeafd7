/*
 * Lists advertised apps as theme cards in a RecyclerView for two screens chosen by whichScreen.
 * "themeMarket" uses one item layout and reserves position 0 for the default theme; any other
 * value uses the lock-screen layout. Images load from baseUrl plus each item's image name, so
 * setBaseUrl must be called before binding, or the URLs begin with "null". Tapping a card opens
 * its package or offers to install it; on the market screen, position 0 instead resets saved look
 * settings and finishes with a result.
 */
package com.calroro.metrow10launcher.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calroro.metrow10launcher.dialogs.InstallAppDialog;
import com.calroro.metrow10launcher.model.ads.AppAd;
import com.marwa.launchers.metro.R;

import java.util.ArrayList;

public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ThemeViewHolder> {

	private Activity context;
	private ArrayList<AppAd> appThems;
	/**
	 * whichScreen is compared with equals on every bind, so it must not be null.
	 */
	private String whichScreen;
	private String baseUrl;

	public ThemeListAdapter(Activity context, ArrayList<AppAd> appThems, String whichScreen) {
		this.context = context;
		this.appThems = appThems;
		this.whichScreen = whichScreen;
	}

	@Override
	public int getItemCount() {
		return appThems.size();
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	@Override
	public void onBindViewHolder(ThemeViewHolder holder, int position) {

		// A new editor is taken on each bind; only the default-theme click writes through it.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

		// Market position 0 shows the fixed default_theme.jpg image, yet its name below still
		// comes from appThems.get(0), so the list's first entry stands in for the default theme.
		if (whichScreen.equals("themeMarket") && position == 0) {    //default theme adapter for Theme Market Screen
			Glide.with(context)
					.load(baseUrl + "default_theme.jpg")
					.placeholder(R.drawable.loading)
					.into(holder.image);
		} else if (whichScreen.equals("themeMarket")) {   //app theme adapter for Theme Market Screen
			Glide.with(context)
					.load(baseUrl + appThems.get(position).image)
					.placeholder(R.drawable.loading)
					.into(holder.image);
		} else {   //app theme adapter for Lock screen
			Glide.with(context)
					.load(baseUrl + appThems.get(position).image)
					.placeholder(R.drawable.loading)
					.into(holder.image);
		}

		holder.name.setText(appThems.get(position).name);

		holder.rl_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (whichScreen.equals("themeMarket") && position == 0) {
					// Putting null for a string key removes it from SharedPreferences, so readers
					// fall back to their own defaults; color_pos is set to -1.
					editor.putString("taskbar_color", null);
					editor.putString("startmenu_color", null);
					editor.putInt("color_pos", -1);
					editor.putString("taskbar_height", null);
					editor.apply();
					Toast.makeText(context, "Default theme applied", Toast.LENGTH_LONG).show();

					// RESULT_OK carries isApplyDefaultTheme = true back to the activity that
					// started this one for a result, and finish closes this screen.
					Intent returnIntent = new Intent();
					returnIntent.putExtra("isApplyDefaultTheme", true);
					context.setResult(Activity.RESULT_OK, returnIntent);
					context.finish();
				} else {
					try {
						if (appThems.get(position).pkg != null) {
							// A missing package makes getLaunchIntentForPackage return null, and
							// copying it throws, which leads to the install dialog in the catch.
							Intent intent = new Intent(context.getPackageManager().getLaunchIntentForPackage(appThems.get(position).pkg));
							context.startActivity(intent);
						}
					} catch (Exception e) {
						//install app
						new InstallAppDialog(context, appThems.get(position).pkg, R.drawable.transparent, "", false).showDialog();
					}
				}
			}
		});

	}

	@Override
	public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View listItem = null;
		LayoutInflater layoutInflater = context.getLayoutInflater();

		// viewType is ignored; the layout depends only on the screen, so every item on one screen
		// shares a layout.
		if (whichScreen.equals("themeMarket")) {
			listItem = layoutInflater.inflate(R.layout.recycler_view_list_items, parent, false);
		} else {
			listItem = layoutInflater.inflate(R.layout.recycler_view_lock_screen_list_items, parent, false);
		}

		return new ThemeViewHolder(listItem);
	}

	static class ThemeViewHolder extends RecyclerView.ViewHolder {

		private ImageView image;
		private TextView name;
		private RelativeLayout rl_main;

		ThemeViewHolder(View itemView) {
			super(itemView);

			rl_main = itemView.findViewById(R.id.rl_main);
			name = itemView.findViewById(R.id.launcher_name);
			image = itemView.findViewById(R.id.launcher_icon);
		}
	}
}
