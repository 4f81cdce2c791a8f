/*
 * Shows a grid where each cell holds a file's name and a center-cropped image that Glide loads
 * from the file's path. The list comes from items(), which subclasses override to show another
 * CleanerState list, as GalleryDpActivity does for profile photos. The adapter is given that list
 * itself, so the grid shows whatever the scan before this screen left there.
 */
package com.cynevel.clicktochat.cleaner;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.cynevel.clicktochat.R;

import java.io.File;
import java.util.List;

/**
 * Grid of the images found by the last scan, each with its name.
 */
public class GalleryActivity extends AppCompatActivity {

    protected List<FileItem> items() {
        return CleanerState.imageItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        GridView grid = findViewById(R.id.gallery_grid);
        grid.setAdapter(new ArrayAdapter<FileItem>(this, R.layout.gallery_item, items()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused when the grid passes one, so gallery_item is inflated
                // only for new cells.
                View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.gallery_item, parent, false);
                FileItem item = getItem(position);
                ((TextView) view.findViewById(R.id.gallery_name)).setText(item.getName());
                Glide.with(GalleryActivity.this).load(new File(item.getPath())).centerCrop().into((ImageView) view.findViewById(R.id.gallery_image));
                return view;
            }
        });
    }
}
