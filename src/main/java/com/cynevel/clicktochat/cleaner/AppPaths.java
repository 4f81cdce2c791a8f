package com.cynevel.clicktochat.cleaner;

/** Folders under external storage: baseFolder + "/" + audioFolder is the scanned audio folder. */
public class AppPaths {

    public static final String baseFolder = "WhatsApp";
    public static final String audioFolder = "Media/WhatsApp Audio";
}
