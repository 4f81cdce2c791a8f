/*
 * Lists the audio files in the app's audio folder on external storage as a grid and manages
 * multi-selection over them. On every resume, setupRecycler reloads the folder, builds AudioItems
 * and installs a new AudioAdapter, which starts with no selected positions. A plain tap opens
 * ShowAudio. A long press, or a tap while in selection mode, toggles the item through
 * updateSelection. That method keeps the adapter's selection, selectedItems and selectionEntries
 * in step and shows or hides the delete and share menu items held statically on
 * GalleryAudioActivity.
 */
package com.cynevel.clicktochat.cleaner.audio;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.clicktochat.R;
import com.cynevel.clicktochat.cleaner.AppPaths;
import com.cynevel.clicktochat.cleaner.GalleryAudioActivity;
import com.cynevel.clicktochat.cleaner.ShowAudio;
import com.cynevel.clicktochat.cleaner.model.AudioItem;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class AudioFragment extends Fragment implements AudioAdapter.AudioViewHolder.ClickListener {


    int actionType;
    RelativeLayout emptyView;
    File folder;
    AudioAdapter adapter;
    RecyclerView recyclerView;
    View rootView;
    /**
     * Each entry records a selected file's path and its one-based slot in selectedItems, so a
     * later deselection can find which slot to blank.
     */
    ArrayList<SelectionEntry> selectionEntries;
    String selectedPath, selectedName;
    int selectedCount;
    int clickedPosition;
    /**
     * Selected names in selection order; a deselected slot holds the string "null" so later slots
     * keep their indexes, and the next selection fills the first such slot.
     */
    public ArrayList<String> selectedItems = new ArrayList<>();
    private File[] files;
    ArrayList<String> filePaths = new ArrayList<>();
    ArrayList<String> fileNames = new ArrayList<>();
    public Boolean inSelectionMode = false;
    private int selectedIndex;

    /**
     * Looks up the MediaStore row whose DATA column equals the file's path. If there is none and
     * the file exists, a row is inserted and its URI returned. Returns null for a missing file, or
     * when the media store refuses the insert.
     */
    private Uri findMediaUri(File file) {
        String path = file.getAbsolutePath();
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=? ",
                new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/audio/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Media.DATA, path);
                try {
                    return getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                } catch (IllegalArgumentException e) {
                    // Scoped storage refuses a DATA value, so no row is made.
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Type 1 selects and type 0 deselects the item at clickedPosition, using selectedPath for the
     * entry lookup, so both fields must be set first. Example: selecting A then B gives [A, B]
     * with entries (A,1) and (B,2); deselecting A finds slot 1 and gives ["null", B]; selecting C
     * then reuses index 0, giving [C, B] with entry (C,1).
     */
    private void updateSelection(String name, int type) {
        // The adapter's selection is toggled before either branch runs, so the overlay updates in
        // both cases.
        adapter.toggleSelection(clickedPosition);
        int status = 0;
        int nullIndex = 0;

        if (type == 1) {//for selecting
            // deselected entries leave a "null" placeholder; reuse the first one
            for (int i = 0; i < selectedItems.size(); i++) {
                if (selectedItems.get(i).equalsIgnoreCase("null")) {
                    status = 1;
                    nullIndex = i;
                    break;
                }
            }

            int entryPosition;
            if (status == 1) {
                selectedItems.remove("null");
                entryPosition = nullIndex + 1;
                selectedCount += 1;
                selectedItems.add(nullIndex, name);
            } else {
                selectedItems.add(name);
                selectedCount++;
                entryPosition = selectedCount;
            }
            selectionEntries.add(new SelectionEntry(selectedPath, entryPosition));


        } else if (type == 0) {//for deselecting
            for (int i = 0; i < selectionEntries.size(); i++) {
                if (selectedPath.equalsIgnoreCase(selectionEntries.get(i).path)) {
                    selectedIndex = selectionEntries.get(i).position;
                    // The name passed in is replaced by the one stored in this entry's slot, so
                    // the string removed below is the one recorded for this path.
                    name = selectedItems.get(selectedIndex - 1);
                    selectionEntries.remove(i);
                    break;
                }
            }

            selectedCount -= 1;
            selectedItems.remove(name);
            // Putting "null" back at the freed index keeps every later entry's stored position
            // valid.
            selectedItems.add(selectedIndex - 1, "null");

        }

        // At zero the list is cleared and selection mode ends, so the next tap opens an item
        // instead of selecting it.
        if (selectedCount == 0) {
            GalleryAudioActivity.deleteMenuItem.setVisible(false);
            GalleryAudioActivity.shareMenuItem.setVisible(false);

            selectedItems.clear();
            inSelectionMode = false;
        } else {
            GalleryAudioActivity.deleteMenuItem.setVisible(true);
            GalleryAudioActivity.shareMenuItem.setVisible(true);
        }
    }


    private void loadFiles() {

        filePaths.clear();
        fileNames.clear();

        selectedItems.clear();

        selectedCount = 0;
        // When storage is not mounted, folder keeps the value from an earlier load, or null before
        // any, and the list ends up empty in the null case.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!",
                    Toast.LENGTH_LONG).show();
        } else {
            folder = new File(Environment
                    .getExternalStorageDirectory(), AppPaths.baseFolder+"/" + AppPaths.audioFolder+"/");
            folder.mkdirs();
        }
        if (folder != null && folder.isDirectory()) {
            files = folder.listFiles();
            // Sorted newest first by modification time, so adapter positions follow that order.
            Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

            for (int i = 0; i < files.length; i++) {

                // Any name containing ".m4a" anywhere is left out.
                if (!files[i].getName().contains(".m4a")){


                    filePaths.add(files[i].getAbsolutePath());
                    fileNames.add(files[i].getName());


                }

            }
        }
        if (filePaths.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }



    /**
     * filePaths and fileNames are filled in the same loop, so index i in both refers to the same
     * file.
     */
    private ArrayList<AudioItem> buildItems() {
        ArrayList<AudioItem> audioItems = new ArrayList<>();
        for (int i = 0; i < fileNames.size(); i++) {
            AudioItem audioItem = new AudioItem();
            audioItem.setPath(filePaths.get(i));
            audioItem.setName(fileNames.get(i));
            audioItems.add(audioItem);

        }
        return audioItems;
    }

    private void openItem(int position) {
        adapter.getSelectedCount();
        Uri fileUri = Uri.parse(adapter.getAudioItems().get(position).getPath());
        // selectedPath becomes the key that updateSelection stores in selectionEntries.
        selectedPath = fileUri.getPath();


        Uri mediaUri, renamedmediaUri;
        actionType = 1;
        File orgFile = new File(selectedPath);
        mediaUri = findMediaUri(orgFile);

        renamedmediaUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));

        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i).equalsIgnoreCase("null")) {
                break;

            }
        }

        // Only reached for items the adapter does not mark as selected, so a selection is recorded
        // here.
        updateSelection(selectedPath, 1);
    }

    private void setupRecycler() {

        String appName = getResources().getString(R.string.app_name);
        recyclerView = rootView.findViewById(R.id.my_recycler_view_allvideos);
        emptyView = rootView.findViewById(R.id.lyout_novideo);
        selectionEntries = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        ViewTreeObserver obs = recyclerView.getViewTreeObserver();
        obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {

                // The listener removes itself first so the span count is computed from the first
                // layout only.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Example: a 1080-pixel width with 300-pixel columns gives floor(3.6) = 3 columns;
                // a width narrower than one column gives 0, and the fallback of 3 is used.
                int spanCount = (int) Math.floor(recyclerView.getMeasuredWidth() / getResources().getDimension(R.dimen.column_width_category));
                if (spanCount == 0) {
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
                }
            }
        });

        // loadFiles must run after emptyView and recyclerView are looked up, since it sets their
        // visibility.
        loadFiles();

        adapter = new AudioAdapter(getActivity(), buildItems(), this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds the list from disk and drops every selection; setupRecycler must have run first so
     * the views and selectionEntries exist.
     */
    public void refreshList() {
        loadFiles();
        adapter = new AudioAdapter(getActivity(), buildItems(), this);
        recyclerView.setAdapter(adapter);
        GalleryAudioActivity.deleteMenuItem.setVisible(false);
        GalleryAudioActivity.shareMenuItem.setVisible(false);

        selectedItems.clear();
        selectionEntries.clear();
        inSelectionMode = false;
    }

    @Override
    public void onItemClick(int position) {
        if (inSelectionMode) {
            clickedPosition = position;
            //toggle the item's selection
            if (adapter.isSelected(clickedPosition)) {
                actionType = 0;
                // When an entry matches selectedPath, updateSelection replaces this with the name
                // stored in that entry's slot.
                selectedName = selectedItems.get(selectedCount - 1);
                Uri fileUri = Uri.parse(adapter.getAudioItems().get(position).getPath());
                selectedPath = fileUri.getPath();
                updateSelection(selectedName, actionType);
            } else {
                openItem(position);

            }
        } else {
            // Only the position is passed; no path or list goes with it.
            Intent intent = new Intent(getActivity(), ShowAudio.class);

            intent.putExtra("pos", position);
            startActivity(intent);
        }

    }

    @Override
    public boolean onItemLongClick(int position) {
        clickedPosition = position;
        if (adapter.isSelected(clickedPosition)) {
            actionType = 0;
            selectedName = selectedItems.get(selectedCount - 1);
            Uri fileUri = Uri.parse(adapter.getAudioItems().get(position).getPath());
            selectedPath = fileUri.getPath();
            updateSelection(selectedName, actionType);
        } else {
            openItem(position);

        }

        // Returning true consumes the long press, so no click is delivered for it.
        inSelectionMode = true;
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.audio_download, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so files added or removed while away show up, and the previous
        // adapter's selection is discarded with it.
        setupRecycler();
    }

    class SelectionEntry {
        String path;
        int position;

        public SelectionEntry(String path, int position) {
            this.path = path;
            this.position = position;
        }
    }
}
