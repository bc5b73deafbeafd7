package com.calroro.metrow10launcher.activity;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * SKELETON: to be written (issue "File explorer").
 */
public class ExplorerFragment extends Fragment {
    public Activity mcontext;

    public void listContents(File folder) {
    }

    public void morePopupClickListener(int option, boolean selectedAll) {
    }
}
