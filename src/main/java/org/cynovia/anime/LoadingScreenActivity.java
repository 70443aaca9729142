/*
 * Works out which content to open from the launching intent and hands it to the splash screen. A
 * deep-link URI takes priority over extras. Share paths for movies and series become an id and a
 * type, and any other URI is passed whole as a "web" item. The activity then finishes.
 */
package org.cynovia.anime;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class LoadingScreenActivity extends AppCompatActivity {
    /**
     * Both stay null when the intent has neither data nor extras, and they are still forwarded as
     * null extras.
     */
    String contentId = null, contentType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri url = getIntent().getData();
        if (url == null) {

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {

                contentId = bundle.getString("id");
                contentType = bundle.getString("vType");

            }

        } else {

            // Strips the prefix and the suffix from the path, so "/share/movie/123.html" gives id
            // "123" and type "movie"; the series branch works the same way.
            if (url.getPath().contains("/share/movie/")) {
                contentId = url.getPath().replace("/share/movie/", "").replace(".html", "");
                contentType = "movie";
            } else if (url.getPath().contains("/share/series/")) {
                contentId = url.getPath().replace("/share/series/", "").replace(".html", "");
                contentType = "tvseries";
            }else {
                // Any other URI is forwarded unchanged as its full string, with type "web".
                contentType = "web";
                contentId = String.valueOf(url);
            }
        }
        // The same "id" and "vType" keys read from the extras above are written here, and finish()
        // keeps this screen off the back stack.
        Intent intent = new Intent(LoadingScreenActivity.this, SplashScreenActivity.class);
        intent.putExtra("id", contentId);
        intent.putExtra("vType", contentType);
        startActivity(intent);
        finish();
    }

}
