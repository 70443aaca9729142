/*
 * Reads and writes typed values in the app-private "status_app" preferences file. Each write goes
 * through one editor created in the constructor and is committed at once, so the value is on disk
 * before the call returns.
 */
package org.cynovia.anime.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppStatusPreferences {
    SharedPreferences  preferences;
    SharedPreferences.Editor editor;
    Context context;
    int counter = 0;

    public AppStatusPreferences(Context context){
        this.context = context;
        preferences = context.getSharedPreferences("status_app", Context.MODE_PRIVATE);
        // One editor is kept and reused, so a put or remove commits only its own change.
        editor = preferences.edit();
    }


     public boolean getBoolean(String key){
        return preferences.getBoolean(key, false);
    }
     public String getString(String key){
        // An absent key gives "" rather than null, so callers can test for an empty string.
        if (preferences.contains(key)) {
            return preferences.getString(key, null);
        } else {
            return "";
        }

    }


    public int getInt(String key){
        return preferences.getInt(key, 0);
    }

    public void remove(String key){
        // The commit is skipped when the key is absent, so removing an unknown key writes nothing.
        if (preferences.contains(key)){
            editor.remove(key);
            editor.commit();
        }
    }


    public void putBoolean(String key, Boolean val){
        editor.putBoolean(key, val);
        editor.commit();
    }

    public void putString(String key, String val){
        editor.putString(key, val);
        editor.commit();
    }

    public void putInt(String key, int val){
        editor.putInt(key, val);
        editor.commit();
    }

}
