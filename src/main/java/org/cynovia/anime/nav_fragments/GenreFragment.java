/*
 * Shows the full genre list in a single-column grid, fetched in one request with no paging.
 * setupViews sets up the toolbar and grid, starts loadGenres when the device is online, and
 * installs a pull-to-refresh listener that empties the list and loads again. loadGenres maps each
 * AllGenre into a CommonModels row in the genres list given to the adapter. On a non-200 code or a
 * network failure it hides the loading views, shows an error toast and shows the empty layout.
 */
package org.cynovia.anime.nav_fragments;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.GenreListAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.R;
import org.cynovia.anime.models.CommonModels;
import org.cynovia.anime.models.home_content.AllGenre;
import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.GenreApi;
import org.cynovia.anime.utils.DimensionUtils;
import org.cynovia.anime.utils.GridSpacingItemDecoration;
import org.cynovia.anime.utils.NetworkChecker;
import org.cynovia.anime.utils.ToastHelper;

public class GenreFragment extends AppCompatActivity {

    private RecyclerView recyclerView;
    private GenreListAdapter adapter;
    /**
     * Rows behind the adapter; a refresh and each successful response clear it before it is
     * refilled.
     */
    private List genres = new ArrayList<>();
    private int pageNumber = 0;
    private boolean isFirstLoad = true;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout emptyLayout;
    private TextView noItemText;
    private RelativeLayout adView;
    /**
     * Loading placeholder; each branch of loadGenres and both offline paths hide it.
     */
    RelativeLayout shimmerContainer;
    private LinearLayout searchRootLayout;
    private CardView searchBar;
    private ImageView menuIcon;
    private TextView pageTitle;
    private ImageView searchIcon;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled in setupViews; it closes the screen with the back
        // slide and still passes the item to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right );
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dark theme is set before setContentView so the inflated views use it.
        setTheme( R.style.AppThemeDark );
        setContentView( R.layout.layout_country);
        setupViews();
    }

    private void setupViews() {
        Toolbar toolbar = findViewById( R.id.appBar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar( toolbar );
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("ژانر ها");
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        }
        toolbar.setBackgroundColor(this.getResources().getColor(R.color.black_window_light));
        adView = findViewById( R.id.adView );
        emptyLayout = findViewById( R.id.coordinator_lyt );
        shimmerContainer = findViewById( R.id.shimmer_view_container );
        swipeRefreshLayout = findViewById( R.id.swipe_layout );
        recyclerView = findViewById( R.id.recyclerView );
        noItemText = findViewById( R.id.tv_noitem );
        searchRootLayout = findViewById( R.id.search_root_layout );
        searchBar = findViewById( R.id.search_bar );
        menuIcon = findViewById( R.id.bt_menu );
        pageTitle = findViewById( R.id.page_title_tv );
        searchIcon = findViewById( R.id.search_iv );
        // One column, with a zero-dp spacing decoration of the same span count, so each genre
        // takes a full row.
        recyclerView.setLayoutManager(new GridLayoutManager( this, 1 ));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration( 1, DimensionUtils.dpToPx( this, 0), true));
        recyclerView.setHasFixedSize( true );
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new GenreListAdapter( this, genres, "genre", "");
        recyclerView.setAdapter( adapter );
        // The first load runs only when online; otherwise the shimmer is hidden and the
        // no-internet text is shown in the empty layout.
        if (new NetworkChecker( this ).isConnected()) {
            loadGenres();
        } else {
            noItemText.setText(getString( R.string.no_internet ));
            shimmerContainer.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // Refresh hides the empty layout and empties the list before reloading, so a stale message
        // or old rows do not stay up while the new request runs.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.removeAllViews();
                genres.clear();
                adapter.notifyDataSetChanged();
                if (new NetworkChecker( GenreFragment.this ).isConnected()) {
                    loadGenres();
                } else {
                    noItemText.setText(getString( R.string.no_internet ));
                    shimmerContainer.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing( false );
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadGenres() {
        RetrofitClient.getRetrofitInstance().create(GenreApi.class)
                .getGenre("YOUR_API_KEY").enqueue( new Callback<List<AllGenre>>() {
            @Override
            public void onResponse(Call<List<AllGenre>> call, Response<List<AllGenre>> response) {
                // Only HTTP 200 is treated as success; any other code takes the error branch
                // below.
                if (response.code() == 200) {
                    shimmerContainer.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing( false );
                    // An empty body shows the empty layout but leaves noItemText as it was.
                    if (response.body().size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    // A refresh may have sent a second request; each answer replaces the list.
                    genres.clear();
                    for (int i = 0; i < response.body().size(); i++) {
                        AllGenre genreItem = response.body().get( i );
                        CommonModels models = new CommonModels();
                        models.setId( genreItem.getGenreId());
                        models.setTitle( genreItem.getName());
                        models.setImageUrl( genreItem.getImageUrl());
                        models.setBrief(genreItem.getDescription());
                        // The genre slug is stored in the row's quality field and the description
                        // in brief.
                        models.setQuality(genreItem.getSlug());
                        genres.add( models );
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-200 answer is handled like onFailure: stop the spinner, hide the
                    // shimmer, show a toast and show the empty layout.
                    swipeRefreshLayout.setRefreshing( false );
                    shimmerContainer.setVisibility(View.GONE);
                    new ToastHelper( GenreFragment.this ).showErrorToast(getString( R.string.fetch_error ));
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<AllGenre>> call, Throwable t) {
                // A failed call ends the same way as a non-200 answer, and genres is left as it
                // was.
                swipeRefreshLayout.setRefreshing( false );
                shimmerContainer.setVisibility(View.GONE);
                new ToastHelper( GenreFragment.this ).showErrorToast(getString( R.string.fetch_error ));
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } );
    }
}
