package com.cynevel.clicktochat.cleaner;

import android.graphics.Bitmap;

/** A scanned video: path, size in KB and its thumbnail (null when no frame could be read). */
public class VideoItem {

    private String path;
    private long size;
    private Bitmap bitmap;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
