/*
 * Name and path of an audio file; the name has a setter but no getter.
 */
package com.cynevel.clicktochat.cleaner.model;

public class AudioItem {

    private String name;
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }
}
