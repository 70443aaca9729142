/*
 * Shows the signed-in user's favourite titles in a grid, fetched a page at a time from the
 * favourites API. initViews reads the user id from preferences and builds the grid. It then wires
 * a bottom-of-list scroll listener and a pull-to-refresh listener, and starts the first load.
 * loadFavorites sends an asynchronous request; on success its callback maps each Movie into a row
 * appended to items, hides the loading views and clears isLoading. On failure it clears isLoading
 * and rolls page back by one. The page and isLoading fields are shared between the listeners and
 * the callbacks, and isLoading keeps the scroll listener from starting a second load while one is
 * in flight.
 */
package org.cynovia.anime.nav_fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

import org.cynovia.anime.R;
import org.cynovia.anime.models.CommonModels;
import org.cynovia.anime.models.Movie;
import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.FavouriteApi;
import org.cynovia.anime.utils.DimensionUtils;
import org.cynovia.anime.utils.GridSpacingItemDecoration;
import org.cynovia.anime.utils.MyAppClass;
import org.cynovia.anime.utils.NetworkChecker;
import org.cynovia.anime.utils.AppStatusPreferences;
import org.cynovia.anime.utils.ThemeHelper;
import org.cynovia.anime.utils.ToastHelper;

public class FavoriteFragment extends AppCompatActivity {

    private RecyclerView recyclerView;
    private SeriesGridAdapter adapter;
    /**
     * Rows shown by the grid: the list handed to the adapter at construction, appended to by each
     * successful page and emptied by a refresh, with notifyDataSetChanged called after each
     * change.
     */
    private List items = new ArrayList<>();
    /**
     * True from the moment a load is started until its callback runs; the scroll listener checks
     * it so reaching the bottom repeatedly starts only one page load.
     */
    private boolean isLoading = false;
    /**
     * Page last asked for, starting at 1; raised before a scroll load, reset to 1 by refresh and
     * lowered by onFailure.
     */
    private int page = 1;
    private int pageCount = 0;
    private int selectedIndex = 0;
    private boolean hasMore = true;
    private RelativeLayout emptyLayout;
    private TextView noItemText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private RelativeLayout shimmerContainer;
    private RelativeLayout adView;
    /**
     * Overwritten from preferences in initViews; a null value there makes the first load show the
     * please-login message instead of calling the API.
     */
    private String userId = "";
    /**
     * Runs the default back handling, then replaces the exit transition with the left/right slide
     * pair.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id comes from the up arrow enabled in initViews; it closes the screen with the
        // same slide as back, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right );
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ThemeHelper runs first, then setTheme forces the dark theme; both come before
        // setContentView so the inflated views use that theme.
        ThemeHelper.apply(this);
        setTheme( R.style.AppThemeDark );
        setContentView( R.layout.fragment_movies);
        initViews();
        // The layout carries a clear button that this screen does not use, so it is hidden.
        Button clearButton = findViewById(org.cynovia.anime.R.id.continue_watching_clear_btn);
        clearButton.setVisibility(View.GONE);
    }

    private void initViews() {
        swipeRefreshLayout = findViewById( org.cynovia.anime.R.id.swipe_layout );
        emptyLayout = findViewById( org.cynovia.anime.R.id.coordinator_lyt );
        progressBar = findViewById( org.cynovia.anime.R.id.item_progress_bar );
        shimmerContainer = findViewById( org.cynovia.anime.R.id.shimmer_view_container );
        noItemText = findViewById( org.cynovia.anime.R.id.tv_noitem );
        adView = findViewById( org.cynovia.anime.R.id.adView );

        Toolbar toolbar = findViewById( org.cynovia.anime.R.id.appBar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar( toolbar );
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("مورد علاقه ها");
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        }
        toolbar.setBackgroundColor(this.getResources().getColor(R.color.black_window_light));

        // The stored user id is read once here; every later load and refresh reuses this value.
        AppStatusPreferences sharedPreferences = new AppStatusPreferences( this.getApplicationContext() );
        userId = sharedPreferences.getString("USER_COLUMN_USER_ID");

        recyclerView = findViewById( org.cynovia.anime.R.id.recyclerView );
        // Column count follows orientation, 6 in landscape and 3 otherwise, and the spacing
        // decoration is given the same count with zero dp spacing.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager( this, 6 ));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration( 6, DimensionUtils.dpToPx( this, 0), true));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager( this, 3 ));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration( 3, DimensionUtils.dpToPx( this, 0), true));
        }
        recyclerView.setHasFixedSize( true );
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new SeriesGridAdapter( this, items);
        recyclerView.setAdapter( adapter );
        // Loads the next page once the list can no longer scroll down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged( recyclerView, newState );
                // canScrollVertically(1) is false at the bottom, and also whenever the rows do not
                // fill the screen, so any scroll state change then triggers a load. Example: page
                // 1 is shown, the user reaches the bottom, page becomes 2 and
                // loadFavorites(userId, 2) runs.
                if (!recyclerView.canScrollVertically( 1 )) {
                    if (!isLoading) {
                        // page is raised before the call, which is why onFailure must lower it
                        // again.
                        page++;
                        isLoading = true;
                        progressBar.setVisibility( View.VISIBLE );
                        loadFavorites(userId, page);
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over with page 1 and an empty list before the new request, so the
                // page 1 response lands in an empty grid.
                recyclerView.removeAllViews();
                page = 1;
                items.clear();
                adapter.notifyDataSetChanged();
                // Offline, the cleared list stays empty and the no-internet text is shown; the
                // spinner is stopped here because no callback will run.
                if (new NetworkChecker( FavoriteFragment.this ).isConnected()) {
                    isLoading = true;
                    loadFavorites(userId, page);
                } else {
                    noItemText.setText(getString( R.string.no_internet ));
                    shimmerContainer.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing( false );
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // The first load runs only when online and a user id is present; otherwise the shimmer is
        // hidden and the empty layout says why.
        if (new NetworkChecker( FavoriteFragment.this ).isConnected()) {
            if (userId != null) {
                isLoading = true;
                loadFavorites(userId, page);
            } else {
                noItemText.setText(getString( R.string.please_login_first_to_see_favorite_list ));
                shimmerContainer.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            noItemText.setText(getString( R.string.no_internet ));
            shimmerContainer.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The page argument is only the value sent; the callbacks read and change the field
     * FavoriteFragment.this.page, which this parameter shadows.
     */
    private void loadFavorites(String userId, int page) {
        // Reads the device id; the value is not used
        Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        RetrofitClient.getRetrofitInstance().create(FavouriteApi.class)
                .getFavoriteList("YOUR_API_KEY", userId, page,
                        "fav").enqueue( new Callback<List<Movie>>() {
                    @Override
                    public void onResponse(Call<List<Movie>> call, Response<List<Movie>> response) {
                        // Only HTTP 200 counts as success; any other code is passed to onFailure
                        // with a null Throwable, so the same cleanup and toast apply.
                        if (response.code() == 200) {
                            isLoading = false;
                            swipeRefreshLayout.setRefreshing( false );
                            progressBar.setVisibility( View.GONE );
                            shimmerContainer.setVisibility(View.GONE);
                            // An empty body means no favourites only on the first page; an empty
                            // later page leaves the grid as it is.
                            if (response.body().size() == 0 && FavoriteFragment.this.page == 1) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                noItemText.setText(" چیزی پیدا نشد");
                                FavoriteFragment.this.page = 1;
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                            }
                            // Each Movie is copied into a CommonModels row and appended after the
                            // existing rows, so pages build up in the order they arrive.
                            for (int i = 0; i < response.body().size(); i++) {
                                CommonModels models = new CommonModels();
                                models.setImageUrl(response.body().get( i ).getThumbnailUrl());
                                models.setTitle(response.body().get( i ).getTitle());
                                models.setQuality(response.body().get( i ).getVideoQuality());
                                models.setimdb(response.body().get( i ).getimdbrating());
                                models.setReleaseDate(response.body().get( i ).getRelease());
                                // An isTvseries value of "0" maps to "movie"; any other value,
                                // such as "1", maps to "tvseries".
                                models.setVideoType(response.body().get( i ).getIsTvseries().equals("0") ? "movie" : "tvseries");
                                models.setId(response.body().get(i).getVideosId());
                                models.setisPersian(response.body().get(i).getisPersian());
                                models.setisEnded(response.body().get(i).getisEnded());
                                models.setisRealise(response.body().get(i).getisRealise());
                                items.add(models);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Movie>> call, Throwable t) {
                        // Clearing isLoading lets the next bottom scroll retry. Example: a scroll
                        // sets page to 3, the call fails, page drops back to 2, and the next
                        // scroll asks for 3 again.
                        isLoading = false;
                        progressBar.setVisibility( View.GONE );
                        swipeRefreshLayout.setRefreshing( false );
                        shimmerContainer.setVisibility(View.GONE);
                        // A null user id gets the login message; any other failure gets the
                        // generic fetch error.
                        if (FavoriteFragment.this.userId == null) {
                            new ToastHelper( FavoriteFragment.this ).showErrorToast(getString( R.string.please_login_first_to_see_favorite_list ));
                        } else {
                            new ToastHelper( FavoriteFragment.this ).showErrorToast(getString( R.string.fetch_error ));
                        }
                        // The empty layout is shown only when the first page failed, since a later
                        // failure keeps the rows already loaded.
                        if (FavoriteFragment.this.page == 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        // The failed page is asked for again on the next scroll.
                        FavoriteFragment.this.page--;
                    }
                } );
    }
}
