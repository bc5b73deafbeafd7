package com.calroro.metrow10launcher.model;

import java.io.File;

/**
 * A file or folder row of the explorer, with its selection mark.
 */
public class FileEntry {
    private File path;
    private boolean selected;

    public FileEntry(File path) {
        this.path = path;
    }

    public String getName() {
        return path.getName();
    }

    public File getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
