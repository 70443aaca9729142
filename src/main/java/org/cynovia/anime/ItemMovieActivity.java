/*
 * Shows a paged grid of movies or series fetched from the server, filtered by the id and type
 * passed in the launching intent. onCreate builds the views and requests page 1. Reaching the
 * bottom of the grid raises currentPage and calls loadMovies again, and a swipe refresh restarts
 * from page 1 through refreshMovies. Each successful answer is converted into rows and appended to
 * items, the list the adapter shows, so items, loading, currentPage and reachedEnd form the paging
 * state shared by the scroll listener and the callbacks. Each callback compares the page it asked
 * for with currentPage, so an answer for a page a refresh has replaced is ignored.
 */
package org.cynovia.anime;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.SeriesGridAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.cynovia.anime.models.CommonModels;
import org.cynovia.anime.models.home_content.Video;
import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.MovieApi;
import org.cynovia.anime.utils.ThemeHelper;
import org.cynovia.anime.utils.NetworkChecker;

public class ItemMovieActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    SeriesGridAdapter adapter;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout coordinatorLayout;
    TextView noItemText;
    RelativeLayout shimmerContainer;
    /**
     * The list given to the adapter. It changes only by appending in onResponse and by clearing in
     * refreshMovies, and each change is followed by notifyDataSetChanged.
     */
    List<CommonModels> items = new ArrayList<>();
    /**
     * True while a scroll-triggered request is pending, which blocks further scroll loads until a
     * response or failure clears it. The first load and a refresh leave it false.
     */
    boolean loading = false;
    /**
     * Number of the last page requested, starting at 1. A scroll load raises it before asking,
     * refresh resets it to 1, and a failed later page lowers it again.
     */
    int currentPage = 1;
    String movieId = "";
    String type = "";
    String typeLoad;
    /**
     * Set once a page comes back empty, after which scrolling stops asking for more. Only
     * refreshMovies clears it.
     */
    boolean reachedEnd = false;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        ThemeHelper.apply(this);
        // setTheme has to run before setContentView, or the inflated views will not use this
        // theme.
        setTheme(R.style.AppThemeDark);
        // The "fa" locale's layout direction is set before setContentView, so the inflated views
        // lay out right-to-left.
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_show);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        setSupportActionBar(toolbar);
        // The title comes from the "title" intent extra. requireNonNull throws at once if
        // setSupportActionBar left no action bar.
        Objects.requireNonNull(getSupportActionBar()).setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        coordinatorLayout = findViewById(R.id.coordinator_lyt);
        progressBar = findViewById(R.id.item_progress_bar);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        noItemText = findViewById(R.id.tv_noitem);
        recyclerView = findViewById(R.id.recyclerView);
        // A null "id" extra makes loadMovies request the unfiltered list, and "type" chooses which
        // filter the id is used with.
        movieId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        typeLoad = getIntent().getStringExtra("type_load");
        // The column count is chosen once from the current orientation: six in landscape, three in
        // portrait.
        layoutManager = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? new GridLayoutManager(getApplicationContext(), 6, GridLayoutManager.VERTICAL, false)
                : new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new SeriesGridAdapter(this, items);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged (RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1) && !loading && !reachedEnd) {
                    currentPage+=1;
                    loading = true;
                    progressBar.setVisibility(View.VISIBLE);
                    loadMovies(currentPage, type);
                }
            }
        });
        NetworkChecker networkChecker = new NetworkChecker(this);
        // When offline no request is made and the empty-state view is shown instead. Only a swipe
        // refresh tries again.
        if (networkChecker.isConnected()) {
            loadMovies(currentPage, type);
        }
        else {
            noItemText.setText("به اینترنت متصل نیستید");
            coordinatorLayout.setVisibility(View.VISIBLE);
        }
        swipeRefreshLayout.setOnRefreshListener(this::refreshMovies);
    }

    /**
     * Builds the request from movieId and movieType and enqueues it, so the result arrives later
     * on a callback. The page argument is captured so each callback can check whether its answer
     * still matches currentPage.
     */
    private void loadMovies (int page, String movieType) {
        MovieApi movieApi = RetrofitClient.getRetrofitInstance()
                .create(MovieApi.class);
        // A null movieId asks for the general list. Otherwise "country" (matched with case) and
        // "genre" or "series" (case ignored) choose the endpoint, and any other type falls through
        // to the star lookup. The series endpoint takes no id.
        Call<List<Video>> apiCall = movieId == null
                ? movieApi.getMovies("YOUR_API_KEY", page)
                : movieType.equals("country")
                ? movieApi.getMovieByCountryId("YOUR_API_KEY", movieId, page)
                : movieType.equalsIgnoreCase("genre")
                ? movieApi.getMovieByGenreId("YOUR_API_KEY", movieId, currentPage)
                : movieType.equalsIgnoreCase("series")
                ? movieApi.getTvSerieslast("YOUR_API_KEY", currentPage)
                : movieApi.getMovieByStarId("YOUR_API_KEY", movieId, page);
        apiCall.enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse (Call<List<Video>> call, Response<List<Video>> response) {
                // An answer for a page that a refresh has since replaced is dropped.
                if (page != currentPage) return;
                // Only HTTP 200 counts as success. Any other code goes to the else branch.
                if (response.code() == 200) {
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    // An empty page ends paging. For example, an empty page 1 shows the
                    // empty-state view, while an empty page 4 only stops further loads and keeps
                    // the rows already shown.
                    if (response.body().size() == 0)
                        reachedEnd = true;
                    if (response.body().size() == 0 && currentPage == 1)
                        coordinatorLayout.setVisibility(View.VISIBLE);
                     else
                        coordinatorLayout.setVisibility(View.GONE);
                    // Each Video is copied into a CommonModels row in server order and appended
                    // after the rows of earlier pages.
                    for (int i = 0; i < response.body().size(); i++) {
                        Video video = response.body().get(i);
                        CommonModels movieModel = new CommonModels();
                        movieModel.setImageUrl(video.getThumbnailUrl());
                        movieModel.setTitle(video.getTitle());
                        movieModel.setimdb(video.getimdbrating());
                        movieModel.setQuality(video.getimdbrating());
                        movieModel.setReleaseDate(video.getRelease());
                        movieModel.setisPersian(video.getisPersian());
                        movieModel.setisEnded(video.getisEnded());
                        movieModel.setisRealise(video.getisRealise());
                        // A row is typed "tvseries" when the list was requested as series or its
                        // flag is "1". Because || short-circuits, getIsTvseries() is only read
                        // when the type is not series. movieType is null for the general list.
                        movieModel.setVideoType("series".equalsIgnoreCase(movieType)
                                || video.getIsTvseries().equals("1")
                                ? "tvseries" : "movie");
                        movieModel.setId(video.getVideosId());
                        items.add(movieModel);
                    }
                    adapter.notifyDataSetChanged();
                    // Only page 1 reveals the grid, which refreshMovies hid, and replays its entry
                    // animation. Later pages just extend it.
                    if (currentPage == 1) {
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.startLayoutAnimation();
                    }
                }
                else {
                    // A non-200 code gets the same handling as onFailure. reachedEnd is left
                    // unchanged, so paging can go on afterwards.
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    if (currentPage == 1)
                        coordinatorLayout.setVisibility(View.VISIBLE);
                    else
                        currentPage -= 1;
                }
                // The swipe layout is shown after any answer, including an error.
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                // The shimmer placeholder fades out over 600 ms and is set GONE only when the fade
                // ends. Once it is GONE, later responses skip this block.
                if (shimmerContainer.getVisibility() == View.VISIBLE) {
                    shimmerContainer.animate()
                            .alpha(0f)
                            .setDuration(600)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd (Animator animator) {
                                    shimmerContainer.setVisibility(View.GONE);
                                }
                            });
                }
            }
            @Override
            public void onFailure (Call<List<Video>> call, Throwable t) {
                // Without this guard, a failure for an old page arriving after a refresh set
                // currentPage to 1 would put the empty-state view over the list that is reloading.
                if (page != currentPage) return;
                loading = false;
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                // A failed later page steps back, so the next scroll asks for it again.
                if (currentPage == 1)
                    coordinatorLayout.setVisibility(View.VISIBLE);
                else
                    currentPage -= 1;
            }
        });
    }

    /**
     * Starts over from page 1: it clears the rows, the end flag and the counter, and hides the
     * grid until the new page-1 answer shows it again.
     */
    private void refreshMovies() {
        recyclerView.setVisibility(View.GONE);
        recyclerView.clearAnimation();
        coordinatorLayout.setVisibility(View.GONE);
        reachedEnd = false;
        currentPage = 1;
        items.clear();
        recyclerView.removeAllViews();
        adapter.notifyDataSetChanged();
        NetworkChecker networkChecker = new NetworkChecker(this);
        // When offline, the refresh spinner is stopped here, because no callback will run to stop
        // it.
        if (networkChecker.isConnected()) {
            loadMovies(currentPage, type);
        } else {
            noItemText.setText("به اینترنت متصل نیستید");
            swipeRefreshLayout.setRefreshing(false);
            coordinatorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // The toolbar's up arrow closes the screen with the same slide transition that
        // onBackPressed uses.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed () {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
