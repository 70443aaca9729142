/*
 * Shows the signed-in user's followed titles as a paged grid of one or two columns, loaded from
 * FavouriteApi.getFavoriteList. onCreate sets the right-to-left direction and the toolbar.
 * initViews then reads the user id from AppStatusPreferences, binds the adapter to the favorites
 * list and starts page 1 when online and LOGGED. Scrolling to the bottom requests the next page,
 * and a swipe refresh restarts from page 1; loadFavorites turns each returned Movie into a
 * CommonModels and appends it. The loading flag and the page field are shared by the listeners and
 * the callbacks.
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

import app.adapters.SeriesGridAdapter;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.models.CommonModels;
import org.cynovia.anime.models.Movie;
import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.FavouriteApi;
import org.cynovia.anime.utils.AppStatusPreferences;
import org.cynovia.anime.utils.DimensionUtils;
import org.cynovia.anime.utils.GridSpacingItemDecoration;
import org.cynovia.anime.utils.NetworkChecker;
import org.cynovia.anime.utils.ToastHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowListActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private SeriesGridAdapter adapter;
    /**
     * List bound to SeriesGridAdapter. The callbacks append CommonModels to it and the refresh
     * clears it, each followed by notifyDataSetChanged.
     */
    private List favorites = new ArrayList();
    /**
     * Set when a next page is requested and cleared by either callback, so the scroll listener
     * sends at most one request at a time.
     */
    private boolean loading = false;
    /**
     * Last page requested. This activity keeps no end-of-list flag, so every bottom-of-list scroll
     * while LOGGED asks for page + 1.
     */
    private int page = 1;
    private ProgressBar loadingBar;
    private RelativeLayout emptyLayout;
    private SwipeRefreshLayout swipeLayout;
    private TextView emptyText;
    private RelativeLayout adView;
    private int itemCount = 0;
    private int offset = 0;
    private boolean hasMore = true;
    /**
     * Replaced in initViews by the stored user id. A null there means no stored user and selects
     * the login message.
     */
    private String userId = "";

    private void loadFavorites(String userId, int page) {
        FavouriteApi retroInstance = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        // Sent with the user id, the page number and the literal type list. The reply is untyped
        // and is cast to a List of Movie below.
        retroInstance.getFavoriteList("YOUR_API_KEY", userId, page, "list").enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                //here, we are checking that response code is OK
                if (response.code()==200) {
                    loading = false;
                    swipeLayout.setRefreshing(false);
                    loadingBar.setVisibility(View.GONE);

                    // An empty first page shows the empty layout with its own message. An empty
                    // later page adds nothing and leaves page where it is. Example: if page 3
                    // returns nothing, the list stays and the next bottom scroll requests page 4.
                    if (((List) response.body()).size() == 0 && FollowListActivity.this.page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText(" چیزی پیدا نشد");
                        FollowListActivity.this.page=1;

                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }

                    // Each Movie is copied field by field into a CommonModels for the grid
                    // adapter.
                    for (int i = 0; i < ((List) response.body()).size(); i++) {

                        CommonModels commonModels = new CommonModels();
                        commonModels.setImageUrl(((Movie) ((List) response.body()).get(i)).getThumbnailUrl());
                        commonModels.setTitle(((Movie) ((List) response.body()).get(i)).getTitle());
                        commonModels.setQuality(((Movie) ((List) response.body()).get(i)).getVideoQuality());
                        commonModels.setimdb(((Movie) ((List) response.body()).get(i)).getimdbrating());
                        commonModels.setReleaseDate(((Movie) ((List) response.body()).get(i)).getRelease());
                        commonModels.setupdate_text(((Movie) ((List) response.body()).get(i)).getupdate_text());
                        commonModels.setdate_time(((Movie) ((List) response.body()).get(i)).getdate_time());
                        // A getIsTvseries value equal to 0 maps to movie; any other value maps to
                        // tvseries.
                        commonModels.setVideoType(((Movie) ((List) response.body()).get(i)).getIsTvseries().equals("0") ? "movie" : "tvseries");
                        commonModels.setId(((Movie) ((List) response.body()).get(i)).getVideosId());
                        commonModels.setisPersian(((Movie) ((List) response.body()).get(i)).getisPersian());
                        commonModels.setisEnded(((Movie) ((List) response.body()).get(i)).getisEnded());
                        commonModels.setisRealise(((Movie) ((List) response.body()).get(i)).getisRealise());
                        favorites.add(commonModels);
                    }

                    adapter.notifyDataSetChanged();
                    // The list is shown after every successful reply, including the first one
                    // after a refresh hid it.
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    // Non-200 replies reuse the failure path with a null throwable, which that
                    // path never reads.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                // Shared by transport failures and non-200 replies. It clears loading and the
                // spinners before choosing the message.
                loading = false;
                loadingBar.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);

                // The toast text depends only on whether a user id was found, not on the kind of
                // failure.
                if (FollowListActivity.this.userId == null)
                    new ToastHelper(FollowListActivity.this).showErrorToast(getString(R.string.please_login_first_to_see_favorite_list));
                else
                    new ToastHelper(FollowListActivity.this).showErrorToast(getString(R.string.fetch_error));

                // Only a failed first page shows the empty layout. Later failures keep the current
                // items and step back, so the next scroll asks for that page again.
                if (FollowListActivity.this.page == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    FollowListActivity.this.page--;
                }
            }
        });
    }

    private void initViews() {
        swipeLayout = findViewById(R.id.swipe_layout);
        emptyLayout = findViewById(R.id.coordinator_lyt);
        loadingBar = findViewById(R.id.item_progress_bar);
        emptyText =findViewById(R.id.tv_noitem);
        adView = findViewById(R.id.adView);

        // prefs is also captured by the listeners below, which check LOGGED on each event.
        AppStatusPreferences prefs = new AppStatusPreferences(FollowListActivity.this);
        userId = prefs.getString("USER_COLUMN_USER_ID");
        recyclerView = findViewById(R.id.recyclerView);

        // Landscape uses two columns and portrait uses one. The decoration's span count matches
        // the layout manager's in each branch.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DimensionUtils.dpToPx(this, 0), true));
        } else {
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, DimensionUtils.dpToPx(this, 0), true));
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new SeriesGridAdapter(FollowListActivity.this, favorites);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // At the bottom, page is advanced and loading set before requesting, so further
                // scroll events send no duplicate request. Without the LOGGED flag nothing is asked.
                if (!recyclerView.canScrollVertically(1)) {
                    if (!loading && prefs.getBoolean("LOGGED")) {
                        page = page + 1;
                        loading = true;
                        loadingBar.setVisibility(View.VISIBLE);

                        // A fresh preferences read repeats the LOGGED check just before the
                        // request.
                        AppStatusPreferences prefs = new AppStatusPreferences(FollowListActivity.this);

                        if (prefs.getBoolean("LOGGED")) {
                            loadFavorites(userId, page);// Pass user id
                        }
                    }
                }
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh resets to page 1 and empties the list before requesting, so the new
                // first page replaces the old items rather than extending them.
                recyclerView.removeAllViews();
                page = 1;
                favorites.clear();
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.GONE);
                if (new NetworkChecker(FollowListActivity.this).isConnected()) {

                    // While not LOGGED, the refresh only stops the spinner, and the list stays
                    // hidden and empty.
                    if (prefs.getBoolean("LOGGED")) {
                        loadFavorites(userId, page);// Pass user id
                    } else {
                        swipeLayout.setRefreshing(false);
                    }
                } else {
                    emptyText.setText(getString(R.string.no_internet));
                    swipeLayout.setRefreshing(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Initial load: online with a user id and LOGGED starts page 1. A user id without LOGGED
        // sends nothing and leaves the empty layout hidden. No user id shows the login message,
        // and offline shows the no-internet message.
        if (new NetworkChecker(FollowListActivity.this).isConnected()) {
            if (userId != null) {
                if (prefs.getBoolean("LOGGED")) {
                    loadFavorites(userId, page);// Pass user id
                }
            } else {
                emptyText.setText(getString(R.string.please_login_first_to_see_favorite_list));
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            emptyText.setText(getString(R.string.no_internet));
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppThemeDark);

        // The right-to-left direction for locale fa is put on the resources configuration before
        // super.onCreate and before the layout is inflated.
        Configuration conf = getResources().getConfiguration();
        conf.setLayoutDirection(new java.util.Locale("fa"));
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_fav);

        Toolbar toolbar = findViewById(R.id.appBar);
        toolbar.setVisibility(View.VISIBLE);

        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));

        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("دنبال شده ها");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home. It finishes with the same slide as
        // back, and returning true consumes the event.
        if (item.getItemId() == android.R.id.home) {
            //handle back arrow navigation
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
