package com.cynevel.clicktochat.cleaner;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {

    /** Shows a non-cancelable "Scanning..." dialog and returns it, so the caller can dismiss it. */
    public static ProgressDialog showProgress(ProgressDialog progressDialog, Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Scanning...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }
}
