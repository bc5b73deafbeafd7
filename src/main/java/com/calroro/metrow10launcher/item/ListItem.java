package com.calroro.metrow10launcher.item;

/**
 * One entry of a start-menu row: a letter header or an app.
 */
public interface ListItem {
    boolean isSection();
}
