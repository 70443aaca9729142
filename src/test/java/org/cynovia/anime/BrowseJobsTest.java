/*
 * Tests of the list screens against the test server: genres, countries, an actor's titles, the
 * latest titles, and the movies and series tabs. Each test starts the app, opens or builds a
 * screen, and waits on the main looper until the list holds the counts the server data gives. It
 * then taps a row and checks the intent's extras. Paging tests add copies to genre 1 and make the
 * server fail a call, to check that short or empty pages end the list and that failed pages are
 * asked for again. The offline test removes the active network and checks each screen's
 * no-internet text.
 */
package org.cynovia.anime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.cynovia.anime.nav_fragments.CountryFragment;
import org.junit.Test;

import java.util.List;

import app.account.MovieListFragment;
import app.account.TvSeriesListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseJobsTest extends ListScreens {

    @Test
    public void job09_genresOpenTheTitlesOfAGenre() throws Exception {
        MainActivity main = startApp();
        click(main, R.id.category_btn);
        Activity genres = open(nextStarted());
        assertTrue(genres instanceof GenreActivity);
        // Rows come from a server answer, so the count is awaited rather than asserted; the server
        // holds four genres.
        waitFor(() -> count(list(genres)) == 4);
        assertTrue(texts(list(genres)).containsAll(List.of("Action", "Drama", "Comedy", "Fantasy")));
        // Tapping the first genre's backcolors view returns the intent it started, tagged with the
        // "genre" type.
        Intent pick = tap(list(genres), 0, R.id.backcolors);
        assertEquals("genre", pick.getStringExtra("type"));
        Activity titles = open(pick);
        waitFor(() -> count(list(titles)) == 3);
        waitFor(() -> texts(list(titles)).containsAll(List.of("Sky Guardians", "Last Orbit", "Red Valley")));
    }

    @Test
    public void job10_countriesOpenTheTitlesOfACountry() throws Exception {
        MainActivity main = startApp();
        click(main, R.id.more_countrys);
        Activity countries = open(nextStarted());
        // The country list is opened as an activity, so the check is against the activity class of
        // that name.
        assertTrue(countries instanceof CountryFragment);
        waitFor(() -> texts(list(countries)).containsAll(List.of("Japan", "Korea", "USA")));
        Activity titles = open(tap(list(countries), 1, R.id.card_view));
        waitFor(() -> count(list(titles)) == 2);
        waitFor(() -> texts(list(titles)).containsAll(List.of("Harbor Lights", "Tea House")));
    }

    @Test
    public void job11_titlesOfAnActorAndTheLatestOpenDetails() throws Exception {
        startApp();
        // The app is started first, and then the actor screen is built directly with id "2" and
        // type "star".
        Activity actor = start(ItemMovieActivity.class, new Intent().putExtra("id", "2").putExtra("type", "star"));
        waitFor(() -> count(list(actor)) == 3);
        assertTrue(texts(list(actor)).containsAll(List.of("Sky Guardians", "Harbor Lights", "Tea House")));
        Intent details = tap(list(actor), 0, R.id.image);
        // The first row is a series, so the details intent carries vType "tvseries" and id "6".
        assertEquals(PlayerActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("tvseries", details.getStringExtra("vType"));
        assertEquals("6", details.getStringExtra("id"));
        // With no id and type "movie" the screen lists four movies; with no extras at all, four
        // titles are listed as well.
        Activity latest = start(ItemMovieActivity.class, new Intent().putExtra("type", "movie"));
        waitFor(() -> count(list(latest)) == 4);
        assertEquals("movie", tap(list(latest), 0, R.id.image).getStringExtra("vType"));
        Activity all = start(ItemMovieActivity.class, new Intent());
        waitFor(() -> count(list(all)) == 4);
    }

    @Test
    public void paging_nextPageOnScrollAndAnEmptyPageEnds() throws Exception {
        server.addCopies("1", 20); // movies of genre 1
        startApp();
        Activity genre = start(ItemMovieActivity.class, new Intent().putExtra("id", "1").putExtra("type", "genre"));
        // The 20 copies and the three titles genre 1 already had make 23; the first page holds 15,
        // so one scroll brings the other 8.
        waitFor(() -> count(list(genre)) == 15);
        assertTrue(scrollDown(list(genre)));
        waitFor(() -> count(list(genre)) == 23);
        // 8 is fewer than 15, so the app asks for one more page, which is empty; this fling may or
        // may not start that request.
        scrollDown(list(genre)); // the last page was short: the next, empty, is asked for (if that fling did not yet)
        // The progress bar hides once the empty page's request is over.
        waitFor(() -> !genre.findViewById(R.id.item_progress_bar).isShown());
        // No further scroll is possible, and the empty page added no rows, so the count stays 23.
        assertFalse(scrollDown(list(genre)));
        assertEquals(23, count(list(genre)));
    }

    @Test
    public void paging_aPageThatFailedIsAskedForAgain() throws Exception {
        server.addCopies("1", 20); // movies of genre 1
        startApp();
        Activity genre = start(ItemMovieActivity.class, new Intent().putExtra("id", "1").putExtra("type", "genre"));
        waitFor(() -> count(list(genre)) == 15);
        // The server answers 500 to this call until the failure is cleared with null.
        server.fail("content_by_genre_id", 500);
        assertTrue(scrollDown(list(genre)));
        waitFor(() -> !genre.findViewById(R.id.item_progress_bar).isShown());
        // If the failed page were counted as loaded, the next scroll would ask for the empty page
        // after it and the count would stay 15.
        server.fail("content_by_genre_id", null);
        assertTrue(scrollDown(list(genre)));
        waitFor(() -> count(list(genre)) == 23);
    }

    @Test
    public void job12_moviesTabPagesTheMovies() throws Exception {
        server.addCopies("1", 20); // movies of genre 1
        // The tab helper selects the clapperboard tab and returns the view of its movie list
        // fragment.
        View page = tab(startApp(), R.id.clapperboard, MovieListFragment.class);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitFor(() -> count(list) == 15);
        assertTrue(texts(list).containsAll(List.of("Paper Lanterns", "Last Orbit")));
        // Row 1 is the movie with id "3".
        Intent details = tap(list, 1, R.id.image);
        assertEquals("movie", details.getStringExtra("vType"));
        assertEquals("3", details.getStringExtra("id"));
        // a page that fails is asked for again on the next scroll
        server.fail("movies", 500);
        assertTrue(scrollDown(list));
        // No progress bar is checked here, so the test waits until no call is running.
        waitFor(this::settled);
        server.fail("movies", null);
        assertTrue(scrollDown(list));
        // 24 is the 20 added copies plus the four movies the latest screen lists, so the retried
        // page brings the nine that remain after the first 15.
        waitFor(() -> count(list) == 24);
    }

    @Test
    public void job13_seriesTabListsTheSeries() throws Exception {
        View page = tab(startApp(), R.id.playlist2, TvSeriesListFragment.class);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitFor(() -> count(list) == 2);
        assertTrue(texts(list).containsAll(List.of("Sky Guardians", "Harbor Lights")));
        Intent details = tap(list, 1, R.id.image);
        assertEquals("tvseries", details.getStringExtra("vType"));
        assertEquals("4", details.getStringExtra("id"));
    }

    @Test
    public void offline_listScreensSayNoInternet() throws Exception {
        startApp();
        // The app has already started online; a new main screen is then built with no active
        // network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = start(MainActivity.class, new Intent());
        int[] tabs = {R.id.clapperboard, R.id.playlist2};
        List<Class<? extends Fragment>> types = List.of(MovieListFragment.class, TvSeriesListFragment.class);
        for (int i = 0; i < 2; i++) {
            TextView text = tab(main, tabs[i], types.get(i)).findViewById(R.id.tv_noitem);
            assertTrue(text.isShown());
            // The tabs show this English text, while the screens below show the no_internet string
            // resource.
            assertEquals("No internet connection", text.getText().toString());
        }
        for (Class<? extends Activity> type : List.of(CountryFragment.class, LiveTvActivity.class)) {
            TextView text = start(type, new Intent()).findViewById(R.id.tv_noitem);
            assertTrue(text.isShown());
            assertEquals(app.getString(R.string.no_internet), text.getText().toString());
        }
        // Offline, search only shows a toast and starts no activity.
        click(main, R.id.search_btn);
        assertEquals(app.getString(R.string.no_internet), toast());
        assertNull(nextStarted());
    }
}
