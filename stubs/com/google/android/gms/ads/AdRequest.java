/*
 * Stand-in for the mobile ads SDK's AdRequest (not served by the registries here). It carries no
 * targeting; the stand-in AdView serves no ad for it.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
