/*
 * Shows the invite layout with the dark theme, set before super.onCreate. The share button passes
 * this activity and an empty string to DimensionUtils.shareApp.
 */
package org.cynovia.anime;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.cynovia.anime.utils.DimensionUtils;

/**
 * Shares the app's link through the system share sheet.
 */
public class InviteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        findViewById(R.id.share_btn).setOnClickListener(v -> DimensionUtils.shareApp(this, ""));
    }
}
