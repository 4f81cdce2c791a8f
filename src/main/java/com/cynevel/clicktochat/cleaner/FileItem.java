/*
 * A plain holder kept in CleanerState's lists; GalleryActivity shows getName and loads the image
 * from getPath, while size has a setter and no getter.
 */
package com.cynevel.clicktochat.cleaner;

/** A scanned file: name, path and size in KB. */
public class FileItem {

    private String name;
    private String path;
    private long size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
