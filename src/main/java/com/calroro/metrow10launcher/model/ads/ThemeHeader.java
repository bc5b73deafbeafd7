/*
 * Holds the header slides and the base url their image names lie under, both filled from the
 * market JSON.
 */
package com.calroro.metrow10launcher.model.ads;

import java.util.ArrayList;

/**
 * The market's header slides.
 */
public class ThemeHeader {
    private String baseUrl;
    private ArrayList<AppAd> header;

    public ArrayList<AppAd> getHeader() {
        return header;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
