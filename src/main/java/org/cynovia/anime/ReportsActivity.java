/*
 * Lists the signed-in user's reports in a single-column list with pull-to-refresh. onCreate
 * applies the theme, inflates a shared list layout and calls initViews, which wires the views,
 * reads the user id from preferences and starts the first load only when the network is up and the
 * id is non-null. loadReports sends one Retrofit request with the user id and the device Android
 * ID. Its callbacks hide every loading indicator on each outcome, then either append the results
 * to the list backing the adapter or show the empty or error state. A refresh clears that list and
 * resets page to 1 before reloading, so it replaces the content instead of adding to it.
 */
package org.cynovia.anime;

import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.ReportsAdapter;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.models.GetReportsModel;
import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.ReportsApi;
import org.cynovia.anime.utils.AppStatusPreferences;
import org.cynovia.anime.utils.DimensionUtils;
import org.cynovia.anime.utils.GridSpacingItemDecoration;
import org.cynovia.anime.utils.MyAppClass;
import org.cynovia.anime.utils.NetworkChecker;
import org.cynovia.anime.utils.ThemeHelper;
import org.cynovia.anime.utils.ToastHelper;

public class ReportsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Same list instance handed to ReportsAdapter in initViews; the callbacks and the refresh
     * listener change it in place and then notify the adapter, so reassigning it would leave the
     * adapter showing a stale list.
     */
    private List reports = new ArrayList<>();
    private ProgressBar progressBar;
    private ReportsAdapter adapter;
    private RelativeLayout adLayout;

    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    private RelativeLayout shimmerContainer;

    private boolean isLoading = false;
    /**
     * Reset to 1 by a refresh; the callbacks compare it with 1 to tell an empty first page (show
     * the empty message) from a later one. They read it as ReportsActivity.this.page because
     * loadReports' own page parameter shadows this field.
     */
    private int page = 1;
    private int counter = 0;
    private int total = 0;
    private boolean firstLoad = true;

    /**
     * Filled from preferences in initViews; a null value is treated as not logged in, and the
     * first load is then replaced by the login-required message.
     */
    private String userId = "";


    private void loadReports(String userId, int page) {

        // The device's Android ID is read through the application context and sent along with the
        // user id.
        String androidId = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Call<List<GetReportsModel>> apiCall = RetrofitClient.getRetrofitInstance()
                .create(ReportsApi.class)
                .getUserReports(
                        "YOUR_API_KEY",
                        userId,
                        androidId
                );

        // enqueue returns at once; Retrofit on Android delivers these callbacks on the main
        // thread, which is why they can update views directly.
        apiCall.enqueue(new Callback<List<GetReportsModel>>() {

            @Override
            public void onResponse(Call<List<GetReportsModel>> call, Response<List<GetReportsModel>> response) {

                // Only status 200 counts as success; any other status, including other 2xx codes,
                // goes to the branch that shows response.message() in an error toast.
                if (response.code() == 200) {
                    isLoading = false;
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    shimmerContainer.setVisibility(View.GONE);

                    // Empty result on the first page shows the "nothing found" message
                    if (response.body().size() == 0 && ReportsActivity.this.page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText(" چیزی پیدا نشد");
                        ReportsActivity.this.page = 1;
                    }else {
                        emptyLayout.setVisibility(View.GONE);
                        // Results are appended, not replaced; for example, after a refresh empties
                        // the list, a reply with 3 reports leaves 3 rows.
                        reports.addAll(response.body());
                    }
                    // Runs for both the empty and the non-empty case, so a list cleared by a
                    // refresh is redrawn even when nothing comes back.
                    adapter.notifyDataSetChanged();

                } else {
                    isLoading = false;
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    shimmerContainer.setVisibility(View.GONE);
                    new ToastHelper(ReportsActivity.this).showErrorToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<List<GetReportsModel>> call, Throwable throwable) {
                // A transport failure gets the same cleanup as an error status, but the empty
                // layout appears only on page 1, so rows already loaded stay visible; emptyText
                // keeps whatever text it last had.
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                shimmerContainer.setVisibility(View.GONE);


                new ToastHelper(ReportsActivity.this).showErrorToast(throwable.getMessage());

                if (ReportsActivity.this.page == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }



    /**
     * Must run after setContentView, since every field here comes from findViewById on the
     * inflated layout.
     */
    private void initViews() {
        swipeRefresh = findViewById(R.id.swipe_layout);
        emptyLayout = findViewById(R.id.coordinator_lyt);
        progressBar = findViewById(R.id.item_progress_bar);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        emptyText = findViewById(R.id.tv_noitem);
        adLayout = findViewById(R.id.adView);

        Toolbar appBar = findViewById(R.id.appBar);
        appBar.setVisibility(View.VISIBLE);
        setSupportActionBar(appBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("گزارش های شما");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        appBar.setBackgroundColor(getResources().getColor(R.color.black_window_light));


        userId = new AppStatusPreferences(getApplicationContext()).getString("USER_COLUMN_USER_ID");
        recyclerView = findViewById(R.id.recyclerView);
        // A grid with span count 1 lays items out as a plain vertical list, and the spacing
        // decoration is given 0 dp between items.
        GridLayoutManager glm = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(glm);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, DimensionUtils.dpToPx(this, 0), true));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemViewCacheSize(100);
        // The adapter is given the reports field itself, which is why later changes to that list
        // only need a notify call.
        adapter = new ReportsAdapter(ReportsActivity.this, reports);
        recyclerView.setAdapter(adapter);


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Clears the list and notifies the adapter before the request, so the reply
                // replaces the old rows rather than adding to them.
                recyclerView.removeAllViews();
                page = 1;
                reports.clear();
                adapter.notifyDataSetChanged();
                if (new NetworkChecker(ReportsActivity.this).isConnected()) {
                    loadReports(userId, page);
                } else {
                    // When offline, the spinner is stopped by hand because no request will run to
                    // stop it.
                    emptyText.setText(getString(R.string.no_internet));
                    shimmerContainer.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    emptyLayout.setVisibility(View.VISIBLE);

                }

            }
        });


        // Connectivity is checked before the user id, so an offline user sees the no-internet
        // message even when not logged in.
        if (!new NetworkChecker(ReportsActivity.this).isConnected()) {
            emptyText.setText(getString(R.string.no_internet));
            shimmerContainer.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else if (userId != null) {
            loadReports(userId, page);
        } else {
            emptyText.setText(getString(R.string.please_login_first_to_see_favorite_list));
            shimmerContainer.setVisibility(View.GONE);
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
        super.onCreate(savedInstanceState);
        ThemeHelper.apply(this);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.fragment_movies);
        initViews();

        // The shared layout includes a clear button that has no use on this screen, so it is
        // hidden.
        Button clearBtn = findViewById(R.id.continue_watching_clear_btn);
        clearBtn.setVisibility(View.GONE);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The activity is finished with a reverse slide, then the superclass result is
            // returned.
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }
}
