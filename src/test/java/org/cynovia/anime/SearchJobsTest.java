/*
 * Exercises the search tab of MainActivity under Robolectric. openSearch starts the app, switches
 * to SearchFragment and keeps the page and its two lists, so every test calls it first. Typed
 * text, voice input, history taps, range bars and pickers each drive a query. waitForTitles blocks
 * until the results list reaches the expected size with its loader hidden. One test holds the
 * server store's lock from a side thread to delay an answer, and checks that the late reply does
 * not overwrite newer cached results.
 */
package org.cynovia.anime;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import org.cynovia.anime.network.RetrofitClient;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.account.SearchFragment;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchJobsTest extends ListScreens {

    /**
     * Set by openSearch; null until it runs.
     */
    MainActivity main;
    View page;
    RecyclerView titles, history;

    void openSearch() throws Exception {
        main = startApp();
        // tab switches the bottom navigation and returns the fragment's view; titles and history
        // are looked up inside it.
        page = tab(main, R.id.search_nav, SearchFragment.class);
        titles = page.findViewById(R.id.movie_rv);
        history = page.findViewById(R.id.search_history);
    }

    /** Types the text and waits for the titles it finds. */
    void search(String text, int found) throws Exception {
        ((EditText) page.findViewById(R.id.search_text)).setText(text);
        waitForTitles(found);
    }

    /** Presses search and waits for the titles found. */
    void pressSearch(int found) throws Exception {
        click(page.findViewById(R.id.search_btn));
        waitForTitles(found);
    }

    void waitForTitles(int found) throws Exception {
        // Requiring the item progress bar hidden stops a count left over from the previous query
        // from passing while the new one is still loading.
        waitFor(() -> count(titles) == found && !page.findViewById(R.id.item_progress_bar).isShown());
    }

    /** Drags the low thumb of a range bar to the fraction of its track (which ends a thumb's radius from each side). */
    void drag(int bar, float fraction) {
        View view = page.findViewById(bar);
        // r is 10 dp in pixels, the inset the track keeps at each side. Example: width 300 px at
        // density 1 gives r 10, and fraction 0.5 lands at 10 + 280 × 0.5 = 150.
        float y = view.getHeight() / 2f, r = 10 * view.getResources().getDisplayMetrics().density;
        // Pressing down at x 0 grabs the low thumb at the left end; only the up event carries the
        // target position.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, r + (view.getWidth() - 2 * r) * fraction, y, 0));
    }

    /** Picks entry pos of the dialog the picker opens. */
    void pick(int picker, int pos) throws Exception {
        click(page.findViewById(picker));
        // The picker shows an AlertDialog list. Clicking with the adapter's own view for pos fires
        // the listener a real tap would, and idle lets the choice apply.
        ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        entries.performItemClick(entries.getAdapter().getView(pos, null, entries), pos, pos);
        idle();
    }

    @Test
    public void job14_typingSearchesAndHistoryRepeatsIt() throws Exception {
        openSearch();
        search("an", 2);
        assertTrue(texts(titles).containsAll(List.of("Sky Guardians", "Paper Lanterns")));
        assertEquals(List.of("Anime News 24"), texts(page.findViewById(R.id.tv_rv)));
        // Opening the first result must launch the player with its type and id extras, and the
        // query is then stored under last_search_list.
        Intent details = tap(titles, 0, R.id.lyt_parent);
        assertEquals(PlayerActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("tvseries", details.getStringExtra("vType"));
        assertEquals("6", details.getStringExtra("id"));
        assertEquals(List.of("an"), Hawk.get("last_search_list"));
        search("tea", 1);
        // Tapping the history entry puts the earlier query back in the text and runs it again. Its
        // delete icon then empties both the stored list and the shown history, and hides that
        // section.
        tap(history, 0, R.id.card_view);
        assertEquals("an", ((EditText) page.findViewById(R.id.search_text)).getText().toString());
        waitFor(() -> count(titles) == 2);
        tap(history, 0, R.id.delet_search);
        assertEquals(List.of(), Hawk.get("last_search_list"));
        assertEquals(0, count(history));
        assertFalse(page.findViewById(R.id.searchs).isShown());
    }

    @Test
    public void job14_voiceSearchFillsTheText() throws Exception {
        openSearch();
        // The permission is granted first, so the mic button starts the recognizer instead of
        // asking for the permission.
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        click(page.findViewById(R.id.searchic));
        Intent ask = nextStarted();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
        // Only the first recognized phrase, tea, becomes the search text.
        ArrayList<String> heard = new ArrayList<>(List.of("tea", "tee"));
        shadowOf((Activity) main).receiveResult(ask, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("tea", ((EditText) page.findViewById(R.id.search_text)).getText().toString());
        waitFor(() -> count(titles) == 1 && texts(titles).contains("Tea House"));
    }

    @Test
    public void searchFilters_yearRatingGenreAndCountryEachNarrow() throws Exception {
        openSearch();
        click(page.findViewById(R.id.filters));
        waitFor(() -> page.findViewById(R.id.range_seek_bar).getWidth() > 0);
        // With no filter moved all six titles match; each later step narrows the count to 4, 3, 2
        // and then 1.
        pressSearch(6);
        // (2017.5 − 1950) / 75 = 0.9 of the track, the point for 2017.5 on a 75-year span from
        // 1950. The max label staying at 2025 shows that only the low thumb moved.
        drag(R.id.range_seek_bar, (2017.5f - 1950) / 75);
        assertEquals("2025", ((TextView) page.findViewById(R.id.year_max)).getText().toString());
        pressSearch(4);
        // The drag goes to 6/9 of the rating track, after which the low label reads 7.
        drag(R.id.range_seek_bar1, 6f / 9);
        assertEquals("7", ((TextView) page.findViewById(R.id.year_min1)).getText().toString());
        pressSearch(3);
        // Picking entry 1 of the genre list and then of the country list each removes one more
        // title.
        pick(R.id.genre_spinner, 1);
        pressSearch(2);
        pick(R.id.country_spinner, 1);
        pressSearch(1);
        assertTrue(texts(titles).contains("Sky Guardians"));
    }

    @Test
    public void search_anOutdatedAnswerDoesNotReplaceTheResults() throws Exception {
        openSearch();
        search("a", 6); // the app's cache keeps this answer for 2 s
        // the server stand-in answers under the lock of its store: holding it holds back the next answer
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object lock = store.get(server);
        // held signals that the side thread owns the lock before typing starts. release frees the
        // lock, and the 20 s cap keeps a failing test from hanging.
        CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (lock) {
                held.countDown();
                try { release.await(20, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            }
        }).start();
        held.await();
        ((EditText) page.findViewById(R.id.search_text)).setText("an"); // held at the server
        ((EditText) page.findViewById(R.id.search_text)).setText("a"); // answered from the cache
        Dispatcher calls = ((OkHttpClient) RetrofitClient.getRetrofitInstance().callFactory()).dispatcher();
        // One running call means the held query for an is in flight while the cached answer for a
        // has already been shown.
        waitFor(() -> calls.runningCallsCount() == 1);
        release.countDown();
        waitFor(this::settled);
        // Six titles, the count for a, must remain after the held answer for an, which has two
        // titles, finally arrives.
        assertEquals(6, count(titles));
    }

    @Test
    public void emptySearch_nothingFoundAndClearedText() throws Exception {
        openSearch();
        // A query with no match shows the not-found message and hides both result lists.
        search("zzz", 0);
        assertTrue(page.findViewById(R.id.text_nofind).isShown());
        assertFalse(titles.isShown());
        assertFalse(page.findViewById(R.id.tv_rv).isShown());
        search("an", 2);
        // Clearing the text shows the empty-search view and hides the results and the clear button
        // itself.
        click(page.findViewById(R.id.clear));
        assertTrue(page.findViewById(R.id.nosearch).isShown());
        assertFalse(titles.isShown());
        assertFalse(page.findViewById(R.id.clear).isShown());
    }
}
