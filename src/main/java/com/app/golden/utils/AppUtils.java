/*
 * Static helpers shared by the screens: one app-wide progress dialog, a connectivity check, date
 * reformatting for display, a numeric version comparison and an email pattern check. The dialog
 * lives in a static field, so a show replaces any dialog already up and a hide clears it from any
 * screen.
 */
package com.app.golden.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import com.app.golden.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppUtils {

    /**
     * Holds at most one dialog, and is null after a hide.
     */
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context) {
        // Dismisses a dialog left from an earlier call so two never stack.
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.txt_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show starts fresh.
        progressDialog = null;
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, which reads as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Turns the server's "yyyy-MM-dd HH:mm:ss" into "dd MMM yyyy, hh:mm a"; other text is shown as
     * it came.
     */
    public static String getDateFormat(String date) {
        try {
            SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(server.parse(date));
        } catch (ParseException | NullPointerException e) {
            // A null date also lands here and comes back as null.
            return date;
        }
    }

    /**
     * Whether the offered version is newer than the installed one, comparing the dotted parts as
     * numbers: "4.10" is newer than "4.2". A version that is not dotted numbers offers no update.
     */
    public static boolean isNewerVersion(String installed, String offered) {
        try {
            String[] installedParts = installed.split("\\.");
            String[] offeredParts = offered.split("\\.");
            for (int i = 0; i < Math.max(installedParts.length, offeredParts.length); i++) {
                // A part missing on one side counts as 0: "4.2" against "4.2.1" first differs at
                // the third part, 0 against 1, so the offered one is newer, while "4" against
                // "4.0" never differs and returns false.
                int have = i < installedParts.length ? Integer.parseInt(installedParts[i]) : 0;
                int get = i < offeredParts.length ? Integer.parseInt(offeredParts[i]) : 0;
                if (have != get) {
                    return get > have;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
