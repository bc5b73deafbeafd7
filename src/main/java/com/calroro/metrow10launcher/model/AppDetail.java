/*
 * Adds no state or behaviour of its own: the constructor hands all eight values to AppAttributes
 * unchanged and in the same order.
 */
package com.calroro.metrow10launcher.model;

/**
 * The app a pin dialog guards.
 */
public class AppDetail extends AppAttributes {

    public AppDetail(String userId, String label, boolean isApp, String pkg, String activityInfoName,
                     boolean isHidden, boolean isLocked, boolean isCurrentUser) {
        super(userId, label, isApp, pkg, activityInfoName, isHidden, isLocked, isCurrentUser);
    }
}
