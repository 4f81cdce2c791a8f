/*
 * Shows one page per video file in a ViewPager, each page a thumbnail that opens the file in an
 * external player when tapped. The pager calls getCount, then instantiateItem for each page it
 * needs. That method adds the inflated view to the container and returns the same view as the page
 * key, which isViewFromObject compares against and destroyItem removes.
 */
package com.cynevel.clicktochat.cleaner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.cynevel.clicktochat.R;

import java.io.File;

public class VideoPagerAdapter extends PagerAdapter {

    Activity activity;
    File[] videos;
    LayoutInflater inflater;

    VideoPagerAdapter(Activity context, File[] videos) {

        this.activity = context;
        this.videos = videos;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return videos.length;
    }



    @Override
    public Object instantiateItem(ViewGroup container, final int i) {

        // Inflated with attachToRoot false because the view is added to the container explicitly
        // before returning.
        View itemView = inflater.inflate(R.layout.viewpager_item_video, container, false);

        ImageView imageView = itemView.findViewById(R.id.videoItem);


        // The thumbnail is decoded on the calling thread every time a page is built; if no frame
        // can be decoded the call yields null and the image stays empty.
        Bitmap myBitmap = ThumbnailUtils.createVideoThumbnail(videos[i].getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
        imageView.setImageBitmap(myBitmap);


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // The authority is the package name plus ".provider", so it must match a declared
                // FileProvider authority, and getUriForFile throws if the file lies outside that
                // provider's configured paths.
                Uri videoUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", videos[i]);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The grant flags let the receiving player open the content URI without holding
                // storage permission itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(videoUri, "video/*");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "No application found to open this file."
                            , Toast.LENGTH_LONG).show();




                }
            }
        });

        container.addView(itemView);
        return itemView;
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of viewpager_item_video to be a LinearLayout; any other root
        // type throws ClassCastException here and in isViewFromObject.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }

}
