/*
 * Shows a grid of genres fetched from a remote API. onCreate binds the views, picks a two- or
 * three-column grid by orientation, hands the shared genres list to the adapter and starts a load
 * only when NetworkChecker reports a connection. loadGenres enqueues an asynchronous request whose
 * callback turns each AllGenre into a CommonModels entry, appends it to genres and notifies the
 * adapter. Swipe-to-refresh goes through reloadGenres, which empties the list and views before
 * loading again, and every outcome hides the shimmer placeholder.
 */
package org.cynovia.anime;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.GenreListAdapter;

import com.orhanobut.hawk.Hawk;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.models.CommonModels;
import org.cynovia.anime.models.home_content.AllGenre;
import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.GenreApi;
import org.cynovia.anime.utils.DimensionUtils;
import org.cynovia.anime.utils.GridSpacingItemDecoration;
import org.cynovia.anime.utils.NetworkChecker;
import org.cynovia.anime.utils.ThemeHelper;

public class GenreActivity extends AppCompatActivity {
    GenreListAdapter adapter;
    /**
     * Raw list held by reference by the adapter; any append or clear must be followed by
     * notifyDataSetChanged so the grid matches it.
     */
    List genres = new ArrayList();
    /**
     * Distance in pixels accumulated in the current scroll direction; changed only by the scroll
     * listener below.
     */
    int scrollOffset = 0;
    boolean scrollingDown = true;
    boolean loadingFlag = false;

    RelativeLayout shimmerContainer,emptyLayout;

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    TextView noItemText;
    ImageView backButton;

    private void loadGenres(){
        GenreApi retrofitService = RetrofitClient.getRetrofitInstance().create(GenreApi.class);
        final String TOKEN= "YOUR_API_KEY";
        retrofitService.getGenre(TOKEN).enqueue(new Callback<List<AllGenre>>() {
            @Override
            public void onResponse(Call<List<AllGenre>> call, Response<List<AllGenre>> response) {
                // Only status 200 counts as success; any other code hides the placeholder and
                // shows the empty layout instead.
                if(response.code() == 200) {
                    shimmerContainer.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    // An empty body shows the empty layout while the loop below adds nothing, and
                    // the recycler is still made visible.
                    if(response.body().size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        emptyLayout.setVisibility(View.GONE);
                    }

                    // Entries are appended to whatever genres already holds, so a fresh list
                    // depends on the caller clearing it first, as reloadGenres does.
                    for(int i = 0; i< response.body().size(); i++) {
                        AllGenre genre = response.body().get(i);
                        CommonModels genreModel = new CommonModels();
                        genreModel.setId(genre.getGenreId());
                        genreModel.setTitle(genre.getName());
                        genreModel.setImageUrl(genre.getImageUrl());
                        genres.add(genreModel);
                    }
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.startLayoutAnimation();
                }

                else {
                    swipeRefreshLayout.setRefreshing(false);
                    shimmerContainer.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<AllGenre>> call, Throwable e) {
                 swipeRefreshLayout.setRefreshing(false);
                shimmerContainer.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void reloadGenres(){
        // Views and data are reset before the fetch so the old grid is not shown while the new
        // request is in flight.
        emptyLayout.setVisibility(View.GONE);
        recyclerView.removeAllViews();
        recyclerView.setVisibility(View.GONE);
        recyclerView.clearAnimation();
        // The list is cleared and the adapter notified together so the adapter never reports items
        // the list no longer has.
        genres.clear();
        adapter.notifyDataSetChanged();
        NetworkChecker network = new NetworkChecker(this);
        if(network.isConnected()) {
            loadGenres();
        }
        else {
           // Offline: shows a fixed message and stops the refresh spinner without making a
           // request.
           noItemText.setText("لطفا اتصال اینترنت خود را بررسی کنید");
            shimmerContainer.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same exit transition as the back button in onCreate.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeHelper.apply(this);
        // setTheme comes before setContentView so the layout is inflated with this theme.
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.genre_fragment);
        emptyLayout = findViewById(R.id.coordinator_lyt);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        recyclerView = findViewById(R.id.recyclerView);
        noItemText = findViewById(R.id.tv_noitem);
        // Starts with the text stored under no_item_found in Hawk; the offline branches overwrite
        // it.
        noItemText.setText((CharSequence) Hawk.get("no_item_found"));

        int orientation = getResources().getConfiguration().orientation;
        // Landscape gets 3 columns with 10dp spacing, portrait 2 columns with 8dp; the spacing is
        // converted to pixels before use.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DimensionUtils.dpToPx(GenreActivity.this, 10), true));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DimensionUtils.dpToPx(GenreActivity.this, 8), true));
        }
        recyclerView.setHasFixedSize(true);

        recyclerView.setNestedScrollingEnabled(false);
        adapter = new GenreListAdapter(this, genres, "genre", "genre");
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Track the scroll direction, resetting the offset once it passes 20px either way
                if (scrollOffset > 20 && scrollingDown) {
                    scrollingDown = false;
                    scrollOffset = 0;
                } else if (scrollOffset < -20 && !scrollingDown) {
                    scrollingDown = true;
                    scrollOffset = 0;
                }
                // Only movement in the tracked direction adds up: scrolling down by 15 and then 15
                // gives 30, the next event flips scrollingDown to false and zeroes the offset, and
                // after that only negative dy values accumulate.
                if ((scrollingDown && dy > 0) || (!scrollingDown && dy < 0)) {
                    scrollOffset += dy;
                }

            }
        });

        swipeRefreshLayout.setOnRefreshListener(() -> {
            reloadGenres();

        });
        NetworkChecker networkChecker = new NetworkChecker(this);
        // The first load uses the same connectivity check as reloadGenres but leaves the spinner
        // alone, since no refresh was started.
        if(networkChecker.isConnected()) {
            loadGenres();
        }
        else{
            noItemText.setText("لطفا اتصال اینترنت خود را بررسی کنید");
            shimmerContainer.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        backButton = findViewById(R.id.img_back);
        // Closes the screen with the same slide transition used by onBackPressed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });


    }

}
