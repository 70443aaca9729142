/*
 * Lists the live TV categories in a single column, loaded in one request with no paging. onCreate
 * applies the theme and right-to-left direction, binds the views in setupViews, and then calls
 * loadCategories if a connection exists. A swipe refresh empties the list and calls loadCategories
 * again. Each answer hides the progress indicators and shimmer, then either fills categories, the
 * list the LiveTvCategoryAdapter shows, or shows the empty-state view with an error text.
 */
package org.cynovia.anime;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.LiveTvCategoryAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.LiveTvApi;
import org.cynovia.anime.utils.ToastHelper;
import org.cynovia.anime.utils.NetworkChecker;

public class LiveTvActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    ProgressBar loadingProgress;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout coordinatorLayout, shimmerContainer;
    private TextView noItemText;
    /**
     * The list shown by the adapter. loadCategories appends to it, and a refresh clears it first
     * so answers do not pile up.
     */
    private List categories = new ArrayList<>();
    private LiveTvCategoryAdapter adapter;
    private int scrollOffset = 0;
    /**
     * scrollOffset and scrolledDown are updated only by the scroll listener in setupViews.
     */
    private boolean scrolledDown = true, started = false;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        // setTheme and the "fa" layout direction come before super.onCreate and setContentView, so
        // the inflated views use them.
        setTheme(R.style.AppThemeDark);
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_show);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("شبکه های تلویزیونی");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The views have to be bound before loadCategories, whose callbacks use every one of them.
        setupViews();
        if (!started) {
            started = true;
            NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
            // When offline no request is made. The shimmer is hidden and the empty-state view
            // shows the no_internet string.
            if (networkChecker.isConnected()) {
                loadCategories();
            } else {
                noItemText.setText(getString(R.string.no_internet));
                shimmerContainer.setVisibility(GONE);
                coordinatorLayout.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Shows loadingProgress and enqueues a single request for all categories. Both callbacks hide
     * it again when the answer arrives.
     */
    private void loadCategories () {
        loadingProgress.setVisibility(VISIBLE);
        LiveTvApi liveTvApi = RetrofitClient.getRetrofitInstance().create(LiveTvApi.class);
        Call apiCall = liveTvApi.getLiveTvCategories("YOUR_API_KEY");
        apiCall.enqueue(new Callback() {
            @Override
            public void onResponse (Call call, Response response) {
                // Every answer, success or not, first stops the refresh spinner and hides both
                // progress bars and the shimmer.
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(GONE);
                shimmerContainer.setVisibility(GONE);
                loadingProgress.setVisibility(GONE);
                // On HTTP 200 the body is appended. An empty result shows the empty-state view;
                // otherwise the adapter is notified. For example, a refresh empties categories, so
                // an answer with 0 items leaves the size at 0 and shows the empty state.
                if (response.code() == 200) {
                    categories.addAll((Collection) response.body());
                    if (categories.size() == 0)
                        coordinatorLayout.setVisibility(VISIBLE);
                    else
                        adapter.notifyDataSetChanged();
                } else {
                    // Any other code shows the empty-state view with the generic error string and
                    // also raises an error toast.
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(GONE);
                    shimmerContainer.setVisibility(GONE);
                    coordinatorLayout.setVisibility(VISIBLE);
                    noItemText.setText(getResources().getString(R.string.something_went_text));
                    new ToastHelper(getApplicationContext())
                            .showErrorToast("مشکلی پیش آمد");
                }
            }
            @Override
            public void onFailure (Call call, Throwable t) {
                // A network error shows the same error state as a non-200 answer, without the
                // toast, and prints the stack trace.
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(GONE);
                shimmerContainer.setVisibility(GONE);
                loadingProgress.setVisibility(GONE);
                coordinatorLayout.setVisibility(VISIBLE);
                noItemText.setText(getResources().getString(R.string.something_went_text));
                t.printStackTrace();
            }
        });
    }

    /**
     * Looks up every view the other methods use and hides the empty-state view so it starts
     * closed. It then attaches the single-column adapter and the scroll and refresh listeners.
     */
    private void setupViews () {
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        progressBar = findViewById(R.id.item_progress_bar);
        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        coordinatorLayout = findViewById(R.id.coordinator_lyt);
        coordinatorLayout.setVisibility(GONE);
        noItemText = findViewById(R.id.tv_noitem);
        loadingProgress = findViewById(R.id.loading_progress);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new LiveTvCategoryAdapter(this, categories);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(VISIBLE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollOffset > 20 && scrolledDown) {
                    scrolledDown = false;
                    scrollOffset = 0;
                } else if (scrollOffset < -20 && !scrolledDown) {
                    scrolledDown = true;
                    scrollOffset = 0;
                }
                if (scrolledDown && dy > 0 || !scrolledDown && dy < 0)
                    scrollOffset += dy;
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh hides the empty state, empties the list and redraws it before asking
                // again. When offline, it stops the spinner itself, because no callback will.
                coordinatorLayout.setVisibility(GONE);
                categories.clear();
                recyclerView.removeAllViews();
                adapter.notifyDataSetChanged();
                NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
                if (networkChecker.isConnected()) {
                    loadCategories();
                } else {
                    noItemText.setText(getString(R.string.no_internet));
                    shimmerContainer.setVisibility(GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    coordinatorLayout.setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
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
