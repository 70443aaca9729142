package org.cynovia.anime.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.cynovia.anime.R;

public class DimensionUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // Opens the system share sheet with the given text.
    public static void openShareLink(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void shareApp(Activity activity, String extra) {
        openShareLink(activity, activity.getString(R.string.share_body) + "\nhttps://" + activity.getString(R.string.share_url) + extra);
    }
}
