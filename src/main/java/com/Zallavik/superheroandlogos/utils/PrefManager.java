package com.Zallavik.superheroandlogos.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the image names that a reward has unlocked, in SharedPreferences so they last across
 * restarts.
 */
public class PrefManager {
    private static final String PREF_NAME = "unlocked_images";
    private static final String KEY_UNLOCKED = "unlocked";

    /**
     * Returns the unlocked image names (empty when none).
     */
    public static List<String> getAllLockedData(Context context) {
        // This is a copy, so changing the list does not touch the stored set. The order is not
        // defined.
        return new ArrayList<>(prefs(context).getStringSet(KEY_UNLOCKED, new HashSet<>()));
    }

    /**
     * Adds imageName to the unlocked names; committed at once so the next read sees it.
     */
    public static void addToUnlocked(Context context, String imageName) {
        // The set returned by getStringSet must not be changed in place, so names are added to a
        // copy. Adding a name that is already there changes nothing.
        Set<String> names = new HashSet<>(prefs(context).getStringSet(KEY_UNLOCKED, new HashSet<>()));
        names.add(imageName);
        // commit() writes synchronously; its boolean result is not checked.
        prefs(context).edit().putStringSet(KEY_UNLOCKED, names).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
