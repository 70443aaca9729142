/*
 * Lists the downloaded episodes stored by Hawk under my_downloads_temp, newest first, in a
 * single-column list. onCreate sets up the toolbar and views, stores them in static fields and
 * calls refreshList. refreshList rebuilds the item list, adapter and layout manager from storage,
 * and a swipe refresh runs the same path through reloadList. Because the views are static,
 * refreshList can be called without an instance, but only after onCreate has assigned them.
 */
package org.cynovia.anime;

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

import app.adapters.DownloadsAdapter;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.models.EpiModel;

public class DownloadsActivity extends AppCompatActivity {

    static RecyclerView recyclerView;
    static RelativeLayout emptyLayout;
    static SwipeRefreshLayout swipeLayout;
    static DownloadsAdapter adapter;
    /**
     * Shared item list passed to each new DownloadsAdapter. Every refreshList clears it and fills
     * it again.
     */
    static List items = new ArrayList();
    static GridLayoutManager layoutManager;

    public static void refreshList() {
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        items.clear();
        recyclerView.removeAllViews();
        // Hawk.get returns null when nothing is stored under the key; the next line handles that
        // as an empty list.
        List<EpiModel> all = Hawk.get("my_downloads_temp");

        // Replacing null with an empty list lets the reversal loop and size check run without
        // special cases. The loop then copies stored [A, B, C] into items as [C, B, A].
        if (all == null) all = new ArrayList<>();

        // newest downloads first
        for (int i = all.size() - 1; i > -1; i--)
            items.add(all.get(i));

        // With nothing stored, the empty layout replaces the list, undoing the visibilities set at
        // the top.
        if (all.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // One span, vertical, not reversed.
        layoutManager = new GridLayoutManager(recyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false);
        // A new adapter and layout manager are made on each call, so the list is fully rebound
        // each time.
        adapter = new DownloadsAdapter(recyclerView.getContext(), items);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // Stops the refresh spinner for both the swipe path and the onCreate path.
        swipeLayout.setRefreshing(false);
    }

    private static void reloadList() {
        refreshList();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppThemeDark);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_downloads);

        // Get the Toolbar from the Layout and set support ActionBar to it
        Toolbar toolbar = findViewById(R.id.appBar);
        toolbar.setVisibility(View.VISIBLE);

        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        Configuration conf = getResources().getConfiguration();
        conf.setLayoutDirection(new java.util.Locale("fa"));
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("دانلود ها");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        swipeLayout = findViewById(R.id.swipe_layout);
        emptyLayout = findViewById(R.id.coordinator_lyt);

        LinearLayout shimmerLay = findViewById(R.id.shimmer_lay);
        shimmerLay.setVisibility(View.GONE);


        TextView noItemText = findViewById(R.id.tv_noitem);
        // The empty-state text comes from Hawk under no_item_found rather than from resources.
        noItemText.setText((CharSequence) Hawk.get("no_item_found"));

        recyclerView = findViewById(R.id.recyclerView);

        // The views are assigned above before the listener and refreshList reach them through the
        // static fields.
        swipeLayout.setOnRefreshListener(() -> reloadList());

        refreshList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            //handle back arrow navigation
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
