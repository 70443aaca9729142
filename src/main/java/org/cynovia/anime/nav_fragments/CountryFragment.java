/*
 * Screen that fetches every country through CountryApi with Retrofit and shows them in a grid as
 * CommonModels converted from AllCountry objects. onCreate sets up the toolbar and the grid (three
 * columns in landscape, two otherwise) and binds a CountryAdapter to the countries list. It then
 * loads the data if NetworkChecker reports a connection, or shows the no-internet empty state if
 * not. loadCountries appends the converted entries to that shared list and notifies the adapter.
 * Pull-to-refresh empties the list first, then repeats the same connection check and load.
 */
package org.cynovia.anime.nav_fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.CountryAdapter;

import retrofit2.Response;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.R;
import org.cynovia.anime.models.CommonModels;
import org.cynovia.anime.models.home_content.AllCountry;
import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.CountryApi;
import org.cynovia.anime.utils.DimensionUtils;
import org.cynovia.anime.utils.GridSpacingItemDecoration;
import org.cynovia.anime.utils.NetworkChecker;
import org.cynovia.anime.utils.ToastHelper;

public class CountryFragment extends AppCompatActivity {

    RelativeLayout shimmerContainer;
    private RecyclerView recyclerView;
    private CountryAdapter adapter;
    /**
     * The adapter holds this same list, so adding to it or clearing it, followed by
     * notifyDataSetChanged, is how the grid changes.
     */
    private List countries = new ArrayList<>();
    private boolean hasMore = true;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout searchLayout;
    private int page = 0;
    boolean isLoading = false;
    private RelativeLayout coordinatorLayout;
    private TextView emptyText;

    private RelativeLayout adView;


    /**
     * Asynchronous: enqueue returns at once, and on Android Retrofit delivers the callbacks on the
     * main thread by default, so they can touch views directly.
     */
    private void loadCountries() {
        CountryApi countryApi = RetrofitClient.getRetrofitInstance().create(CountryApi.class);
        retrofit2.Call call = countryApi.getAllCountry("YOUR_API_KEY");

        call.enqueue(new Callback() {
            @Override
            public void onResponse(retrofit2.Call call, Response response) {
                // Only HTTP 200 counts as success, and any other status code takes the error
                // branch.
                if (response.code() == 200) {
                    shimmerContainer.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
                    // An empty list shows the empty layout over the grid, and the loop below then
                    // adds nothing.
                    if (((List) response.body()).size() == 0){
                        coordinatorLayout.setVisibility(View.VISIBLE);

                    }else {
                        coordinatorLayout.setVisibility(View.GONE);

                    }
                    // Appends one entry per country after whatever the list already holds. For
                    // example, 5 countries returned onto an empty list leave 5 entries. Only the
                    // refresh listener empties the list first.
                    for (int i = 0; i < ((List) response.body()).size(); i++) {
                        AllCountry allCountry = (AllCountry) ((List) response.body()).get(i);
                        CommonModels commonModels = new CommonModels();
                        commonModels.setId(allCountry.getCountryId());
                        commonModels.setTitle(allCountry.getName());
                        commonModels.setImageUrl(allCountry.getImageUrl());
                        countries.add(commonModels);
                    }
                    // A single notify after the loop redraws the grid once for the whole batch.
                    adapter.notifyDataSetChanged();
                } else {
                    // The recyclerView is not touched on this branch, so on a first load it stays
                    // hidden behind the empty layout.
                    swipeRefreshLayout.setRefreshing(false);
                    shimmerContainer.setVisibility(View.GONE);
                    ToastHelper toastHelper = new ToastHelper(CountryFragment.this);
                    toastHelper.showErrorToast(getString(R.string.fetch_error));
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(retrofit2.Call call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                shimmerContainer.setVisibility(View.GONE);
                ToastHelper toastHelper = new ToastHelper(CountryFragment.this);
                toastHelper.showErrorToast(getString(R.string.fetch_error));
                coordinatorLayout.setVisibility(View.VISIBLE);


            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.layout_country);
        Toolbar toolbar = findViewById(R.id.appBar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("کشور ها");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        adView = findViewById(R.id.adView);
        coordinatorLayout = findViewById(R.id.coordinator_lyt);
        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        emptyText = findViewById(R.id.tv_noitem);
        searchLayout = findViewById(R.id.search_root_layout);
        recyclerView = findViewById(R.id.recyclerView);
        // Stays hidden, with the shimmer shown in its place, until a 200 response makes it
        // visible.
        recyclerView.setVisibility(View.GONE);
        // The column count is chosen once, at creation. A rotation that recreates the activity
        // runs this check again.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DimensionUtils.dpToPx(this, 2), true));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DimensionUtils.dpToPx(this, 2), true));
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new CountryAdapter(this, countries, "");
        recyclerView.setAdapter(adapter);
        // No request is sent while offline. The empty layout shows the no-internet text instead.
        if (new NetworkChecker(this).isConnected()) {
            loadCountries();
        } else {
            emptyText.setText(getString(R.string.no_internet));
            shimmerContainer.setVisibility(View.GONE);
            coordinatorLayout.setVisibility(View.VISIBLE);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and the adapter notified before reloading, so the appended
                // results replace the old ones instead of doubling them.
                coordinatorLayout.setVisibility(View.GONE);
                recyclerView.removeAllViews();
                countries.clear();
                adapter.notifyDataSetChanged();

                if (new NetworkChecker(CountryFragment.this).isConnected()) {
                    loadCountries();
                } else {
                    emptyText.setText(getString(R.string.no_internet));
                    shimmerContainer.setVisibility(View.GONE);
                    // This path must stop the spinner itself, because no request is made and so no
                    // Retrofit callback will stop it.
                    swipeRefreshLayout.setRefreshing(false);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow finishes the activity with the same slide animation as back, and
        // super's result is still returned.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
