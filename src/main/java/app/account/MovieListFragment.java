/*
 * Shows a paged grid of TV series fetched with getMovies from MovieApi, appending each page to one
 * list that backs a SeriesGridAdapter. setupViews binds the views, builds the grid and its scroll
 * listeners, and requests page 1 if the device is online. Reaching the bottom of the list requests
 * the next page, and pull-to-refresh goes through reload, which empties the list and starts again
 * at page 1. The loading flag and page counter are shared between the scroll listener and the
 * async callbacks: a request sets loading, its callback clears it, and a failed request moves page
 * back by one.
 */
package app.account;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.SeriesGridAdapter;

import com.orhanobut.hawk.Hawk;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.MainActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.models.CommonModels;
import org.cynovia.anime.models.home_content.Video;
import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.MovieApi;
import org.cynovia.anime.utils.NetworkChecker;

public class MovieListFragment extends Fragment {

  private SeriesGridAdapter adapter;
  ProgressBar loadingBar;

  private RecyclerView recyclerView;
  private MainActivity activity;
  /**
   * Backing list handed to the adapter; it is filled and cleared in place and never replaced, so
   * the adapter keeps reading the same instance.
   */
  private final List items = new ArrayList<>();
  /**
   * True from when a request is sent until its callback runs; the bottom-of-list check sends
   * nothing while it is set.
   */
  private boolean loading = false;
  /**
   * Number of the last page requested: starts at 1, grows by one per bottom-of-list request, drops
   * by one on a failed request, and returns to 1 on reload.
   */
  private int page = 1;
  private RelativeLayout coordinatorLayout;
  private TextView noItemText;
  private ProgressBar itemProgressBar;
  private SwipeRefreshLayout swipeRefresh;

  private int scrollDistance = 0;
  private boolean controlsVisible = true;

  /**
   * The callbacks below test the field page, not pageNumber, to decide first-page handling.
   */
  private void loadMovies(int pageNumber) {

    Call call =
        RetrofitClient.getRetrofitInstance()
            .create(MovieApi.class)
            .getMovies("YOUR_API_KEY", pageNumber);

    call.enqueue(new Callback() {
      @Override
      public void onResponse(Call call, Response apiResponse) {
        // Only HTTP 200 is treated as data; any other code gets the same cleanup as a network
        // failure.
        if (apiResponse.code() == 200) {

          loading = false;
          itemProgressBar.setVisibility(View.GONE);
          swipeRefresh.setRefreshing(false);

          // The empty-state layout appears only when the first page comes back empty; an empty
          // later page just adds no rows.
          if (((List) apiResponse.body()).size() == 0 && page == 1) {
            coordinatorLayout.setVisibility(View.VISIBLE);
          } else {
            coordinatorLayout.setVisibility(View.GONE);
          }
          for (int i = 0; i < ((List) apiResponse.body()).size(); i++) {

            final Video video = (Video) ((List) apiResponse.body()).get(i);

            final CommonModels itemModels = new CommonModels();
            itemModels.setImageUrl(video.getThumbnailUrl());
            itemModels.setTitle(video.getTitle());
            itemModels.setimdb(video.getimdbrating());
            itemModels.setQuality(video.getimdbrating());
            itemModels.setReleaseDate(video.getRelease());
            itemModels.setisPersian(video.getisPersian());
            itemModels.setisEnded(video.getisEnded());
            itemModels.setisRealise(video.getisRealise());
            // A Video whose isTvseries is "1" is tagged tvseries; any other value, such as "0",
            // becomes movie.
            itemModels.setVideoType(video.getIsTvseries().equals("1") ? "tvseries" : "movie");
            itemModels.setId(video.getVideosId());
            items.add(itemModels);
          }

          // A single full refresh after all rows of the page are added.
          adapter.notifyDataSetChanged();
          loadingBar.setVisibility(View.GONE);

          // The grid is hidden at first and after reload, so it is shown and animated only when
          // page 1 arrives.
          if (page == 1) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.startLayoutAnimation();
          }
        } else {
          loading = false;
          itemProgressBar.setVisibility(View.GONE);
          loadingBar.setVisibility(View.GONE);
          swipeRefresh.setRefreshing(false);
          if (page == 1) {
            coordinatorLayout.setVisibility(View.VISIBLE);
          }
          // The failed page is asked for again on the next scroll.
          page--;
        }
      }

      @Override
      public void onFailure(Call call, Throwable throwable) {
        loading = false;
        itemProgressBar.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        if (page == 1) {
          coordinatorLayout.setVisibility(View.VISIBLE);
        }
        // If page 3 fails, page becomes 2 and the next bottom scroll asks for 3 again; a failed
        // first page leaves page at 0, so the next scroll asks for 1.
        page--;
      }
    });
  }

  private void setupViews(View view) {
    itemProgressBar = view.findViewById(R.id.item_progress_bar);
    swipeRefresh = view.findViewById(R.id.swipe_layout);
    coordinatorLayout = view.findViewById(R.id.coordinator_lyt);
    noItemText = view.findViewById(R.id.tv_noitem);
    // Default empty-state text comes from Hawk storage; the offline branches swap it for the
    // no_internet string.
    noItemText.setText((CharSequence) Hawk.get("no_item_found"));
    recyclerView = view.findViewById(R.id.recyclerView);
    loadingBar = view.findViewById(R.id.progress);

    GridLayoutManager layoutManager;
    Configuration configuration = getResources().getConfiguration();
    // Six columns in landscape and three in portrait, fixed when the view is created.
    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      layoutManager = new GridLayoutManager(getContext(), 6, RecyclerView.VERTICAL, false);
    } else {
      layoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
    }
    recyclerView.setHasFixedSize(true);
    recyclerView.setNestedScrollingEnabled(false);
    adapter = new SeriesGridAdapter(getContext(), items);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(layoutManager);

    recyclerView.addOnScrollListener(
        new RecyclerView.OnScrollListener() {

          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // load the next page once the bottom of the list is reached
            if (!recyclerView.canScrollVertically(1)) {
              // canScrollVertically(1) is false once the list cannot move further down; the
              // loading check stops repeated scroll-state changes from firing several requests in
              // a row.
              if (!loading) {
                coordinatorLayout.setVisibility(View.GONE);
                page += 1;
                loading = true;
                itemProgressBar.setVisibility(View.VISIBLE);
                loadMovies(page);
              }
            }
          }

          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // track the scroll direction to toggle controlsVisible
            if (scrollDistance > 20 && controlsVisible) {
              controlsVisible = false;
              scrollDistance = 0;
            } else if (scrollDistance < -20 && !controlsVisible) {
              controlsVisible = true;
              scrollDistance = 0;
            }
            // Distance adds up only while scrolling against the current state and is tested at the
            // start of the next callback: with controlsVisible true and dy of 15 each time,
            // scrollDistance goes 15, 30, then the third callback sees 30 > 20, sets
            // controlsVisible false and resets to 0.
            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
              scrollDistance += dy;
            }
          }
        });

    swipeRefresh.setOnRefreshListener(
        () -> {
          reload();
        });
    // Offline, no request is made and the empty-state layout shows the no-internet text; a later
    // swipe refresh calls reload, which checks the connection again.
    if (!new NetworkChecker(getContext()).isConnected()) {
      noItemText.setText((CharSequence) Hawk.get("no_internet"));
      loadingBar.setVisibility(View.GONE);
      coordinatorLayout.setVisibility(View.VISIBLE);
    } else {
      // Set before the first request so a scroll to the bottom while it is in flight doesn't start
      // page 2.
      loading = true;
      loadMovies(page);
    }
  }

  /**
   * Resets to an empty first-page state; hiding the grid lets the page-1 branch of the callback
   * show and animate it when data arrives.
   */
  private void reload() {
    recyclerView.setVisibility(View.GONE);
    recyclerView.clearAnimation();
    coordinatorLayout.setVisibility(View.GONE);
    page = 1;
    items.clear();
    recyclerView.removeAllViews();
    adapter.notifyDataSetChanged();
    loadingBar.setVisibility(View.VISIBLE);
    if (!new NetworkChecker(getContext()).isConnected()) {
      noItemText.setText((CharSequence) Hawk.get("no_internet"));
      loadingBar.setVisibility(View.GONE);
      // Offline, the refresh spinner must be stopped here because no callback will run to stop it.
      swipeRefresh.setRefreshing(false);
      coordinatorLayout.setVisibility(View.VISIBLE);
    } else {
      loading = true;
      loadMovies(page);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupViews(view);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // getActivity() is cast to MainActivity, so any other host fails here with ClassCastException.
    activity = (MainActivity) getActivity();
    return inflater.inflate(R.layout.fragment_movies_new, null);
  }
}
