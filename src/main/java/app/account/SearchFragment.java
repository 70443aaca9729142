/*
 * Drives a search screen: typing in the search box, a voice result or the search button sends the
 * query and filters (year range, a second 1 to 10 range, genre, country and category) to
 * SearchApi, showing movies in a poster grid and channels in a horizontal row. fetchSearchResults
 * starts each new search at page 1 and replaces both lists, while scrolling the grid to its bottom
 * calls loadMoreResults to append the next page of movies. searchId drops responses from
 * superseded searches, and the loading and reachedEnd flags gate paging. Past queries are saved in
 * Hawk under last_search_list and shown newest first in a history strip held in static fields.
 */
package app.account;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ChannelAdapter;
import app.adapters.PosterAdapter;
import app.adapters.SearchHistoryAdapter;

import com.orhanobut.hawk.Hawk;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

import org.cynovia.anime.PlayerActivity;
import org.cynovia.anime.MainActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.models.CommonModels;
import org.cynovia.anime.models.single_details.Country;
import org.cynovia.anime.models.single_details.Genre;
import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.SearchApi;
import org.cynovia.anime.network.model.CommonModel;
import org.cynovia.anime.network.model.SearchModel;
import org.cynovia.anime.network.model.TvCategory;
import org.cynovia.anime.utils.AppCollections;
import org.cynovia.anime.utils.DimensionUtils;
import org.cynovia.anime.utils.GridSpacingItemDecoration;
import org.cynovia.anime.utils.NetworkChecker;
import org.cynovia.anime.utils.ToastHelper;
import org.cynovia.anime.widget.RangeSeekBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Registered as the PosterAdapter click listener in onViewCreated, so tapping a poster reaches
 * onItemClick.
 */
public class SearchFragment extends Fragment implements PosterAdapter.OnPosterClickListener {

    private static final int GRID_SPAN_COUNT = 3;
    private static final boolean INCLUDE_EDGE = true;
    MainActivity activity;
    /**
     * Static history state is shared by every instance; loadSearchHistory rebuilds historyItems
     * from Hawk on each call.
     */
    public static List historyItems = new ArrayList();
    /**
     * These static views are assigned in initViews, so the static methods loadSearchHistory and
     * setSearchText need initViews to have run first.
     */
    static TextView historyLabel;
    static RecyclerView historyRecycler;
    /**
     * Used both as the permission request code in requestRecordPermission and as the activity
     * request code for voice input, which onActivityResult checks.
     */
    public static final Integer SPEECH_REQUEST_CODE = 129;
    public static SearchHistoryAdapter historyAdapter;
    /**
     * The list loadSearchHistory last read from Hawk; saveSearchQuery checks and extends it, and
     * it is null when nothing was stored.
     */
    public static List lastSearches;
    private static EditText searchText;
    private ChannelAdapter channelAdapter;
    private PosterAdapter movieAdapter;
    private RecyclerView movieRecycler;
    private ProgressBar progressBar;
    private RecyclerView tvRecycler;
    private List movies = new ArrayList<>();
    private List channels = new ArrayList<>();
    /**
     * Page of the current search; set to 1 for each new search and raised by the scroll listener
     * before each load-more request.
     */
    private int page = 1;
    /**
     * True while a load-more request is in flight, so the scroll listener doesn't fire a second
     * one. Every failure callback, and every response to the current search, clears it.
     */
    private boolean loading = false;
    /**
     * Raised by each new search. A response to a request sent for an earlier search is ignored.
     */
    private int searchId = 0;

    TextView seriesMovieLabel;
    CardView filtersCard;
    TextView noResultText;
    TextView channelsLabel;

    RelativeLayout noSearchLayout;

    ImageView goUpButton;
    ImageView searchIcon;
    ImageView filtersButton;
    ImageView clearButton;

    private RangeSeekBar yearRangeSeekBar, secondRangeSeekBar;
    private TextView yearMinText, yearMaxText, secondMinText, secondMaxText;

    private RelativeLayout genreLayout, tvCategoryLayout;
    private EditText genreSpinner;
    private EditText countrySpinner;
    private RelativeLayout countryLayout;

    /**
     * Movie, tvseries and live flags, in that order; initViews sets all three and performSearch
     * turns them into its type string.
     */
    private boolean[] typeChecks = new boolean[3];

    private Button searchButton;
    /**
     * genreId and countryId are package-visible so the dialog listeners can set them; both
     * listeners store 0 when the first, all entry is picked.
     */
    int genreId = 0;
    int countryId = 0;
    private int categoryId = 0;
    private LinearLayout rangePickerLayout;

    /**
     * Runs only on API 23 and above, where runtime permissions exist; on older versions nothing is
     * requested.
     */
    private void requestRecordPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, SPEECH_REQUEST_CODE);
        }

    }

    /**
     * Binds views, builds the genre, category and country picker arrays and wires every listener.
     * onViewCreated calls it before loadSearchHistory and before the two result recyclers are
     * bound.
     */
    private void initViews(View v) {
        searchButton = (Button) v.findViewById(R.id.search_btn);
        genreLayout = (RelativeLayout) v.findViewById(R.id.genre_layout);
        genreSpinner = (EditText) v.findViewById(R.id.genre_spinner);
        clearButton = (ImageView) v.findViewById(R.id.clear);
        seriesMovieLabel = (TextView) v.findViewById(R.id.series_movie);
        channelsLabel = (TextView) v.findViewById(R.id.channels);
        tvCategoryLayout = (RelativeLayout) v.findViewById(R.id.tv_category_layout);
        filtersCard = (CardView) v.findViewById(R.id.myfilters);
        noResultText = (TextView) v.findViewById(R.id.text_nofind);
        noSearchLayout = (RelativeLayout) v.findViewById(R.id.nosearch);
        searchIcon = (ImageView) v.findViewById(R.id.searchic);
        filtersButton = (ImageView) v.findViewById(R.id.filters);
        goUpButton = (ImageView) v.findViewById(R.id.goup);
        progressBar = (ProgressBar) v.findViewById(R.id.item_progress_bar);
        historyRecycler = (RecyclerView) v.findViewById(R.id.search_history);
        historyLabel = (TextView) v.findViewById(R.id.searchs);
        countryLayout = (RelativeLayout) v.findViewById(R.id.country_layout);
        countrySpinner = (EditText) v.findViewById(R.id.country_spinner);
        typeChecks[0] = true;
        typeChecks[1] = true;
        typeChecks[2] = true;
        // Picker items: an "all genres" entry followed by each stored genre name
        final List storedGenres = Hawk.get("GENRE_LIST");
        List genreEntries = new ArrayList();
        // With no stored genres the entry list stays empty, so the dialog shows no rows and the
        // listener holds a null list.
        if (storedGenres != null) {
            genreEntries.add(0, "همه ژانر ها");
            for (int i = 0; i < storedGenres.size(); i++) {
                genreEntries.add(i + 1, ((Genre) storedGenres.get(i)).getName());
            }
        }

        // Copied into an array because setSingleChoiceItems takes CharSequence[]; dialog row i is
        // entry i here.
        final String[] genreNames = new String[genreEntries.size()];
        for (int i = 0; i < genreEntries.size(); i++) {
            genreNames[i] = (String) genreEntries.get(i);
        }
        genreSpinner.setOnClickListener(new GenreClickListener(this, genreNames, storedGenres));

        filtersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hiding slides the card up by its own height and marks it GONE only when the
                // animation ends, so it stays visible while moving.
                if (filtersCard.getVisibility() == View.VISIBLE) {
                    filtersCard.animate()
                            .translationY(-filtersCard.getHeight())
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    filtersCard.setVisibility(View.GONE);
                                }
                            });
                } else {
                    // Showing marks the card VISIBLE at once, slides it back to 0 and also plays
                    // the downfast animation.
                    filtersCard.animate()
                            .translationY(0)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    filtersCard.setVisibility(View.VISIBLE);
                                }
                            });
                    filtersCard.setVisibility(View.VISIBLE);
                    filtersCard.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.downfast));
                }

            }
        });
        goUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only hides the card; if it is already hidden the tap does nothing.
                if (filtersCard.getVisibility() == View.VISIBLE) {
                    filtersCard.animate()
                            .translationY(-filtersCard.getHeight())
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    filtersCard.setVisibility(View.GONE);
                                }
                            });
                }

            }
        });

        // Category names follow the same all-first layout as genres and countries, read from
        // AppCollections.items.
        List categoryEntries = new ArrayList();
        if (AppCollections.items != null) {
            categoryEntries.add(0, "All Categories");
            for (int i = 0; i < AppCollections.items.size(); i++) {
                categoryEntries.add(i + 1, ((TvCategory) AppCollections.items.get(i)).getLiveTvCategory());
            }
        }
        final String[] categoryNames = new String[categoryEntries.size()];
        for (int i = 0; i < categoryEntries.size(); i++) {
            categoryNames[i] = (String) categoryEntries.get(i);
        }
        // Same layout as the genre picker: row 0 is the all-countries entry and row i is
        // storedCountries entry i - 1.
        final List storedCountries = Hawk.get("COUNTRY_LIST");
        List countryEntries = new ArrayList();
        if (storedCountries != null) {
            countryEntries.add(0, "همه کشور ها");
            for (int i = 0; i < storedCountries.size(); i++) {
                countryEntries.add(i + 1, ((Country) storedCountries.get(i)).getName());
            }
        }
        final String[] countryNames = new String[countryEntries.size()];
        for (int i = 0; i < countryEntries.size(); i++) {
            countryNames[i] = (String) countryEntries.get(i);
        }
        countrySpinner.setOnClickListener(new CountryClickListener(this, countryNames, storedCountries));
        rangePickerLayout = (LinearLayout) v.findViewById(R.id.range_picker_layout);
        yearRangeSeekBar = (RangeSeekBar) v.findViewById(R.id.range_seek_bar);
        yearMinText = (TextView) v.findViewById(R.id.year_min);
        yearMaxText = (TextView) v.findViewById(R.id.year_max);
        secondRangeSeekBar = (RangeSeekBar) v.findViewById(R.id.range_seek_bar1);
        secondMinText = (TextView) v.findViewById(R.id.year_min1);
        secondMaxText = (TextView) v.findViewById(R.id.year_max1);
        searchText = (EditText) v.findViewById(R.id.search_text);
        // The year bounds come from string resources parsed as floats, so those resources must
        // hold numbers.
        yearRangeSeekBar.setMaxValue(Float.parseFloat(getString(R.string.year_range_end)));
        yearRangeSeekBar.setMinValue(Float.parseFloat(getString(R.string.year_range_start)));
        // The min and max TextViews mirror the seek bar; fetchSearchResults parses them back with
        // Integer.parseInt, so they must hold integer text when a search runs.
        yearRangeSeekBar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number min, Number max) {
                yearMinText.setText(String.valueOf(min));
                yearMaxText.setText(String.valueOf(max));
            }
        });
        // The second range runs from 1 to 10.
        secondRangeSeekBar.setMaxValue(10f);
        secondRangeSeekBar.setMinValue(1f);
        secondRangeSeekBar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number min, Number max) {
                secondMinText.setText(String.valueOf(min));
                secondMaxText.setText(String.valueOf(max));
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                performSearch();

            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box hides every result section and the clear button and shows the
                // empty-search layout.
                if (String.valueOf(searchText.getText()).equals("")) {
                    noSearchLayout.setVisibility(View.VISIBLE);
                    movieRecycler.setVisibility(View.GONE);
                    seriesMovieLabel.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    tvRecycler.setVisibility(View.GONE);
                    channelsLabel.setVisibility(View.GONE);

                } else {
                    // Each edit with text and a connection starts a fresh search from page 1, and
                    // older in-flight responses are dropped by the searchId check. Without a
                    // connection nothing is sent, but the clear button still appears.
                    if (new NetworkChecker(activity).isConnected()) {
                        page = 1;
                        noSearchLayout.setVisibility(View.GONE);
                        fetchSearchResults(page);
                    }
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearButton.setOnClickListener(view -> onClearClicked(view));
        searchIcon.setOnClickListener(view -> startVoiceSearch(view));
    }

    /**
     * Setting empty text fires the text watcher, which hides the results and shows the
     * empty-search layout.
     */
    private void onClearClicked(View view) {
        searchText.setText("");
        clearButton.setVisibility(View.GONE);
    }

    /**
     * Without record permission this only asks for it and returns; speech input starts on a later
     * tap once the permission is granted.
     */
    private void startVoiceSearch(View view) {
        if (ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            requestRecordPermission();
        } else {
            Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
            intent.putExtra("android.speech.extra.LANGUAGE", Locale.ENGLISH);
            intent.putExtra("android.speech.extra.PROMPT", "نام فیلم یا سریال مورد نظر");
            // startActivityForResult throws ActivityNotFoundException when no app handles speech
            // recognition; any exception becomes an error toast.
            try {
                startActivityForResult(intent, SPEECH_REQUEST_CODE);
            } catch (Exception e) {
                new ToastHelper(activity).showErrorToast("عملیات با خطا مواجه شد.");
            }

        }
    }

    /**
     * Starts a filtered search from the button: checks input and connectivity, hides the filters
     * card, clears both result lists and fetches page 1.
     */
    private void performSearch() {
        String query = searchText.getText().toString();
        // Concatenates a tag per enabled type, so all three give movietvserieslive.
        String type = "";
        if (typeChecks[0]) {
            type = type + "movie";
        }
        if (typeChecks[1]) {
            type = type + "tvseries";
        }
        if (typeChecks[2]) {
            type = type + "live";
        }
        // The error toast appears only when both the query and the type string are empty; an empty
        // query with any type still searches.
        if (TextUtils.isEmpty(query) && TextUtils.isEmpty(type)) {
            new ToastHelper(activity).showErrorToast(getResources().getString(R.string.searcHError_message));
        } else if (!new NetworkChecker(activity).isConnected()) {
            new ToastHelper(activity).showErrorToast(getResources().getString(R.string.no_internet));
        } else {
            if (filtersCard.getVisibility() == View.VISIBLE) {
                filtersCard.animate()
                        .translationY(-filtersCard.getHeight())
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                filtersCard.setVisibility(View.GONE);
                            }
                        });
            }
            noSearchLayout.setVisibility(View.GONE);
            // Clearing here empties the grid at once; fetchSearchResults clears again when its
            // response arrives.
            movieRecycler.removeAllViews();
            tvRecycler.removeAllViews();
            movies.clear();
            channels.clear();
            page = 1;
            fetchSearchResults(page);
        }
    }

    /**
     * Static entry point: setting the text fires the text watcher, which starts a search for it
     * when connected.
     */
    public static void setSearchText(String text) {
        searchText.setText(text);
    }

    /**
     * Rebuilds the history strip from Hawk, newest query first, so stored [a, b, c] shows c, b, a.
     * A missing list hides the label; an empty list hides it too but still installs an empty
     * adapter.
     */
    public static void loadSearchHistory() {
        historyLabel.setVisibility(View.VISIBLE);
        SearchFragment.historyRecycler.removeAllViews();
        historyItems.clear();
        lastSearches = (List) Hawk.get("last_search_list");
        if (lastSearches != null) {
            if (lastSearches.size() == 0) {
                historyLabel.setVisibility(View.GONE);
            }
            // Newest searches first
            for (int i = lastSearches.size() - 1; i >-1; i--) {
                CommonModels commonModels = new CommonModels();
                commonModels.setTitle((String) lastSearches.get(i));
                historyItems.add(commonModels);
            }
            historyRecycler.setLayoutManager(new LinearLayoutManager(historyRecycler.getContext(), LinearLayoutManager.HORIZONTAL, false));
            historyRecycler.setHasFixedSize(true);
            historyRecycler.setNestedScrollingEnabled(false);
            historyAdapter = new SearchHistoryAdapter(historyRecycler.getContext(), historyItems, "genre", "home", "free");
            historyRecycler.setAdapter(SearchFragment.historyAdapter);
        } else {
            historyLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Consumes the toolbar home item without doing anything; every other item goes to the
        // default handling.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Updates the resources' configuration with the fa locale's right-to-left layout
        // direction.
        Configuration configuration = getResources().getConfiguration();
        configuration.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        // initViews must come first: it assigns the static history views that loadSearchHistory
        // uses.
        initViews(rootView);
        loadSearchHistory();
        tvRecycler = (RecyclerView) rootView.findViewById(R.id.tv_rv);
        movieRecycler = (RecyclerView) rootView.findViewById(R.id.movie_rv);
        // Landscape shows six poster columns and portrait GRID_SPAN_COUNT (3), both with zero
        // spacing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            movieRecycler.setLayoutManager(new GridLayoutManager(getContext(), 6));
            movieRecycler.addItemDecoration(new GridSpacingItemDecoration(6, DimensionUtils.dpToPx(getContext(), 0), INCLUDE_EDGE));
        } else {
            movieRecycler.setLayoutManager(new GridLayoutManager(getContext(), GRID_SPAN_COUNT));
            movieRecycler.addItemDecoration(new GridSpacingItemDecoration(GRID_SPAN_COUNT, DimensionUtils.dpToPx(getContext(), 0), INCLUDE_EDGE));
        }
        movieRecycler.setHasFixedSize(true);
        movieAdapter = new PosterAdapter(movies, getContext());
        movieAdapter.setOnPosterClickListener(this);
        movieRecycler.setAdapter(movieAdapter);
        movieRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once the list is scrolled to the bottom
                if (!recyclerView.canScrollVertically(1) && !loading && !reachedEnd) {
                    // canScrollVertically(1) being false means nothing is left below. loading
                    // blocks a second request until the first ends, and reachedEnd stops paging
                    // after an empty page. When the bottom is reached on page 1, page becomes 2
                    // and loadMoreResults(2) is sent.
                    page++;
                    loading = true;
                    progressBar.setVisibility(View.VISIBLE);
                    loadMoreResults(page);
                }
            }
        });
        // Keeps up to 100 off-screen channel views cached instead of rebinding them.
        tvRecycler.setItemViewCacheSize(100);
        tvRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        tvRecycler.setHasFixedSize(true);
        channelAdapter = new ChannelAdapter(activity, channels, "search");
        tvRecycler.setAdapter(channelAdapter);
    }

    @Override
    public void onItemClick(CommonModel item) {
        // Saves the current query before opening the item, then reloads the strip so it shows that
        // query.
        saveSearchQuery();
        loadSearchHistory();
        String tv_type = "movie";
        // An isTvseries value of "1" opens the player as tvseries; any other value opens it as
        // movie.
        if (item.getIsTvseries().equals("1")) {
            tv_type = "tvseries";
        }

        Intent intent = new Intent(getContext(), PlayerActivity.class);
        intent.putExtra("vType", tv_type);
        intent.putExtra("id", item.getVideosId());
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, ActivityOptions
                .makeCustomAnimation(getContext(), R.anim.slide_in_left, R.anim.slide_out_right)
                .toBundle());
    }

    /**
     * Set by loadMoreResults when a page comes back with no movies and cleared by each new search;
     * while it is true the scroll listener requests no more pages.
     */
    boolean reachedEnd = false;

    /**
     * Starts a new search and replaces both result lists. The pre-increment gives this request a
     * fresh id, so any response to an earlier search or its paging is dropped. Callers set page to
     * 1 first.
     */
    public void fetchSearchResults(int page) {
        final int id = ++searchId;
        reachedEnd = false;
        progressBar.setVisibility(View.VISIBLE);
        SearchApi apiService = RetrofitClient.getRetrofitInstance().create(SearchApi.class);
        // Both ranges are sent max before min. The four TextViews are parsed with
        // Integer.parseInt, which throws NumberFormatException on non-integer text.
        apiService.getSearchData("YOUR_API_KEY",
                searchText.getText().toString(),
                page,
                "all",
                Integer.parseInt(yearMaxText.getText().toString()),
                Integer.parseInt(yearMinText.getText().toString()),
                categoryId,
                genreId,
                countryId,
                Integer.parseInt(secondMaxText.getText().toString()),
                Integer.parseInt(secondMinText.getText().toString())).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // A later search has raised searchId, so this response is stale and is dropped
                // without touching the lists or flags.
                if (id != searchId) return;
                progressBar.setVisibility(View.GONE);
                // The lists are cleared before the status check, so a non-200 reply leaves both
                // sections empty.
                movieRecycler.removeAllViews();
                tvRecycler.removeAllViews();
                movies.clear();
                channels.clear();
                movieAdapter.notifyDataSetChanged();
                channelAdapter.notifyDataSetChanged();

                if (response.code() == HttpURLConnection.HTTP_OK) {
                    loading = false;
                    SearchModel result = (SearchModel) response.body();
                    if (result != null) {
                        // Each section is shown only if it has items; noResultText appears when
                        // both are empty or the body is null.
                        movies.addAll(result.getMovie());
                        channels.addAll(result.getTvChannels());

                        if (channels.size() == 0) {
                            tvRecycler.setVisibility(View.GONE);
                            channelsLabel.setVisibility(View.GONE);
                        } else {
                            channelAdapter.notifyDataSetChanged();
                            tvRecycler.setVisibility(View.VISIBLE);
                            channelsLabel.setVisibility(View.VISIBLE);
                        }
                        if (movies.size() == 0) {
                            movieRecycler.setVisibility(View.GONE);
                            seriesMovieLabel.setVisibility(View.GONE);
                        } else {
                            movieAdapter.notifyDataSetChanged();
                            movieRecycler.setVisibility(View.VISIBLE);
                            seriesMovieLabel.setVisibility(View.VISIBLE);
                        }
                        if (movies.size() == 0 && channels.size() == 0) {
                            noResultText.setVisibility(View.VISIBLE);
                        } else {
                            noResultText.setVisibility(View.GONE);
                        }
                    } else {
                        noResultText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On a non-200 status only loading is cleared; noResultText keeps its current
                    // state.
                    loading = false;
                }
            }

            // Has no searchId check: a failure of any request clears loading and hides the
            // progress bar.
            public void onFailure(Call call, Throwable throwable) {
                loading = false;
                progressBar.setVisibility(View.GONE);
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes the recognizer's first result; setting it fires the text watcher and so starts a
        // search. requireNonNull throws if the results extra is missing.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            searchText.setText(Objects.requireNonNull(data.getStringArrayListExtra("android.speech.extra.RESULTS")).get(0));
        }
    }

    /**
     * Fetches the next page of the current search and appends its movies; channels are left
     * unchanged. It reads searchId without raising it, so a new search started meanwhile makes
     * this response stale.
     */
    public void loadMoreResults(int page) {
        final int id = searchId;
        progressBar.setVisibility(View.VISIBLE);
        SearchApi apiService = RetrofitClient.getRetrofitInstance().create(SearchApi.class);
        apiService.getSearchData("YOUR_API_KEY",
                searchText.getText().toString(),
                page,
                "all",
                Integer.parseInt(yearMaxText.getText().toString()),
                Integer.parseInt(yearMinText.getText().toString()),
                categoryId,
                genreId, countryId,
                Integer.parseInt(secondMaxText.getText().toString()),
                Integer.parseInt(secondMinText.getText().toString())
        ).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Stale responses return before clearing loading; the newer search's own response
                // clears it.
                if (id != searchId) return;
                progressBar.setVisibility(View.GONE);
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    loading = false;
                    SearchModel result = (SearchModel) response.body();
                    // An empty movie page marks the end: page 4 coming back with no movies stops
                    // further paging until the next search.
                    if (result != null && result.getMovie().size() == 0) {
                        reachedEnd = true;
                    }
                    if (result != null) {
                        movies.addAll(result.getMovie());
                    }
                    movieAdapter.notifyDataSetChanged();
                } else {
                    loading = false;
                }
            }

            public void onFailure(Call call, Throwable throwable) {
                loading = false;
                progressBar.setVisibility(View.GONE);
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Adds the current query to the stored history if it is not blank and not already there,
     * keeping at most 20 entries. Blankness is tested on trimmed text, but the untrimmed text is
     * compared and stored.
     */
    public void saveSearchQuery() {
        List arrayList;
        if (!searchText.getText().toString().trim().equals("")) {
            // When no list was stored, a new one-element list is saved instead.
            if (SearchFragment.lastSearches != null) {
                boolean contains = false;
                int index = 0;
                while (true) {
                    // Linear scan for an exact match; a duplicate leaves the stored list
                    // unchanged.
                    if (index < SearchFragment.lastSearches.size()) {
                        if (((String) SearchFragment.lastSearches.get(index)).equals(searchText.getText().toString())) {
                            contains = true;
                            break;
                        }
                        index++;
                    } else {
                        break;
                    }
                }
                if (contains) {
                    return;
                }
                // Keep at most 20 entries, dropping the oldest
                if (SearchFragment.lastSearches.size() <= 19) {
                    SearchFragment.lastSearches.add(searchText.getText().toString());
                    arrayList = SearchFragment.lastSearches;
                } else {
                    // Drops index 0, the oldest: with 20 entries q0..q19 and new query q20, the
                    // saved list is q1..q19 plus q20, still 20 entries. subList is a view of
                    // lastSearches, so the add also goes into that list.
                    arrayList = SearchFragment.lastSearches.subList(1, 20);
                    arrayList.add(searchText.getText().toString());
                }
            } else {
                arrayList = new ArrayList();
                arrayList.add(searchText.getText().toString());
            }
            // Hawk persists the list; onItemClick then calls loadSearchHistory so the strip shows
            // it.
            Hawk.put("last_search_list", arrayList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caches the host as MainActivity for the fragment and its dialogs; the cast throws
        // ClassCastException under any other activity.
        activity = (MainActivity) getActivity();
        // Inflated with a null parent, so no container supplies layout params for the root view.
        return inflater.inflate(R.layout.activity_search, null);
    }
}
