/*
 * Shows directory entries in a file explorer list, one row per FileEntry with its name, an icon or
 * thumbnail, a meta line from LauncherUtils and an optional checkbox. Rows are recycled through a
 * view holder stored as the view's tag. Selection state lives on each FileEntry: the checkbox
 * writes to it and each bind reads it back, so a selection survives scrolling.
 */
package com.calroro.metrow10launcher.adapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calroro.metrow10launcher.model.FileEntry;
import com.calroro.metrow10launcher.util.LauncherUtils;
import com.marwa.launchers.metro.R;

import java.util.List;

public class FileAdapter extends BaseAdapter {

	private static final String TAG = FileAdapter.class.getName();
	private LayoutInflater mInflater;
	public List<FileEntry> files;
	private Activity mContext;
	/**
	 * isSelectable is read only in getView to show or hide each row's checkbox, so a change shows
	 * only once rows are bound again.
	 */
	public boolean isSelectable = false, selectAll = false;

	public FileAdapter(Activity context, List<FileEntry> files) {
		this.mContext = context;
		this.files = files;
		mInflater = context.getLayoutInflater();
	}

	public int getCount() {
		// A null list counts as empty rather than failing.
		return (files == null) ? 0 : files.size();
	}

	public Object getItem(int position) {
		// Only a null list is guarded here. An out-of-range position still throws from List.get.
		return (files == null) ? null : files.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public List<FileEntry> getItems() {
		return files;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		FileViewHolder holder;
		// A fresh row gets its holder built once and stored as the tag. A recycled row reuses that
		// holder, so the view lookups run only on inflation.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.explorer_item, parent, false);
			holder = new FileViewHolder(convertView, position);
			convertView.setTag(holder);
		} else {
			holder = (FileViewHolder) convertView.getTag();
		}

		final FileEntry file = files.get(position);

		holder.resName.setText(file.getName());

		// Pictures are tested first, then .apk files, then videos. Anything else gets a type icon
		// from LauncherUtils. A thumbnail still loading for the file this row showed before is
		// cancelled first.
		Glide.with(mContext).clear(holder.resIcon);
		if (LauncherUtils.isPicture(file.getPath())) {
			holder.resIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Glide.with(mContext)
					.load(Uri.fromFile(file.getPath()))
					.thumbnail(0.1f)
					.into(holder.resIcon);
		} else if (file.getPath().getAbsolutePath().endsWith(".apk")) {
			holder.resIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			PackageManager pm = mContext.getPackageManager();
			PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getPath().getAbsolutePath(), 0);
			// When the archive can't be parsed, packageInfo is null and the generic apk type icon
			// is shown instead.
			if (packageInfo != null) {
				ApplicationInfo appInfo = packageInfo.applicationInfo;
				// loadIcon resolves resources through these two paths, so both are pointed at the
				// archive file itself to read the icon of an .apk that isn't installed.
				appInfo.sourceDir = file.getPath().getAbsolutePath();
				appInfo.publicSourceDir = file.getPath().getAbsolutePath();
				Drawable appIcon = appInfo.loadIcon(pm);
				holder.resIcon.setImageDrawable(appIcon);
			} else
				holder.resIcon.setImageResource(R.drawable.filetype_apk);
		} else if (LauncherUtils.isVideo(mContext, file.getPath())) {
			holder.resIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Glide.with(mContext)
					.load(Uri.fromFile(file.getPath()))
					.thumbnail(0.1f)
					.into(holder.resIcon);
		} else
			holder.resIcon.setImageDrawable(LauncherUtils.getIcon(mContext, file.getPath()));

		String meta = LauncherUtils.prepareMeta(file, mContext);
		holder.resMeta.setText(meta);


		if (isSelectable)
			holder.checkbox.setVisibility(View.VISIBLE);
		else
			holder.checkbox.setVisibility(View.GONE);

		// The listener is replaced before setChecked below. On a recycled row, the change that
		// setChecked fires therefore writes to this file's own entry, which already holds that
		// value, and not to the entry the row showed before.
		holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				file.setIsSelected(isChecked);
			}
		});

		holder.checkbox.setChecked(file.isSelected());


		return convertView;
	}

	private class FileViewHolder {
		int position;
		TextView resName;
		TextView resMeta;
		ImageView resIcon;
		public RelativeLayout layout;
		CheckBox checkbox;

		FileViewHolder(View base, int index) {
			resName = base.findViewById(R.id.explorer_resName);
			resMeta = base.findViewById(R.id.explorer_resMeta);
			resIcon = base.findViewById(R.id.explorer_resIcon);
			layout = base.findViewById(R.id.rowbg);
			checkbox = base.findViewById(R.id.file_checkbox);
			// Holds the index the row had when it was first inflated; getView doesn't update it
			// when the row is reused.
			position = index;
		}
	}
}
