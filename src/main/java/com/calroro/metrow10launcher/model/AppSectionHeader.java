package com.calroro.metrow10launcher.model;

import com.calroro.metrow10launcher.item.ListItem;

/**
 * The letter that opens a section of the start menu.
 */
public class AppSectionHeader implements ListItem {
    private String alphabet;

    public AppSectionHeader(String alphabet) {
        this.alphabet = alphabet;
    }

    public String getAlphabet() {
        return alphabet;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
