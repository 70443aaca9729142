/*
 * Shows the signed-in user's payment history as a paged list with pull-to-refresh. initViews reads
 * the stored user id, sets up the RecyclerView with an adapter backed by the items list, and
 * starts the first load when the device is online. loadPayments fetches one page through Retrofit
 * and appends it to items. The page, isLoading and isLastPage fields are shared by the scroll
 * listener, the refresh listener and the network callbacks, and together decide when another page
 * may be requested. Empty, offline and signed-out states are shown by hiding the shimmer
 * placeholder and showing the empty layout with a matching message.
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

import app.adapters.PaymentAdapter;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.models.GetpaymentsModel;
import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.ReportsApi;
import org.cynovia.anime.utils.MyAppClass;
import org.cynovia.anime.utils.ThemeHelper;
import org.cynovia.anime.utils.ToastHelper;
import org.cynovia.anime.utils.DimensionUtils;
import org.cynovia.anime.utils.GridSpacingItemDecoration;
import org.cynovia.anime.utils.NetworkChecker;
import org.cynovia.anime.utils.AppStatusPreferences;

public class PaymentsActivity extends AppCompatActivity {

    private RelativeLayout adView;
    private ProgressBar progressBar;

    /**
     * Set by the scroll listener when it asks for a page and cleared by either network callback,
     * which blocks a second request from the same scroll.
     */
    private boolean isLoading = false;
    /**
     * Set once a page comes back empty; only a pull-to-refresh clears it, so no further pages are
     * requested until then.
     */
    private boolean isLastPage = false;
    /**
     * 1-based number of the page most recently requested.
     */
    private int page = 1;
    private int retryCount = 0;
    private boolean firstLoad = true;
    private RelativeLayout shimmerContainer;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView noItemText;
    private RelativeLayout emptyLayout;
    /**
     * Shared by reference with the adapter, so every addAll or clear here is followed by
     * notifyDataSetChanged to redraw the list.
     */
    private List items = new ArrayList<>();
    private PaymentAdapter adapter;
    private String userId = "";

    // Loads one page of the user's payments
    private void loadPayments(String userId, int page) {

        // The device's ANDROID_ID is sent with the user id and page number in every payments
        // request.
        String deviceId = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        ReportsApi reportsApis =
                RetrofitClient.getRetrofitInstance().create(ReportsApi.class);
        Call<List<GetpaymentsModel>> call =
                reportsApis.getUserPayments("YOUR_API_KEY", userId, page,
                        deviceId);
        call.enqueue(new Callback<List<GetpaymentsModel>>() {
            @Override
            public void onResponse(Call<List<GetpaymentsModel>> call, Response<List<GetpaymentsModel>> response) {
                // Only HTTP 200 counts as success; any other code shows the response message as an
                // error toast and leaves the list unchanged.
                if (response.code() == 200) {

                    if (response.body().size() == 0)
                        isLastPage = true;

                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    shimmerContainer.setVisibility(RelativeLayout.GONE);

                    // The empty state appears only when the first page is empty. An empty later
                    // page, say page 3, only ends paging: the else branch adds nothing and the two
                    // pages already listed stay visible.
                    if (response.body().size() == 0 && PaymentsActivity.this.page == 1) {
                        emptyLayout.setVisibility(RelativeLayout.VISIBLE);
                        noItemText.setText(" چیزی پیدا نشد");
                        PaymentsActivity.this.page = 1;
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        items.addAll(response.body());
                    }
                    adapter.notifyDataSetChanged();
                } else {

                    new ToastHelper(PaymentsActivity.this).showErrorToast(response.message());
                }
            }

            @Override
            public void onFailure(Call<List<GetpaymentsModel>> call, Throwable throwable) {
                // Clears every loading indicator. The empty layout is shown only when the failed
                // request was for page 1.
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                shimmerContainer.setVisibility(RelativeLayout.GONE);
                ToastHelper toastHelper = new ToastHelper(PaymentsActivity.this);
                toastHelper.showErrorToast(throwable.getMessage());
                if (PaymentsActivity.this.page == 1) {
                    emptyLayout.setVisibility(RelativeLayout.VISIBLE);
                }
            }
        });
    }

    private void initViews() {
        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        emptyLayout = findViewById(R.id.coordinator_lyt);
        progressBar = findViewById(R.id.item_progress_bar);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        noItemText = findViewById(R.id.tv_noitem);
        adView = findViewById(R.id.adView);

        Toolbar toolbar = findViewById(R.id.appBar);

        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("خرید های شما");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        userId = new AppStatusPreferences(getApplicationContext()).getString("USER_COLUMN_USER_ID");

        recyclerView = findViewById(R.id.recyclerView);
        // A one-column grid with zero spacing lays the payments out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(PaymentsActivity.this, 1));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1,
                DimensionUtils.dpToPx(this, 0), true));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemViewCacheSize(100);

        adapter = new PaymentAdapter(PaymentsActivity.this, items);

        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Puts the paging state back to its start, with isLastPage false, page 1 and items
                // empty, so the reload lists the payments from the first page.
                isLastPage = false;
                recyclerView.removeAllViews();
                page = 1;
                items.clear();
                adapter.notifyDataSetChanged();
                NetworkChecker networkChecker = new NetworkChecker(PaymentsActivity.this);
                if (networkChecker.isConnected()) {
                    loadPayments(userId, page);
                } else {
                    noItemText.setText(getString(R.string.no_internet));
                    shimmerContainer.setVisibility(RelativeLayout.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    emptyLayout.setVisibility(RelativeLayout.VISIBLE);
                }
            }

        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once the list can't scroll further down
                if (!recyclerView.canScrollVertically(1) && !isLoading && !isLastPage) {
                    page++;
                    isLoading = true;
                    progressBar.setVisibility(View.VISIBLE);
                    loadPayments(userId, page);
                }
            }
        });

        NetworkChecker networkChecker = new NetworkChecker(this);
        if (networkChecker.isConnected()) {
            // A null id from preferences means the user is not signed in, so the list is never
            // requested and the sign-in message is shown instead.
            if (userId != null) {
                loadPayments(userId, page);
            } else {
                noItemText.setText(getString(R.string.please_login_first_to_see_favorite_list));
                shimmerContainer.setVisibility(RelativeLayout.GONE);
                emptyLayout.setVisibility(RelativeLayout.VISIBLE);
            }
        } else {

            noItemText.setText(getString(R.string.no_internet));
            shimmerContainer.setVisibility(RelativeLayout.GONE);
            emptyLayout.setVisibility(RelativeLayout.VISIBLE);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default closing transition started by super.onBackPressed with the slide
        // animations.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.apply(this);
        setTheme(R.style.AppThemeDark);
        // The layout includes a continue-watching clear button, which this screen hides; initViews
        // has to run after this call because it finds its views in this layout.
        setContentView(R.layout.fragment_movies);
        initViews();
        Button continueWatchingClearBtn = findViewById(R.id.continue_watching_clear_btn);
        continueWatchingClearBtn.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in initViews, closes the screen with the same slide
        // animations as back.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }
}
