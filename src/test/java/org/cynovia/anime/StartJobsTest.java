package org.cynovia.anime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubProxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartJobsTest extends AppTestBase {

    @Test
    public void job01_launcherStoresConfigurationAndOpensMain() throws Exception {
        // After launch, the app must be on MainActivity and must have stored server configuration
        // both in Hawk and in the prefs.
        assertTrue(startApp() instanceof MainActivity);
        assertEquals("true", Hawk.get("LIVETV_VISIBLE"));
        assertEquals("1", prefs.getString("VERSION_CODE"));
    }

    @Test
    public void job01_sharedSeriesLinkOpensThatTitle() throws Exception {
        // The path /share/series/6.html becomes id "6" with vType "tvseries", so the path word
        // "series" is not passed through as it stands.
        Activity screen = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://anime.example/share/series/6.html"))
                .setClass(app, LoadingScreenActivity.class));
        assertTrue(screen instanceof PlayerActivity);
        assertEquals("6", screen.getIntent().getStringExtra("id"));
        assertEquals("tvseries", screen.getIntent().getStringExtra("vType"));
    }

    @Test
    public void job01_otherLinkOpensTheWebView() throws Exception {
        String link = "https://anime.example/blog/7";
        // A link that does not match the share pattern reaches WebViewActivity and is loaded
        // unchanged into its web_view.
        Activity screen = open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, LoadingScreenActivity.class));
        assertTrue(screen instanceof WebViewActivity);
        assertEquals(link, shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void job01_serverDownSplashSaysNoInternetAndStays() throws Exception {
        // With the server stopped, the splash's calls fail. waitFor polls until the status text
        // shows no_internet, and the splash must then still be open rather than finishing.
        server.stop();
        Activity splash = open(new Intent(app, LoadingScreenActivity.class));
        TextView status = splash.findViewById(R.id.status_text);
        waitFor(() -> app.getString(R.string.no_internet).contentEquals(status.getText()));
        assertTrue(splash instanceof SplashScreenActivity);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void deepLinks_giveTheSplashIdAndType() throws Exception {
        // splashFor joins id and vType with a space, so the movie share link gives "5 movie".
        assertEquals("5 movie", splashFor(new Intent(Intent.ACTION_VIEW, Uri.parse("https://anime.example/share/movie/5.html"))));
        // a notification's extras are passed on
        assertEquals("4 tvseries", splashFor(new Intent().putExtra("id", "4").putExtra("vType", "tvseries")));
    }

    @Test
    public void mandatoryLogin_sharedLinkAsksAGuestToLogIn() throws Exception {
        // The login requirement comes from the server config. No LOGGED pref is set here, so the
        // app sees a guest, and the share link stops at LoginActivity instead of the player.
        server.configure("mandatory_login", "true");
        Activity screen = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://anime.example/share/movie/5.html"))
                .setClass(app, LoadingScreenActivity.class));
        assertTrue(screen instanceof LoginActivity);
    }

    @Test
    public void job01_configuredProxyCarriesTheCallsAfterTheSplash() throws Exception {
        StubProxy proxy = StubProxy.start(9090, "ana", "proxy-pass");
        try {
            server.configure("server_proxy", "localhost");
            server.configure("server_proxy_user", "ana");
            server.configure("server_proxy_pass", "proxy-pass");
            startApp();
            assertTrue(proxy.forwarded.toString(), proxy.forwarded.stream().anyMatch(call -> call.endsWith("/home_content_for_android_app")));
        } finally {
            proxy.stop();
            // ServerConfig.enabled is static, so it is reset here to keep later tests in the same
            // JVM from inheriting the proxy setting.
            ServerConfig.enabled = false;
        }
    }

    @Test
    public void job02_tabsAndPagerStayInStep() throws Exception {
        MainActivity main = startApp();
        BottomNavigationView nav = main.findViewById(R.id.bottomify_nav);
        ViewPager pager = main.findViewById(R.id.vp_horizontal_ntb);
        // Array order matches pager positions 0 to 4, so home_nav is position 4 and is selected at
        // start.
        int[] tabs = {R.id.acc_nav, R.id.search_nav, R.id.playlist2, R.id.clapperboard, R.id.home_nav};
        assertEquals(R.id.home_nav, nav.getSelectedItemId());
        for (int i = 0; i < 5; i++) {
            // Each round checks both directions. Clicking tab i moves the pager to i, and moving
            // the pager to (i + 2) % 5 moves the selection. For i = 4, home gives page 4, then
            // page 1 must select search_nav.
            click(main, tabs[i]);
            assertEquals(i, pager.getCurrentItem());
            pager.setCurrentItem((i + 2) % 5);
            idle();
            assertEquals(tabs[(i + 2) % 5], nav.getSelectedItemId());
        }
    }

    @Test
    public void job02_loggedInUserGetsSubscriptionRefreshed() throws Exception {
        // User 1 gets an active subscription on the server, and the two prefs fake a finished
        // login. SUBS_COLUMN_STATUS only turns "active" if the app asks the server about that
        // stored user id.
        server.activateSubscription("1");
        // what a login leaves stored
        prefs.putBoolean("LOGGED", true);
        prefs.putString("USER_COLUMN_USER_ID", "1");
        startApp();
        waitFor(() -> prefs.getString("SUBS_COLUMN_STATUS").equals("active"));
    }

    @Test
    public void job03_backAsksToLeaveOrStay() throws Exception {
        MainActivity main = startApp();
        main.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The goinapp button must close the dialog and leave MainActivity running. A second back
        // press then offers the dialog again, and its updateapp button finishes the activity.
        click(ask.findViewById(R.id.goinapp));
        assertFalse(ask.isShowing() || main.isFinishing());
        main.onBackPressed();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.updateapp));
        assertTrue(main.isFinishing());
    }

    @Test
    public void job04_serverLinkRowOpensWebView() throws Exception {
        click(startApp(), R.id.more);
        Intent web = nextStarted();
        // The link row passes an empty url extra, and WebViewActivity must still open with it.
        assertEquals("", web.getStringExtra("url"));
        assertTrue(open(web) instanceof WebViewActivity);
    }

    /** The id and type LoadingScreenActivity hands the splash screen. */
    private String splashFor(Intent intent) throws Exception {
        // Uses start rather than open so the intent LoadingScreenActivity fires is taken from the
        // started queue instead of being followed, and its target and extras can be read.
        start(LoadingScreenActivity.class, intent);
        Intent splash = nextStarted();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        return splash.getStringExtra("id") + " " + splash.getStringExtra("vType");
    }
}
