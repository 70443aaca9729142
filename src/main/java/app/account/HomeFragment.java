/*
 * Builds the home screen: it inflates the layout, wires buttons and the horizontal and vertical
 * lists, and fills them from a home-content request. onCreateView caches the hosting MainActivity,
 * then onViewCreated runs initViews before loadHomeContent, since the request callbacks touch
 * views and adapters that initViews assigns. loadHomeContent shows the shimmer placeholder; a 200
 * answer is stored in homeContent and copied by bindHomeContent into the lists the adapters were
 * built on, while other answers and failures show the error panel instead. A separate request
 * counts unread notifications for the badge, and pull-to-refresh clears the lists and repeats the
 * load when the device is online. The trailer list is static, so every instance and getTrailers
 * share one list.
 */
package app.account;

import app.dialogs.NotificationsDialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.ChannelAdapter;
import app.adapters.CountryAdapter;
import app.adapters.GenreAdapter;
import app.adapters.SlideAdapter;
import app.adapters.SlideAdapter2;
import app.adapters.TrailerAdapter;

import com.orhanobut.hawk.Hawk;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.GenreActivity;
import org.cynovia.anime.LiveTvActivity;
import org.cynovia.anime.MainActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.TrailerPageActivity;
import org.cynovia.anime.models.CommonModels;
import org.cynovia.anime.models.GenreModel;
import org.cynovia.anime.models.home_content.AllCountry;
import org.cynovia.anime.models.home_content.AllGenre;
import org.cynovia.anime.models.home_content.FeaturedTvChannel;
import org.cynovia.anime.models.home_content.FeaturesGenreAndMovie;
import org.cynovia.anime.models.home_content.HomeContent;
import org.cynovia.anime.models.home_content.Slide;
import org.cynovia.anime.models.home_content.Slider;
import org.cynovia.anime.models.home_content.Video;
import org.cynovia.anime.nav_fragments.CountryFragment;
import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.HomeContentApi;
import org.cynovia.anime.network.model.Channel;
import org.cynovia.anime.utils.AppStatusPreferences;
import org.cynovia.anime.utils.NetworkChecker;

public class HomeFragment extends Fragment {
    /**
     * Static, so one list is shared by every instance of this fragment and by callers of
     * getTrailers; bindHomeContent clears and refills it, and a pull-to-refresh empties it until
     * the next answer arrives.
     */
    private static final List<CommonModels> trailers = new ArrayList<>();
    private final List<Object> unusedList = new ArrayList<>();
    private final List<Object> unusedList2 = new ArrayList<>();
    private final ArrayList<Object> unusedList3 = new ArrayList<>();
    /**
     * Backing rows for the country strip; filled only by bindHomeContent and emptied on refresh.
     */
    private final List<CommonModels> countries = new ArrayList<>();
    private final List<Channel> liveTvChannels = new ArrayList<>();
    /**
     * Featured genres at positions 0 to 2 of the answer, shown by genreAdapter in genreRecycler.
     */
    private final List<GenreModel> genreModels = new ArrayList<>();
    /**
     * Featured genres from position 3 onward, shown by genreAdapter2 in genreRecycler2.
     */
    private final List<GenreModel> genreModels2 = new ArrayList<>();
    private CountryAdapter countryAdapter;
    private GenreAdapter genreAdapter;
    private GenreAdapter genreAdapter2;
    /**
     * Panel shown in place of the scroll view when the load fails, returns a non-200 code or the
     * device is offline.
     */
    private RelativeLayout coordinatorLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    SliderView slider;
    SliderView slider2;
    private ChannelAdapter liveTvAdapter;
    LinearLayout updateLayout;
    private NestedScrollView scrollView;
    private RecyclerView countryRecycler;
    private RecyclerView liveTvRecycler;
    private RecyclerView genreRecycler;
    private RecyclerView genreRecycler2;
    private RecyclerView trailerRecycler;
    private RelativeLayout shimmerContainer;
    /**
     * Loading placeholder; loadHomeContent makes it fully opaque and visible, and every end state
     * fades it to transparent over 600 ms and then sets it GONE.
     */
    RelativeLayout shimmerLayout;
    private RelativeLayout countryLayout;
    private RelativeLayout liveTvLayout;
    private ImageView notifButton;
    private ImageView updateButton;
    private ImageView categoryButton;
    private Button moreCountriesButton;
    private Button moreLiveTvButton;
    private Button moreMoviesButton;
    private TrailerAdapter trailerAdapter;
    /**
     * Cached in onCreateView and used as the context of the three horizontal layout managers, so
     * it must be set before initViews runs.
     */
    private MainActivity mainActivity;
    private View sliderLayout;
    private TextView noItemText;
    private TextView unreadMessagesText;
    /**
     * Null until the home request returns 200; bindHomeContent treats null as still loading.
     */
    private HomeContent homeContent = null;
    boolean hasNotifications = false;
    /**
     * Slides of the last notification answer; the badge count is derived from them.
     */
    ArrayList<Slide> notificationSlides = new ArrayList<>();
    /**
     * Number of notification slides whose id is not found in the stored watched list.
     */
    int unreadCount = 0;
    /**
     * Id of the slide currently compared in the unread-count loop; it keeps the last slide's id
     * after the loop ends.
     */
    String slideId = "0";

    /**
     * Returns the shared static list itself, so readers see whatever the last bind or refresh left
     * in it, including an empty list before the first answer.
     */
    public static List<CommonModels> getTrailers() {
        if (trailers != null)
            return trailers;
        return null;
    }

    /**
     * Must run after the view is inflated and before loadHomeContent, because it assigns every
     * view field and adapter that the load callbacks and bindHomeContent use. It also sets up the
     * click handlers, the update banner, pull-to-refresh and the notification badge request.
     */
    private void initViews(View view) {
        notifButton = view.findViewById(R.id.notif_btn);
        updateButton = view.findViewById(R.id.update_btn);
        categoryButton = view.findViewById(R.id.category_btn);
        updateLayout = view.findViewById(R.id.update_layout);
        moreCountriesButton = view.findViewById(R.id.more_countrys);
        moreMoviesButton = view.findViewById(R.id.more_trailers);
        moreLiveTvButton = view.findViewById(R.id.more_livetv);
        shimmerContainer = view.findViewById(R.id.shimmer_view_container);
        shimmerLayout = view.findViewById(R.id.shimmer);
        noItemText = view.findViewById(R.id.tv_noitem);
        unreadMessagesText = view.findViewById(R.id.unread_messages);
        coordinatorLayout = view.findViewById(R.id.coordinator_lyt);
        swipeRefreshLayout = view.findViewById(R.id.swipe_layout);
        scrollView = view.findViewById(R.id.scrollView);
        sliderLayout = view.findViewById(R.id.slider_layout);
        countryRecycler = view.findViewById(R.id.country_rv);
        trailerRecycler = view.findViewById(R.id.trailer_rv);
        liveTvRecycler = view.findViewById(R.id.livetv_text_rv);
        countryLayout = view.findViewById(R.id.country_layout);
        liveTvLayout = view.findViewById(R.id.livetv_layout);
        slider = view.findViewById(R.id.imageSlider);
        slider2 = view.findViewById(R.id.imageSlider2);
        // The country and live TV sections are switched on only when the stored Hawk value equals
        // the string true; any other value leaves the layout's own visibility in place.
        if (Hawk.get("COUNTRY_VISIBLE").equals("true"))
        {
            countryLayout.setVisibility(View.VISIBLE);
        }
        if (Hawk.get("LIVETV_VISIBLE").equals("true"))
        {
            liveTvLayout.setVisibility(View.VISIBLE);
        }

        notifButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the notification sheet hides the unread badge at once; the count is not
                // recomputed until initViews runs again.
                NotificationsDialog bottomSheetDialogFragment = new NotificationsDialog();
                bottomSheetDialogFragment.show(getChildFragmentManager(), "PaymentBottomShitDialog");
                unreadMessagesText.setVisibility(View.GONE);

            }
        });

        moreLiveTvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each navigation button starts its screen with an empty title extra and the same
                // slide-in transition.
                Intent homeIntent = new Intent(getContext(), LiveTvActivity.class);
                homeIntent.putExtra("title", "");
                getActivity().startActivity(homeIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        // The server version code comes from AppStatusPreferences under VERSION_CODE; the update
        // row becomes visible only when it is higher than the installed one.
        boolean update_available = isUpdateAvailable(new AppStatusPreferences(getContext()).getString("VERSION_CODE"));
        if (update_available) {
            updateLayout.setVisibility(View.VISIBLE);
        }

        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getContext(), GenreActivity.class);
                getActivity().startActivity(in);
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read from Hawk when tapped, not when the view is built, so a value
                // stored later is still used.
                String updateLink = Hawk.get("UPDATE_LINK");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink));
                startActivity(intent);
            }
        });

        moreCountriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getContext(), CountryFragment.class);
                in.putExtra("title", "");
                getActivity().startActivity(in);
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        moreMoviesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getContext(), TrailerPageActivity.class);
                in.putExtra("title", "");
                getActivity().startActivity(in);
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        // Horizontal strips with nested scrolling off, so the outer NestedScrollView does the
        // vertical scrolling; each adapter gets the field list that bindHomeContent later fills.
        liveTvRecycler.setLayoutManager(new LinearLayoutManager(mainActivity, RecyclerView.HORIZONTAL, false));
        liveTvRecycler.setHasFixedSize(true);
        liveTvRecycler.setNestedScrollingEnabled(false);
        liveTvAdapter = new ChannelAdapter(getActivity(), liveTvChannels, "home");
        liveTvRecycler.setAdapter(liveTvAdapter);
        countryRecycler.setLayoutManager(new LinearLayoutManager(mainActivity, RecyclerView.HORIZONTAL, false));
        countryRecycler.setHasFixedSize(true);
        countryRecycler.setNestedScrollingEnabled(false);
        countryAdapter = new CountryAdapter(getActivity(), countries, "home");
        countryRecycler.setAdapter(countryAdapter);
        trailerRecycler.setLayoutManager(new LinearLayoutManager(mainActivity, RecyclerView.HORIZONTAL, false));
        trailerRecycler.setHasFixedSize(true);
        trailerRecycler.setNestedScrollingEnabled(false);
        trailerAdapter = new TrailerAdapter(getActivity(), trailers, "home");
        trailerRecycler.setAdapter(trailerAdapter);
        genreRecycler = view.findViewById(R.id.recyclerView_by_genre);
        genreRecycler2 = view.findViewById(R.id.recyclerView_by_genre2);
        // The two genre lists stack vertically; genreAdapter gets genreModels and genreAdapter2
        // gets genreModels2, matching the split in bindHomeContent.
        genreRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        genreRecycler.setHasFixedSize(true);
        genreRecycler.setNestedScrollingEnabled(false);
        genreAdapter = new GenreAdapter(getContext(), genreModels);
        genreRecycler.setAdapter(genreAdapter);
        genreRecycler2.setLayoutManager(new LinearLayoutManager(getContext()));
        genreRecycler2.setHasFixedSize(true);
        genreRecycler2.setNestedScrollingEnabled(false);
        genreAdapter2 = new GenreAdapter(getContext(), genreModels2);
        genreRecycler2.setAdapter(genreAdapter2);

        // Pull-to-refresh empties every list before the network check, so an offline refresh
        // leaves the strips empty behind the no-internet panel.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Lists are cleared before reloading; bindHomeContent fills them again.
                genreRecycler.removeAllViews();
                genreRecycler2.removeAllViews();
                trailerRecycler.removeAllViews();
                countryRecycler.removeAllViews();
                countries.clear();
                liveTvChannels.clear();
                trailers.clear();
                unusedList.clear();
                unusedList2.clear();
                unusedList3.clear();
                genreModels2.clear();
                genreModels.clear();
                // Online, loadHomeContent resets the shimmer and fetches again. Offline, the
                // spinner is stopped here because no callback will stop it, and the no-internet
                // text is shown with the error panel.
                if (new NetworkChecker(getContext()).isConnected()) {
                    loadHomeContent();
                } else {
                    noItemText.setText(getString(R.string.no_internet));
                    swipeRefreshLayout.setRefreshing(false);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    // Fades the placeholder out over 600 ms and only then removes it from layout,
                    // so it does not vanish abruptly.
                    shimmerLayout
                            .animate()
                            .alpha(0.0f)
                            .setDuration(600)
                            .setListener(
                                    new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            shimmerLayout.setVisibility(View.GONE);
                                        }
                                    });
                }
            }
        });
        // The badge starts hidden and is shown only if the notification answer leaves something
        // unread.
        unreadMessagesText.setVisibility(View.GONE);
        // A request separate from the home content one; it only feeds the badge and runs every
        // time initViews does.
        RetrofitClient.getRetrofitInstance().create(HomeContentApi.class)
                .getnotifContent("YOUR_API_KEY")
                .enqueue(
                        new Callback<HomeContent>() {
                            @Override
                            public void onResponse(@NonNull Call<HomeContent> call, @NonNull Response<HomeContent> response) {
                                // Only a 200 answer with at least one slide changes the badge; an
                                // empty slide list keeps it hidden.
                                if (response.code() == 200
                                        && response.body().getSlider().getSlideArrayList().size() > 0) {
                                    notificationSlides = response.body().getSlider().getSlideArrayList();
                                    unreadCount = notificationSlides.size();
                                    // The Hawk key notofocation_watch holds ids of notifications
                                    // already watched; when nothing has been stored under it the
                                    // full slide count is shown.
                                    List watchedIds = Hawk.get("notofocation_watch");
                                    if (watchedIds != null) {
                                        // Subtract notifications already marked as watched
                                        for (int i = 0; i < notificationSlides.size(); i++) {
                                            // The count starts at the slide count and drops by one
                                            // per match: five slides with two of their ids stored
                                            // give a badge of 3.
                                            slideId = notificationSlides.get(i).getId();

                                            for (int j = 0; j < watchedIds.size(); j++) {
                                                // Comparison uses String.equals, so only a stored
                                                // String with exactly the same characters as the
                                                // slide id counts as a match.
                                                if (slideId.equals(watchedIds.get(j))) {
                                                    unreadCount--;
                                                }
                                            }
                                        }
                                        // If every slide has been watched the count reaches 0 and
                                        // the badge stays hidden.
                                        if (unreadCount > 0) {
                                            unreadMessagesText.setText(String.valueOf(unreadCount));
                                            unreadMessagesText.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // With no watched list stored, every slide counts as
                                        // unread.
                                        unreadMessagesText.setText(String.valueOf(notificationSlides.size()));
                                        unreadMessagesText.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            // A failed notification request is ignored and the badge stays hidden.
                            @Override
                            public void onFailure(@NonNull Call<HomeContent> call, @NonNull Throwable t) {
                            }
                        });
    }

    /**
     * Compares the server code with the installed versionCode; the argument must be a decimal
     * integer string for Integer.parseInt. Example: server 12 against installed 10 returns true,
     * while 10 against 10 returns false.
     */
    private boolean isUpdateAvailable(String versionCode) {
        boolean shouldUpdate = false;
        // Stays 1 if the package lookup fails, so any server code above 1 then reports an update.
        int installedVersionCode = 1;
        try {
            installedVersionCode = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (Integer.parseInt(versionCode) > installedVersionCode) {
            shouldUpdate = true;
        }
        return shouldUpdate;
    }

    /**
     * Copies homeContent into both sliders and the list fields, notifies each adapter, then
     * reveals the content and fades the shimmer.
     */
    private void bindHomeContent() {

        // Called with no answer yet: hide the content and keep the placeholder showing.
        if (homeContent == null) {
            swipeRefreshLayout.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.VISIBLE);
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        scrollView.setVisibility(View.VISIBLE);
        coordinatorLayout.setVisibility(View.GONE);
        Slider sliderData = homeContent.getSlider();
        // A slider type of disable in any letter case hides the whole slider block, yet the
        // adapter is still set and auto-cycling still starts.
        if (sliderData.getSliderType().equalsIgnoreCase("disable")) {
            sliderLayout.setVisibility(View.GONE);
        }
        SlideAdapter adapter = new SlideAdapter(sliderData.getSlideArrayList());
        slider.setSliderAdapter(adapter);
        // Pages advance every 10 seconds with a worm indicator and a simple transform.
        slider.setScrollTimeInSec(10);
        slider.startAutoCycle();
        slider.setIndicatorAnimation(IndicatorAnimationType.WORM);
        slider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        adapter.notifyDataSetChanged();
        Slider sliderData2 = homeContent.getslidersecond();
        // For the second slider only the slider view itself is hidden, not a surrounding block.
        if (sliderData2.getSliderType().equalsIgnoreCase("disable")) {
            slider2.setVisibility(View.GONE);
        }
        SlideAdapter2 adapter2 = new SlideAdapter2(sliderData2.getSlideArrayList(), "home");
        slider2.setSliderAdapter(adapter2);
        slider2.setScrollTimeInSec(10);
        slider2.startAutoCycle();
        slider2.setIndicatorAnimation(IndicatorAnimationType.WORM);
        slider2.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        adapter2.notifyDataSetChanged();

        AllGenre allGenre;
        CommonModels genreModel;
        for (int i = 0; i < homeContent.getAllGenre().size(); i++) {
            allGenre = homeContent.getAllGenre().get(i);
            genreModel = new CommonModels();
            genreModel.setId(allGenre.getGenreId());
            genreModel.setTitle(allGenre.getName());
            genreModel.setImageUrl(allGenre.getImageUrl());
            genreModel.setBrief(allGenre.getDescription());
        }
        AllCountry allCountry;
        CommonModels countryModel;
        // Each list is cleared before it is filled, so a second answer replaces the rows.
        countries.clear();
        // One row per country, carrying only id, name and image.
        for (int i = 0; i < homeContent.getAllCountry().size(); i++) {
            allCountry = homeContent.getAllCountry().get(i);
            countryModel = new CommonModels();
            countryModel.setId(allCountry.getCountryId());
            countryModel.setTitle(allCountry.getName());
            countryModel.setImageUrl(allCountry.getImageUrl());
            countries.add(countryModel);
        }
        countryAdapter.notifyDataSetChanged();

        Slide slide;
        CommonModels sliderModel;
        trailers.clear();
        // Each trailer slide becomes a CommonModels row; the shared static list is rebuilt so
        // getTrailers reflects this answer.
        for (int i = 0; i < homeContent.gettrailer().getSlideArrayList().size(); i++) {
            slide = homeContent.gettrailer().getSlideArrayList().get(i);
            sliderModel = new CommonModels();
            sliderModel.setId(slide.getId());
            sliderModel.setTitle(slide.getTitle());
            sliderModel.setImageUrl(slide.getImageLink());
            // Slide action fields go into differently named model fields: action type into video
            // type, action button text into release date, action id into file size and action URL
            // into poster URL; readers of these rows must use the same mapping.
            sliderModel.setdescription(slide.getDescription());
            sliderModel.setVideoType(slide.getActionType());
            sliderModel.setReleaseDate(slide.getActionBtnText());
            sliderModel.setFileSize(slide.getActionId());
            sliderModel.setPosterUrl(slide.getActionUrl());
            trailers.add(sliderModel);
        }
        trailerAdapter.notifyDataSetChanged();

        FeaturedTvChannel featuredTvChannel;
        Channel channelModel;
        liveTvChannels.clear();
        // Featured channels are copied field by field into Channel objects, including the paid
        // flag, for the live TV strip.
        for (int i = 0; i < homeContent.getFeaturedTvChannel().size(); i++) {
            featuredTvChannel = homeContent.getFeaturedTvChannel().get(i);
            channelModel = new Channel();
            channelModel.setLiveTvId(featuredTvChannel.getLiveTvId());
            channelModel.setTvName(featuredTvChannel.getTvName());
            channelModel.setThumbnailUrl(featuredTvChannel.getThumbnailUrl());
            channelModel.setStreamFrom(featuredTvChannel.getStreamFrom());
            channelModel.setStreamUrl(featuredTvChannel.getStreamUrl());
            channelModel.setIsPaid(featuredTvChannel.getIsPaid());
            liveTvChannels.add(channelModel);
        }
        liveTvAdapter.notifyDataSetChanged();

        // The first three featured genres fill the upper list, the rest the lower one
        FeaturesGenreAndMovie featuresGenreAndMovie;
        GenreModel genreModelFe;
        Video video;
        // Both genre lists are cleared first so a second answer replaces rather than appends.
        // Example: five featured genres put indexes 0 to 2 in the upper list and 3 and 4 in the
        // lower; with two genres the lower list stays empty.
        genreModels.clear();
        genreModels2.clear();
        // The bound on size keeps an answer with fewer than three genres from reading past the
        // end.
        for (int i = 0; i < 3 && i < homeContent.getFeaturesGenreAndMovie().size(); i++) {
            featuresGenreAndMovie = homeContent.getFeaturesGenreAndMovie().get(i);
            genreModelFe = new GenreModel();
            genreModelFe.setName(featuresGenreAndMovie.getName());
            genreModelFe.setId(featuresGenreAndMovie.getGenreId());
            genreModelFe.setimage(featuresGenreAndMovie.getimage_url());
            genreModelFe.setdescription(featuresGenreAndMovie.getDescription());
            List<CommonModels> commonList = new ArrayList<>();
            CommonModels commonModel;
            for (int j = 0; j < featuresGenreAndMovie.getVideos().size(); j++) {
                video = featuresGenreAndMovie.getVideos().get(j);
                commonModel = new CommonModels();
                commonModel.setId(video.getVideosId());
                commonModel.setTitle(video.getTitle());
                commonModel.setIsPaid(video.getIsPaid());
                // Only the exact string 0 marks a movie; any other value marks a tvseries.
                if (video.getIsTvseries().equals("0")) {
                    commonModel.setVideoType("movie");
                } else {
                    commonModel.setVideoType("tvseries");
                }
                commonModel.setReleaseDate(video.getRelease());
                commonModel.setimdb(video.getimdbrating());
                commonModel.setslug(video.getSlug());
                commonModel.setQuality(video.getVideoQuality());
                commonModel.setImageUrl(video.getThumbnailUrl());
                commonModel.setPosterUrl(video.getPosterUrl());
                commonModel.setruntime(video.getRuntime());
                commonModel.settotal_view(video.gettotal_view());
                commonModel.setisPersian(video.getisPersian());
                commonModel.setisEnded(video.getisEnded());
                commonModel.setisRealise(video.getisRealise());
                commonModel.setdescription(video.getDescription());
                commonList.add(commonModel);
            }
            genreModelFe.setList(commonList);
            genreModels.add(genreModelFe);
            // The adapter is notified after each added genre, not once after the loop.
            genreAdapter.notifyDataSetChanged();
        }
        // Starts at index 3 and runs to the end, so with three or fewer featured genres this loop
        // does not run.
        for (int i = 3; i < homeContent.getFeaturesGenreAndMovie().size(); i++) {
            featuresGenreAndMovie = homeContent.getFeaturesGenreAndMovie().get(i);
            genreModelFe = new GenreModel();
            genreModelFe.setName(featuresGenreAndMovie.getName());
            genreModelFe.setId(featuresGenreAndMovie.getGenreId());
            genreModelFe.setimage(featuresGenreAndMovie.getimage_url());
            genreModelFe.setdescription(featuresGenreAndMovie.getDescription());
            List<CommonModels> commonList = new ArrayList<>();
            CommonModels commonModel;
            for (int j = 0; j < featuresGenreAndMovie.getVideos().size(); j++) {
                video = featuresGenreAndMovie.getVideos().get(j);
                commonModel = new CommonModels();
                commonModel.setId(video.getVideosId());
                commonModel.setTitle(video.getTitle());
                commonModel.setIsPaid(video.getIsPaid());
                if (video.getIsTvseries().equals("0")) {
                    commonModel.setVideoType("movie");
                } else {
                    commonModel.setVideoType("tvseries");
                }
                commonModel.setReleaseDate(video.getRelease());
                commonModel.setimdb(video.getimdbrating());
                commonModel.setslug(video.getSlug());
                commonModel.setQuality(video.getVideoQuality());
                commonModel.setImageUrl(video.getThumbnailUrl());
                commonModel.setPosterUrl(video.getPosterUrl());
                commonModel.setruntime(video.getRuntime());
                commonModel.settotal_view(video.gettotal_view());
                commonModel.setisPersian(video.getisPersian());
                commonModel.setisEnded(video.getisEnded());
                commonModel.setisRealise(video.getisRealise());
                commonModel.setdescription(video.getDescription());
                commonList.add(commonModel);
            }
            genreModelFe.setList(commonList);
            genreModels2.add(genreModelFe);
            genreAdapter2.notifyDataSetChanged();
        }
        // The content is shown again before the shimmer fade because it was hidden while
        // homeContent was null.
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        shimmerLayout
                .animate()
                .alpha(0.0f)
                .setDuration(600)
                .setListener(
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                shimmerLayout.setVisibility(View.GONE);
                            }
                        });
    }

    /**
     * Resets the shimmer to full opacity because the fade at the end of the last load left its
     * alpha at 0; a refresh would otherwise bring back an invisible placeholder. The fetch is
     * asynchronous, so the views change only when a callback runs.
     */
    private void loadHomeContent() {
        shimmerLayout.setAlpha(1.0f);
        shimmerLayout.setVisibility(View.VISIBLE);
        RetrofitClient.getRetrofitInstance().create(HomeContentApi.class)
                .getHomeContent("YOUR_API_KEY")
                .enqueue(
                        new Callback<HomeContent>() {
                            @Override
                            public void onResponse(@NonNull Call<HomeContent> call, @NonNull Response<HomeContent> response) {
                                // On 200 the body is stored, given home content id 1 and bound;
                                // the visibility calls after bindHomeContent repeat what it
                                // already set.
                                if (response.code() == 200) {
                                    homeContent = response.body();
                                    homeContent.setHomeContentId(1);
                                    bindHomeContent();
                                    coordinatorLayout.setVisibility(View.GONE);
                                    scrollView.setVisibility(View.VISIBLE);
                                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                                    swipeRefreshLayout.setRefreshing(false);
                                } else {
                                    // Any non-200 code shows the error panel in place of the
                                    // scroll view and fades the shimmer.
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                                    coordinatorLayout.setVisibility(View.VISIBLE);
                                    scrollView.setVisibility(View.GONE);
                                    shimmerLayout
                                            .animate()
                                            .alpha(0.0f)
                                            .setDuration(600)
                                            .setListener(
                                                    new AnimatorListenerAdapter() {
                                                        @Override
                                                        public void onAnimationEnd(Animator animation) {
                                                            shimmerLayout.setVisibility(View.GONE);
                                                        }
                                                    });
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<HomeContent> call, @NonNull Throwable t) {
                                // A network failure ends like a non-200 answer, except that the
                                // refresh layout's visibility is not changed here.
                                swipeRefreshLayout.setRefreshing(false);
                                shimmerLayout
                                        .animate()
                                        .alpha(0.0f)
                                        .setDuration(600)
                                        .setListener(
                                                new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        shimmerLayout.setVisibility(View.GONE);
                                                    }
                                                });
                                scrollView.setVisibility(View.GONE);
                                coordinatorLayout.setVisibility(View.VISIBLE);
                            }
                        });
    }

    /**
     * Runs after onCreateView has returned the view; wiring comes first so the load has views and
     * adapters to fill.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadHomeContent();

    }

    /**
     * Caches the host cast to MainActivity, so the fragment must be hosted by that activity.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        // Passing null as the root means the layout's root element gets no layout parameters from
        // a parent.
        return inflater.inflate(R.layout.fragment_home, null);
    }


}
