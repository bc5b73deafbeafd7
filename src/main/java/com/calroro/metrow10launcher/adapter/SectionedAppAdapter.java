/*
 * Renders the app drawer as list rows that each hold up to three ListItems: slot 0 is an optional
 * section letter, and slots 1 and 2 are apps shown side by side. Icons come from a Picasso
 * instance extended with an AppIconRequestHandler built over the same rows and user map, and each
 * icon is keyed by label + userId + pkg. A tap on a locked app opens a PIN dialog; a tap on any
 * other app calls MainActivity with the row position and slot number (1 or 2). A long press opens
 * a popup with the app's user profile. Because click handlers cast it, the context must be a
 * MainActivity.
 */
package com.calroro.metrow10launcher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.dialogs.PinDialog;
import com.calroro.metrow10launcher.icons.AppIconRequestHandler;
import com.calroro.metrow10launcher.icons.UserProfile;
import com.calroro.metrow10launcher.item.ListItem;
import com.calroro.metrow10launcher.model.AppAttributes;
import com.calroro.metrow10launcher.model.AppDetail;
import com.calroro.metrow10launcher.model.AppSectionHeader;
import com.calroro.metrow10launcher.util.LauncherUtils;
import com.marwa.launchers.metro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class SectionedAppAdapter extends BaseAdapter {

    /**
     * Each inner list is one row: index 0 is a header or another ListItem, and indices 1 and 2 are
     * cast to AppAttributes without a check.
     */
    private ArrayList<ArrayList<ListItem>> items;
    private Activity context;
    private LayoutInflater layoutInflater;
    /**
     * Maps a userId to its UserProfile; it is read on long press and shared with the icon handler.
     */
    private HashMap<String, UserProfile> userManagerHashMap;
    private Picasso mPicasso;
    private Picasso.Builder builder;

    public SectionedAppAdapter(Activity context, ArrayList<ArrayList<ListItem>> items, HashMap<String, UserProfile> userManagerHashMap) {
        this.items = items;
        this.context = context;
        this.userManagerHashMap = userManagerHashMap;

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // builder is always null here because a new instance starts with null fields, so every
        // adapter gets its own builder and Picasso instance.
        if (builder == null) {
            builder = new Picasso.Builder(context);
        }
        // The handler has to be registered before build(), because the URIs from
        // AppIconRequestHandler.getUri in getView rely on it to resolve.
        builder.addRequestHandler(new AppIconRequestHandler(context, items, userManagerHashMap));
        mPicasso = builder.build();
    }

    @Override
    public int getCount() {
        // The count is rows, not apps; one row can carry two apps.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionedAppViewHolder viewHolder;

        // The first inflation caches every child view in the tag, and recycled rows reuse them.
        // Recycled rows also keep their old visibility, text and listeners, so the binding below
        // resets each of these explicitly.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.sectioned_list_items, parent, false);
            viewHolder = new SectionedAppViewHolder();
            viewHolder.tv_Section = convertView.findViewById(R.id.tv_Section);
            viewHolder.iv_icon_one = convertView.findViewById(R.id.iv_icon_one);
            viewHolder.iv_icon_two = convertView.findViewById(R.id.iv_icon_two);
            viewHolder.iv_hidden_icon_one = convertView.findViewById(R.id.iv_hidden_icon_one);
            viewHolder.iv_hidden_icon_two = convertView.findViewById(R.id.iv_hidden_icon_two);

            viewHolder.tv_app_name_one = convertView.findViewById(R.id.tv_app_name_one);
            viewHolder.tv_app_name_two = convertView.findViewById(R.id.tv_app_name_two);
            viewHolder.iv_locked_icon_one = convertView.findViewById(R.id.iv_locked_icon_one);
            viewHolder.iv_locked_icon_two = convertView.findViewById(R.id.iv_locked_icon_two);
            viewHolder.rl_one = convertView.findViewById(R.id.rl_one);
            viewHolder.rl_two = convertView.findViewById(R.id.rl_two);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (SectionedAppViewHolder) convertView.getTag();
        }

        // This guard keeps an out-of-range position from throwing; such a row comes back showing
        // whatever the recycled view last held.
        if (position < items.size()) {
            ArrayList<ListItem> items_list = items.get(position);
            if (items_list != null) {

                // A row needs size 3 to have a second app. For example, a header plus one app
                // (size 2) hides rl_two here, and the loop never reaches index 2.
                if (items_list.size() < 3) {
                    viewHolder.rl_two.setVisibility(View.GONE);
                } else {
                    viewHolder.rl_two.setVisibility(View.VISIBLE);
                }

                for (int i = 0; i < items_list.size(); i++) {

                    //  Set section header
                    if (i == 0) {
                        // A section in slot 0 shows its letter. Tapping the letter opens the
                        // start-menu letter grid through MainActivity, and any long-press handler
                        // is cleared so the letter ignores long presses.
                        if (items_list.get(i).isSection()) {
                            viewHolder.tv_Section.setVisibility(View.VISIBLE);
                            AppSectionHeader sectionHeader = (AppSectionHeader) items_list.get(i);
                            viewHolder.tv_Section.setText(String.valueOf(sectionHeader.getAlphabet()));
                            viewHolder.tv_Section.setOnLongClickListener(null);
                            viewHolder.tv_Section.setLongClickable(false);
                            viewHolder.tv_Section.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((MainActivity) context).loadStartMenuGridView();
                                }
                            });

                        } else {
                            // INVISIBLE rather than GONE keeps the header's space in rows that
                            // have no letter.
                            viewHolder.tv_Section.setText("");
                            viewHolder.tv_Section.setVisibility(View.INVISIBLE);
                        }

                    } else if (i == 1) {
                        // A null or empty label marks an empty slot: the cell is hidden and the
                        // rest of this iteration is skipped.
                        if (((AppAttributes) items_list.get(i)).label == null
                                || ((AppAttributes) items_list.get(i)).label.isEmpty()) {
                            viewHolder.rl_one.setVisibility(View.GONE);
                            continue;
                        }
                        // The cell is made visible again because a recycled view may have hidden
                        // it.
                        viewHolder.rl_one.setVisibility(View.VISIBLE);
                        AppAttributes appInfo = (AppAttributes) items_list.get(i);
                        // The hidden and locked badges use INVISIBLE rather than GONE, so the cell
                        // layout does not shift between apps.
                        if (appInfo.isHidden) {
                            viewHolder.iv_hidden_icon_one.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.iv_hidden_icon_one.setVisibility(View.INVISIBLE);
                        }
                        if (appInfo.isLocked) {
                            viewHolder.iv_locked_icon_one.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.iv_locked_icon_one.setVisibility(View.INVISIBLE);
                        }

                        viewHolder.tv_app_name_one.setText(appInfo.label);
                        // The icon key is label, userId and pkg joined as text, e.g. "Mail", 0 and
                        // "p.mail" give "Mail0p.mail"; the handler resolves that key to the icon.
                        mPicasso.load(AppIconRequestHandler.getUri(appInfo.label + appInfo.userId + appInfo.pkg)).into(viewHolder.iv_icon_one);
                        viewHolder.tv_app_name_one.setVisibility(View.VISIBLE);


                        viewHolder.rl_one.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A locked app goes to a PIN dialog with this row's position, slot
                                // 1 and the key "app_pin_start_menu". Otherwise MainActivity opens
                                // the app, and the tap is added to its count and saved under
                                // "adCount".
                                AppDetail appDetail = new AppDetail(appInfo.userId, appInfo.label, true, appInfo.pkg, appInfo.activityInfoName, appInfo.isHidden, appInfo.isLocked, appInfo.isCurrentUser);
                                if (appInfo.isLocked) {
                                    new PinDialog(context, appDetail, position, 1, "app_pin_start_menu").showDialog();
                                } else {
                                    ((MainActivity) context).listClickListener(position, 1);
                                    ((MainActivity) context).count++;
                                    ((MainActivity) context).editor.putInt("adCount", ((MainActivity) context).count);
                                    ((MainActivity) context).editor.apply();
                                }
                            }
                        });

                        viewHolder.rl_one.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // When the userId is not in the map, get returns null and
                                // showPopup receives a null profile.
                                UserProfile userProfile = userManagerHashMap.get(appInfo.userId);
                                LauncherUtils.showPopup(context, appInfo, position, v, 1, userProfile);
                                return true;
                            }
                        });

                    } else if (i == 2) {

                        // Slot 2 mirrors slot 1 and passes 2 as the slot to the dialog,
                        // listClickListener and popup. rl_two is not set visible here because the
                        // size check before the loop already decided it.
                        if (((AppAttributes) items_list.get(i)).label == null
                                || ((AppAttributes) items_list.get(i)).label.isEmpty()) {
                            viewHolder.rl_two.setVisibility(View.GONE);
                            continue;
                        }
                        AppAttributes appInfo = (AppAttributes) items_list.get(i);
                        if (appInfo.isHidden) {
                            viewHolder.iv_hidden_icon_two.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.iv_hidden_icon_two.setVisibility(View.INVISIBLE);
                        }
                        if (appInfo.isLocked) {
                            viewHolder.iv_locked_icon_two.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.iv_locked_icon_two.setVisibility(View.INVISIBLE);
                        }

                        viewHolder.tv_app_name_two.setText(appInfo.label);
                        mPicasso.load(AppIconRequestHandler.getUri(appInfo.label + appInfo.userId + appInfo.pkg)).into(viewHolder.iv_icon_two);
                        viewHolder.tv_app_name_two.setVisibility(View.VISIBLE);

                        viewHolder.rl_two.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppDetail appDetail = new AppDetail(appInfo.userId, appInfo.label, true, appInfo.pkg, appInfo.activityInfoName, appInfo.isHidden, appInfo.isLocked, appInfo.isCurrentUser);
                                if (appInfo.isLocked) {
                                    new PinDialog(context, appDetail, position, 2, "app_pin_start_menu").showDialog();
                                } else {
                                    ((MainActivity) context).listClickListener(position, 2);
                                    ((MainActivity) context).count++;
                                    ((MainActivity) context).editor.putInt("adCount", ((MainActivity) context).count);
                                    ((MainActivity) context).editor.apply();
                                }
                            }
                        });


                        viewHolder.rl_two.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                UserProfile userProfile = userManagerHashMap.get(appInfo.userId);
                                LauncherUtils.showPopup(context, appInfo, position, v, 2, userProfile);
                                return true;
                            }
                        });

                    }
                }
            }
        }
        // The same view is returned whether it was inflated or recycled, now rebound to this row.
        return convertView;
    }

    /**
     * Holds one header text and two parallel sets of views: the "one" suffix is slot 1 and the
     * "two" suffix is slot 2.
     */
    private static class SectionedAppViewHolder {
        TextView tv_Section;
        TextView tv_app_name_one, tv_app_name_two;
        ImageView iv_icon_one, iv_icon_two, iv_hidden_icon_one, iv_hidden_icon_two, iv_locked_icon_one, iv_locked_icon_two;
        RelativeLayout rl_one, rl_two;
    }
}
