/*
 * Screen that shows the watch history from WatchHistoryViewModel in a three-column grid. onCreate
 * applies the theme and layout, and then initViews binds the views, sets up the toolbar, wires the
 * clear button to a confirmation dialog and subscribes to the history. The observer handles each
 * delivered list: a non-empty list rebuilds the grid from a reversed copy, and an empty one
 * switches to the empty-state layout. Pull-to-refresh is turned off, so the observer is the only
 * path by which the grid changes.
 */
package org.cynovia.anime.nav_fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.ContinueWatchingAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cynovia.anime.R;
import org.cynovia.anime.utils.AppStatusPreferences;
import org.cynovia.anime.utils.DimensionUtils;
import org.cynovia.anime.utils.GridSpacingItemDecoration;
import org.cynovia.anime.utils.MyAppClass;
import org.cynovia.anime.utils.ThemeHelper;

import history.WatchHistoryViewModel;

public class Activitywhatch extends AppCompatActivity {
    /**
     * Shared by the clear-button dialog and the history observer, both set up in initViews.
     */
    private WatchHistoryViewModel viewModel;
    private List items = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private boolean isLoading = false;
    private int page = 1;
    private int itemCount = 0;
    private ProgressBar progressBar;
    private int retryCount = 0;
    private boolean hasMore = true;
    private RelativeLayout shimmerContainer;
    private RelativeLayout adView;
    /**
     * Stays empty until initViews reads it from AppStatusPreferences under the key
     * USER_COLUMN_USER_ID.
     */
    private String userId = "";
    private Button clearButton;
    private RelativeLayout coordinatorLayout;
    private TextView emptyText;

    /**
     * Must run after setContentView, because every findViewById here searches the layout inflated
     * in onCreate.
     */
    private void initViews() {
        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        coordinatorLayout = findViewById(R.id.coordinator_lyt);
        progressBar = findViewById(R.id.item_progress_bar);
        clearButton = findViewById(R.id.continue_watching_clear_btn);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        emptyText = findViewById(R.id.tv_noitem);
        adView = findViewById(R.id.adView);
        Toolbar toolbar = findViewById(R.id.appBar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        // Guarded because getSupportActionBar returns null when no action bar is installed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("در حال تماشا");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        AppStatusPreferences appStatusPreferences = new AppStatusPreferences(getApplicationContext());
        userId = appStatusPreferences.getString("USER_COLUMN_USER_ID");
        // ViewModelProviders.of(this) returns the same instance for this activity across
        // configuration changes, so the history survives rotation.
        viewModel = ViewModelProviders.of(this).get(WatchHistoryViewModel.class);
        recyclerView = findViewById(R.id.recyclerView);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(Activitywhatch.this);
                alert.setMessage("آیا می خواهید لیست فیلم های تماشا شده خود را پاک کنید؟")
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                                // Only the view model is cleared and the grid hidden here. The
                                // empty text and the empty layout appear only if the observer
                                // later receives an empty list.
                                viewModel.clearHistory();
                                recyclerView.setVisibility(View.GONE);

                            }
                        })
                        .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.cancel();
                            }
                        });
                alert.create().show();
            }
        });
        // The observer is tied to this activity as lifecycle owner, and it receives the raw list
        // as an Object that showItems casts to List.
        viewModel.getWatchHistory().observe(this, new Observer() {
            @Override
            public void onChanged(Object observableList) {
                showItems((List) observableList);
            }

            // Builds a new layout manager, decoration and adapter on every non-empty delivery
            // instead of updating an existing adapter.
            private void showItems(List watchHistories) {
                if (watchHistories.size() > 0) {
                    // Reverses a copy of the delivered list, so the grid shows entries in the
                    // opposite order to how they arrive.
                    watchHistories = new ArrayList(watchHistories);
                    // Reversing the copy leaves the view model's list untouched. A delivered list
                    // [A, B, C] is shown as C, B, A.
                    Collections.reverse(watchHistories);
                    recyclerView.setLayoutManager(new GridLayoutManager(MyAppClass.getAppContext(), 3));
                    // A spacing of 0 dp converts to zero pixels, so the three columns sit without
                    // gaps.
                    recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DimensionUtils.dpToPx(Activitywhatch.this, 0), true));
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setNestedScrollingEnabled(false);
                    ContinueWatchingAdapter adapter = new ContinueWatchingAdapter(MyAppClass.getAppContext(), watchHistories);
                    recyclerView.setAdapter(adapter);
                    shimmerContainer.setVisibility(View.GONE);
                } else {
                    emptyText.setText("چیزی پیدا نشد");
                    shimmerContainer.setVisibility(View.GONE);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                    recyclerView.removeAllViews();
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Disabled so that a swipe cannot start a refresh spinner that no code here would stop.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so that the closing activity uses the same slide animation as the
        // toolbar's up button.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeHelper.apply(this);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        // Called after ThemeHelper.apply and before setContentView, so the layout is inflated with
        // AppThemeDark whatever the helper set.
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.fragment_movies);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow finishes the activity with the back animation. The call still
        // falls through to super and returns its result.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
