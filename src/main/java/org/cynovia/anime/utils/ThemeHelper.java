package org.cynovia.anime.utils;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Applies the day/night choice that SettingsActivity saves as "dark" in the "push" preferences.
 * Dark is the default, as the settings switch opens checked.
 */
public class ThemeHelper {

    public static void apply(Activity activity) {
        boolean dark = activity.getSharedPreferences("push", Context.MODE_PRIVATE).getBoolean("dark", true);
        AppCompatDelegate.setDefaultNightMode(dark ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
