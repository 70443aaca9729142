/*
 * Shows a paged blog feed in a one- or two-column list, with pages fetched from
 * TvSeriesApi.getBlog. onCreate sets the theme, the toolbar and a right-to-left direction, then
 * calls initViews to bind the views and listeners, and then requests page 1 if the device is
 * online. Scrolling to the bottom requests the next page, and a swipe refresh clears the list and
 * starts again from page 1. Both paths go through loadBlogs, whose callbacks append to the blogs
 * list the adapter shares and reset the loading flag. The fields page, loading and endReached are
 * shared between the listeners and the callbacks, and they decide whether another request may be
 * sent.
 */
package org.cynovia.anime;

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

import app.adapters.BlogAdapter;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.models.home_content.Blog;
import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.TvSeriesApi;
import org.cynovia.anime.utils.DimensionUtils;
import org.cynovia.anime.utils.GridSpacingItemDecoration;
import org.cynovia.anime.utils.MyAppClass;
import org.cynovia.anime.utils.NetworkChecker;
import org.cynovia.anime.utils.ThemeHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlogActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    ProgressBar loadingProgress;
    private BlogAdapter adapter;
    /**
     * Backing list handed to BlogAdapter in initViews. The callbacks and the refresh change it in
     * place and then call notifyDataSetChanged, so it must stay the same object.
     */
    private List blogs = new ArrayList();
    /**
     * True from the moment a next page is requested until its callback runs. The scroll listener
     * sends nothing while it is set, so one bottom-of-list event yields one request.
     */
    private boolean loading = false;
    /**
     * Set once a page comes back with fewer than 15 items, which stops further scroll paging. Only
     * a swipe refresh clears it again.
     */
    private boolean endReached = false;
    /**
     * Number of the last page requested, starting at 1. The scroll listener raises it, a failed
     * later page steps it back, and a refresh resets it.
     */
    private int page = 1;
    private ProgressBar loadingBar;
    private SwipeRefreshLayout swipeLayout;
    private RelativeLayout emptyLayout;
    private TextView emptyText;

    private void initViews() {
        //show loading indicator
        loadingProgress = findViewById(R.id.loading_progress);
        // Initial progress indicator, shown while the list itself is hidden. Every callback of
        // loadBlogs hides it again.
        loadingProgress.setVisibility(View.VISIBLE);
        loadingBar = findViewById(R.id.item_progress_bar);
        swipeLayout = findViewById(R.id.swipe_layout);
        emptyLayout = findViewById(R.id.coordinator_lyt);
        emptyText = findViewById(R.id.tv_noitem);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.GONE);

        // Landscape uses two columns and portrait uses one. The span count passed to the
        // decoration matches the layout manager's in both branches.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(MyAppClass.getAppContext(), 2);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DimensionUtils.dpToPx(this, 0), true));
        } else {
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(MyAppClass.getAppContext(), 1);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, DimensionUtils.dpToPx(this, 0), true));
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new BlogAdapter(MyAppClass.getAppContext(), blogs);
        recyclerView.setAdapter(adapter);

        // canScrollVertically(1) is false only when the list cannot move further down, that is,
        // when its last rows are on screen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1)) {
                    if (!loading) {
                        if (!endReached) {
                            emptyLayout.setVisibility(View.GONE);
                            // Page and loading are updated before the request, so repeated state
                            // changes at the bottom see loading and send nothing more. Example: on
                            // page 2 with full pages, reaching the end sets page to 3 and requests
                            // page 3.
                            page = page + 1;
                            loading = true;
                            loadingBar.setVisibility(View.VISIBLE);
                            loadBlogs(page);
                        }
                    }
                }
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 1 also makes loadBlogs drop any reply still in flight for a
                // later page, so old items are not appended to the fresh list.
                page = 1;
                emptyLayout.setVisibility(View.GONE);
                blogs.clear();
                recyclerView.removeAllViews();
                recyclerView.clearAnimation();
                recyclerView.setVisibility(View.GONE);
                // The adapter is told the list is empty before the new first page arrives. The
                // list stays hidden until that page's callback shows it.
                adapter.notifyDataSetChanged();

                // Offline, nothing is requested: the spinner is stopped and the empty layout shows
                // the no-internet message.
                if (new NetworkChecker(MyAppClass.getAppContext()).isConnected()) {
                    endReached = false;
                    loadBlogs(page);
                } else {
                    emptyText.setText(getResources().getString(R.string.no_internet));
                    swipeLayout.setRefreshing(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The page argument shadows the field. The callbacks read BlogActivity.this.page to decide
     * first-page handling, and drop an answer for a page that a refresh has since replaced.
     */
    private void loadBlogs(int page) {
        TvSeriesApi retroInstance = RetrofitClient.getRetrofitInstance().create(TvSeriesApi.class);
        // The request runs asynchronously. Retrofit on Android delivers onResponse or onFailure
        // later on the main thread, which is where the views are touched.
        retroInstance.getBlog("YOUR_API_KEY", page).enqueue(new Callback<List<Blog>>() {
            @Override
            public void onResponse(Call<List<Blog>> call, Response<List<Blog>> response) {
                if (page != BlogActivity.this.page) return;
                //here, we are checking that response code is OK
                if (response.code() == 200) {
                    loading = false;
                    loadingBar.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);

                    // A short page marks the end. Example: a reply of 9 items sets endReached,
                    // while a reply of exactly 15 leaves paging on, so the next scroll asks for
                    // the following page.
                    if (response.body().size() < 15) endReached = true;
                    // The empty layout appears only for an empty first page. An empty later page
                    // just ends paging and leaves the shown items in place.
                    if (response.body().size() == 0 && BlogActivity.this.page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }

                    // Items are appended after those of earlier pages, so the list order follows
                    // page order.
                    for (int i = 0; i < response.body().size(); i++) {
                        blogs.add(response.body().get(i));
                    }

                    adapter.notifyDataSetChanged();
                    // The list was hidden in initViews and on refresh, so only a first page
                    // reveals it and plays the layout animation. Later pages just extend it.
                    if (BlogActivity.this.page == 1) {
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.startLayoutAnimation();
                    }

                } else {
                    loading = false;
                    loadingBar.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);
                    // An error on a later page leaves the current list on screen and steps
                    // back, so the next scroll asks for that page again.
                    if (BlogActivity.this.page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        BlogActivity.this.page--;
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Blog>> call, Throwable throwable) {
                if (page != BlogActivity.this.page) return;
                // Transport failures get the same handling as a non-200 reply: the flags and
                // indicators are reset, page 1 shows the empty layout, and a later page steps page
                // back.
                loading = false;
                loadingBar.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
                if (BlogActivity.this.page == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    BlogActivity.this.page--;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide animation replaces the default transition of the
        // finishing activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both theme calls come before super.onCreate and setContentView, so the inflated views
        // use the resulting theme.
        ThemeHelper.apply(this);
        setTheme(R.style.AppThemeDark);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list_dark);

        Toolbar toolbar = findViewById(R.id.appBar);
        toolbar.setVisibility(View.VISIBLE);

        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        Configuration conf = getResources().getConfiguration();
        // Locale fa puts a right-to-left layout direction on the resources configuration.
        conf.setLayoutDirection(new java.util.Locale("fa"));
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("وبلاگ");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // initViews must run before the first loadBlogs, since that method's callbacks use the
        // views and adapter initViews creates.
        endReached = false;
        initViews();

        if (new NetworkChecker(MyAppClass.getAppContext()).isConnected()) {
            loadBlogs(page);
        } else {
            // Offline, no request is made; the empty layout carries the no-internet text instead.
            emptyText.setText(getResources().getString(R.string.no_internet));
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, arrives as android.R.id.home. It finishes
        // with the same slide as back, and returning true consumes the event.
        if (item.getItemId() == android.R.id.home) {
            //handle back arrow navigation
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
