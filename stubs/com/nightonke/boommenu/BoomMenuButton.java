// Stand-in for the boom-menu widget (not served by the registries here): a button holding labelled
// buttons; tapping it lists them, and choosing one calls that button's listener.
package com.nightonke.boommenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuButton extends Button {

    public interface OnButtonClickListener {
        void onButtonClick(int index);
    }

    private final List<String> labels = new ArrayList<>();
    private final List<OnButtonClickListener> listeners = new ArrayList<>();

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The label is fixed to Translate here, while the library's menu button shows icons rather
        // than this text.
        setText("Translate");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext())
                        .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listeners.get(which).onButtonClick(which);
                            }
                        })
                        .show();
            }
        });
    }

    public void addButton(String label, OnButtonClickListener listener) {
        labels.add(label);
        listeners.add(listener);
    }
}
