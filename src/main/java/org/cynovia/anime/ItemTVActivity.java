/*
 * Shows a paged grid of TV channels for the category given by the "id" intent extra. onCreate sets
 * up the views and loads page 1. Reaching the bottom of the grid raises currentPage and calls
 * loadChannels, and a swipe refresh restarts from page 1 through refreshChannels. The channel
 * objects the server returns are added unchanged to items, the list the ChannelAdapter shows,
 * while currentPage, loading and reachedEnd hold the paging state shared by the scroll listener
 * and the callbacks.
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

import app.adapters.ChannelAdapter;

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
import org.cynovia.anime.utils.NetworkChecker;

public class ItemTVActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    ChannelAdapter adapter;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout coordinatorLayout;
    TextView noItemText;
    RelativeLayout shimmerContainer;
    /**
     * Holds the server's channel objects as they arrive. Pages are appended in onResponse, and the
     * list is emptied by refreshChannels.
     */
    List items = new ArrayList<>();
    /**
     * True while a scroll-triggered request is pending, which keeps the listener from firing a
     * second request for the same page.
     */
    boolean loading = false;
    /**
     * Number of the last page requested, starting at 1. It goes up before a scroll load, down
     * after a failed later page, and back to 1 on refresh.
     */
    int currentPage = 1;
    /**
     * Category id taken from the "id" extra. Every page request filters by it.
     */
    String categoryId = "";
    String type = "";
    /**
     * Becomes true when a page returns no channels, and stays true until refreshChannels.
     */
    boolean reachedEnd = false;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        // The theme and the right-to-left direction of the "fa" locale are set before
        // super.onCreate and setContentView, so the inflated views pick them up.
        setTheme(R.style.AppThemeDark);
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_show);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        coordinatorLayout = findViewById(R.id.coordinator_lyt);
        progressBar = findViewById(R.id.item_progress_bar);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        noItemText = findViewById(R.id.tv_noitem);
        recyclerView = findViewById(R.id.recyclerView);
        categoryId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // The column count is chosen once here: three in landscape, two in portrait.
        layoutManager = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false)
                : new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new ChannelAdapter(this, items, "page");
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged (RecyclerView recyclerView, int newState) {
                // At the bottom of the grid, with no load pending and the end not reached, the
                // next page is asked for. For example, currentPage 1 becomes 2, and loading stays
                // true until the page-2 answer or failure.
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1) && !loading && !reachedEnd) {
                    currentPage+=1;
                    loading = true;
                    progressBar.setVisibility(View.VISIBLE);
                    loadChannels(currentPage, type);
                }
            }
        });
        NetworkChecker networkChecker = new NetworkChecker(this);
        // Page 1 is requested only when a connection exists. Otherwise the empty-state view is
        // shown and nothing retries until a swipe refresh.
        if (networkChecker.isConnected()) {
            loadChannels(currentPage, type);
        } else {
            noItemText.setText("به اینترنت متصل نیستید");
            coordinatorLayout.setVisibility(View.VISIBLE);
        }
        swipeRefreshLayout.setOnRefreshListener(this::refreshChannels);
    }

    /**
     * Requests one page of channels for categoryId and enqueues it. The page argument is kept so
     * the callbacks can tell whether a refresh has replaced it.
     */
    private void loadChannels (int page, String categoryType) {
        LiveTvApi liveTvApi = RetrofitClient.getRetrofitInstance()
                .create(LiveTvApi.class);
        Call apiCall = liveTvApi.getTvChannelByCategory("YOUR_API_KEY", categoryId, page);
        apiCall.enqueue(new Callback() {
            @Override
            public void onResponse (Call call, Response response) {
                // An answer for a page that a refresh has since replaced is dropped.
                if (page != currentPage) return;
                // Only HTTP 200 is a success. Any other code clears the loading state the same way
                // onFailure does.
                if (response.code() == 200) {
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    // An empty page stops paging. It shows the empty-state view only when it is
                    // page 1, so rows from earlier pages stay visible.
                    if (((List) response.body()).size() == 0)
                        reachedEnd = true;
                    if (((List) response.body()).size() == 0 && currentPage == 1)
                        coordinatorLayout.setVisibility(View.VISIBLE);
                    else
                        coordinatorLayout.setVisibility(View.GONE);
                    // Non-empty pages are appended in server order, after the rows already
                    // present.
                    if (((List) response.body()).size() > 0)
                        items.addAll((Collection) response.body());
                    adapter.notifyDataSetChanged();
                    // The grid is made visible and its entry animation replayed only for page 1,
                    // since refreshChannels hid it.
                    if (currentPage == 1) {
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.startLayoutAnimation();
                    }
                }
                else {
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    // A non-200 on page 1 shows the empty-state view. On a later page the counter
                    // steps back, so the next scroll asks for the same page again.
                    if (currentPage == 1)
                        coordinatorLayout.setVisibility(View.VISIBLE);
                    else
                        currentPage -= 1;
                }
                // The swipe layout becomes visible after any answer.
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                // The shimmer fades over 600 ms and is set GONE when the fade ends. After that,
                // later answers skip this block.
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
            public void onFailure (Call call, Throwable t) {
                // A failure for a page that a refresh has replaced is ignored. Otherwise it could
                // show the empty-state view during the reload.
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
     * Resets paging to page 1, clears the rows and the end flag, hides the grid, and requests
     * again. The page-1 answer shows the grid again.
     */
    private void refreshChannels() {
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
            loadChannels(currentPage, type);
        } else {
            noItemText.setText("به اینترنت متصل نیستید");
            swipeRefreshLayout.setRefreshing(false);
            coordinatorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // The up arrow finishes the screen with the same slide transition as onBackPressed.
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
