/*
 * Exercises the main screen under Robolectric against a local ApiServer that is started once for
 * the whole class. Each test points ApiClient at that server through a system property, builds
 * MainActivity with start(), drives its buttons, dialogs and menu, and then checks the intents it
 * queues, toasts, snackbars, stored preferences and files. Steps that go over the network finish
 * later, so those checks poll with waitFor. Some tests repoint the property at another address
 * partway through, and it is cleared after each test. The Flutter share channel is driven directly
 * through the cached engine by call().
 */
package com.cynevel.clicktochat.ui.activities;

import static com.cynevel.clicktochat.Ui.click;
import static com.cynevel.clicktochat.Ui.file;
import static com.cynevel.clicktochat.Ui.find;
import static com.cynevel.clicktochat.Ui.forgetFileProviderRoots;
import static com.cynevel.clicktochat.Ui.idle;
import static com.cynevel.clicktochat.Ui.read;
import static com.cynevel.clicktochat.Ui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cynevel.clicktochat.ClickApp;
import com.cynevel.clicktochat.R;
import com.cynevel.clicktochat.cleaner.MainCleaner;
import com.cynevel.clicktochat.network.ApiClient;
import com.cynevel.clicktochat.services.ScheduleService;
import com.cynevel.clicktochat.storysaver.SettingsActivity;
import com.cynevel.clicktochat.storysaver.StoryActivity;
import com.cynevel.clicktochat.util.AppUtils;
import com.cynevel.clicktochat.util.PrefUtils;
import com.hbb20.CountryCodePicker;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import apiserver.ApiServer;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared by all tests in the class; tests reach it only through baseUrl().
     */
    private static ApiServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer(0).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() throws Exception {
        forgetFileProviderRoots();
        // Must be set before the activity is built. Tests that change it partway through rely on
        // the next start() picking up the new value.
        System.setProperty(ApiClient.API_URL_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void clearSetting() {
        System.clearProperty(ApiClient.API_URL_PROPERTY);
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work the activity posted while starting, before the test interacts with it.
        idle();
        return activity;
    }

    /**
     * Sets the field and returns it, so callers can read it back after clicks.
     */
    private static EditText text(MainActivity activity, int id, String value) {
        EditText field = activity.findViewById(id);
        field.setText(value);
        return field;
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String snackbar(MainActivity activity) {
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    /**
     * Picks 3 March 2030 at 09:05. The send-later button opens the date dialog first, and the time
     * dialog only appears once the date is confirmed.
     */
    private static void pickDateAndTime(MainActivity activity) {
        click(activity.findViewById(R.id.sendLaterButton));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, Calendar.MARCH, 3);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Types name into the name dialog and presses OK. */
    private static AlertDialog enterName(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's text field is found by type in its view tree.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        return dialog;
    }

    @Test
    public void sendNowOpensTheChatLinkWithOrWithoutANumber() {
        MainActivity activity = start();
        ((CountryCodePicker) activity.findViewById(R.id.ccp)).setCountryForNameCode("IN");
        text(activity, R.id.phoneInput, "9876543210");
        text(activity, R.id.messageInput, "hello world");
        click(activity.findViewById(R.id.sendNowButton));
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // India's code 91 is put in front of the digits, and the space in the message is encoded
        // as +.
        assertEquals("https://api.whatsapp.com/send?phone=919876543210&text=hello+world", intent.getDataString());

        // With the number empty, the link drops the phone parameter but still opens, and the phone
        // field shows an error.
        text(activity, R.id.phoneInput, "");
        click(activity.findViewById(R.id.sendNowButton));
        assertEquals("https://api.whatsapp.com/send?text=hello+world", nextStarted().getDataString());
        assertTrue(activity.phoneInputLayout.getError() != null);
    }

    @Test
    public void sendLaterSchedulesTheAlarmAndTheServiceOpensTheLink() throws Exception {
        MainActivity activity = start();
        // Starting the main screen also starts the schedule service.
        assertEquals(ScheduleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ((CountryCodePicker) activity.findViewById(R.id.ccp)).setCountryForNameCode("IN");
        text(activity, R.id.messageInput, "hello world");

        pickDateAndTime(activity);
        // Without a phone number scheduling is refused and no alarm is set.
        assertEquals("Invalid Phone Number", snackbar(activity));
        assertNull(alarms.getNextScheduledAlarm());

        text(activity, R.id.phoneInput, "9876543210");
        pickDateAndTime(activity);
        // The snackbar prints the month 1-based and unpadded, while Calendar.MONTH is 0-based, so
        // March reads 3 there and 2 in the next check, and seconds are zero.
        assertEquals("Message scheduled for : 3-3-2030 & 9:5", snackbar(activity));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals("2030-2-3 9:5:0", at.get(Calendar.YEAR) + "-" + at.get(Calendar.MONTH) + "-" + at.get(Calendar.DAY_OF_MONTH)
                + " " + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + ":" + at.get(Calendar.SECOND));
        // The stored number already joins country code and digits, and the code is also kept on
        // its own as 91.
        assertEquals("919876543210", PrefUtils.getString("phone", null));
        assertEquals("hello world", PrefUtils.getString("message", null));
        assertEquals(91, PrefUtils.getInt("cc", 0));

        // The host creates the service MainActivity started; the alarm's broadcast reaches it.
        Robolectric.buildService(ScheduleService.class).create();
        // Discards the next queued activity start, so the following read returns the one the alarm
        // causes.
        nextStarted();
        // Sends the alarm's pending intent as the alarm manager would at trigger time; idle() lets
        // it be handled.
        alarm.operation.send();
        idle();
        Intent chat = nextStarted();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=919876543210&text=hello+world", chat.getDataString());
        // The chat is started from outside an activity, which Android only allows with the
        // new-task flag.
        assertTrue((chat.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void jokeAsksForANameThenFillsTheMessage() throws Exception {
        MainActivity activity = start();
        click(activity.findViewById(R.id.fab_joke));
        // An empty name is refused with a toast, and the dialog stays open for another try.
        AlertDialog dialog = enterName("");
        assertEquals("Enter a user name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        enterName("Sam");
        assertEquals("Sam", PrefUtils.getString("username", null));
        EditText message = activity.findViewById(R.id.messageInput);
        // The message comes from the server, so the test polls until the field is filled.
        waitFor(() -> message.length() > 0);
        assertTrue(message.getText().toString(), message.getText().toString().contains("Sam"));
        // The user's name must appear in the text, and that phrase must not.
        assertFalse(message.getText().toString().toLowerCase().contains("chuck norris"));

        // Nothing is expected to listen on port 1 of localhost, so the request fails and the
        // generic error toast appears.
        System.setProperty(ApiClient.API_URL_PROPERTY, "http://127.0.0.1:1/");
        MainActivity offline = start();
        click(offline.findViewById(R.id.fab_joke));
        waitFor(() -> "Unknown error occurred.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changeNameFromTheMenu() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.changeName);
        // Lets the name dialog appear after the menu click.
        idle();
        enterName("Ann");
        assertEquals("Name set successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("Ann", PrefUtils.getString("username", null));
    }

    @Test
    public void translateReplacesTheMessageOrToastsARefusal() throws Exception {
        MainActivity activity = start();
        EditText message = text(activity, R.id.messageInput, "hello world");
        click(activity.findViewById(R.id.bmb));
        // The translate button opens a list dialog, and for item 1 the server answers "hola
        // mundo".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> message.getText().toString().equals("hola mundo"));

        // Under the refused/ path the translation is rejected, so a toast appears and the message
        // must stay as typed.
        System.setProperty(ApiClient.API_URL_PROPERTY, server.baseUrl() + "refused/");
        MainActivity refused = start();
        text(refused, R.id.messageInput, "hello");
        click(refused.findViewById(R.id.bmb));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "Unknown error occurred.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("hello", ((EditText) refused.findViewById(R.id.messageInput)).getText().toString());
    }

    @Test
    public void clearEmptiesTheNumber() {
        MainActivity activity = start();
        EditText phone = text(activity, R.id.phoneInput, "9876543210");
        click(activity.findViewById(R.id.clearImage));
        assertEquals("", phone.getText().toString());
    }

    @Test
    public void countryIsStoredOrTakenFromTheSim() {
        MainActivity first = start();
        // The first start asks for a permission with request code 299.
        assertEquals(299, shadowOf(first).getLastRequestedPermission().requestCode);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        String[] permission = {Manifest.permission.READ_PHONE_STATE};
        // A denial only toasts. The grant that follows reads the SIM country set just above, so
        // the picker switches to DE.
        first.onRequestPermissionsResult(299, permission, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        first.onRequestPermissionsResult(299, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
        assertEquals("DE", first.ccp.getSelectedCountryNameCode());

        // Choosing a country stores its dialing code, 33 for France, and the next start restores
        // that country.
        first.ccp.setCountryForNameCode("FR");
        assertEquals(33, PrefUtils.getInt(AppUtils.countryCodeKey, 0));
        assertEquals("FR", start().ccp.getSelectedCountryNameCode());
    }

    @Test
    public void menuOpensTheScreensAndThePrivacyPage() {
        MainActivity activity = start();
        // Menu items and expected screens pair by index.
        int[] items = {R.id.action_cleaner, R.id.action_story, R.id.action_settings};
        Class<?>[] screens = {MainCleaner.class, StoryActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        shadowOf(activity).clickMenuItem(R.id.privacy);
        Intent privacy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://privacy.example/privacy-policy", privacy.getDataString());
    }

    @Test
    public void click2mlOpensTheCachedFlutterEngine() {
        MainActivity activity = start();
        click(activity.findViewById(R.id.click2ml));
        Intent intent = nextStarted();
        assertEquals("io.flutter.embedding.android.FlutterActivity", intent.getComponent().getClassName());
        // The app opens a FlutterActivity on an engine cached under the id pk1.
        assertEquals("pk1", intent.getStringExtra("cached_engine_id"));
    }

    /** What the share channel answered. */
    private static class Answer implements MethodChannel.Result {
        /**
         * Last value passed to success, null if none came.
         */
        Object value;
        /**
         * Set when the handler has no case for the method.
         */
        boolean notImplemented;

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
        }
    }

    private static Answer call(String method, Object arguments) {
        Answer answer = new Answer();
        // Hands the call straight to the engine's Dart executor on the share channel with an
        // Answer as the reply. Callers read the Answer right away, so the handler must answer
        // before deliver returns.
        ClickApp.flutterEngine.getDartExecutor().deliver("com.cynevel.clicktochat/share", new MethodCall(method, arguments), answer);
        return answer;
    }

    @Test
    public void shareChannelAnswersTheFlutterScreen() throws Exception {
        MainActivity activity = start();
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(new File(activity.getCacheDir(), "result.png").toPath(), png);
        // shareImage takes a file name relative to the cache directory and wraps a share intent in
        // a titled chooser.
        assertEquals(true, call("shareImage", "result.png").value);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Click 2 Analyze", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // Served by a different file provider authority than the one the cleaner's video player
        // uses, and the URI must read back the exact bytes written.
        assertEquals("com.cynevel.clicktochat.clicktochat", image.getAuthority());
        assertTrue(image.getPath().endsWith("/result.png"));
        assertArrayEquals(png, read(image));

        // goBack answers true and starts MainActivity again.
        assertEquals(true, call("goBack", null).value);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        Map<String, String> analysis = new HashMap<>();
        analysis.put("score", "0.8");
        analysis.put("message", "hi");
        analysis.put("magnitude", "0.5");
        // showBigAd answers true, finishes the screen, shows an interstitial and logs the analysis
        // map under the Answers tag.
        assertEquals(true, call("showBigAd", analysis).value);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").get(0).msg.startsWith("shown"));
        assertEquals("Analyze {score=0.8, message=hi, magnitude=0.5}", ShadowLog.getLogsForTag("Answers").get(0).msg);

        // Methods the handler does not know get notImplemented instead of a value.
        assertTrue(call("other", null).notImplemented);
    }

    /**
     * Opens the story saver from the menu and returns its list.
     */
    private ListView openStories(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_story);
        StoryActivity stories = Robolectric.buildActivity(StoryActivity.class, nextStarted()).setup().get();
        return stories.findViewById(R.id.story_list);
    }

    @Test
    public void storySaverListsAndSavesStatuses() throws Exception {
        MainActivity activity = start();
        // With no status folder yet, the list shows its empty view.
        assertEquals(android.view.View.VISIBLE, openStories(activity).getEmptyView().getVisibility());

        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        file(statuses, "old.jpg", 1, 1000);
        file(statuses, "new.mp4", 2, 2000);
        file(statuses, "notes.txt", 1, 3000);
        ListView list = openStories(activity);
        // Only the image and the video are listed; notes.txt is skipped.
        assertEquals(2, list.getAdapter().getCount());
        // Item 0 is new.mp4 (last argument 2000 against 1000). Clicking it copies the file into
        // the StorySaver folder, with a toast naming the new path.
        list.performItemClick(null, 0, 0);
        File saved = new File(Environment.getExternalStorageDirectory(), "StorySaver/new.mp4");
        assertTrue(saved.exists());
        assertEquals("Saved to " + saved, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsChangeTheStoryFolderAndRefuseAnEmptyOne() throws Exception {
        MainActivity activity = start();
        file(new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses"), "a.jpg", 1, 1000);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted()).setup().get();
        EditText folder = settings.findViewById(R.id.story_folder);
        folder.setText("");
        click(settings.findViewById(R.id.save_folder));
        // An empty folder name is refused, and the settings screen stays open.
        assertEquals("Enter a folder name", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());

        folder.setText("Kept");
        click(settings.findViewById(R.id.save_folder));
        // After saving Kept, the story saver copies into that folder instead of StorySaver.
        openStories(activity).performItemClick(null, 0, 0);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Kept/a.jpg").exists());
    }
}
