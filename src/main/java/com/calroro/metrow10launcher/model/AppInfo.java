/*
 * Carries one launcher activity of one user profile together with its list flags, and moves it
 * through a Parcel. writeToParcel puts the four strings first and then the five flags as single
 * bytes, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.calroro.metrow10launcher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calroro.metrow10launcher.item.ListItem;

/**
 * An installed launcher activity of one user profile. Parcelable, so a list of picked apps can
 * travel back in an Intent.
 */
public class AppInfo implements ListItem, Parcelable {
    public String userId;
    public String label;
    public String pkg;
    public String activityInfoName;
    public boolean isSorted;
    public boolean isCurrentUser;
    public boolean isLocked;
    public boolean isSelected;
    public boolean isHidden;

    public AppInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering one side only
     * would shift every later value, so that, for example, label would land in userId.
     */
    protected AppInfo(Parcel in) {
        userId = in.readString();
        label = in.readString();
        pkg = in.readString();
        activityInfoName = in.readString();
        isSorted = in.readByte() != 0;
        isCurrentUser = in.readByte() != 0;
        isLocked = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        isHidden = in.readByte() != 0;
    }

    /**
     * Always false, so list code treats an AppInfo as an app row, unlike AppSectionHeader, which
     * returns true.
     */
    @Override
    public boolean isSection() {
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(label);
        dest.writeString(pkg);
        dest.writeString(activityInfoName);
        dest.writeByte((byte) (isSorted ? 1 : 0));
        dest.writeByte((byte) (isCurrentUser ? 1 : 0));
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isHidden ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
