package com.cynevel.clicktochat.cleaner;

import java.util.List;

/** The gallery of the scanned profile photos. */
public class GalleryDpActivity extends GalleryActivity {

    @Override
    protected List<FileItem> items() {
        return CleanerState.dpItems;
    }
}
