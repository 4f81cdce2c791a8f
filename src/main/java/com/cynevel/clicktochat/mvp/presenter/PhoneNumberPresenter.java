/*
 * Holds the country picker and carries out MainActivity's requests; registerPhoneInput must run
 * first, since isValidNumber, setup and onPermissionGranted all use the picker it stores. setup
 * chooses the starting country from the saved code or from the SIM. The floating button either
 * asks for a name or loads jokes. Each boom menu button asks the view to translate the message
 * into its language.
 */
package com.cynevel.clicktochat.mvp.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cynevel.clicktochat.mvp.view.ChatView;
import com.cynevel.clicktochat.util.AppUtils;
import com.cynevel.clicktochat.util.PrefUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.nightonke.boommenu.BoomMenuButton;

/**
 * Phone number, country and menu logic behind MainActivity (the ChatView).
 */
public class PhoneNumberPresenter {

    /** Translation languages of the boom menu: names and their language codes. */
    private static final String[] LANGUAGE_NAMES = {"Hindi", "Spanish", "French", "German", "Portuguese"};
    /**
     * Kept in the same order as LANGUAGE_NAMES, so index 1 pairs "Spanish" with "es"; the loop
     * counts over the names, so this array must be at least as long.
     */
    private static final String[] LANGUAGE_CODES = {"hi", "es", "fr", "de", "pt"};

    private final ChatView view;
    private CountryCodePicker ccp;

    public PhoneNumberPresenter(ChatView view) {
        this.view = view;
    }

    /** Ties the number field to the picker, so getFullNumber() is the country code plus the number. */
    public void registerPhoneInput(CountryCodePicker ccp, EditText phoneInput) {
        this.ccp = ccp;
        ccp.registerCarrierNumberEditText(phoneInput);
    }

    public boolean isValidNumber(EditText phoneInput, TextInputLayout phoneInputLayout, Context context) {
        // The picker alone decides validity, from the selected country's code plus the typed
        // digits; on success, any error shown on the field is cleared.
        if (ccp.isValidFullNumber()) {
            phoneInputLayout.setError(null);
            return true;
        }
        phoneInputLayout.setError("Invalid phone number");
        return false;
    }

    /**
     * Selects the country saved by MainActivity's country listener; with none saved, the SIM's
     * country, once READ_PHONE_STATE is granted (request code 299).
     */
    public void setup(Activity activity) {
        int savedCode = PrefUtils.getInt(AppUtils.countryCodeKey, 0);
        // 0 is the default and means no code was saved; a saved 91 selects the country whose phone
        // code is 91.
        if (savedCode != 0) {
            ccp.setCountryForPhoneCode(savedCode);
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(activity);
        } else {
            // The answer arrives in the activity's onRequestPermissionsResult with request code
            // 299.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 299);
        }
    }

    public void onPermissionGranted(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountry = telephonyManager.getSimCountryIso();
        // An empty ISO code, as happens with no SIM, leaves the picker's current country in place.
        if (!TextUtils.isEmpty(simCountry)) {
            ccp.setCountryForNameCode(simCountry);
        }
    }

    public void handleFabClick(Activity activity) {
        // With no saved "username", the name dialog opens with loadJokesAfter set to true;
        // otherwise jokes load at once.
        if (PrefUtils.getString("username", null) == null) {
            view.showNameDialog(true);
        } else {
            view.loadJokes();
        }
    }

    public void setupBoomMenu(Activity activity, BoomMenuButton bmb, EditText messageInput) {
        for (int i = 0; i < LANGUAGE_NAMES.length; i++) {
            // Copied into a final local so that each listener keeps its own code; the index the
            // menu passes in is not used.
            final String code = LANGUAGE_CODES[i];
            bmb.addButton(LANGUAGE_NAMES[i], new BoomMenuButton.OnButtonClickListener() {
                @Override
                public void onButtonClick(int index) {
                    view.translateMessage(code);
                }
            });
        }
    }
}
