/*
 * Runs the main chat screen. The user enters a country code, a phone number and a message, then
 * either opens a WhatsApp send link at once or schedules an alarm broadcast for later, with the
 * number and message saved to preferences. The same screen can fill the message box with a joke
 * from an API or replace it with a translation; both use Retrofit callbacks that write back into
 * messageInput when they complete. A Flutter method channel lets the embedded Flutter screen share
 * a cached image, come back here or show an interstitial ad. Views must be bound before
 * initComponents runs, and sendMessageLater must create scheduledTime before the pickers use it.
 */
package com.cynevel.clicktochat.ui.activities;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.cynevel.clicktochat.ClickApp;
import com.cynevel.clicktochat.R;
import com.cynevel.clicktochat.apis.interfaces.APIService;
import com.cynevel.clicktochat.apis.interfaces.TAPIService;
import com.cynevel.clicktochat.cleaner.MainCleaner;
import com.cynevel.clicktochat.models.JokesModel;
import com.cynevel.clicktochat.models.TranslationModel.TData;
import com.cynevel.clicktochat.models.TranslationModel.TMain;
import com.cynevel.clicktochat.models.TranslationModel.TTranslate;
import com.cynevel.clicktochat.mvp.presenter.PhoneNumberPresenter;
import com.cynevel.clicktochat.mvp.view.ChatView;
import com.cynevel.clicktochat.network.ApiClient;
import com.cynevel.clicktochat.services.ScheduleServiceConnector;
import com.cynevel.clicktochat.storysaver.SettingsActivity;
import com.cynevel.clicktochat.storysaver.StoryActivity;
import com.cynevel.clicktochat.util.AppUtils;
import com.cynevel.clicktochat.util.LinkOpener;
import com.cynevel.clicktochat.util.PrefUtils;
import com.nightonke.boommenu.BoomMenuButton;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.IllegalFormatConversionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements ChatView {

    static {
        System.loadLibrary("keys");
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Root content view, bound to android.R.id.content and used only as the anchor for Snackbars.
     */
    View parent_view;

    EditText phoneInput;
    EditText messageInput;
    TextInputLayout phoneInputLayout;

    AdView mAdView;
    CountryCodePicker ccp;
    BoomMenuButton bmb;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    // For Scheduled Message Date
    private int year;
    /**
     * Zero-based Calendar month, so January is 0; the confirmation text adds 1 for display.
     */
    private int month;
    private int day;
    /**
     * Hour in 24-hour form and the minute at the moment sendMessageLater ran; these set where the
     * time picker starts.
     */
    private int hour;
    private int minute;
    PhoneNumberPresenter phoneNumberPresenter;
    private ScheduleServiceConnector chatNotifier;
    /**
     * Shared by the date and time callbacks: onDateSet writes the date, then onTimeSet adds the
     * hour, the minute and zero seconds, and its millis become the alarm time. It stays null until
     * sendMessageLater creates it.
     */
    private Calendar scheduledTime;
    private AlarmManager alarmManager;
    private APIService apiService;
    private TAPIService translateApiService;
    private String shareAuthority;
    /**
     * Key under which a Flutter engine must already be cached for click2MLClicked to launch
     * FlutterActivity.
     */
    private String engineId = "pk1";

    /**
     * The parameters shadow the date fields and carry the chosen date only into the confirmation
     * text. The dialog opens at the hour and minute fields and runs in 12-hour mode, because the
     * last argument is false.
     */
    private void showTimePicker(final int day, final int month, final int year) {

        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, final int minuteOfHour) {

                String message;

                // The number is checked only after both pickers close, so an invalid number throws
                // away the chosen date and time, and nothing is saved or scheduled.
                if (!phoneNumberPresenter.isValidNumber(phoneInput, phoneInputLayout, MainActivity.this)) {
                    message = "Invalid Phone Number";
                } else {

                    scheduledTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    scheduledTime.set(Calendar.MINUTE, minuteOfHour);
                    scheduledTime.set(Calendar.SECOND, 0);

                    // The broadcast intent carries no extras, so the country code, number and
                    // message are kept only in preferences under these keys; each new schedule
                    // overwrites them.
                    PrefUtils.put("cc", ccp.getSelectedCountryCodeAsInt());
                    PrefUtils.put("phone", ccp.getFullNumber());
                    PrefUtils.put("message", messageInput.getText().toString());

                    // Broadcast that sends the saved message at the chosen time
                    Intent intent = new Intent();
                    intent.setAction("clicknow");
                    // The request code 11 and the action clicknow never change, so each schedule
                    // yields a matching PendingIntent and AlarmManager.set replaces any earlier
                    // alarm: at most one message is pending at a time.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this.getApplicationContext(), 11, intent, 0);
                    // RTC_WAKEUP counts in wall-clock time and wakes the device when the alarm
                    // fires.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, scheduledTime.getTimeInMillis(), pendingIntent);
                    Log.i("rec", "onTimeSet: ");
                    // The month is zero-based, hence the +1, and minutes are not padded. Day 9,
                    // month index 2 and 14:05 therefore read as 9-3, then the year, then & 14:5.
                    message = "Message scheduled for : " + day + "-" + (month + 1) + "-" + year + " & " + hourOfDay + ":" + minuteOfHour;
                }

                Snackbar.make(parent_view, message, Snackbar.LENGTH_LONG).show();
            }
        }, hour, minute, false).show();
    }

    private void showDatePicker() {

        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Sets only year, month and day; the time fields are filled in onTimeSet.
                scheduledTime.set(year, monthOfYear, dayOfMonth);
                // The time dialog opens only after a date is picked, so cancelling the date dialog
                // schedules nothing.
                showTimePicker(dayOfMonth, monthOfYear, year);
            }
        }, year, month, day);

        // The earliest selectable date is one second before now, so past days are blocked while
        // today stays available.
        dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        dpd.show();

    }

    /**
     * Order matters here. The presenter is created first because every later step uses it, and the
     * phone input is registered before setup. Any exception thrown by setup is swallowed, so the
     * rest of startup still runs.
     */
    private void initComponents() {
        phoneNumberPresenter = new PhoneNumberPresenter(this);
        apiService = ApiClient.getApiService();
        translateApiService = ApiClient.getTranslateService();
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        chatNotifier = new ScheduleServiceConnector(this);
        // Bound here, during onCreate, and released in onStop.
        chatNotifier.bind();
        AppUtils.loadBannerAd(mAdView);
        phoneNumberPresenter.registerPhoneInput(ccp, phoneInput);
        try {
            phoneNumberPresenter.setup(this);
        } catch (Exception ignored) {
        }

        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // Stores each newly picked country code under AppUtils.countryCodeKey, a key
                // separate from the cc key written when a message is scheduled.
                PrefUtils.put(AppUtils.countryCodeKey, ccp.getSelectedCountryCodeAsInt());
            }
        });
        phoneNumberPresenter.setupBoomMenu(this, bmb, messageInput);
        loadInterstitialAd();

    }

    /**
     * Each call builds a fresh request and a fresh InterstitialAd, replacing the previous ad
     * object. The ad loads asynchronously, so isLoaded stays false until the load completes.
     */
    private void loadInterstitialAd() {
        // The request registers one test device, so that device receives test ads.
        adRequest = new AdRequest.Builder()
                .addTestDevice("C6ABFC0CBB33657DC0C265C40A98624C")
                .build();
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Handles calls from Dart on the share channel of the engine held in ClickApp.flutterEngine.
     * Each handled call answers result.success(true), and any unknown method name gets
     * notImplemented.
     */
    private void setupShareChannel() {
        new MethodChannel(ClickApp.flutterEngine.getDartExecutor(), "com.cynevel.clicktochat/share")
                .setMethodCallHandler((call, result) -> {
                    // The FileProvider authority is the package name plus .clicktochat. It has to
                    // match a provider configured for this app, or getUriForFile throws.
                    shareAuthority = getPackageName() + ".clicktochat";

                    if (call.method.equals("shareImage")) {

                        // The argument is a file name relative to the cache directory; for
                        // example, shot.png resolves to shot.png inside getCacheDir().
                        File imagePath = new File(getCacheDir(), call.arguments.toString());
                        Uri uri = FileProvider.getUriForFile(MainActivity.this, shareAuthority, imagePath);

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        // Gives the app the user picks temporary read access to the content URI.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("image/*");
                        Intent shareIt = Intent.createChooser(shareIntent, "Click 2 Analyze");
                        startActivity(shareIt);
                        result.success(true);

                    } else if (call.method.equals("goBack")) {
                        // Opens MainActivity again with a plain intent that has no flags set.
                        Intent i = new Intent(this, MainActivity.class);
                        startActivity(i);
                        result.success(true);
                    } else if (call.method.equals("showBigAd")) {
                        // A new load starts only when no ad is ready. Loading is asynchronous, so
                        // the showInterstitialAd call right after it shows something only if an ad
                        // had already loaded.
                        if (!interstitialAd.isLoaded()) {
                            loadInterstitialAd();
                        }
                        showInterstitialAd();
                        // This activity finishes whether or not an ad was shown.
                        finish();
                        // score, message and magnitude are cast to String, so Dart has to send
                        // them as strings or null; any other type throws ClassCastException.
                        Answers.getInstance().logCustom(new CustomEvent("Analyze")
                                .putCustomAttribute("score", (String) call.argument("score"))
                                .putCustomAttribute("message", (String) call.argument("message"))
                                .putCustomAttribute("magnitude", (String) call.argument("magnitude")));
                        result.success(true);
                    } else {
                        result.notImplemented();
                    }
                });
    }

    /**
     * Does nothing while the ad has not loaded yet.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }

    /* Falls back to "%s" when a resource string gets a format argument of the wrong type (seen in date picker dialogs) */
    private Resources wrappedResources;

    @Override
    public Resources getResources() {
        // Created once and cached, so later calls return the same wrapped instance.
        if (wrappedResources == null) {
            wrappedResources = wrapResources(super.getResources());
        }
        return wrappedResources;
    }

    /**
     * Returns a Resources over the same assets, display metrics and configuration whose
     * getString(id, args) retries a failed format. For example, if a template holds %d and a
     * String is passed, the exception reports the conversion d, every %d becomes %s, and the
     * string is formatted again with the configuration locale.
     */
    public Resources wrapResources(final Resources resources) {
        return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
            @Override
            public String getString(int id, Object... formatArgs) throws NotFoundException {
                try {
                    return super.getString(id, formatArgs);
                } catch (IllegalFormatConversionException e) {
                    Log.i("DatePickerDialogFix", "IllegalFormatConversionException Fixed!", e);
                    String template = super.getString(id);
                    // replaceAll takes a regex, but a percent sign followed by a conversion letter
                    // has no special meaning in one, so the match is literal.
                    template = template.replaceAll("%" + e.getConversion(), "%s");
                    return String.format(getConfiguration().locale, template, formatArgs);
                }
            }
        };
    }


    @Override
    public void loadJokes() {
        // Runs asynchronously; on Android, Retrofit delivers these callbacks on the main thread,
        // so the views can be updated directly.
        apiService.fetchJokes().enqueue(new Callback<JokesModel>() {
            @Override
            public void onResponse(Call<JokesModel> call, Response<JokesModel> response) {
                // A null body or null value leaves the message as it was and shows nothing; only a
                // transport failure shows a toast.
                if (response.body() != null) {
                    Log.i("MainActivity", "post submitted to API." + response.body());
                    String value = response.body().getValue();
                    if (value != null) {
                        // The whole joke is lowercased so the fixed name can be found in any case,
                        // that name is swapped for the saved username or its default, and then
                        // only the first character is upper-cased again. The username keeps its
                        // own case, while the rest of the joke stays lowercase.
                        String joke = value.toLowerCase();
                        if (joke.contains("Chuck Norris".toLowerCase()))
                            joke = joke.replace("chuck norris", PrefUtils.getString("username", "Barry Allen"));
                        String s = joke.substring(0, 1).toUpperCase() + joke.substring(1);
                        MainActivity.this.messageInput.setText(s);
                        // Moves focus to the message box so the filled text can be edited right
                        // away.
                        MainActivity.this.messageInput.requestFocus();
                    }
                }
            }

            @Override
            public void onFailure(Call<JokesModel> call, Throwable t) {
                Toast.makeText(MainActivity.this, "Unknown error occurred.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showNameDialog(final Boolean loadJokesAfter) {
        // Both buttons get null listeners here and real ones in onShow, because getButton returns
        // null until the dialog is shown. Setting the click this way stops the default
        // auto-dismiss, so the dialog stays open while the name is empty.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create();

        final EditText nameInput = new EditText(this);
        dialog.setView(nameInput);
        dialog.setTitle(R.string.enter_name);
        dialog.setMessage("Jokes will be generated on this name.You can change the name later from the top menu.");
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (nameInput.getText().toString().isEmpty()) {
                            Toast.makeText(MainActivity.this, "Enter a user name", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d("MainActivity", "You have entered: " + nameInput.getText().toString());
                            dialog.dismiss();
                            // Stored under username, which loadJokes reads when it replaces the
                            // name in a joke.
                            PrefUtils.put("username", nameInput.getText().toString());
                            Answers.getInstance().logCustom(new CustomEvent("Set Name").putCustomAttribute("Name", nameInput.getText().toString()));
                            // The menu's change-name item passes false, so only a confirmation
                            // toast is shown; true goes on to fetch a joke with the new name.
                            if (loadJokesAfter)
                                loadJokes();
                            else
                                Toast.makeText(MainActivity.this, "Name set successfully.", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                Button button2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("MainActivity", "Invitation declined");
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    public void translateMessage(final String lang) {
        // The key comes from the native library loaded in the static block.
        String apiKey = getTranslateKey1();
        // Sends the current message and the target language code lang. The text is read at this
        // point, so any edits made while waiting are overwritten by the result.
        translateApiService.fetchResponse(apiKey, messageInput.getText().toString(), lang).enqueue(new Callback<TMain>() {
            @Override
            public void onResponse(Call<TMain> call, Response<TMain> response) {
                // A non-2xx response shows a toast; a 2xx response with a null body or null data
                // changes nothing.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("MainActivity", "post submitted to API." + response.body());
                        TData data = response.body().getData();
                        if (data != null) {
                            // Only the first translation in the list is used.
                            TTranslate transInput = data.getTranslations().get(0);
                            // Logged before setText, so the Message attribute holds the original
                            // text rather than the translation.
                            Answers.getInstance().logCustom(new CustomEvent("Translate").putCustomAttribute("Language", lang).putCustomAttribute("Message", MainActivity.this.messageInput.getText().toString()));
                            MainActivity.this.messageInput.setText(transInput.getTranslatedText());
                        }
                    }
                } else
                    Toast.makeText(MainActivity.this, "Unknown error occurred.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<TMain> call, Throwable t) {
                Toast.makeText(MainActivity.this, "Unknown error occurred.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    void clearText() {
        // Clears only the phone number; the message is kept.
        phoneInput.getText().clear();
    }

    void click2MLClicked() {
        // withCachedEngine needs an engine already stored in FlutterEngineCache under engineId, or
        // the launch fails.
        startActivity(FlutterActivity
                .withCachedEngine(engineId)
                .build(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch hides the soft keyboard while a view has focus. The event is still passed on,
        // so taps on fields and buttons work as usual.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    void fabClicked() {
        phoneNumberPresenter.handleFabClick(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, which looks the views up in the
        // layout. bind must in turn come before initComponents, which uses ccp, mAdView, bmb and
        // phoneInput.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initComponents();
        setupShareChannel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        // Ids not listed here do nothing; every case falls through to the super call for the
        // return value.
        switch (item.getItemId()) {
            case R.id.action_cleaner:
                intent = new Intent(MainActivity.this, MainCleaner.class);
                startActivity(intent);
                break;
            case R.id.action_story:
                intent = new Intent(MainActivity.this, StoryActivity.class);
                startActivity(intent);
                break;
            case R.id.changeName:
                showNameDialog(false);
                break;
            case R.id.privacy:
                // Opens the privacy policy link through LinkOpener.
                LinkOpener.open(this, "http://privacy.example/privacy-policy");
                break;

            case R.id.action_settings:
                intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 299 is handled, and only the first result is checked. An empty result
        // array, as when the request is interrupted, counts as denied.
        if (requestCode == 299) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
                phoneNumberPresenter.onPermissionGranted(this);
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // chatNotifier is null only if initComponents never reached the line that creates it.
        if (chatNotifier != null) {
            chatNotifier.unbind();
        }
        super.onStop();
    }

    public void sendMessageLater() {
        // Each call starts from now: scheduledTime is replaced and the pickers open at the current
        // date and time.
        scheduledTime = Calendar.getInstance();
        year = scheduledTime.get(Calendar.YEAR);
        month = scheduledTime.get(Calendar.MONTH);
        day = scheduledTime.get(Calendar.DAY_OF_MONTH);
        hour = scheduledTime.get(Calendar.HOUR_OF_DAY);
        minute = scheduledTime.get(Calendar.MINUTE);
        showDatePicker();
    }

    public void sendMessageNow() {
        String message = "";
        try {
            // URLEncoder uses form encoding, so hello world becomes hello+world. If encoding
            // fails, the message is sent as an empty string.
            message = URLEncoder.encode(messageInput.getText().toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url;

        // With an invalid number the link has no phone parameter and carries only the text. With a
        // valid one it targets ccp.getFullNumber(), which is the country code joined to the
        // number.
        if (!phoneNumberPresenter.isValidNumber(phoneInput, phoneInputLayout, MainActivity.this)) {
            url = "https://api.whatsapp.com/send?text=" + message;
        } else {
            Log.d("MainActivity", "sendMessage: " + ccp.getFullNumber());
            url = "https://api.whatsapp.com/send?phone=" + ccp.getFullNumber() + "&text=" + message;
        }
        LinkOpener.open(this, url);
    }

    /**
     * Implemented in the native keys library; returns the key passed to the translate service.
     */
    public native String getTranslateKey1();

}
