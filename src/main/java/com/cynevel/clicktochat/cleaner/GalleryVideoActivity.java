/*
 * Copies the paths of CleanerState.videoItems into a File array in scan order and gives it to
 * VideoPagerAdapter as the pager's content; an empty scan gives an empty array.
 */
package com.cynevel.clicktochat.cleaner;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.cynevel.clicktochat.R;

import java.io.File;

/** Pages through the videos found by the last scan. */
public class GalleryVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_video);
        File[] videos = new File[CleanerState.videoItems.size()];
        for (int i = 0; i < videos.length; i++) {
            videos[i] = new File(CleanerState.videoItems.get(i).getPath());
        }
        ViewPager pager = findViewById(R.id.video_pager);
        pager.setAdapter(new VideoPagerAdapter(this, videos));
    }
}
