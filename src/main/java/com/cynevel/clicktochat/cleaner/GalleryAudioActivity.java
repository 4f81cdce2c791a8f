/*
 * Hosts the audio list fragment and acts on its selection through the toolbar menu.
 * onCreateOptionsMenu stores the delete and share items in static fields so the fragment can show
 * them. Delete removes each selected file and then asks the fragment to refresh its list. Share
 * hands the files to another app as content URIs from the app's FileProvider.
 */
package com.cynevel.clicktochat.cleaner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.cynevel.clicktochat.R;
import com.cynevel.clicktochat.cleaner.audio.AudioFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * Hosts AudioFragment; its menu deletes or shares the files selected there.
 */
public class GalleryAudioActivity extends AppCompatActivity {

    /** Shown by AudioFragment while files are selected. */
    public static MenuItem deleteMenuItem, shareMenuItem;

    /**
     * Kept so the menu handlers can read its selectedItems and ask it to refresh.
     */
    private AudioFragment audioFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_audio);
        audioFragment = new AudioFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.audio_container, audioFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.audio_menu, menu);
        deleteMenuItem = menu.findItem(R.id.action_delete);
        shareMenuItem = menu.findItem(R.id.action_share);
        return true;
    }

    /** The selected files; deselected slots hold "null" and are skipped. */
    private ArrayList<File> selectedFiles() {
        ArrayList<File> files = new ArrayList<>();
        for (String path : audioFragment.selectedItems) {
            if (!path.equals("null")) {
                files.add(new File(path));
            }
        }
        return files;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            for (File file : selectedFiles()) {
                file.delete();
            }
            audioFragment.refreshList();
            return true;
        } else if (item.getItemId() == R.id.action_share) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (File file : selectedFiles()) {
                // The authority must match the provider declared as the package name plus
                // ".provider"; getUriForFile throws for a file outside that provider's configured
                // roots.
                uris.add(FileProvider.getUriForFile(this, getPackageName() + ".provider", file));
            }
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("audio/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // Without this flag, the receiving app could not open the content URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
            return true;
        }
        // Any other item, such as the home button, gets the default handling.
        return super.onOptionsItemSelected(item);
    }
}
