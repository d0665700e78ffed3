/*
 * Stateless static helpers used around the app for strings, connectivity, the device token and
 * post dates.
 */
package com.velvodex.upto.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utilities {

    /** The pattern of a post's postedOn. */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static boolean StringIsNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean IsNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // Returns false when no network is active or the active one is not connected.
        return network != null && network.isConnected();
    }

    /** Saves the instance-id token as userInfo/<uid>/deviceToken of the signed-in user. */
    public static void sendRegistrationToServer(String token) {
        String uid = FirebaseAuth.getInstance().getUid();
        // Nothing is written when nobody is signed in or the token is null or empty.
        if (uid != null && !StringIsNullOrEmpty(token)) {
            FirebaseDatabase.getInstance().getReference().child("userInfo").child(uid).child("deviceToken").setValue(token);
        }
    }

    public static Date GetDateinSortingFormat(String date) {
        try {
            // This uses the same pattern and locale that WritePostActivity formats postedOn with,
            // so a stored postedOn parses back. The result is read in the device's default time
            // zone.
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            // A string that does not match the pattern becomes an unchecked
            // IllegalArgumentException carrying the parse message, so callers need no try block.
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}
