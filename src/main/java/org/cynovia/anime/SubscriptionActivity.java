/*
 * Shows the user's subscription state: a plan card filled from stored preferences, plus active and
 * inactive history fetched from the server into two lists, with actions to cancel an active
 * subscription or open an external renewal link. onCreate inflates the layout, wires and colours
 * the views, sets up the toolbar and both recyclers, and reads the user id. onStart installs the
 * refresh listener and the upgrade handler, then loads history and plan when online or shows an
 * offline layout otherwise. Rows in the active list call back through SubscriptionActionListener:
 * onActionClick asks for confirmation, then cancelSubscription runs. On status 200 the activity is
 * recreated, which runs onCreate and onStart again and reloads everything.
 */
package org.cynovia.anime;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.SubscriptionAdapter;
import app.adapters.InactiveSubscriptionAdapter;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import retrofit2.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.SubscriptionApi;
import org.cynovia.anime.network.model.ResponseStatus;
import org.cynovia.anime.network.model.SubscriptionHistory;
import org.cynovia.anime.utils.AppStatusPreferences;
import org.cynovia.anime.utils.MyAppClass;
import org.cynovia.anime.utils.NetworkChecker;
import org.cynovia.anime.utils.SubscriptionHelper;
import org.cynovia.anime.utils.ThemeHelper;

/**
 * Passes itself to SubscriptionAdapter as the listener, which is how row buttons reach
 * onActionClick.
 */
public class SubscriptionActivity extends AppCompatActivity implements SubscriptionAdapter.SubscriptionActionListener {

    private RecyclerView activeRecycler, inactiveRecycler;
    private LinearLayout noSubLayout, inactiveHistoryLayout, activeHistoryLayout, historyHeaderLayout, activeHeaderLayout, rootLayout;
    private RelativeLayout coordinatorLayout, historyTitleLayout, activeTitleLayout, historyTitleActiveLayout;
    private Button upgradeButton;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private SubscriptionAdapter activeAdapter;
    private InactiveSubscriptionAdapter inactiveAdapter;
    private TextView noActiveHistoryText, noInactiveHistoryText, userNameText, planText;
    private View historyView, activeView;
    private CardView planCard;
    private String userId;
    private RelativeLayout shimmerContainer;

    private SwipeRefreshLayout swipeRefresh;

    /**
     * Replaced by the server's active list on each successful history load, and read again by
     * cancelSubscription.
     */
    private List activeSubscriptions = new ArrayList<>();

    /**
     * The "from" intent extra; when it is present, back navigation opens MainActivity in a new
     * task instead of returning to the previous screen.
     */
    private String fromSource = null;

    /**
     * Reads only locally stored values, so the card reflects whatever the preferences hold when it
     * runs. The call to applyLocale first triggers SubscriptionHelper.refreshSubscriptionStatus.
     */
    private void loadUserPlan() {
        applyLocale();
        AppStatusPreferences app = new AppStatusPreferences(getApplicationContext());

        if (app.getBoolean("LOGGED")) {

            planCard.setVisibility(View.VISIBLE);

            userNameText.setText(app.getString("USER_COLUMN_NAME"));

            String packageTitle = app.getString("SUBS_COLUMN_PACKAGE_TITLE");
            // The stored package title picks the label: "Free" (in any letter case) maps to a
            // no-subscription text, the gift title is shown as is, and any other title is
            // displayed verbatim.
            if (packageTitle.equalsIgnoreCase("Free")) {
                planText.setText("بدون اشتراک");
            } else if (packageTitle.equalsIgnoreCase("اشتراک هدیه")) {
                planText.setText("اشتراک هدیه");
            } else {
                planText.setText(app.getString("SUBS_COLUMN_PACKAGE_TITLE"));
            }

        } else {
            planCard.setVisibility(View.GONE);

        }
    }


    /**
     * Fetches the active and inactive history for userId and fills each list, or shows its "no
     * history" text when that list is empty. Each successful load builds fresh adapters.
     */
    private void loadSubscriptionHistory() {

        Call<SubscriptionHistory> apiCall = RetrofitClient.getRetrofitInstance()
                .create(SubscriptionApi.class)
                .getSubscriptionHistory(
                        "YOUR_API_KEY",
                        userId
                );

        apiCall.enqueue(new Callback<SubscriptionHistory>() {
            @Override
            public void onResponse(Call<SubscriptionHistory> call, Response<SubscriptionHistory> response) {

                // The body is read before the status check but is used only in the 200 branch.
                SubscriptionHistory resp = response.body();

                if (response.code() == 200) {
                    shimmerContainer.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);

                    // Kept so cancelSubscription can check whether any active subscription
                    // remains.
                    activeSubscriptions = resp.getActiveSubscription();

                    // Active subscriptions
                    if (resp.getActiveSubscription().size() > 0) {
                        // Once any active subscription exists, the upgrade button's label changes
                        // to the renewal text.
                        upgradeButton.setText("تمدید اشتراک");
                        noActiveHistoryText.setVisibility(View.GONE);
                        activeHistoryLayout.setVisibility(View.VISIBLE);
                        // Built with this activity as the action listener, so cancel buttons in
                        // these rows lead to onActionClick.
                        activeAdapter = new SubscriptionAdapter(resp.getActiveSubscription(), SubscriptionActivity.this);
                        activeRecycler.setAdapter(activeAdapter);
                    } else {
                        noActiveHistoryText.setVisibility(View.VISIBLE);
                        activeHistoryLayout.setVisibility(View.GONE);

                    }

                    // Inactive subscriptions
                    if (resp.getInactiveSubscription().size() > 0) {
                        noInactiveHistoryText.setVisibility(View.GONE);
                        inactiveHistoryLayout.setVisibility(View.VISIBLE);
                        inactiveAdapter = new InactiveSubscriptionAdapter(resp.getInactiveSubscription(), SubscriptionActivity.this);
                        inactiveRecycler.setAdapter(inactiveAdapter);

                    } else {
                        noInactiveHistoryText.setVisibility(View.VISIBLE);
                        inactiveHistoryLayout.setVisibility(View.GONE);
                    }
                    progressBar.setVisibility(View.GONE);


                } else {
                    // Any non-200 status is wrapped in an HttpException and passed to onFailure,
                    // so error statuses and transport failures share one cleanup path.
                    onFailure(call, new HttpException(response));
                }
            }

            // On failure, as on an error status, the shimmer gives way to the screen, which a pull
            // can refresh, and a toast says the history could not be loaded.
            @Override
            public void onFailure(Call<SubscriptionHistory> call, Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                shimmerContainer.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
                Toast.makeText(SubscriptionActivity.this, getString(R.string.fetch_error), Toast.LENGTH_SHORT).show();
                // The stack trace is only logged; the toast above is all the user sees.
                throwable.printStackTrace();
            }
        });
    }


    /**
     * Only looks up views; it must follow setContentView, and styling and adapters are applied
     * afterwards in onCreate.
     */
    private void initViews() {

        upgradeButton = findViewById(R.id.upgrade_bt);
        toolbar = findViewById(R.id.subscription_toolbar);
        inactiveRecycler = findViewById(R.id.inactive_sub_rv);
        activeRecycler = findViewById(R.id.inactive_sub_rv_active);
        noSubLayout = findViewById(R.id.no_current_sub_layout);
        progressBar = findViewById(R.id.progress_bar);
        inactiveHistoryLayout = findViewById(R.id.sub_history_layout);
        activeHistoryLayout = findViewById(R.id.sub_history_layout_active);
        noInactiveHistoryText = findViewById(R.id.no_history_tv);
        noActiveHistoryText = findViewById(R.id.no_history_tv_active);
        coordinatorLayout = findViewById(R.id.coordinator_lyt);
        rootLayout = findViewById(R.id.sub_root_layout);
        shimmerContainer = findViewById(R.id.shimmer_view_container);


        swipeRefresh = findViewById(R.id.swipe_layout);
        historyHeaderLayout = findViewById(R.id.history_header_layout);
        activeHeaderLayout = findViewById(R.id.history_header_layout_active);

        activeTitleLayout = findViewById(R.id.active_layout_title);
        historyTitleLayout = findViewById(R.id.history_layout_title);
        historyTitleActiveLayout = findViewById(R.id.history_layout_title_active);

        historyView = findViewById(R.id.history_view);
        activeView = findViewById(R.id.active_view);

        planCard = findViewById(R.id.active_plan_card_view);
        userNameText = findViewById(R.id.active_user_name);
        planText = findViewById(R.id.active_active_plan);
    }

    /**
     * Only delegates to SubscriptionHelper.refreshSubscriptionStatus; nothing in this method
     * changes the locale.
     */
    private void applyLocale() {


        SubscriptionHelper.refreshSubscriptionStatus(this);
    }

    @Override
    public void onRowClick() {

    }

    /**
     * Builds a confirmation dialog. Only the confirming choice calls cancelSubscription with the
     * row's id and position, and both choices dismiss the dialog.
     */
    @Override
    public void onActionClick(String id, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SubscriptionActivity.this);
        // A cancelable dialog also closes on back or an outside tap, which leaves the subscription
        // untouched.
        builder.setCancelable(true);
        builder.setTitle("هشدار");
        builder.setIcon(R.drawable.ic_warning);
        builder.setMessage("آیا می خواهید این اشتراک را لغو کنید؟");
        builder.setPositiveButton("بله", (dialogInterface, which) -> {
            cancelSubscription(id, position);
            dialogInterface.dismiss();
        });
        builder.setNegativeButton("لغو", (dialogInterface, which) -> dialogInterface.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    public void onBackPressed() {

        // A non-null "from" extra means the screen was opened from outside the normal back stack,
        // so MainActivity is started explicitly and this activity is then finished.
        if (fromSource != null) {
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Here the theme helper runs before super.onCreate, and setTheme runs before
        // setContentView, so the layout inflates with the dark theme.
        ThemeHelper.apply(this);
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeDark);

        setContentView(R.layout.activity_subscription);

        // Kept for onBackPressed to choose between returning normally and reopening MainActivity.
        fromSource = getIntent().getStringExtra("from");


        // Sets the layout direction from a Persian locale on the shared resources configuration
        // and pushes it back through updateConfiguration.
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        initViews();





        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));

        historyView.setBackgroundColor(getResources().getColor(R.color.colorButtonFocusedTV));
        activeView.setBackgroundColor(getResources().getColor(R.color.black_1_transarent));
        activeTitleLayout.setBackgroundColor(getResources().getColor(R.color.black_transparent));
        historyTitleLayout.setBackgroundColor(getResources().getColor(R.color.black_transparent));
        historyTitleActiveLayout.setBackgroundColor(getResources().getColor(R.color.black_transparent));
        historyHeaderLayout.setBackgroundColor(getResources().getColor(R.color.black_1_transarent));
        activeHeaderLayout.setBackgroundColor(getResources().getColor(R.color.black_1_transarent));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("اشتراک من");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        inactiveRecycler.setLayoutManager(new LinearLayoutManager(this));
        inactiveRecycler.setHasFixedSize(true);
        inactiveRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        activeRecycler.setLayoutManager(new LinearLayoutManager(this));
        activeRecycler.setHasFixedSize(true);
        activeRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // Read once per creation; both the history request and the cancel request use this value.
        userId = new AppStatusPreferences(getApplicationContext()).getString("USER_COLUMN_USER_ID");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible and again after recreate, so history
        // and plan reload on every return, and the listener and click handler are set again each
        // time.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // During a refresh the shimmer replaces the list until a callback hides it again.
                shimmerContainer.setVisibility(View.VISIBLE);
                swipeRefresh.setVisibility(View.GONE);
                if (new NetworkChecker(SubscriptionActivity.this).isConnected()) {
                    loadSubscriptionHistory();
                    loadUserPlan();
                } else {
                    // Offline, the coordinator layout is shown in place of the main content and
                    // every loading indicator is stopped.
                    shimmerContainer.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                    rootLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });


        // Kept hidden until the first history callback makes it visible again.
        swipeRefresh.setVisibility(View.GONE);
        if (new NetworkChecker(SubscriptionActivity.this).isConnected()) {
            loadSubscriptionHistory();
            loadUserPlan();

        } else {
            shimmerContainer.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            coordinatorLayout.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }



        upgradeButton.setOnClickListener(view -> {
            AppStatusPreferences app = new AppStatusPreferences(getApplicationContext());
            String userIds = app.getString("USER_COLUMN_USER_ID");
            String subLinks = app.getString("SUB_LINK");
            // The link is the stored prefix followed directly by the user id; a prefix P and an id
            // 42 give P42.
            String link = subLinks + userIds;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // Started from the application context, so a new task is required
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The custom slide animation is passed as a Bundle because the start comes from the
            // application context, not from this activity.
            Bundle b = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
            MyAppClass.getAppContext().startActivity(intent, b);
        });
    }


    /**
     * Asks the server to cancel subscription id for userId. position is accepted but not used in
     * the request.
     */
    public void cancelSubscription(String id, int position) {
        Call<ResponseStatus> apiCall = RetrofitClient.getRetrofitInstance()
                .create(SubscriptionApi.class)
                .cancelSubscription(
                        "YOUR_API_KEY",
                        userId,
                        id
                );
        apiCall.enqueue(new Callback<ResponseStatus>() {

            @Override
            public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> apiResponse) {
                String msg;
                // isSuccessful covers every 2xx status, but only 200 counts as cancelled; other
                // 2xx codes are reported with their number.
                if (apiResponse.isSuccessful()) {
                    if (apiResponse.code() == 200) {
                        List temp = activeSubscriptions;
                        activeSubscriptions.clear();
                        activeSubscriptions.addAll(temp);
                        if (activeSubscriptions.size() == 0) {
                            applyLocale();
                        }
                        // recreate rebuilds the activity, so onCreate and onStart run again and
                        // reload the history and plan; the toast after it still uses this instance
                        // as its context.
                        SubscriptionActivity.this.recreate();
                        msg = "اشتراک با موفقیت لغو شد";
                    } else {
                        msg = "لغو اشتراک با خطا مواجه شد : " + apiResponse.code();
                    }
                } else {
                    // On an error status, the toast shows the error body object's toString.
                    msg = apiResponse.errorBody().toString();
                }
                Toast.makeText(SubscriptionActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ResponseStatus> call, Throwable throwable) {
                // A transport failure is only logged; no toast is shown and the screen is left
                // unchanged.
                throwable.printStackTrace();
            }
        });
    }

}
