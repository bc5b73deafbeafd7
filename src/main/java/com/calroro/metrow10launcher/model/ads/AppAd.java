package com.calroro.metrow10launcher.model.ads;

/**
 * A market entry or a header slide: a title, an image name under its section's base url and the
 * package it stands for.
 */
public class AppAd {
    public String name;
    public String image;
    public String pkg;

    public AppAd(String name) {
        this.name = name;
    }
}
