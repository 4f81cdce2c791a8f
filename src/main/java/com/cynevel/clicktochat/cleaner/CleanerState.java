package com.cynevel.clicktochat.cleaner;

import java.util.ArrayList;

/**
 * The cleaner's scan state, kept statically so it outlasts MainCleaner instances. Sizes are in KB.
 */
public class CleanerState {

    public static int imagesCount, audioCount, videoCount, dpCount, voiceCount, wallpaperCount, databasesCount, documentsCount;
    public static long imagesSize, audioSize, videoSize, dpSize, voiceSize, wallpaperSize, databasesSize, documentsSize;

    public static ArrayList<FileItem> imageItems = new ArrayList<>();
    public static ArrayList<FileItem> audioItems = new ArrayList<>();
    public static ArrayList<FileItem> voiceItems = new ArrayList<>();
    public static ArrayList<FileItem> dpItems = new ArrayList<>();
    public static ArrayList<FileItem> wallpaperItems = new ArrayList<>();
    public static ArrayList<VideoItem> videoItems = new ArrayList<>();

    /** Zeroes every count and size before a scan adds them up again. */
    public static void reset() {
        imagesCount = audioCount = videoCount = dpCount = voiceCount = wallpaperCount = databasesCount = documentsCount = 0;
        imagesSize = audioSize = videoSize = dpSize = voiceSize = wallpaperSize = databasesSize = documentsSize = 0;
    }
}
