/*
 * Robolectric tests drive the account tab's library screens (favourites, follows, watch history,
 * downloads, blog, settings and the terms page) through real activities and the base class's test
 * server. Most tests first build state, either by pressing a button on a title page through toggle
 * or by writing straight to Hawk, shared preferences or the watch-history view model. They then
 * open the screen with fromAccount, which taps the account tab and one of its rows and starts
 * whatever activity the resulting intent names. Lists fill asynchronously, so checks wait on
 * waitFor or settled rather than reading the screen at once. Failure cases turn an endpoint off
 * with server.fail and back on with null, then scroll or refresh to show the screen recovers.
 */
package org.cynovia.anime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.orhanobut.hawk.Hawk;

import org.cynovia.anime.models.EpiModel;
import org.cynovia.anime.nav_fragments.Activitywhatch;
import org.cynovia.anime.utils.ThemeHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import history.Application_Database_Watching_Item;
import history.WatchHistoryViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test relies on the helpers and the test server inherited from AppTestBase; the private
 * helpers below only combine them.
 */
public class LibraryJobsTest extends AppTestBase {

    @Test
    public void job36_favouriteStarredOnATitleIsListedAndOpens() throws Exception {
        // Favourites are pressed on a title page while signed in; toggle returns only once the
        // button shows alpha 1, the lit state.
        login("sara@anime.example", "sara-pass1");
        toggle("movie", "5", R.id.add_fav, 1);
        // The list is empty when the screen starts and is filled by a network answer, which is why
        // the count is awaited rather than read.
        RecyclerView list = fromAccount(start(MainActivity.class, new Intent()), R.id.fav).findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Movie 5 is named Paper Lanterns on the test server, so the single row must carry that
        // name.
        assertEquals("Paper Lanterns", text(row(list, 0), R.id.name));
        click(row(list, 0).findViewById(R.id.image));
        // Tapping the poster starts the title's screen, and the id extra must be the favourite's
        // id "5".
        assertEquals("5", nextStarted().getStringExtra("id"));
    }

    @Test
    public void job36_refusedFavouritesStopTheSpinnersAndLoadOnTheNextScroll() throws Exception {
        login("sara@anime.example", "sara-pass1");
        toggle("movie", "5", R.id.add_fav, 1);
        // The failure is set before the screen opens, so its very first list request is the one
        // that fails with status 500.
        server.fail("favorite_list", 500);
        Activity favourites = fromAccount(start(MainActivity.class, new Intent()), R.id.fav);
        // settled waits until the failed request and its callbacks have run, so the checks below
        // see the error state and not a pending load.
        waitFor(this::settled);
        // The shimmer placeholder must be hidden after an error as well, or the screen would look
        // as if it were loading forever.
        assertEquals(View.GONE, favourites.findViewById(R.id.shimmer_view_container).getVisibility());
        assertEquals(app.getString(R.string.fetch_error), toast());
        // A null status lifts the failure, so the next request for the list succeeds.
        server.fail("favorite_list", null);
        RecyclerView list = favourites.findViewById(R.id.recyclerView);
        scrollToEnd(list);
        // The single favourite appearing after a scroll shows the failed first page was asked for
        // again rather than counted as loaded.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void job37_titleFollowedOnItsPageIsListedUntilUnfollowed() throws Exception {
        login("sara@anime.example", "sara-pass1");
        // Alpha 1 on follow_bt is the followed state, so the title is in the follow list once this
        // returns.
        toggle("tvseries", "6", R.id.follow_bt, 1);
        RecyclerView list = fromAccount(start(MainActivity.class, new Intent()), R.id.follow).findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Sky Guardians", text(row(list, 0), R.id.name));
        // Alpha 0.4 is the dimmed, unfollowed state; the second toggle undoes the first.
        toggle("tvseries", "6", R.id.follow_bt, 0.4f);
        // the list's last answer stays fresh in the app's cache for 2 s
        Thread.sleep(2100);
        // A fresh follows screen is opened so that it fetches the list again instead of showing
        // the earlier rows.
        Activity follows = fromAccount(start(MainActivity.class, new Intent()), R.id.follow);
        // With no followed titles left, coordinator_lyt becoming visible is what the test waits
        // for as the empty list.
        waitFor(() -> follows.findViewById(R.id.coordinator_lyt).getVisibility() == View.VISIBLE);
    }

    @Test
    public void job37_followListWhoseServerFailsStopsItsSpinner() throws Exception {
        login("sara@anime.example", "sara-pass1");
        // The follow screen requests the same favorite_list endpoint as favourites, so failing it
        // covers this screen's first load too.
        server.fail("favorite_list", 500);
        Activity follows = fromAccount(start(MainActivity.class, new Intent()), R.id.follow);
        SwipeRefreshLayout swipe = follows.findViewById(R.id.swipe_layout);
        // A pull-to-refresh is started by hand so the test can watch its spinner stop after the
        // 500 answer.
        refresh(swipe);
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void job38_watchHistoryListsOpensDeletesAndClears() throws Exception {
        // The view model writes straight to the history store with no screen open, as the player
        // does after a title is played.
        WatchHistoryViewModel history = new WatchHistoryViewModel(app);
        history.insert(watched("5", "Paper Lanterns", "movie"));
        history.insert(watched("6", "Sky Guardians", "tvseries"));
        // played again: the player stores it once more
        history.insert(watched("5", "Paper Lanterns", "movie"));
        // accountRow gives the intent the conwhch row fires; the controller is built from it so
        // the screen can be recreated below.
        ActivityController<Activitywhatch> screen = Robolectric.buildActivity(Activitywhatch.class, accountRow(startApp(), R.id.conwhch)).setup();
        // Paper Lanterns heads the list because it was the most recently inserted entry.
        assertEquals("Paper Lanterns", text(row(screen.get().findViewById(R.id.recyclerView), 0), R.id.name));
        // a turn of the device keeps the order
        screen.recreate();
        RecyclerView list = screen.get().findViewById(R.id.recyclerView);
        // Two rows, not three: the repeated id 5 shows once even though it was inserted twice.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Paper Lanterns", text(row(list, 0), R.id.name));
        // Tapping a history row reopens the title in PlayerActivity with the stored type and id.
        click(row(list, 0).findViewById(R.id.lyt_parent));
        Intent details = nextStarted();
        assertEquals(PlayerActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("movie", details.getStringExtra("vType"));
        assertEquals("5", details.getStringExtra("id"));
        // Delete takes the row out at once, leaving Sky Guardians in position 0.
        click(row(list, 0).findViewById(R.id.delete));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Sky Guardians", text(row(list, 0), R.id.name));
        click(screen.get(), R.id.continue_watching_clear_btn);
        // The clear button asks first; confirm accepts the dialog before the store is checked.
        confirm();
        // A new view model reads the stored data, so an empty result shows the rows were removed
        // from storage, not only from the screen.
        assertEquals(0, new WatchHistoryViewModel(app).getWatchHistory().getValue().size());
    }

    @Test
    public void job39_downloadsListPlaysAndDeletes() throws Exception {
        // 2048 bytes on disk is shown as 2048 / 1024 = 2.00 Kb in the row for this file.
        File file = new File(app.getExternalFilesDir(null), "Sky Guardians 1.mp4");
        Files.write(file.toPath(), new byte[2048]);
        // Two downloads are stored: 601 whose file exists and 401 whose path does not.
        Hawk.put("my_downloads_temp", Arrays.asList(download("601", file.getPath()), download("401", "/gone/Harbor Lights 1.mp4")));
        RecyclerView list = fromAccount(startApp(), R.id.dls).findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 holds the missing 401 file, so the rows appear in the reverse of the stored order
        // and the missing file gets the app's not-found message instead of a size.
        assertEquals("فایل پیدا نشد!", text(row(list, 0), R.id.download_size));
        assertEquals("2.00 Kb", text(row(list, 1), R.id.download_size));
        // Row 1 is the existing 601 file; tapping its icon hands the file to a video player.
        click(row(list, 1).findViewById(R.id.download_icon));
        Intent play = nextStarted();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // the player gets the file through the app's provider, with leave to read it
        assertEquals("content://org.cynovia.anime.provider/downloads/Sky%20Guardians%201.mp4", play.getDataString());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Deleting asks first; after confirm both the file and its stored entry must be gone.
        click(row(list, 1).findViewById(R.id.delet_file));
        confirm();
        assertFalse(file.exists());
        // Only 401 is left in the stored list, so the list on screen drops to a single row.
        assertEquals("401", ((List<EpiModel>) Hawk.get("my_downloads_temp")).get(0).getid());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void job40_blogPagesToTheEndAndOpensAPost() throws Exception {
        // The blog needs no sign-in; startApp is enough before tapping its account row.
        Activity blog = fromAccount(startApp(), R.id.blog);
        RecyclerView list = blog.findViewById(R.id.recyclerView);
        // A full first page is 15 posts.
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        scrollToEnd(list);
        // The second page holds a single post, giving 16 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        scrollToEnd(list);
        assertEquals("a page under 15 is the last", View.GONE, blog.findViewById(R.id.item_progress_bar).getVisibility());
        // Row 15 is the last post; its more button opens the post in a dialog.
        click(row(list, 15).findViewById(R.id.more));
        Dialog post = ShadowDialog.getLatestDialog();
        assertEquals("Post 1", ((TextView) post.findViewById(R.id.blog_title)).getText().toString());
        // The body is loaded into the WebView as data with a base URL, so the test checks that the
        // loaded HTML contains the paragraph rather than equals it.
        assertTrue(shadowOf((WebView) post.findViewById(R.id.blog_content)).getLastLoadDataWithBaseURL().data.contains("<p>The blog opens.</p>"));
    }

    @Test
    public void job40_blogPageThatFailedIsAskedForAgain() throws Exception {
        Activity blog = fromAccount(startApp(), R.id.blog);
        RecyclerView list = blog.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        // The blog endpoint is failed only after the first page, so the failure hits the request
        // for page 2.
        server.fail("blog", 500);
        scrollToEnd(list);
        waitFor(this::settled);
        server.fail("blog", null);
        scrollToEnd(list);
        // Row 16 appearing after the failure is lifted shows that page 2, not page 3, was
        // requested again.
        waitFor(() -> list.getAdapter().getItemCount() == 16);
    }

    @Test
    public void job41_settingsStoresChoicesAndShowsVersionAndContact() throws Exception {
        Activity settings = fromAccount(startApp(), R.id.settings);
        // Only the end of the version text is checked, so any label before the number passes.
        assertTrue(text(settings, R.id.app_version).endsWith("1.0"));
        // The contact address comes from the test server's configuration.
        assertEquals("support@anime.example", text(settings, R.id.contact_us));
        settings.findViewById(R.id.notify_switch).performClick();
        // The notification switch stores its state under status in the push preferences; one click
        // turns it off.
        assertFalse(app.getSharedPreferences("push", 0).getBoolean("status", true));
        click(settings, R.id.sub_setting);
        Dialog style = ShadowDialog.getLatestDialog();
        // One tap on size_plus yields a stored TXT_SIZE of 1 once submitted.
        click(style.findViewById(R.id.size_plus));
        click(style.findViewById(R.id.txt_color_spinner));
        AlertDialog colours = (AlertDialog) ShadowDialog.getLatestDialog();
        // The colour picker is a list dialog; picking position 1 stores Color.WHITE with colour
        // code 1.
        colours.getListView().performItemClick(colours.getListView(), 1, 1);
        // Nothing is stored until submit, so the three values below are all checked after it.
        click(style.findViewById(R.id.submit_setting));
        assertEquals(1, prefs.getInt("TXT_SIZE"));
        assertEquals(Color.WHITE, prefs.getInt("TXT_COLOR"));
        assertEquals(1, prefs.getInt("txt_COLOR_CODE"));
        click(settings, R.id.playingmetod);
        Dialog method = ShadowDialog.getLatestDialog();
        click(method.findViewById(R.id.check));
        click(method.findViewById(R.id.resume));
        // Choosing the first box and confirming with resume stores VIDEO_RESUME as 2.
        assertEquals(2, prefs.getInt("VIDEO_RESUME"));
        settings.findViewById(R.id.day_night).performClick();
        // Switching day/night stores dark as false and restarts the main screen to apply it.
        assertFalse(app.getSharedPreferences("push", 0).getBoolean("dark", true));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void job41_nightModeTurnedOffCanBeTurnedOnAgain() throws Exception {
        // The settings screen is built here without the main screen, so the share flag is put into
        // Hawk by hand.
        Hawk.put("SHARE_VISIBLE", "true");
        // commit writes the value synchronously, so the screen reads false when it is built.
        app.getSharedPreferences("push", 0).edit().putBoolean("dark", false).commit();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings.get().findViewById(R.id.day_night).performClick();
        // From a stored false, one click stores true.
        assertTrue(app.getSharedPreferences("push", 0).getBoolean("dark", false));
        // the mode is static: set back to night with no screen open, so the next test's start changes nothing
        settings.pause().stop().destroy();
        // Applies the now-stored night mode again before the test ends.
        ThemeHelper.apply(app);
    }

    @Test
    public void job41_settingsOpenWhenTheConfigurationLacksTheShareFlag() throws Exception {
        // The configuration is served without its share_visible key; the screen must still open
        // and simply hide the share row.
        server.configure("share_visible", null);
        Activity settings = fromAccount(startApp(), R.id.settings);
        assertFalse(settings.findViewById(R.id.share_layout).isShown());
    }

    @Test
    public void job41_settingsClearsCacheAndWatchHistory() throws Exception {
        new WatchHistoryViewModel(app).insert(watched("5", "Paper Lanterns", "movie"));
        // Watched-poster ids and a saved position of 125000 ms for title 5 are seeded alongside
        // the history row.
        Hawk.put("poster_watch", Arrays.asList("0", "5"));
        Hawk.put("m_5", 125000L);
        // A download entry is stored too, to show that clearing history leaves it alone.
        Hawk.put("my_downloads_temp", Arrays.asList(download("601", "/d/Sky Guardians 1.mp4")));
        File cached = new File(app.getCacheDir(), "page.bin");
        Files.write(cached.toPath(), new byte[10]);
        Activity settings = fromAccount(startApp(), R.id.settings);
        // deletemychach empties the app's cache directory after confirmation.
        click(settings, R.id.deletemychach);
        confirm();
        assertFalse(cached.exists());
        // deletemychach2 clears watch history, the watched posters and the saved position.
        click(settings, R.id.deletemychach2);
        confirm();
        assertEquals(0, new WatchHistoryViewModel(app).getWatchHistory().getValue().size());
        assertNull(Hawk.get("poster_watch"));
        assertNull(Hawk.get("m_5"));
        // downloads and the configuration are no history: they stay
        assertEquals(1, ((List<EpiModel>) Hawk.get("my_downloads_temp")).size());
        // The contact address still shows on a newly started settings screen, so the stored
        // configuration survived the clearing.
        assertEquals("support@anime.example", text(start(SettingsActivity.class, new Intent()), R.id.contact_us));
    }

    @Test
    public void job43_termsOpenInTheAppWebView() throws Exception {
        // The terms row in settings starts WebViewActivity with the terms URL.
        click(fromAccount(startApp(), R.id.settings), R.id.tv_term);
        Activity page = start(WebViewActivity.class, nextStarted());
        assertEquals("https://anime.example/terms", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // the page opens a window, closes it, then leaves a video's full screen, as the web engine reports them
        WebView main = page.findViewById(R.id.web_view);
        WebChromeClient client = shadowOf(main).getWebChromeClient();
        // The transport carries the popup's WebView back from onCreateWindow, as the web engine
        // would receive it.
        WebView.WebViewTransport transport = main.new WebViewTransport();
        // true means the app handles the new window; its WebView is then shown and the main one
        // hidden.
        assertTrue(client.onCreateWindow(main, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
        assertTrue(transport.getWebView().isShown());
        assertFalse(main.isShown());
        // Closing the popup must show the main page again.
        client.onCloseWindow(transport.getWebView());
        assertTrue(main.isShown());
        // A one-element array lets the callback lambda record that it ran.
        boolean[] hidden = {false};
        client.onShowCustomView(new View(page), () -> hidden[0] = true);
        // Leaving full screen must call the callback given to onShowCustomView, which sets
        // hidden[0].
        client.onHideCustomView();
        assertTrue(hidden[0]);
    }

    /** Taps a row of the account tab and starts the screen it asks for. */
    private Activity fromAccount(MainActivity main, int row) throws Exception {
        // The intent names the screen to start, and fromAccount builds that screen from the same
        // intent.
        Intent next = accountRow(main, row);
        // The class name is loaded by reflection and asSubclass fails the test if it is not an
        // Activity.
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Taps a row of the account tab and gives the intent it started. */
    private Intent accountRow(MainActivity main, int row) throws Exception {
        // The account tab must be selected first so its rows are on screen for the second click.
        click(main, R.id.acc_nav);
        click(main, row);
        return nextStarted();
    }

    /** Taps a button of a title's page once the page has loaded, until the button shows alpha (1 lit, 0.4 dimmed). */
    private void toggle(String type, String video, int button, float alpha) throws Exception {
        // The title page is built straight from an intent with vType and id, not reached through
        // the main screen.
        ActivityController<PlayerActivity> title = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class).putExtra("vType", type).putExtra("id", video)).setup();
        // Waits for the page to finish loading before pressing, so the button acts on loaded data.
        waitFor(this::settled);
        click(title.get().findViewById(button));
        // Alpha is compared with ==, so the caller must pass exactly 1 or 0.4f.
        waitFor(() -> title.get().findViewById(button).getAlpha() == alpha);
        // The player is released and the screen taken through pause, stop and destroy before the
        // caller opens its next screen.
        title.get().releasePlayer();
        title.pause().stop().destroy();
    }

    private static Application_Database_Watching_Item watched(String id, String title, String type) {
        // Only id, title and type vary between history items; the stream URL and the remaining
        // fields are fixed.
        return new Application_Database_Watching_Item(id, title, "", 0f, 0L, "https://anime.example/v.m3u8", type, "hls");
    }

    private static EpiModel download(String id, String path) {
        // The serial name is built from the id, so each download entry is told apart by id alone.
        EpiModel e = new EpiModel();
        e.setid(id);
        e.setserial("Title " + id);
        e.setEpi("Episode 1");
        e.setpath(path);
        return e;
    }

    private void scrollToEnd(RecyclerView list) throws InterruptedException {
        // Jumps to the last row, then waits until the list can scroll no further down.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> !list.canScrollVertically(1));
        // A final 200 px scroll at the bottom produces the scroll event that makes the list ask
        // for its next page.
        list.smoothScrollBy(0, 200);
    }
}
