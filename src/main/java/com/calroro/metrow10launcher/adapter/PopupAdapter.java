/*
 * Builds the rows of the explorer's more-options menu and forwards a tapped row's index to
 * ExplorerFragment. The option list depends on the search box. With no search box, or when its
 * text equals the this-PC title, the shorter hidden set is used. Otherwise the full set is used,
 * and its entry at index 4 reads either select all or unselect all.
 */
package com.calroro.metrow10launcher.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calroro.metrow10launcher.activity.ExplorerFragment;
import com.marwa.launchers.metro.R;

public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.PopupViewHolder> {
    private String[] popup_options;
    private Activity mContext;
    private ExplorerFragment fragment;
    private PopupWindow popupWindow;
    private boolean selectedAll;

    public PopupAdapter(Activity context,ExplorerFragment fragment, PopupWindow popupWindow,
                        EditText search_box,boolean selectedAll) {
        this.mContext = context;
        this.fragment = fragment;
        this.popupWindow = popupWindow;
        this.selectedAll = selectedAll;
        // The comparison is against the localized this_pc string and is exact and case-sensitive.
        if (search_box == null || search_box.getText().toString().equals(mContext.getString(R.string.this_pc)))
            popup_options = mContext.getResources().getStringArray(R.array.more_popup_hidden_options);
        else {
            popup_options = mContext.getResources().getStringArray(R.array.more_popup_all_options);
            // selectedAll is captured once here, and the same value is passed back on click so the
            // fragment knows which label index 4 showed.
            if (selectedAll)
                popup_options[4] = mContext.getString(R.string.unselect_all);
            else
                popup_options[4] = mContext.getString(R.string.select_all);
        }
    }

    @Override
    public PopupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mContext.getLayoutInflater().inflate(R.layout.more_popup_item, parent, false);
        return new PopupViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PopupViewHolder holder, final int position) {
        holder.tvLabel.setText(popup_options[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // The position is an index into whichever array the constructor chose, so the
                // fragment must read it against that same option set.
                fragment.morePopupClickListener(position,selectedAll);
            }
        });
    }

    @Override
    public int getItemCount() {
        return popup_options.length;
    }

    static class PopupViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLabel;

        PopupViewHolder(View itemView) {
            super(itemView);
            tvLabel = itemView.findViewById(R.id.tvLabel);
        }
    }
}
