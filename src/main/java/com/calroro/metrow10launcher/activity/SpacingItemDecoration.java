package com.calroro.metrow10launcher.activity;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * SKELETON: to be written (issue "Market").
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public SpacingItemDecoration(Context context, int dimenRes, int spanCount) {
    }
}
