package com.calroro.metrow10launcher.model;

/**
 * A letter of the start-menu grid and the list row its section starts at.
 */
public class AlphabetItem {
    private String alphabet;
    private int position;

    public AlphabetItem(String alphabet, int position) {
        this.alphabet = alphabet;
        this.position = position;
    }

    public String getAlphabet() {
        return alphabet;
    }

    public int getPosition() {
        return position;
    }
}
