/*
 * One shared instance keeps at most one ProgressDialog. Showing a new one dismisses the previous
 * one first. Cancelling dismisses and forgets it, so a repeated cancel does nothing.
 */
package com.velvodex.upto.Utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Shows one progress dialog at a time.
 */
public class Utils {

    private static final Utils instance = new Utils();

    private ProgressDialog dialog;

    public static Utils getInstance() {
        return instance;
    }

    public void showCustomDialog(Activity activity, String message) {
        cancelCustomDialog();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void cancelCustomDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
