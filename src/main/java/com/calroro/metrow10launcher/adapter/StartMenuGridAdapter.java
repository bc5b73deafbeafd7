/*
 * Shows a grid of alphabet letters. Tapping a letter hides the grid through MainActivity and
 * scrolls the app list to the position stored on that AlphabetItem, so the context must be a
 * MainActivity.
 */
package com.calroro.metrow10launcher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.model.AlphabetItem;
import com.marwa.launchers.metro.R;

import java.util.ArrayList;

public class StartMenuGridAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<AlphabetItem> alphabets;
	/**
	 * The inflater is static, so each new adapter replaces it with one from its own context.
	 */
	private static LayoutInflater inflater = null;

	public StartMenuGridAdapter(Activity mContext, ArrayList<AlphabetItem> alphabets) {
		this.mContext = mContext;
		this.alphabets = alphabets;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return alphabets.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AlphabetItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call and never stored as a tag, so recycled views look
		// the TextView up again.
		GridViewHolder holder = new GridViewHolder();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.start_menu_grid_items, parent, false);
		}
		holder.tv = convertView.findViewById(R.id.textView1);
		holder.tv.setText(alphabets.get(position).getAlphabet());

		// The listener is replaced on every bind, so a recycled view always scrolls to its current
		// letter's position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) mContext).showHideStartMenuGrid(false);
				((MainActivity) mContext).scrollListView(alphabets.get(position).getPosition());
			}
		});

		return convertView;
	}

	public class GridViewHolder {
		TextView tv;
	}

}
