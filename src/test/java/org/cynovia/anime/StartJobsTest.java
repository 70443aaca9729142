package org.cynovia.anime;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartJobsTest extends AppTestBase {

    @Test
    public void job01_launcherStoresConfigurationAndOpensMain() throws Exception {
        assertTrue(startApp() instanceof MainActivity);
        assertEquals("true", Hawk.get("LIVETV_VISIBLE"));
        assertEquals("1", prefs.getString("VERSION_CODE"));
    }

    @Test
    public void job01_sharedSeriesLinkOpensThatTitle() throws Exception {
        Activity screen = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://anime.example/share/series/6.html"))
                .setClass(app, LoadingScreenActivity.class));
        assertTrue(screen instanceof PlayerActivity);
        assertEquals("6", screen.getIntent().getStringExtra("id"));
        assertEquals("tvseries", screen.getIntent().getStringExtra("vType"));
    }
}
