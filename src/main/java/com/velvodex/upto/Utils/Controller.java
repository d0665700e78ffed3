/*
 * Static helpers over one private SharedPreferences file named "upto". Each setter writes a single
 * key with apply(), which saves in the background. getContactList reads the saved contact set back
 * as a list.
 */
package com.velvodex.upto.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's saved settings: the signed-in user's id and name, and the uids of the matched contacts.
 */
public class Controller {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("upto", Context.MODE_PRIVATE);
    }

    public static void SetUserId(Context context, String userId) {
        prefs(context).edit().putString("userId", userId).apply();
    }

    public static void SetUserName(Context context, String userName) {
        prefs(context).edit().putString("userName", userName).apply();
    }

    public static void SetMovingStatusTrue(Context context) {
        prefs(context).edit().putBoolean("movingStatus", true).apply();
    }

    public static void setContactList(Context context, List<String> contactList) {
        // The ids are stored as a string set, so duplicates are dropped and order is not kept:
        // e.g. [a, b, a] reads back as two ids in either order.
        prefs(context).edit().putStringSet("contactList", new HashSet<>(contactList)).apply();
    }

    /** The saved uids, or null before any save. */
    public static ArrayList<String> getContactList(Context context) {
        Set<String> contactList = prefs(context).getStringSet("contactList", null);
        return contactList == null ? null : new ArrayList<>(contactList);
    }
}
