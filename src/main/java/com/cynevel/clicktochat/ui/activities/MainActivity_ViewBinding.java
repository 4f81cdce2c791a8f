/*
 * Connects MainActivity's layout to its fields and click handlers. ButterKnife.bind(this) in
 * onCreate finds this class by the target's class name plus _ViewBinding and runs its constructor.
 * The constructor looks up each view by id, assigns it to a package-private field, and attaches
 * five click listeners that call the matching package-private methods. The fields are therefore
 * filled before initComponents reads them.
 */
package com.cynevel.clicktochat.ui.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.cynevel.clicktochat.R;
import com.nightonke.boommenu.BoomMenuButton;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        // android.R.id.content is the activity's root content frame, which gives Snackbars a view
        // to attach to.
        target.parent_view = Utils.findRequiredView(source, android.R.id.content, "field 'parent_view'");
        // findRequiredViewAsType throws if the id is missing or the view has another type, naming
        // the field in its message, so a layout mismatch shows up as soon as the screen is
        // created.
        target.phoneInput = Utils.findRequiredViewAsType(source, R.id.phoneInput, "field 'phoneInput'", EditText.class);
        target.messageInput = Utils.findRequiredViewAsType(source, R.id.messageInput, "field 'messageInput'", EditText.class);
        target.phoneInputLayout = Utils.findRequiredViewAsType(source, R.id.phoneInputLayout, "field 'phoneInputLayout'", TextInputLayout.class);
        target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
        target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
        target.bmb = Utils.findRequiredViewAsType(source, R.id.bmb, "field 'bmb'", BoomMenuButton.class);
        View view;
        view = Utils.findRequiredView(source, R.id.fab_joke, "method 'fabClicked'");
        // DebouncingOnClickListener ignores clicks that arrive before the current one has been
        // handled, so a double tap does not run the action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fabClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.click2ml, "method 'click2MLClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click2MLClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.clearImage, "method 'clearText'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearText();
            }
        });

        view = Utils.findRequiredView(source, R.id.sendNowButton, "method 'sendMessageNow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendMessageNow();
            }
        });

        view = Utils.findRequiredView(source, R.id.sendLaterButton, "method 'sendMessageLater'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendMessageLater();
            }
        });
    }

    @Override
    public void unbind() {
    }

}
