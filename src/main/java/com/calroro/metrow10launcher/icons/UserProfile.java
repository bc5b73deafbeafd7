package com.calroro.metrow10launcher.icons;

import android.os.Process;
import android.os.UserHandle;

/**
 * A user profile (the owner, or a work profile) as LauncherApps lists it.
 */
public class UserProfile {
    private final long serial;
    private final UserHandle handle;

    public UserProfile(long serial, UserHandle handle) {
        this.serial = serial;
        this.handle = handle;
    }

    /**
     * Apps of other profiles get the profile's serial after the separator, so the same activity
     * gives a distinct key per profile; the current user's keys stay as they are.
     */
    public String addUserSuffixToString(String value, char separator) {
        if (isCurrentUser()) {
            return value;
        }
        return value + separator + serial;
    }

    public boolean isCurrentUser() {
        return Process.myUserHandle().equals(handle);
    }

    public UserHandle getRealHandle() {
        return handle;
    }
}
