/*
 * Shows a three-column grid of market entries (themes, lock screens, apps or games) built from
 * JSON stored in a Firebase Remote Config string. onCreateView reads the config key ("url") and
 * the section name ("screen") from the arguments, wraps appThems in the adapter, then starts
 * fetchResponse. When the fetch succeeds, parseAppThemesResponse refills that same list, passes
 * the header data to the hosting ThemesActivity and notifies the adapter. The adapter must exist
 * before the fetch starts, because the callback writes into it.
 */
package com.calroro.metrow10launcher.market;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calroro.metrow10launcher.activity.ThemesActivity;
import com.calroro.metrow10launcher.activity.SpacingItemDecoration;
import com.calroro.metrow10launcher.adapter.ThemeListAdapter;
import com.calroro.metrow10launcher.model.ads.AppAd;
import com.calroro.metrow10launcher.model.market.AppThemeResponse;
import com.calroro.metrow10launcher.util.LauncherUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.marwa.launchers.metro.R;

import java.util.ArrayList;

public class MarketFragment extends Fragment {
    private Activity mContext;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Handed to the adapter by reference, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<AppAd> appThems = new ArrayList<>();
    private ThemeListAdapter adapter;
    private ProgressDialog pd_progressDialog;
    /**
     * Held per fragment instance, so the offline toast shows at most once even when the view is
     * recreated.
     */
    private boolean isOfflineShow = true;

    private void fetchResponse(final String url, final String screen) {
        // Cache age in seconds: values fetched within the last hour are served from cache, and
        // developer mode forces a fresh fetch.
        long cacheExpiration = 3600;
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        // Registered against the activity, so the Tasks API drops the listener when that activity
        // stops.
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(this.mContext, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values must be activated before getString can see them; url here is
                    // a Remote Config parameter key.
                    mFirebaseRemoteConfig.activateFetched();
                    String response = mFirebaseRemoteConfig.getString(url);
                    parseAppThemesResponse(response, screen);

                }
            }
        });
    }

    private void parseAppThemesResponse(String jsonResponse, String screen) {
        Gson gson = new Gson();
        try {
            AppThemeResponse appThemeResponse = gson.fromJson(jsonResponse, AppThemeResponse.class);
            // Clearing happens after parsing succeeds, so a JSON error keeps the old list, while a
            // later error (such as a missing section) leaves it partly filled.
            appThems.clear();
            ((ThemesActivity) mContext).setSlidingView(appThemeResponse.getHeaderObj());
            // screen selects both the JSON section and the base URL; an unmatched value, such as
            // the empty default, adds nothing and the grid stays empty.
            switch (screen) {
                case "themeMarket":
                    // Only the theme screen gets a leading "Default" cell, so five remote themes
                    // show as six cells.
                    appThems.add(new AppAd("Default"));
                    appThems.addAll(appThemeResponse.getThemesObj().getTheme());
                    adapter.setBaseUrl(appThemeResponse.getThemesObj().getBaseUrl());
                    break;
                case "lockMarket":
                    appThems.addAll(appThemeResponse.getLockObj().getLock());
                    adapter.setBaseUrl(appThemeResponse.getLockObj().getBaseUrl());
                    break;
                case "appsMarket":
                    appThems.addAll(appThemeResponse.getApps().getApps());
                    adapter.setBaseUrl(appThemeResponse.getApps().getBaseUrl());
                    break;
                case "gamesMarket":
                    appThems.addAll(appThemeResponse.getGames().getGames());
                    adapter.setBaseUrl(appThemeResponse.getGames().getBaseUrl());
                    break;
            }
        } catch (Exception e) {
            // Errors are only logged; control still reaches notifyDataSetChanged, so the grid
            // shows whatever the list holds.
            e.printStackTrace();
        }

        adapter.notifyDataSetChanged();

    }

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.theme_fragment_layout, container, false);
        mContext = getActivity();


        // Built with the custom dialog style; onPause dismisses it whenever it is showing.
        pd_progressDialog = new ProgressDialog(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
        pd_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd_progressDialog.setMessage(" Please wait...");
        pd_progressDialog.setCancelable(false);
        pd_progressDialog.setTitle("Loading");
        // Defaults for a fragment with no arguments: screen "" matches no case, and theme stays
        // null when passed as the config key.
        String screen = "";
        String theme = null;

        Bundle arguments = getArguments();
        if (arguments != null) {
            theme = arguments.getString("url");
            screen = arguments.getString("screen");
        }


        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemDecoration itemDecoration = new SpacingItemDecoration(mContext, R.dimen.card_elevation, 3);
        recyclerView.addItemDecoration(itemDecoration);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter also receives screen, the same value that picks the JSON section.
        adapter = new ThemeListAdapter(getActivity(), appThems, screen);
        recyclerView.setAdapter(adapter);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        fetchResponse(theme, screen);

        // Checked right after the fetch starts; being offline only raises a toast and does not
        // stop the request.
        if (!LauncherUtils.isOnline(mContext) && isOfflineShow) {
            Toast.makeText(mContext, "Internet is unavailable", Toast.LENGTH_LONG).show();
            isOfflineShow = false;
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pd_progressDialog != null) {
            if (pd_progressDialog.isShowing())
                pd_progressDialog.dismiss();
        }
    }


}
