/*
 * Rebuilds the audio folder listing, picks the entry at the index it was passed, shows that
 * entry's name and plays it with a MediaPlayer that onDestroy releases.
 */
package com.cynevel.clicktochat.cleaner;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cynevel.clicktochat.R;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the audio file at extra "pos" of the list AudioFragment shows (same folder, newest first,
 * ".m4a" names left out). Playback stops when the screen closes.
 */
public class ShowAudio extends AppCompatActivity {

    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_audio);

        File folder = new File(Environment.getExternalStorageDirectory(), AppPaths.baseFolder + "/" + AppPaths.audioFolder + "/");
        File[] files = folder.listFiles();
        // Newest first, the same order as the list the position came from, so one index names the
        // same file in both.
        Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        List<File> audioFiles = new ArrayList<>();
        for (File file : files) {
            // The check uses contains rather than endsWith, so any name with ".m4a" anywhere is
            // dropped: both "note.m4a" and "note.m4a.bak" are left out.
            if (!file.getName().contains(".m4a")) {
                audioFiles.add(file);
            }
        }
        // With no "pos" extra the newest file plays; an index past the end of the filtered list
        // throws IndexOutOfBoundsException.
        File audio = audioFiles.get(getIntent().getIntExtra("pos", 0));
        ((TextView) findViewById(R.id.audio_name)).setText(audio.getName());

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audio.getAbsolutePath());
            // prepare is synchronous, so it holds up the main thread until the file is ready to
            // play.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e("ShowAudio", "Cannot play " + audio, e);
        }
    }

    @Override
    protected void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }
}
