package org.cynovia.anime;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.cynovia.anime.nav_fragments.CountryFragment;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stub.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BrowseJobsTest extends AppTestBase {

    static List<String> texts(View view) {
        return AppHost.visibleTexts(view, new ArrayList<>());
    }

    static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    /** Taps the row at pos of the list and returns the intent it started. */
    Intent tap(RecyclerView list, int pos, int id) throws Exception {
        waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        click(list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id));
        return nextStarted();
    }

    @Test
    public void job09_genresOpenTheTitlesOfAGenre() throws Exception {
        MainActivity main = startApp();
        click(main, R.id.category_btn);
        Activity genres = open(nextStarted());
        assertTrue(genres.toString(), genres instanceof GenreActivity);
        waitFor(() -> list(genres).getAdapter().getItemCount() == 4);
        assertTrue(texts(list(genres)).containsAll(List.of("Action", "Drama", "Comedy", "Fantasy")));
        Intent pick = tap(list(genres), 0, R.id.backcolors);
        assertEquals("genre", pick.getStringExtra("type"));
        Activity titles = open(pick);
        waitFor(() -> list(titles).getAdapter().getItemCount() == 3);
        waitFor(() -> texts(list(titles)).containsAll(List.of("Sky Guardians", "Last Orbit", "Red Valley")));
    }

    @Test
    public void job10_countriesOpenTheTitlesOfACountry() throws Exception {
        MainActivity main = startApp();
        click(main, R.id.more_countrys);
        Activity countries = open(nextStarted());
        assertTrue(countries instanceof CountryFragment);
        waitFor(() -> texts(list(countries)).containsAll(List.of("Japan", "Korea", "USA")));
        Activity titles = open(tap(list(countries), 1, R.id.card_view));
        waitFor(() -> list(titles).getAdapter().getItemCount() == 2);
        waitFor(() -> texts(list(titles)).containsAll(List.of("Harbor Lights", "Tea House")));
    }
}
