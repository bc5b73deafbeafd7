/*
 * Maps the market JSON onto plain objects. Gson sets the private fields by name, so each field
 * name must match its JSON key, and a missing key leaves that getter returning null. Every section
 * type extends Section, so each one carries its own baseUrl beside its own list of AppAd entries,
 * while the header slides come from ThemeHeader.
 */
package com.calroro.metrow10launcher.model.market;

import com.calroro.metrow10launcher.model.ads.AppAd;
import com.calroro.metrow10launcher.model.ads.ThemeHeader;

import java.util.ArrayList;

/**
 * The market JSON, read by Gson: the header slides and one section per market screen, each with
 * the base url of its images.
 */
public class AppThemeResponse {
    private ThemeHeader headerObj;
    private Themes themesObj;
    private Locks lockObj;
    private Apps apps;
    private Games games;

    public ThemeHeader getHeaderObj() {
        return headerObj;
    }

    public Themes getThemesObj() {
        return themesObj;
    }

    public Locks getLockObj() {
        return lockObj;
    }

    public Apps getApps() {
        return apps;
    }

    public Games getGames() {
        return games;
    }

    /**
     * Holds the baseUrl shared by all four section types; Gson also fills superclass fields, so
     * the value is read for each subclass.
     */
    public static class Section {
        private String baseUrl;

        public String getBaseUrl() {
            return baseUrl;
        }
    }

    public static class Themes extends Section {
        private ArrayList<AppAd> theme;

        public ArrayList<AppAd> getTheme() {
            return theme;
        }
    }

    public static class Locks extends Section {
        private ArrayList<AppAd> lock;

        public ArrayList<AppAd> getLock() {
            return lock;
        }
    }

    public static class Apps extends Section {
        private ArrayList<AppAd> apps;

        public ArrayList<AppAd> getApps() {
            return apps;
        }
    }

    public static class Games extends Section {
        private ArrayList<AppAd> games;

        public ArrayList<AppAd> getGames() {
            return games;
        }
    }
}
