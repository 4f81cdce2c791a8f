/*
 * Scans a fixed set of media folders under the primary external storage and shows a file count and
 * size on each of eight cards. Each card either opens a gallery screen or, after a confirmation,
 * deletes its whole folder. ScanTask drives every scan: its loaders list each folder's direct
 * children by extension and add KB sizes and counts to the static totals in CleanerState. For six
 * of the eight categories they also store the item lists there. onPostExecute and showStats turn
 * those totals into KB or MB labels. The static scanStarted flag lets only the first onCreate in a
 * process scan; deletions, the refresh item and a permission grant each start a fresh scan.
 */
package com.cynevel.clicktochat.cleaner;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cynevel.clicktochat.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The scan results this screen shows live in CleanerState rather than in the instance, so they
 * survive the activity being recreated.
 */
public class MainCleaner extends AppCompatActivity {


    /**
     * The image, profile, video and audio cards open another screen. The wallpaper, voice notes,
     * documents and databases cards ask for confirmation and then delete the whole folder.
     */
    CardView imageCard, audioCard, videoCard, profileCard, wallpaperCard, voiceNotesCard, documentsCard, databasesCard;

    /**
     * Set in ScanTask.onPreExecute and dismissed in onPostExecute and onDestroy; it stays null
     * until the first scan starts, which is why onDestroy checks it.
     */
    ProgressDialog progressDialog;
    Toolbar toolbar;
    /**
     * Static, so every instance in the process shares it, and it stays true once the first scan
     * has started; onCreate reads it to choose between scanning and redrawing stored totals.
     */
    static boolean scanStarted;


    private AdView adView;
    /**
     * Requested at the end of onCreate and shown only on back navigation, and only if loading has
     * completed by then.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest;


    /**
     * Builds a request that names a test device and starts loading the full-screen ad. Loading
     * completes later, so showInterstitialAd may find it not ready yet.
     */
    private void requestInterstitialAd() {
        adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        interstitialAd.loadAd(adRequest);
    }



    /**
     * Depends on requestInterstitialAd having run first, as onCreate ensures, because
     * interstitialAd is null until then.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar's up arrow also ends up here through onOptionsItemSelected; the screen
        // finishes whether or not an ad was shown.
        showInterstitialAd();
        finish();
    }

    /**
     * A scan can outlive the screen, for example across a rotation. Its dialog closes with the
     * screen, so no window leaks and the scan's own dismiss later does nothing.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Subtitle of each card, written as "Files: count / size unit" by showStats, onPostExecute and
     * the permission callback.
     */
    TextView audioText, videoText, imagesText, dpText, voiceText, wallpaperText, databasesText, documentsText;

    /**
     * Built by the loaders on the background thread; each loader assigns a new list on every run
     * rather than clearing the old one.
     */
    ArrayList<FileItem> imagesList;
    ArrayList<VideoItem> videoList;
    ArrayList<FileItem> dpList;
    ArrayList<FileItem> voiceList;
    ArrayList<FileItem> audioList;
    ArrayList<FileItem> wallpaperList;
    ArrayList<FileItem> databasesList;
    ArrayList<FileItem> documentsList;

    /**
     * Absolute folder paths, filled in onCreate from the external storage root before any scan
     * reads them; the empty defaults hold only until then.
     */
    String imagesPath = "";
    String databasesPath = "";
    String videoPath = "";
    String audioPath = "";
    String voiceNotesPath = "";
    String profilePath = "";
    String wallpaperPath = "";
    String documentsPath = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cleaner);

        String appTitle = getResources().getString(R.string.app_name);

        // Asks for write access only when it is missing and no rationale is due; the answer
        // arrives in onRequestPermissionsResult with request code 0.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }

        // Read access uses the same request code 0, so the callback cannot tell the two requests
        // apart and treats either grant the same way.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    0);
        }

        // Checked for null so the layout may omit it; when present it becomes the action bar with
        // an up arrow, which arrives as android.R.id.home.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Click 2 Clean");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        adView = findViewById(R.id.adView);
        // This local shadows the adRequest field, and this banner request is built without the
        // test device that requestInterstitialAd adds.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        imagesText = findViewById(R.id.whatsapp_images_sub_title_text);
        audioText = findViewById(R.id.whatsapp_audio_sub_title_text);
        dpText = findViewById(R.id.whatsapp_dp_sub_title_text);
        voiceText = findViewById(R.id.whatsapp_voice_sub_title_text);
        videoText = findViewById(R.id.whatsapp_video_sub_title_text);
        wallpaperText = findViewById(R.id.whatsapp_wallpaper_sub_title_text);
        databasesText = findViewById(R.id.whatsapp_databases_sub_title_text);
        documentsText = findViewById(R.id.whatsapp_documents_sub_title_text);

        imageCard = findViewById(R.id.android_image);
        audioCard = findViewById(R.id.whatsapp_audio);
        videoCard = findViewById(R.id.whatsapp_video);
        profileCard = findViewById(R.id.android_profile);
        wallpaperCard = findViewById(R.id.whatsapp_wallpaper);
        voiceNotesCard = findViewById(R.id.whatsapp_voice_notes);
        documentsCard = findViewById(R.id.android_documents);
        databasesCard = findViewById(R.id.whatsapp_databases);

        // Seven of the eight folders sit inside the same Media folder; the databases folder sits
        // one level up, beside Media.
        databasesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Databases";
        wallpaperPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/WallPaper";
        imagesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/WhatsApp Images";
        voiceNotesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/WhatsApp Voice Notes";
        audioPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/WhatsApp Audio";
        videoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/WhatsApp Video";
        profilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/WhatsApp Profile Photos";
        documentsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/WhatsApp Documents";

        // Only the first onCreate in the process scans. A later instance, for example after
        // rotation or reopening the screen, redraws the totals already in CleanerState through
        // showStats.
        if (scanStarted){
            showStats();
            Log.e("first","first if " + scanStarted);
        }
        else {
            // The flag is set before the task starts, so an onCreate that arrives while this scan
            // is still running also takes the showStats branch.
            scanStarted = true;
            Log.e("first","first else " + scanStarted);
            new ScanTask().execute();

        }

        imageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the gallery opens, the Sent subfolder of the images folder is moved up
                // into Media as Sent. renameTo just returns false when the source is missing or
                // the move fails, and that result is ignored.
                File from = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images/", "Sent");
                File to = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/", "Sent");
                from.renameTo(to);

                Intent intent = new Intent(MainCleaner.this, GalleryActivity.class);
                startActivity(intent);
            }
        });

        // The profile photo card opens its gallery directly, without moving any folder.
        profileCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainCleaner.this, GalleryDpActivity.class);
                startActivity(intent);
            }
        });

        videoCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                File from = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video/", "Sent");
                // Video moves its Sent folder to Sent2 and audio to Sent3, so the three moved
                // folders get distinct names in Media.
                File to = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/", "Sent2");
                from.renameTo(to);

                Intent intent = new Intent(MainCleaner.this, GalleryVideoActivity.class);
                startActivity(intent);
            }
        });

        audioCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                File from = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Audio/", "Sent");
                File to = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/", "Sent3");
                from.renameTo(to);

                Intent intent = new Intent(MainCleaner.this, GalleryAudioActivity.class);
                startActivity(intent);
            }
        });

        wallpaperCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Deletion happens only in the YES handler; NO just closes the dialog and leaves
                // the folder untouched.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainCleaner.this);
                builder.setTitle("Confirm");
                builder.setMessage("Are you sure you want to delete Wallpapers?");

                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                // The whole folder is removed, the folder itself included, not
                                // just the image files the scan counts.
                                String filePath = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WallPaper";
                                File fileOrDirectory = new File(filePath);
                                // The deletion runs on the main thread inside this click handler.
                                // Any exception it throws is printed and ignored, so the rescan
                                // below still runs.
                                try {
                                    if (fileOrDirectory.exists()) {

                                        deleteRecursively(fileOrDirectory);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The rescan recomputes all eight totals; the removed folder now
                                // lists as null and counts as zero files.
                                new ScanTask().execute();
                                dialog.dismiss();
                            }

                        });

                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
            }
        });

        voiceNotesCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MainCleaner.this);
                builder.setTitle("Confirm");
                builder.setMessage("Are you sure you want to delete Voice Notes?");

                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // Same confirm, delete and rescan flow as the wallpaper card, applied to
                        // the voice notes folder.
                        String filePath = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Voice Notes";
                        File fileOrDirectory = new File(filePath);
                        try {
                            if (fileOrDirectory.exists()) {

                                deleteRecursively(fileOrDirectory);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        new ScanTask().execute();
                        dialog.dismiss();
                    }

                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        documentsCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MainCleaner.this);
                builder.setTitle("Confirm");
                builder.setMessage("Are you sure you want to delete Documents?");

                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // Same flow for the documents folder; every file in it goes, not only the
                        // pdf, doc and docx files the scan counts.
                        String filePath = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Documents";
                        File fileOrDirectory = new File(filePath);
                        try {
                            if (fileOrDirectory.exists()) {

                                deleteRecursively(fileOrDirectory);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        new ScanTask().execute();
                        dialog.dismiss();
                    }

                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        databasesCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MainCleaner.this);
                builder.setTitle("Confirm");
                builder.setMessage("Are you sure you want to delete Databases?");

                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // This folder sits beside Media, not inside it. It is deleted whole,
                        // including files other than the crypt12 ones the scan counts.
                        String filePath = Environment.getExternalStorageDirectory() + "/WhatsApp/Databases";
                        File fileOrDirectory = new File(filePath);
                        try {
                            if (fileOrDirectory.exists()) {

                                deleteRecursively(fileOrDirectory);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        new ScanTask().execute();
                        dialog.dismiss();
                    }

                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }

        });

        // Requested last, after all views and listeners are set, so interstitialAd is non-null by
        // the time onCreate returns.
        requestInterstitialAd();

    }



    /**
     * Redraws the cards from CleanerState without scanning, using the same rule as onPostExecute.
     * Totals are kept in KB: each card first gets the MB text, the KB total divided by 1024.
     * Totals under 1024 are then rewritten in KB. For example 2048 KB shows as 2 MB, while 800 KB
     * shows as 800 KB instead of an MB figure.
     */
    private void showStats() {

        audioText.setText("Files: " + CleanerState.audioCount + " / " + CleanerState.audioSize / 1024 + " MB");
        imagesText.setText("Files: " + CleanerState.imagesCount + " / " + CleanerState.imagesSize / 1024 + " MB");
        dpText.setText("Files: " + CleanerState.dpCount + " / " + CleanerState.dpSize / 1024 + " MB");
        videoText.setText("Files: " + CleanerState.videoCount + " / " + CleanerState.videoSize / 1024 + " MB");
        voiceText.setText("Files: " + CleanerState.voiceCount + " / " + CleanerState.voiceSize / 1024 + " MB");
        wallpaperText.setText("Files: " + CleanerState.wallpaperCount + " / " + CleanerState.wallpaperSize / 1024 + " MB");
        databasesText.setText("Files: " + CleanerState.databasesCount + " / " + CleanerState.databasesSize / 1024 + " MB");
        documentsText.setText("Files: " + CleanerState.documentsCount + " / " + CleanerState.documentsSize / 1024 + " MB");

        // These checks must follow the MB lines above, because the last setText on a view is the
        // one that shows.
        if (CleanerState.audioSize < 1024) {
            audioText.setText("Files: " + CleanerState.audioCount + " / " + CleanerState.audioSize + " KB");
        }
        if (CleanerState.videoSize < 1024) {
            videoText.setText("Files: " + CleanerState.videoCount + " / " + CleanerState.videoSize + " KB");
        }
        if (CleanerState.imagesSize < 1024) {
            imagesText.setText("Files: " + CleanerState.imagesCount + " / " + CleanerState.imagesSize + " KB");
        }
        if (CleanerState.dpSize < 1024) {
            dpText.setText("Files: " + CleanerState.dpCount + " / " + CleanerState.dpSize + " KB");
        }
        if (CleanerState.voiceSize < 1024) {
            voiceText.setText("Files: " + CleanerState.voiceCount + " / " + CleanerState.voiceSize + " KB");
        }
        if (CleanerState.wallpaperSize < 1024) {
            wallpaperText.setText("Files: " + CleanerState.wallpaperCount + " / " + CleanerState.wallpaperSize + " KB");
        }
        if (CleanerState.databasesSize < 1024) {
            databasesText.setText("Files: " + CleanerState.databasesCount + " / " + CleanerState.databasesSize + " KB");
        }
        if (CleanerState.documentsSize < 1024) {
            documentsText.setText("Files: " + CleanerState.documentsCount + " / " + CleanerState.documentsSize + " KB");
        }
    }

    /**
     * Deletes depth first: children go before their parent because File.delete fails on a
     * non-empty directory. The results of delete are not checked, so a file that cannot be removed
     * also keeps its parent folder in place.
     */
    void deleteRecursively(File path) {

        if (path.isDirectory()) {

            // listFiles returns null for a directory it cannot read, which makes this loop throw;
            // each caller wraps the call in a catch that prints the trace.
            for (File child : path.listFiles()) {

                deleteRecursively(child);

            }

        }

        // Runs for plain files and, after the loop, for the directory that has just been emptied.
        path.delete();
    }

    /**
     * Lists only the direct children of the folder whose extension is 3gp, mp4 or mkv; subfolders
     * are not entered. Each match adds its KB size and one file to the video totals in
     * CleanerState. It also gets a micro-size thumbnail, built on the calling thread.
     */
    public void loadVideos(String videoPath, boolean notSDCardPath) {

        File videoFile = new File(videoPath);

        FileFilter videoFilter = new FileFilter() {

            // The comparison is exact and case-sensitive, so a name ending in .MP4 is not counted.
            private final List<String> fileSuffixes = Arrays.asList("3gp", "mp4", "mkv");

            @Override
            public boolean accept(File pathname) {

                // Takes everything after the last dot of the full path, so "/x/clip.mp4" yields
                // "mp4". With no dot, lastIndexOf gives -1, and the whole path, slashes included,
                // is compared and matches no suffix.
                String extension = pathname.getPath().substring(pathname.getPath().lastIndexOf(".") + 1);
                return fileSuffixes.contains(extension);
            }

        };
        // listFiles returns null when the folder is missing or cannot be read, and the check below
        // treats that as no files.
        File[] videoFiles = videoFile.listFiles(videoFilter);
        videoList = new ArrayList<VideoItem>();

        if (videoFiles != null && videoFiles.length > 0) {

            for (File file : videoFiles) {

                VideoItem videoItem = new VideoItem();
                videoItem.setPath(file.getAbsolutePath());
                // Sizes are whole KB, truncated: a 1500-byte file counts as 1 KB and a 500-byte
                // file as 0, so many small files can total less than their real size.
                videoItem.setSize((file.length() / 1024));
                CleanerState.videoSize += (file.length() / 1024);
                // The thumbnail may be null for a file the platform cannot decode; it is stored as
                // it comes.
                videoItem.setBitmap(ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND));

                videoList.add(videoItem);
                CleanerState.videoCount++;
            }
        }

        // With true, this scan's list replaces the shared list; with false, it is appended,
        // merging a second folder into the same list. Every call shown passes true.
        if (notSDCardPath) {
            CleanerState.videoItems = videoList;
        } else {
            CleanerState.videoItems.addAll(videoList);
        }
        Log.e("size", "video size: " + CleanerState.videoSize);
    }

    /**
     * Counts the pdf, doc and docx files directly inside the documents folder. Only the count and
     * KB total reach CleanerState; the list stays in documentsList.
     */
    public void loadDocuments(String documentsPath) {

        File documentsFile = new File(documentsPath);

        FileFilter documentsFilter = new FileFilter() {

            private final List<String> fileSuffixes = Arrays.asList("docx", "pdf", "doc");


            @Override
            public boolean accept(File pathname) {

                String extension = pathname.getPath().substring(pathname.getPath().lastIndexOf(".") + 1);
                return fileSuffixes.contains(extension);
            }

        };
        File[] documentsFiles = documentsFile.listFiles(documentsFilter);
        documentsList = new ArrayList<FileItem>();

        if (documentsFiles != null && documentsFiles.length > 0) {

            for (File file : documentsFiles) {

                FileItem fileItem = new FileItem();
                fileItem.setPath(file.getAbsolutePath());
                fileItem.setSize((file.length() / 1024));
                documentsList.add(fileItem);
                CleanerState.documentsSize += (file.length() / 1024);
                CleanerState.documentsCount++;
            }
        }
    }

    /**
     * Same scan as loadVideos for aac, m4a, amr and mp3 files, without thumbnails. The list goes
     * to CleanerState.audioItems under the same replace-or-append rule.
     */
    public void loadAudio(String audioPath, boolean notSDCardPath) {

        File audioFile = new File(audioPath);

        FileFilter audioFilter = new FileFilter() {

            private final List<String> fileSuffixes = Arrays.asList("aac", "m4a", "amr", "mp3");


            @Override
            public boolean accept(File pathname) {


                String extension = pathname.getPath().substring(pathname.getPath().lastIndexOf(".") + 1);
                return fileSuffixes.contains(extension);
            }

        };
        File[] audioFiles = audioFile.listFiles(audioFilter);
        audioList = new ArrayList<FileItem>();

        if (audioFiles != null && audioFiles.length > 0) {

            for (File file : audioFiles) {

                FileItem fileItem = new FileItem();
                fileItem.setPath(file.getAbsolutePath());
                fileItem.setSize((file.length() / 1024));
                CleanerState.audioSize += (file.length() / 1024);
                audioList.add(fileItem);
                CleanerState.audioCount++;
            }
        }


        if (notSDCardPath) {
            CleanerState.audioItems = audioList;
        } else {
            CleanerState.audioItems.addAll(audioList);
        }
    }

    /**
     * Counts jpeg, jpg, png, bmp and gif files in the wallpaper folder. Unlike loadImages, it
     * takes no flag and always replaces CleanerState.wallpaperItems.
     */
    public void loadWallpapers(String wallpaperPath) {

        File wallpapersFile = new File(wallpaperPath);

        FileFilter imagesFilter = new FileFilter() {


            private final List<String> fileSuffixes = Arrays.asList("jpeg", "jpg", "png", "bmp", "gif");


            @Override
            public boolean accept(File pathname) {


                String extension = pathname.getPath().substring(pathname.getPath().lastIndexOf(".") + 1);
                return fileSuffixes.contains(extension);
            }

        };
        File[] wallpapersFiles = wallpapersFile.listFiles(imagesFilter);
        wallpaperList = new ArrayList<FileItem>();


        if (wallpapersFiles != null && wallpapersFiles.length > 0) {

            for (File file : wallpapersFiles) {


                FileItem fileItem = new FileItem();
                fileItem.setPath(file.getAbsolutePath());
                fileItem.setSize((file.length() / 1024));
                CleanerState.wallpaperSize += (file.length() / 1024);
                wallpaperList.add(fileItem);
                CleanerState.wallpaperCount++;
            }
        }
        CleanerState.wallpaperItems = wallpaperList;
    }

    /**
     * Scans only the images folder's direct children, so files in any subfolder, such as a Sent
     * folder left in place, stay out of the totals.
     */
    public void loadImages(String imagesPath, boolean notSDCardPath) {

        File imagesFile = new File(imagesPath);

        FileFilter imagesFilter = new FileFilter() {

            private final List<String> fileSuffixes = Arrays.asList("jpeg", "jpg", "png", "bmp", "gif");


            @Override
            public boolean accept(File pathname) {


                String extension = pathname.getPath().substring(pathname.getPath().lastIndexOf(".") + 1);
                return fileSuffixes.contains(extension);
            }

        };
        File[] imagesFiles = imagesFile.listFiles(imagesFilter);
        imagesList = new ArrayList<FileItem>();


        if (imagesFiles != null && imagesFiles.length > 0) {

            for (File file : imagesFiles) {


                FileItem fileItem = new FileItem();
                // This is the only loader that records the file name as well as the path.
                fileItem.setName(file.getName());
                fileItem.setPath(file.getAbsolutePath());
                fileItem.setSize((file.length() / 1024));
                CleanerState.imagesSize += (file.length() / 1024);
                CleanerState.imagesCount++;

                imagesList.add(fileItem);
            }
        }

        // Same replace-or-append rule as loadVideos, applied to CleanerState.imageItems.
        if (notSDCardPath) {
            CleanerState.imageItems = imagesList;
        } else {
            CleanerState.imageItems.addAll(imagesList);
        }

    }

    /**
     * Counts images in the profile photos folder with the same extension list as loadImages, and
     * always replaces CleanerState.dpItems with the result.
     */
    public void loadDpImages(String dpPath) {

        File imagesFile = new File(dpPath);

        FileFilter imagesFilter = new FileFilter() {

            private final List<String> fileSuffixes = Arrays.asList("jpeg", "jpg", "png", "bmp", "gif");


            @Override
            public boolean accept(File pathname) {


                String extension = pathname.getPath().substring(pathname.getPath().lastIndexOf(".") + 1);
                return fileSuffixes.contains(extension);
            }

        };
        File[] imagesFiles = imagesFile.listFiles(imagesFilter);
        dpList = new ArrayList<FileItem>();


        if (imagesFiles != null && imagesFiles.length > 0) {

            for (File file : imagesFiles) {


                FileItem fileItem = new FileItem();
                fileItem.setPath(file.getAbsolutePath());
                fileItem.setSize((file.length() / 1024));
                CleanerState.dpSize += (file.length() / 1024);
                dpList.add(fileItem);
                CleanerState.dpCount++;
            }
        }
        CleanerState.dpItems = dpList;

    }

    public void loadVoiceNotes(String voicePath, boolean notSDCardPath) {

        File voiceFile = new File(voicePath);

        FileFilter voiceFilter = new FileFilter() {


            // Voice notes accept aac, m4a and amr but not mp3, unlike loadAudio, so an mp3 in this
            // folder adds nothing.
            private final List<String> fileSuffixes = Arrays.asList("aac", "m4a", "amr");

            @Override
            public boolean accept(File pathname) {


                String extension = pathname.getPath().substring(pathname.getPath().lastIndexOf(".") + 1);
                return fileSuffixes.contains(extension);
            }

        };

        File[] voiceFiles = voiceFile.listFiles(voiceFilter);
        voiceList = new ArrayList<FileItem>();


        if (voiceFiles != null && voiceFiles.length > 0) {

            for (File file : voiceFiles) {

                FileItem fileItem = new FileItem();
                fileItem.setPath(file.getAbsolutePath());
                fileItem.setSize((file.length() / 1024));
                CleanerState.voiceSize += (file.length() / 1024);
                voiceList.add(fileItem);
                CleanerState.voiceCount++;
            }
        }

        if (notSDCardPath) {
            CleanerState.voiceItems = voiceList;
        } else {
            CleanerState.voiceItems.addAll(voiceList);
        }
    }

    /**
     * Counts only files whose extension is exactly crypt12; other files in the folder add nothing.
     * Like loadDocuments, it stores only the count and size in CleanerState.
     */
    public void loadDatabases(String databasesPath) {

        File databasesFile = new File(databasesPath);

        FileFilter databasesFilter = new FileFilter() {

            private final List<String> fileSuffixes = Arrays.asList("crypt12");

            @Override
            public boolean accept(File pathname) {


                String extension = pathname.getPath().substring(pathname.getPath().lastIndexOf(".") + 1);
                return fileSuffixes.contains(extension);
            }

        };
        File[] databasesFiles = databasesFile.listFiles(databasesFilter);
        databasesList = new ArrayList<FileItem>();


        if (databasesFiles != null && databasesFiles.length > 0) {

            for (File file : databasesFiles) {


                FileItem fileItem = new FileItem();
                fileItem.setPath(file.getAbsolutePath());
                fileItem.setSize((file.length() / 1024));
                databasesList.add(fileItem);
                CleanerState.databasesSize += (file.length() / 1024);
                CleanerState.databasesCount++;
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that carries the refresh item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.refresh_us, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {


            // This item refreshes: it zeroes the image totals on the main thread and starts a new
            // scan.
            case R.id.action_rate:
                CleanerState.imagesCount = 0;
                CleanerState.imagesSize = 0;
                new ScanTask().execute();
                // The toast appears at once; the cards change only when that scan's onPostExecute
                // runs.
                Toast.makeText(this, "Refreshing..", Toast.LENGTH_SHORT).show();
                break;

            case android.R.id.home:
                // The up arrow behaves like the back key, so it also shows the interstitial if it
                // has loaded.
                onBackPressed();
                break;

            default:

                break;

        }

        // Every item, handled or not, is still passed to the superclass, whose return value
        // becomes the result.
        return super.onOptionsItemSelected(item);
    }



    /**
     * Pipeline: onPreExecute on the main thread moves the Sent folders and shows progress; the
     * totals are reset and the loaders run off the main thread; onPostExecute redraws all eight
     * cards. An AsyncTask runs only once, which is why every caller creates a new instance.
     */
    public class ScanTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Scans run one after another on AsyncTask's serial executor, so the totals are zeroed
            // only once an earlier scan has finished adding to them.
            CleanerState.reset();

            // Each loader adds only to its own category's totals, so their order does not change
            // the result. They write CleanerState from this background thread, and onPostExecute
            // reads it on the main thread after doInBackground returns.
            loadVideos(videoPath, true);
            loadImages(imagesPath, true);
            loadVoiceNotes(voiceNotesPath, true);
            loadAudio(audioPath, true);
            loadDpImages(profilePath);
            loadWallpapers(wallpaperPath);
            loadDatabases(databasesPath);
            loadDocuments(documentsPath);

            return null;
        }

        /**
         * Runs on the main thread once all loaders are done and applies the same KB-or-MB rule as
         * showStats.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Closes the dialog that onPreExecute stored in the field before the cards are
            // redrawn.
            progressDialog.dismiss();

            audioText.setText("Files: " + CleanerState.audioCount + " / " + CleanerState.audioSize / 1024 + " MB");
            imagesText.setText("Files: " + CleanerState.imagesCount + " / " + CleanerState.imagesSize / 1024 + " MB");
            dpText.setText("Files: " + CleanerState.dpCount + " / " + CleanerState.dpSize / 1024 + " MB");
            videoText.setText("Files: " + CleanerState.videoCount + " / " + CleanerState.videoSize / 1024 + " MB");
            voiceText.setText("Files: " + CleanerState.voiceCount + " / " + CleanerState.voiceSize / 1024 + " MB");
            wallpaperText.setText("Files: " + CleanerState.wallpaperCount + " / " + CleanerState.wallpaperSize / 1024 + " MB");
            databasesText.setText("Files: " + CleanerState.databasesCount + " / " + CleanerState.databasesSize / 1024 + " MB");
            documentsText.setText("Files: " + CleanerState.documentsCount + " / " + CleanerState.documentsSize / 1024 + " MB");

            // These checks come after the MB lines so totals below 1024 KB end up in KB; for
            // example a total of 512 shows as 512 KB.
            if (CleanerState.audioSize < 1024) {
                audioText.setText("Files: " + CleanerState.audioCount + " / " + CleanerState.audioSize + " KB");
            }
            if (CleanerState.videoSize < 1024) {
                videoText.setText("Files: " + CleanerState.videoCount + " / " + CleanerState.videoSize + " KB");
            }
            if (CleanerState.imagesSize < 1024) {
                imagesText.setText("Files: " + CleanerState.imagesCount + " / " + CleanerState.imagesSize + " KB");
            }
            if (CleanerState.dpSize < 1024) {
                dpText.setText("Files: " + CleanerState.dpCount + " / " + CleanerState.dpSize + " KB");
            }
            if (CleanerState.voiceSize < 1024) {
                voiceText.setText("Files: " + CleanerState.voiceCount + " / " + CleanerState.voiceSize + " KB");
            }
            if (CleanerState.wallpaperSize < 1024) {
                wallpaperText.setText("Files: " + CleanerState.wallpaperCount + " / " + CleanerState.wallpaperSize + " KB");
            }
            if (CleanerState.databasesSize < 1024) {
                databasesText.setText("Files: " + CleanerState.databasesCount + " / " + CleanerState.databasesSize + " KB");
            }
            if (CleanerState.documentsSize < 1024) {
                documentsText.setText("Files: " + CleanerState.documentsCount + " / " + CleanerState.documentsSize + " KB");
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            File from = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images/", "Sent");
            File to = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/", "Sent");
            from.renameTo(to);

            File from2 = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video/", "Sent");
            File to2 = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/", "Sent2");
            from2.renameTo(to2);

            File from3 = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Audio/", "Sent");
            File to3 = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/", "Sent3");
            from3.renameTo(to3);

            // The dialog returned here is stored so that onPostExecute and onDestroy can dismiss
            // it; DialogUtils is passed the field's current value.
            progressDialog = DialogUtils.showProgress(progressDialog, MainCleaner.this);
        }
    }


    /**
     * Handles both permission requests, which share code 0. Only the first entry of grantResults
     * is checked, and a denial leaves the cards as they are.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // This scan comes in addition to any that onCreate already started; on the
                    // serial executor it waits until that one has finished.
                    new ScanTask().execute();
                    // These lines run right after execute() returns, before doInBackground has
                    // finished, so they show whatever CleanerState holds then. onPostExecute later
                    // overwrites them with the scan's totals.
                    audioText.setText("Files: " + CleanerState.audioCount + " / " + CleanerState.audioSize / 1024 + " MB");
                    imagesText.setText("Files: " + CleanerState.imagesCount + " / " + CleanerState.imagesSize / 1024 + " MB");
                    dpText.setText("Files: " + CleanerState.dpCount + " / " + CleanerState.dpSize / 1024 + " MB");
                    videoText.setText("Files: " + CleanerState.videoCount + " / " + CleanerState.videoSize / 1024 + " MB");
                    voiceText.setText("Files: " + CleanerState.voiceCount + " / " + CleanerState.voiceSize / 1024 + " MB");
                    wallpaperText.setText("Files: " + CleanerState.wallpaperCount + " / " + CleanerState.wallpaperSize / 1024 + " MB");
                    databasesText.setText("Files: " + CleanerState.databasesCount + " / " + CleanerState.databasesSize / 1024 + " MB");
                    documentsText.setText("Files: " + CleanerState.documentsCount + " / " + CleanerState.documentsSize / 1024 + " MB");

                    if (CleanerState.audioSize < 1024) {
                        audioText.setText("Files: " + CleanerState.audioCount + " / " + CleanerState.audioSize + " KB");
                    }
                    if (CleanerState.videoSize < 1024) {
                        videoText.setText("Files: " + CleanerState.videoCount + " / " + CleanerState.videoSize + " KB");
                    }
                    if (CleanerState.imagesSize < 1024) {
                        imagesText.setText("Files: " + CleanerState.imagesCount + " / " + CleanerState.imagesSize + " KB");
                    }
                    if (CleanerState.dpSize < 1024) {
                        dpText.setText("Files: " + CleanerState.dpCount + " / " + CleanerState.dpSize + " KB");
                    }
                    if (CleanerState.voiceSize < 1024) {
                        voiceText.setText("Files: " + CleanerState.voiceCount + " / " + CleanerState.voiceSize + " KB");
                    }
                    if (CleanerState.wallpaperSize < 1024) {
                        wallpaperText.setText("Files: " + CleanerState.wallpaperCount + " / " + CleanerState.wallpaperSize + " KB");
                    }
                    if (CleanerState.databasesSize < 1024) {
                        databasesText.setText("Files: " + CleanerState.databasesCount + " / " + CleanerState.databasesSize + " KB");
                    }
                    if (CleanerState.documentsSize < 1024) {
                        documentsText.setText("Files: " + CleanerState.documentsCount + " / " + CleanerState.documentsSize + " KB");
                    }
                }

                // Returns straight after case 0, so no other request code leads to any action.
                return;
            }

        }
    }


}
