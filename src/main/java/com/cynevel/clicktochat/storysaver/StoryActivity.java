/*
 * Reads the status folder once in onCreate, keeps the files whose extension is in STORY_SUFFIXES,
 * sorts them newest first and lists their names. The stories array and the names list share one
 * order, so a tapped row's position points to the same file. saveStory copies that file into
 * SettingsActivity.storyFolder and reports the result in a toast.
 */
package com.cynevel.clicktochat.storysaver;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cynevel.clicktochat.R;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the WhatsApp statuses (images and videos), newest first; tapping one copies it into the
 * folder set in SettingsActivity.
 */
public class StoryActivity extends AppCompatActivity {

    private static final List<String> STORY_SUFFIXES = Arrays.asList("jpg", "jpeg", "png", "gif", "mp4", "3gp", "mkv");

    private File[] stories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);

        File statusFolder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        stories = statusFolder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName();
                // The extension is the text after the last dot, lower-cased, so "A.JPG" matches; a
                // name with no dot is tested whole, so a file named just "mp4" is accepted.
                return STORY_SUFFIXES.contains(name.substring(name.lastIndexOf(".") + 1).toLowerCase());
            }
        });
        // listFiles returns null when the folder is missing or unreadable; an empty array lets the
        // list show its empty view.
        if (stories == null) {
            stories = new File[0];
        }
        Arrays.sort(stories, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

        List<String> names = new ArrayList<>();
        for (File story : stories) {
            names.add(story.getName());
        }
        ListView storyList = findViewById(R.id.story_list);
        storyList.setEmptyView(findViewById(R.id.no_stories));
        storyList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        storyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                saveStory(stories[position]);
            }
        });
    }

    private void saveStory(File story) {
        File folder = SettingsActivity.storyFolder();
        try {
            // Commons IO creates the missing target folders and overwrites a file with the same
            // name.
            FileUtils.copyFileToDirectory(story, folder);
            Toast.makeText(this, "Saved to " + new File(folder, story.getName()), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the story", Toast.LENGTH_SHORT).show();
        }
    }
}
