/*
 * Stores the story folder name in PrefUtils and resolves it against external storage in
 * storyFolder, which StoryActivity calls on each save, so a change applies at once. The screen
 * shows the current name, rejects a blank entry with a message, and otherwise saves the name and
 * closes.
 */
package com.cynevel.clicktochat.storysaver;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cynevel.clicktochat.R;
import com.cynevel.clicktochat.util.PrefUtils;

import java.io.File;

/**
 * The story saver's setting: the folder, under external storage, that StoryActivity saves into.
 */
public class SettingsActivity extends AppCompatActivity {

    private static final String STORY_FOLDER_KEY = "story_folder";
    private static final String DEFAULT_STORY_FOLDER = "StorySaver";

    public static File storyFolder() {
        // The saved name is relative: "Stories/Mine" resolves to Stories/Mine under external
        // storage, and with nothing saved the folder is "StorySaver".
        return new File(Environment.getExternalStorageDirectory(), PrefUtils.getString(STORY_FOLDER_KEY, DEFAULT_STORY_FOLDER));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        final EditText folderInput = findViewById(R.id.story_folder);
        folderInput.setText(PrefUtils.getString(STORY_FOLDER_KEY, DEFAULT_STORY_FOLDER));
        findViewById(R.id.save_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of trim, "  " counts as blank and " Stories " is saved as "Stories".
                String folder = folderInput.getText().toString().trim();
                if (folder.isEmpty()) {
                    Toast.makeText(SettingsActivity.this, "Enter a folder name", Toast.LENGTH_SHORT).show();
                } else {
                    PrefUtils.put(STORY_FOLDER_KEY, folder);
                    Toast.makeText(SettingsActivity.this, "Stories will be saved to " + storyFolder(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }
}
