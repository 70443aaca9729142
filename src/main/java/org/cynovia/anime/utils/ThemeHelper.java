package org.cynovia.anime.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Applies the day/night choice that SettingsActivity saves as "dark" in the "push" preferences.
 * Dark is the default, as the settings switch opens checked when nothing is saved. MyAppClass
 * applies it at start, so that no open screen is recreated when a screen applies it again.
 */
public class ThemeHelper {

    public static void apply(Context context) {
        boolean dark = context.getSharedPreferences("push", Context.MODE_PRIVATE).getBoolean("dark", true);
        AppCompatDelegate.setDefaultNightMode(dark ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
