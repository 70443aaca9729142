/*
 * Shows a paged grid of TV series fetched with getTvSerieslast from MovieApi, tagging every row as
 * tvseries and appending each page to a list shared with a SeriesGridAdapter. setupViews wires the
 * views, grid and scroll listeners and loads page 1 when online; hitting the bottom of the grid
 * loads the next page, and a swipe refresh runs reload to start over from page 1. The page counter
 * and loading flag are read and written by both the scroll listener and the async callbacks, with
 * a failed request moving page back by one.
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

public class TvSeriesListFragment extends Fragment {

  private SeriesGridAdapter adapter;
  ProgressBar loadingBar;
  private TextView noItemText;
  private RecyclerView recyclerView;
  private MainActivity activity;
  /**
   * Same instance as the adapter's data, so rows are added to or cleared from it directly and then
   * the adapter is notified.
   */
  private final List items = new ArrayList<>();
  /**
   * Guards against a second page request while one is in flight; cleared in every callback path.
   */
  private boolean loading = false;
  /**
   * Tracks the highest page requested so far; reload sets it back to 1.
   */
  private int page = 1;
  private RelativeLayout coordinatorLayout;
  private ProgressBar itemProgressBar;
  private SwipeRefreshLayout swipeRefresh;

  private int scrollDistance = 0;
  private boolean controlsVisible = true;

  /**
   * Each call enqueues one request; results arrive on the callback, which uses the field page to
   * decide whether this was the first page.
   */
  private void loadTvSeries(int pageNumber) {
    final Call call =
        RetrofitClient.getRetrofitInstance()
            .create(MovieApi.class)
            .getTvSerieslast("YOUR_API_KEY", pageNumber);

    call.enqueue(new Callback() {
      @Override
      public void onResponse(Call call, Response apiResponse) {
        // Non-200 responses fall through to the cleanup branch instead of reading the body.
        if (apiResponse.code() == 200) {

          loading = false;
          itemProgressBar.setVisibility(View.GONE);
          swipeRefresh.setRefreshing(false);

          // Shows the empty-state layout only for an empty first page; otherwise it is hidden.
          if (((List) apiResponse.body()).size() == 0 && page == 1) {
            coordinatorLayout.setVisibility(View.VISIBLE);
          } else {
            coordinatorLayout.setVisibility(View.GONE);
          }
          for (int i = 0; i < ((List) apiResponse.body()).size(); i++) {

            Video video = (Video) ((List) apiResponse.body()).get(i);

            final CommonModels itemModels = new CommonModels();
            itemModels.setImageUrl(video.getThumbnailUrl());
            itemModels.setTitle(video.getTitle());
            itemModels.setimdb(video.getimdbrating());
            itemModels.setQuality(video.getimdbrating());
            itemModels.setReleaseDate(video.getRelease());
            itemModels.setisPersian(video.getisPersian());
            itemModels.setisEnded(video.getisEnded());
            itemModels.setisRealise(video.getisRealise());
            // Every row is marked tvseries, whatever the Video's isTvseries value.
            itemModels.setVideoType("tvseries");
            itemModels.setId(video.getVideosId());
            items.add(itemModels);
          }
          adapter.notifyDataSetChanged();
          loadingBar.setVisibility(View.GONE);

          // Only the first page reveals the grid and runs its layout animation; later pages just
          // extend it.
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
        // Network errors clear loading and every spinner like a non-200 response, so a later
        // scroll can ask again.
        loading = false;
        itemProgressBar.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        if (page == 1) {
          coordinatorLayout.setVisibility(View.VISIBLE);
        }
        // Rolls the counter back so the same page number is requested next: a failed page 2 leaves
        // page at 1, and the next bottom scroll asks for 2 again.
        page--;
      }
    });
  }

  private void setupViews(View view) {
    itemProgressBar = view.findViewById(R.id.item_progress_bar);
    swipeRefresh = view.findViewById(R.id.swipe_layout);
    coordinatorLayout = view.findViewById(R.id.coordinator_lyt);
    noItemText = view.findViewById(R.id.tv_noitem);
    // Empty-state text is looked up in Hawk under no_item_found; the offline branches replace it
    // with no_internet.
    noItemText.setText((CharSequence) Hawk.get("no_item_found"));
    recyclerView = view.findViewById(R.id.recyclerView);
    loadingBar = view.findViewById(R.id.progress);

    GridLayoutManager layoutManager;
    Configuration configuration = getResources().getConfiguration();
    // Landscape gives a six-column grid, portrait three.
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
              // The page counter is bumped and loading set before the request goes out, so further
              // state changes at the bottom are ignored until the callback runs.
              if (!loading) {
                coordinatorLayout.setVisibility(View.GONE);
                page += 1;
                loading = true;
                itemProgressBar.setVisibility(View.VISIBLE);
                loadTvSeries(page);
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
            // scrollDistance grows only with scrolling against the current state and is compared
            // on the next callback: with controlsVisible false and dy of -12 each time, it goes
            // -12, -24, then the next callback sees -24 < -20, sets controlsVisible true and
            // resets it to 0.
            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
              scrollDistance += dy;
            }
          }
        });

    swipeRefresh.setOnRefreshListener(
        () -> {
          reload();
        });
    // With no connection the first load is skipped and the no-internet message is shown; swipe
    // refresh checks again through reload.
    if (!new NetworkChecker(getContext()).isConnected()) {
      noItemText.setText((CharSequence) Hawk.get("no_internet"));
      loadingBar.setVisibility(View.GONE);
      coordinatorLayout.setVisibility(View.VISIBLE);
    } else {
      // loading is set before the initial request so scrolling to the bottom during it doesn't
      // request page 2.
      loading = true;
      loadTvSeries(page);
    }
  }

  /**
   * Clears the grid and list and goes back to page 1; the grid stays hidden until the page-1
   * callback shows it again.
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
      // No request is sent when offline, so the refresh spinner has to be stopped here.
      swipeRefresh.setRefreshing(false);
      coordinatorLayout.setVisibility(View.VISIBLE);
    } else {
      loading = true;
      loadTvSeries(page);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupViews(view);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    activity = (MainActivity) getActivity();
    // Inflates the same fragment_movies_new layout, so the ids looked up in setupViews must exist
    // in it.
    return inflater.inflate(R.layout.fragment_movies_new, null);
  }
}
