/*
 * Shows a title's detail page and plays its streams in one ExoPlayer held in static fields.
 * onCreate either loads details over the network (vType extra) and waits for a server, episode or
 * watch-now tap, or plays stream extras full-screen at once. Both routes reach playUrl, which
 * sends embed, vimeo and gdrive types to a web view and gives every other type to startPlayer.
 * startPlayer replaces the player, records watch history and a saved Hawk position, then calls
 * startPlayback, which may run an intro clip first. playerListener tracks buffering and errors,
 * and savePosition writes positions back on pause, release and player replacement.
 */
package org.cynovia.anime;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.orhanobut.hawk.Hawk;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.google.android.exoplayer2.util.Util;

import history.Application_Database_Watching_Item;
import history.WatchHistoryViewModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.MediaSource;

import org.cynovia.anime.utils.AppStatusPreferences;
import org.cynovia.anime.utils.DimensionUtils;
import org.cynovia.anime.utils.MyAppClass;
import org.cynovia.anime.utils.SubscriptionHelper;
import org.cynovia.anime.utils.ToastHelper;
import org.cynovia.anime.utils.TrackSelectionDialogFragment;

import android.app.DownloadManager;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import app.adapters.CastAdapter;
import app.adapters.CommentAdapter;
import app.adapters.EpisodeAdapter;
import app.adapters.CountryNameAdapter;
import app.adapters.GenreMenuAdapter;
import app.adapters.ReplyAdapter;
import app.adapters.SeasonAdapter;
import app.adapters.SeriesGridAdapter;
import app.adapters.ServerAdapter;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.File;
import org.cynovia.anime.models.CommonModels;
import org.cynovia.anime.models.EpiModel;
import org.cynovia.anime.models.single_details.Country;
import org.cynovia.anime.models.single_details.Genre;
import org.cynovia.anime.models.single_details.SingleDetails;
import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.CommentApi;
import org.cynovia.anime.network.apis.FavouriteApi;
import org.cynovia.anime.network.apis.ReportApi;
import org.cynovia.anime.network.apis.SingleDetailsApi;
import org.cynovia.anime.network.model.ResponseStatus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.graphics.Color;
import android.util.TypedValue;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

public class PlayerActivity
extends AppCompatActivity implements EpisodeAdapter.EpisodeActionListener, ServerAdapter.ServerClickListener {
    /**
     * Static view references are reassigned by bindViews, which runs in onCreate and again in
     * onStart, so they hold the views of the activity instance bound last.
     */
    public static RelativeLayout playLayout;
    public static RelativeLayout movieBuyLayout;
    public static ImageView topBackButton;
    public static LinearLayout bottomParentLayout;
    public static ImageView backButton;
    public static ProgressBar progressBar;
    public static ProgressBar addFavProgress;
    public static ProgressBar likeProgress;
    /**
     * The current player. startPlayer releases and replaces it, and releasePlayer releases it and
     * sets it to null. Most click handlers and the listener call it without a null check, so they
     * need a started player.
     */
    public static SimpleExoPlayer player;
    public static PlayerView playerView;
    /**
     * Made visible, with playerLayout, by each startPlayer call before the new player is built.
     */
    private static RelativeLayout exoPlayerLayout;
    public static ImageView fullScreenImage;
    /**
     * Written by playerListener: true only while playWhenReady is on and the state is READY.
     * onPause reads it to decide whether a pause is needed.
     */
    public static boolean isPlaying;
    /**
     * Static twin of inFullScreen, set and cleared together with it by toggleFullScreen and
     * onBackPressed. The no-internet dialog's timer reads it to put the full-screen window flag
     * back.
     */
    public static boolean isFullScreen;
    public static View playerLayout;
    /**
     * Set by playUrl: false when the stream went to WebViewActivity. play() reads it to decide
     * whether the player is shown over the details and whether the audio button appears.
     */
    public static boolean playInApp = true;
    /**
     * Source that startPlayback prepares. startPlayer sets it to the HLS or progressive source,
     * and playWithSubtitle replaces it with that source merged with a subtitle.
     */
    public static MediaSource mediaSource;
    public static LinearLayout externalPlayerLayout;
    public static LinearLayout aspectRatioButton;
    public static LinearLayout shareLayout;
    public static LinearLayout audioTrackButton;
    public static LinearLayout playbackSpeedButton;
    /**
     * Stream type from the last playUrl call. The STATE_ENDED branch writes it into the watch
     * history entry.
     */
    public static String serverType;
    /**
     * Last position recorded by playerListener. On an error, 0 or less makes onPlayerError play the error
     * clip instead of waiting for the network; it is also the restart point after reconnecting.
     */
    private static long playerPosition;
    /**
     * Recorded next to playerPosition on every state change.
     */
    private static long playerDuration;
    /**
     * Polling timer of the no-internet dialog. Each showNoInternetDialog call replaces it, and
     * onDestroy cancels the last one.
     */
    public static Timer connectionTimer = new Timer();
    private ImageView posterImage2;
    private ImageView imageThumb;
    private WatchHistoryViewModel watchHistoryViewModel;
    private ImageView descriptionBackButton;
    /**
     * Whether contentId is already in the poster_watch list in Hawk. startPlayer recomputes it for
     * every non-trailer stream.
     */
    Boolean isPosterWatched;
    private ImageView trailerButton;
    LinearLayout volumeLayout;
    private TextView extraDetailsText;
    LinearLayout brightnessLayout;
    private TextView nameText;
    private RecyclerView genreRecycler;
    private TextView detailsText;
    private RelativeLayout shimmerLayout;
    private RecyclerView companyRecycler;
    private TextView relatedText;
    private RecyclerView castRecycler;
    /**
     * Plays the INTRO_VIDEO clip in previewLayout before the first non-trailer stream starts.
     */
    VideoView introVideoView;
    private TextView qualityText;
    LinearLayout fullScreenButton;
    RelativeLayout playerContainer;
    private TextView releaseDateText;
    private TextView imdbRatingText;
    /**
     * Five-second fallback countdown created by startPlayback on the intro path. onDestroy cancels
     * it so onFinish cannot touch views afterwards.
     */
    CountDownTimer introTimer;
    private TextView playbackSpeedText;
    /**
     * Recreated with each player in startPlayer and handed to the track selection dialog, so the
     * dialog acts on the current player.
     */
    private DefaultTrackSelector trackSelector;
    private ImageView commentFab;
    private Button goLoginButton;
    /**
     * Status bar height in pixels, read in onCreate, or 0 when the system resource is absent.
     * Outside full-screen it is the top padding of playLayout.
     */
    int statusBarHeight;
    public ImageView downloadButton;
    private LinearLayout topLayout;
    public ImageView vlcButton;
    TextView seenCountText;
    public ImageView mxPlayerButton;
    TextView dislikeCountText;
    private TextView filmNameText;
    TextView likeCountText;
    private TextView playingNameText;
    TextView peopleLikedText;
    private TextView filmDetailsText;
    /**
     * Divisor used by setScreenBrightness. getMaxBrightness supplies it, with 1000 as its
     * fallback.
     */
    int maxBrightness;
    private TextView filmDetailsText2;
    Runnable pendingTask;
    /**
     * Height of playLayout as inflated, read in onCreate before any full-screen change. Leaving
     * full-screen restores this height.
     */
    private int playerHeight;
    AppStatusPreferences preferences;
    /**
     * URL of the stream in play. startPlayer and play set it, and the MX Player and VLC buttons
     * hand it over. While it is null those buttons do nothing.
     */
    private String streamUrl;
    LinearLayout seenCountLayout;
    private RelativeLayout swipeLayout;
    LinearLayout bottomLayout;
    /**
     * Package-visible so ScreenLockHideListener can hide it when the lock fade ends.
     */
    RelativeLayout controllerScreen;
    private RelativeLayout previewLayout;
    String imageUrl;
    private LinearLayout tvLayout;
    private LinearLayout likesLayout;
    private String userId;
    private RelativeLayout descriptionLayout;
    /**
     * Package-visible so PlaybackPanelHideListener can set it to GONE after its fade.
     */
    RelativeLayout playbackPanel;
    private ImageView parentImage;
    private ImageButton reportButton;
    private ImageView speedPlusButton;
    private ImageView shareButton;
    private ImageView speedMinusButton;
    private ImageView addFavButton;
    private ImageView dislikeButton;
    /**
     * Package-visible so ScreenLockHideListener can show it once the controls are locked.
     */
    ImageView lockOpenButton;
    private ImageView likeButton;
    private LinearLayout downloadLayout;
    private LinearLayout serverButton;
    /**
     * True while an in-app stream is shown over the details. onBackPressed then stops the player
     * and brings the details back instead of leaving the activity.
     */
    private boolean isPlayerShown;
    private CardView watchNowCard;
    private LinearLayout downloadButtonContainer;
    private AudioManager audioManager;
    private ImageView posterImage;
    /**
     * Speed factor, changed in steps of 0.1 by the plus and minus buttons within their bounds, and
     * shown in playbackSpeedText.
     */
    double playbackSpeed = 1.0;
    public int page = 1;
    public final List itemList = new ArrayList();
    /**
     * Numeric id of what plays, parsed from the id argument in startPlayer. playUrl first resets
     * it to 0, so it stays 0 for streams sent to the web view.
     */
    int contentIdNumber = 0;
    /**
     * Counts non-trailer startPlayer runs. startPlayer raises it to 1 before the first
     * startPlayback call, which plays the intro only at exactly 1 and then raises it to 2. Later
     * starts take the direct path.
     */
    int introCount = 0;
    Handler handler = new Handler();
    int delayMillis = 10000;
    String countText = "0";
    List dataList = new ArrayList();
    List extraList = new ArrayList();
    List backupList = new ArrayList();
    List tempList = new ArrayList();
    private String categoryType = "";
    private String videoType = "";
    private String contentId = "123";
    private String launchExtra = null;
    private String streamTitle = "";
    private String streamUrlExtra = "";
    private String streamType = "";
    private boolean isLoaded = false;
    /**
     * id of the non-trailer stream that startPlayer started last. savePosition builds its m_ or s_
     * Hawk key from it.
     */
    String currentId = "0";
    /**
     * Resume position read from Hawk in startPlayer, or null when none is stored. Trailers and
     * categories other than movie and tvseries keep the value from an earlier call.
     */
    Long savedPosition = null;
    /**
     * Stops the connectivity watch from opening a second no-internet dialog. The dialog's own
     * timer clears it once the network is back.
     */
    public boolean noInternetShown = false;
    /**
     * Set by onPlayerError. The connectivity watch checks it each second and clears it when it
     * restarts playback.
     */
    public boolean hasPlaybackError = false;
    /**
     * Polling timer of startConnectivityWatch. It is replaced on each call, cancelled when
     * playback resumes, and cancelled in onDestroy.
     */
    Timer connectivityTimer = new Timer();
    String startValue = "0";
    String endValue = "0";
    List trackList = new ArrayList();
    /**
     * From the continue_watching_bool extra. When true, onCreate plays the stored stream at its
     * stored position before the other routes run.
     */
    private boolean continueWatching = false;
    private String title = "";
    private String genre = "";
    private String product = "";
    int mode = 2;
    /**
     * Instance twin of isFullScreen. onBackPressed reads this one to choose its full-screen
     * branch.
     */
    private boolean inFullScreen = false;
    private final List extraItems = new ArrayList();
    /**
     * Read by onAspectRatioClick, which treats 1 as fit and 2 as fill.
     */
    private int resizeMode = 1;
    List watchedPosters = new ArrayList();
    List initialPosters = new ArrayList();
    /**
     * Position from the continue-watching intent. In startPlayer only the trailer branch seeks to
     * it.
     */
    private long startPosition = 0L;
    final List itemsBuffer = new ArrayList();
    final List itemsCache = new ArrayList();
    final List itemsQueue = new ArrayList();
    boolean isFabHidden = false;
    String labelText = "";
    String keyText = "";
    String valueText = "";
    String typeText = "";
    // Actor dialog state, kept here by DetailDialogs.showActorDialog.
    public int currentPage = 1;
    public boolean isLastActorPage;
    public boolean isLoading;
    public RecyclerView actorMoviesRecycler;
    public ProgressBar mainProgress;
    public GridLayoutManager gridLayoutManager;
    public final List<CommonModels> actorMovies = new ArrayList<>();
    public SeriesGridAdapter movieAdapter;
    private RecyclerView commentRecycler;
    /**
     * Episode stored by onAction. preparePlayer reads it, so it must be set before preparePlayer
     * runs, or a NullPointerException follows.
     */
    private EpiModel playingEpisode;
    /**
     * Only onPlayerStateChanged and onPlayerError carry logic of their own; onTimelineChanged(Timeline, int) is empty and every other callback forwards its
     * arguments unchanged to the interface default.
     */
    private final Player.EventListener playerListener = new Player.EventListener(){

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            Player.EventListener.super.onPlayWhenReadyChanged(playWhenReady, reason);
        }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {
            Player.EventListener.super.onMediaItemTransition(mediaItem, reason);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean enabled) {
            Player.EventListener.super.onShuffleModeEnabledChanged(enabled);
        }

        @Override
        public void onEvents(Player eventPlayer, Player.Events events) {
            Player.EventListener.super.onEvents(eventPlayer, events);
        }

        @Override
        public void onIsPlayingChanged(boolean playing) {
            Player.EventListener.super.onIsPlayingChanged(playing);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters parameters) {
            Player.EventListener.super.onPlaybackParametersChanged(parameters);
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int reason) {
            Player.EventListener.super.onPlaybackSuppressionReasonChanged(reason);
        }

        // isPlaying becomes true only when playWhenReady is set and the player is ready. Ready hides the
        // spinner and enables the audio button; buffering shows the spinner and disables it.
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int state) {
            if (playWhenReady && state == Player.STATE_READY) {
                isPlaying = true;
                progressBar.setVisibility(View.GONE);
                // A READY player enables the audio button, because its track list now exists;
                // buffering below turns the button off again.
                audioTrackButton.setEnabled(true);
            } else if (state == Player.STATE_READY) {
                progressBar.setVisibility(View.GONE);
                audioTrackButton.setEnabled(true);
                isPlaying = false;
            } else if (state == Player.STATE_BUFFERING) {
                isPlaying = false;
                progressBar.setVisibility(View.VISIBLE);
                audioTrackButton.setEnabled(false);
            } else if (state == Player.STATE_ENDED) {
                // Trailers are not recorded. Other streams update the history entry built from the
                // same fields that startPlayer inserts, using serverType as the stream type.
                if (!videoType.equals("trailer")) {
                    Application_Database_Watching_Item watchingItem = new Application_Database_Watching_Item(contentId, title, imageUrl, 0.0f, 0L, streamUrl, categoryType, serverType);
                    watchHistoryViewModel.update(watchingItem);
                }
            } else {
                // IDLE and any other state count as not playing, with the spinner left as it was.
                isPlaying = false;
            }
            // Refreshed after every state change, whatever the branch, because onPlayerError decides on
            // playerPosition.
            playerPosition = player.getCurrentPosition();
            playerDuration = player.getDuration();
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray selections) {
            Player.EventListener.super.onTracksChanged(trackGroups, selections);
        }

        @Override
        public void onLoadingChanged(boolean loading) {
            Player.EventListener.super.onLoadingChanged(loading);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Player.EventListener.super.onPositionDiscontinuity(reason);
        }

        @Override
        public void onStaticMetadataChanged(List metadataList) {
            Player.EventListener.super.onStaticMetadataChanged(metadataList);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Player.EventListener.super.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onIsLoadingChanged(boolean loading) {
            Player.EventListener.super.onIsLoadingChanged(loading);
        }

        @Override
        public void onSeekProcessed() {
            Player.EventListener.super.onSeekProcessed();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Playback stops and the spinner stays on until a later stream becomes READY.
            // continueWatching is cleared so the error does not count as resuming.
            player.setPlayWhenReady(false);
            hasPlaybackError = true;
            isPlaying = false;
            progressBar.setVisibility(View.VISIBLE);
            continueWatching = false;
            // Example: an error at 0 ms with the network up plays the error clip from the server's
            // uploads folder. An error at 12000 ms, or with no network, starts the once-per-second
            // watch, which restarts at 12000 ms once online.
            if (playerPosition <= 0L && PlayerActivity.this.isNetworkConnected()) {
                // playUrl with type mp4 reaches startPlayer, which replaces the player, parses
                // contentId as an int and, unless a trailer plays, inserts a history row for the
                // clip.
                PlayerActivity.this.playUrl(preferences.getString("SERVER_URL") + "uploads/error.mp4", "mp4", PlayerActivity.this, contentId);
                // After this, streamUrl names the error clip, so the external player buttons would
                // hand over that clip.
                streamUrl = preferences.getString("SERVER_URL") + "uploads/error.mp4";
            } else {
                PlayerActivity.this.startConnectivityWatch();
            }
            // Runs in both branches, so the player area and its controller stay on screen during
            // the error.
            playLayout.setVisibility(View.VISIBLE);
            playerView.showController();
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            Player.EventListener.super.onPlaybackStateChanged(state);
        }
    };

    /**
     * Slides the comment button down by twice its height, or back to 0, after a 100 ms delay over
     * 300 ms. A request matching the current state returns early, so repeated scroll events do not
     * restart the animation.
     */
    private void setFabHidden(boolean hidden) {
        // Equivalent to hidden == isFabHidden.
        if (this.isFabHidden && hidden || !this.isFabHidden && !hidden) {
            return;
        }
        this.isFabHidden = hidden;
        float endY = hidden ? (float)(this.commentFab.getHeight() * 2) : (float)0;
        this.commentFab.animate().translationY(endY).setStartDelay(100L).setDuration(300L).start();
    }

    /**
     * Asks PackageManager for the package's activities. NameNotFoundException means the package is
     * not installed. Both external player launchers use this check.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = this.getPackageManager();
        boolean found = true;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    /**
     * Reads the system brightness setting, or 0 when the setting is absent. bindViews uses it for
     * the slider's start value and for the window's brightness.
     */
    public static int getScreenBrightness(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        int ret = 0;
        try {
            ret = Settings.System.getInt(contentResolver, "screen_brightness");
        }
        catch (Settings.SettingNotFoundException settingNotFoundException) {
            // falls back to 0
        }
        return ret;
    }

    /**
     * HLS source over a default data source with the oxoo user agent and a new bandwidth meter.
     * startPlayer uses it for the hls and m3u8 types.
     */
    private MediaSource buildHlsSource(Uri uri, Context context) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "oxoo"), bandwidthMeter);
        return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    private void initEmptyState() {
    }

    /**
     * True only when SUBS_COLUMN_STATUS equals active; a missing status counts as no subscription.
     * It reads preferences through the application context, so it needs no activity instance.
     */
    public static boolean hasActiveSubscription() {
        AppStatusPreferences prefs = new AppStatusPreferences(MyAppClass.getAppContext());
        String subscriptionStatus = prefs.getString("SUBS_COLUMN_STATUS");
        if (subscriptionStatus != null) {
            return subscriptionStatus.equals("active");
        }
        return false;
    }

    /**
     * Looks only at the active network, and no active network means offline. It is called on the
     * UI thread and from the timer threads of both connectivity polls.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Scrolling up shows the comment button and scrolling down hides it. A purely horizontal
     * change leaves it as it is.
     */
    private void onScrollChanged(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY < oldScrollY) {
            this.setFabHidden(false);
        }
        if (scrollY > oldScrollY) {
            this.setFabHidden(true);
        }
    }

    /**
     * Fades the controller overlay out over 500 ms. ScreenLockHideListener then removes the
     * overlay and shows the unlock button.
     */
    private void hideScreenLock(View view) {
        this.controllerScreen.animate().alpha(0.0f).setDuration(500L).setListener(new ScreenLockHideListener(this));
    }

    /**
     * The overlay is made VISIBLE before its alpha rises. It was GONE at alpha 0 after the lock,
     * so without this step the fade-in would not be seen.
     */
    private void showScreenLock(View view) {
        this.lockOpenButton.setVisibility(View.GONE);
        this.controllerScreen.setVisibility(View.VISIBLE);
        this.controllerScreen.animate().alpha(1.0f).setDuration(500L).setListener(new ScreenLockShowListener(this));
    }

    /**
     * Close button of the no-internet dialog. Clearing both flags makes onBackPressed skip its
     * player and full-screen branches and reach the ones that leave the activity.
     */
    private void closeApp(View view) {
        this.isPlayerShown = false;
        this.inFullScreen = false;
        this.onBackPressed();
    }

    private void onBackClicked(View view) {
        this.onBackPressed();
    }

    private void onTopBackClicked(View view) {
        this.onBackPressed();
    }

    /**
     * player.setPlayWhenReady(true) runs only while the activity is not finishing.
     */
    private void onDialogCancelled(DialogInterface dialog, int which) {
        dialog.cancel();
        if (!this.isFinishing()) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Does nothing until a stream URL is set. player.setPlayWhenReady(false) comes before the dialog, and the
     * "no" button calls player.setPlayWhenReady(true) again.
     */
    private void onMxPlayerClick(View view) {
        if (this.streamUrl != null) {
            player.setPlayWhenReady(false);
            new AlertDialog.Builder(this)
                    .setMessage("\u0622\u06cc\u0627 \u0645\u06cc \u062e\u0648\u0627\u0647\u06cc\u062f \u062a\u0635\u0648\u06cc\u0631 \u0631\u0627 \u0628\u0647 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 MX Player \u0627\u0646\u062a\u0642\u0627\u0644 \u062f\u0647\u06cc\u062f\u061f")
                    .setPositiveButton("\u0628\u0644\u0647", (dialog, which) -> this.launchMxPlayer(dialog, which))
                    .setNegativeButton("\u062e\u06cc\u0631", (dialog, which) -> this.onDialogCancelled(dialog, which)).create().show();
        }
    }

    /**
     * Hands streamUrl to VLC only when the stored status is active and SubscriptionHelper finds
     * the subscription valid. Without VLC it opens the store page, falling back to the web page
     * when no app takes market links. The player stays paused on every branch.
     */
    private void launchVlc(DialogInterface dialog, int which) {
        boolean appInstalled = this.isPackageInstalled("org.videolan.vlc");
        if (PlayerActivity.hasActiveSubscription()) {
            if (SubscriptionHelper.isSubscriptionValid(PlayerActivity.this)) {
                if (appInstalled) {
                    // Parsing, printing and parsing again gives the same URI as parsing streamUrl
                    // once.
                    Uri uri = Uri.parse(String.valueOf(Uri.parse(this.streamUrl)));
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setPackage("org.videolan.vlc");
                    intent.putExtra("title", this.title);
                    // setDataAndTypeAndNormalize lowercases the scheme and the MIME type before
                    // setting them on the intent.
                    intent.setDataAndTypeAndNormalize(uri, "video/*");
                    intent.putExtra("from_start", false);
                    PlayerActivity.this.startActivityForResult(intent, 42);
                } else {
                    Toast.makeText(PlayerActivity.this, "\u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 VLC \u200c\u0646\u0635\u0628 \u0646\u06cc\u0633\u062a.", 0).show();
                    try {
                        PlayerActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=org.videolan.vlc")));
                    }
                    catch (ActivityNotFoundException e) {
                        PlayerActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc")));
                    }
                }
            } else {
                // Both refusal branches show the same error toast through the application context.
                ToastHelper toastHelper = new ToastHelper(MyAppClass.getAppContext());
                toastHelper.showErrorToast("\u0627\u06cc\u0646 \u0642\u0627\u0628\u0644\u06cc\u062a \u0646\u06cc\u0627\u0632\u0645\u0646\u062f \u062e\u0631\u06cc\u062f \u0627\u0634\u062a\u0631\u0627\u06a9 \u0627\u0633\u062a.");
            }
        } else {
            ToastHelper toastHelper = new ToastHelper(MyAppClass.getAppContext());
            toastHelper.showErrorToast("\u0627\u06cc\u0646 \u0642\u0627\u0628\u0644\u06cc\u062a \u0646\u06cc\u0627\u0632\u0645\u0646\u062f \u062e\u0631\u06cc\u062f \u0627\u0634\u062a\u0631\u0627\u06a9 \u0627\u0633\u062a.");
        }
    }

    /**
     * Same as onDialogCancelled: closes the dialog and resumes playback unless the activity is
     * finishing.
     */
    private void onVlcCancelled(DialogInterface dialog, int which) {
        dialog.cancel();
        if (!this.isFinishing()) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Pauses before asking, like onMxPlayerClick, and does nothing while streamUrl is null. The
     * buttons lead to launchVlc or onVlcCancelled.
     */
    private void onVlcClick(View view) {
        if (this.streamUrl != null) {
            player.setPlayWhenReady(false);
            new AlertDialog.Builder(this)
                    .setMessage("\u0622\u06cc\u0627 \u0645\u06cc \u062e\u0648\u0627\u0647\u06cc\u062f \u062a\u0635\u0648\u06cc\u0631 \u0631\u0627 \u0628\u0647 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 VLC \u0627\u0646\u062a\u0642\u0627\u0644 \u062f\u0647\u06cc\u062f\u061f")
                    .setPositiveButton("\u0628\u0644\u0647", (dialog, which) -> this.launchVlc(dialog, which))
                    .setNegativeButton("\u062e\u06cc\u0631", (dialog, which) -> this.onVlcCancelled(dialog, which)).create().show();
        }
    }

    /**
     * Builds a multi-line share text from the detail views and from the genre and product strings
     * that fillDetails fills. The link uses /share/movie/ for movies and /share/series/ for every
     * other category, followed by contentId. A null title shows an error toast instead.
     */
    private void onShareClick(View view) {
        if (this.title == null) {
            ToastHelper toastHelper = new ToastHelper(this);
            toastHelper.showErrorToast("\u0639\u0646\u0648\u0627\u0646 \u0646\u0628\u0627\u06cc\u062f \u062e\u0627\u0644\u06cc \u0628\u0627\u0634\u062f");
        } else {
            String shareText;
            // The series text differs only in the runtime label and the link path.
            if (this.categoryType.equals("movie")) {
                shareText = "\u0646\u0627\u0645 \u0641\u06cc\u0644\u0645 : " + this.title + "\n\u0633\u0627\u0644 \u0633\u0627\u062e\u062a : " + this.releaseDateText.getText().toString() + "\n\u0627\u0645\u062a\u06cc\u0627\u0632 IMDB : " + this.imdbRatingText.getText().toString() + "\n\u0645\u062f\u062a \u0632\u0645\u0627\u0646 : " + this.qualityText.getText().toString() + "\n\u0645\u062d\u0635\u0648\u0644 : " + this.product + "\n\u0698\u0627\u0646\u0631 : " + this.genre + "\n\u062f\u0631\u0628\u0627\u0631\u0647 \u0641\u06cc\u0644\u0645 : " + this.detailsText.getText().toString() + "\n\u0645\u0634\u0627\u0647\u062f\u0647 \u0641\u06cc\u0644\u0645 : https://" + this.getString(R.string.share_url) + "/share/movie/" + this.contentId + ".html";
            } else {
                shareText = "\u0646\u0627\u0645 \u0641\u06cc\u0644\u0645 : " + this.title + "\n\u0633\u0627\u0644 \u0633\u0627\u062e\u062a : " + this.releaseDateText.getText().toString() + "\n\u0627\u0645\u062a\u06cc\u0627\u0632 IMDB : " + this.imdbRatingText.getText().toString() + "\n\u0645\u062f\u062a \u0632\u0645\u0627\u0646 \u0647\u0631 \u0642\u0633\u0645\u062a : " + this.qualityText.getText().toString() + "\n\u0645\u062d\u0635\u0648\u0644 : " + this.product + "\n\u0698\u0627\u0646\u0631 : " + this.genre + "\n\u062f\u0631\u0628\u0627\u0631\u0647 \u0641\u06cc\u0644\u0645 : " + this.detailsText.getText().toString() + "\n\u0645\u0634\u0627\u0647\u062f\u0647 \u0641\u06cc\u0644\u0645 : https://" + this.getString(R.string.share_url) + "/share/series/" + this.contentId + ".html";
            }
            DimensionUtils.openShareLink(this, shareText);
        }
    }

    /**
     * Any visibility other than VISIBLE only hides the back button.
     */
    private void onControllerVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            backButton.setVisibility(View.VISIBLE);
            // Series show the full-screen icon, plus the button unless a trailer plays. Other
            // categories hide both and show the volume and brightness sliders.
            if (this.categoryType.equals("tvseries")) {
                fullScreenImage.setVisibility(View.VISIBLE);
                if (this.videoType.equals("trailer")) {
                    this.fullScreenButton.setVisibility(View.GONE);
                } else {
                    this.fullScreenButton.setVisibility(View.VISIBLE);
                }
            } else {
                fullScreenImage.setVisibility(View.GONE);
                this.fullScreenButton.setVisibility(View.GONE);
                this.volumeLayout.setVisibility(View.VISIBLE);
                this.brightnessLayout.setVisibility(View.VISIBLE);
            }
            // While a player is up, the server button shows only for non-trailer streams.
            // Otherwise its visibility is left as it was.
            if (this.isPlayerShown) {
                if (!this.videoType.equals("trailer")) {
                    this.serverButton.setVisibility(View.VISIBLE);
                } else {
                    this.serverButton.setVisibility(View.GONE);
                }
            }
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    private void onDescriptionBackClick(View view) {
        this.onBackPressed();
    }

    private void onFullScreenClick(View view) {
        this.toggleFullScreen();
    }

    private static void noOp(DialogInterface dialog) {
    }

    /**
     * Opens the track dialog over trackList and the trackSelector of the latest startPlayer, with
     * a no-op dismiss callback. It therefore needs a player that has been started at least once.
     */
    private void onAudioClick(View view) {
        TrackSelectionDialogFragment trackSelectionDialogFragment = TrackSelectionDialogFragment.newInstance(2, this.trackList, this.trackSelector, PlayerActivity::noOp);
        trackSelectionDialogFragment.show(this.getSupportFragmentManager(), null);
    }

    /**
     * Switches between fill and fit, keeping the cropping scale mode on the player in both. Any
     * other resizeMode value would make a click do nothing.
     */
    private void onAspectRatioClick(View view) {
        if (this.resizeMode == 1) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            this.resizeMode = 2;
        } else if (this.resizeMode == 2) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            this.resizeMode = 1;
        }
    }

    /**
     * A visible panel fades to alpha 0 and PlaybackPanelHideListener sets it to GONE. A GONE panel
     * is made visible, then faded in. A tap during the 500 ms fade-out still finds the panel
     * VISIBLE and starts another fade-out. An INVISIBLE panel is left alone.
     */
    private void togglePlaybackPanel(View view) {
        if (this.playbackPanel.getVisibility() == View.VISIBLE) {
            this.playbackPanel.animate().alpha(0.0f).setDuration(500L).setListener(new PlaybackPanelHideListener(this));
        } else if (this.playbackPanel.getVisibility() == View.GONE) {
            this.playbackPanel.setVisibility(View.VISIBLE);
            this.playbackPanel.animate().alpha(1.0f).setDuration(500L).setListener(new PlaybackPanelShowListener(this));
        }
    }

    /**
     * Raises the speed by 0.1 while it is below 3.0, shows the new value and applies it as the
     * player's speed through PlaybackParameters, with pitch at its default.
     */
    private void increasePlaybackSpeed(View view) {
        if (this.playbackSpeed < 3.0) {
            this.playbackSpeed += 0.1;
            this.playbackSpeedText.setText(Double.toString(this.playbackSpeed));
            PlaybackParameters params = new PlaybackParameters((float)this.playbackSpeed);
            player.setPlaybackParameters(params);
        }
    }

    /**
     * Lowers the speed by 0.1 while it is above 0.2, with the same display and player update as
     * the plus button.
     */
    private void decreasePlaybackSpeed(View view) {
        if (this.playbackSpeed > 0.2) {
            this.playbackSpeed -= 0.1;
            this.playbackSpeedText.setText(Double.toString(this.playbackSpeed));
            PlaybackParameters params = new PlaybackParameters((float)this.playbackSpeed);
            player.setPlaybackParameters(params);
        }
    }

    /**
     * Works like launchVlc, but targets MX Player with the HLS MIME type through setDataAndType
     * and uses startActivity without a result.
     */
    private void launchMxPlayer(DialogInterface dialog, int which) {
        boolean appInstalled = this.isPackageInstalled("com.mxtech.videoplayer.ad");
        if (PlayerActivity.hasActiveSubscription()) {
            if (SubscriptionHelper.isSubscriptionValid(PlayerActivity.this)) {
                if (appInstalled) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.parse(String.valueOf(Uri.parse(this.streamUrl))), "application/x-mpegURL");
                    intent.putExtra("title", this.title);
                    intent.setPackage("com.mxtech.videoplayer.ad");
                    PlayerActivity.this.startActivity(intent);
                } else {
                    Toast.makeText(PlayerActivity.this, "\u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 MX Player \u200c\u0646\u0635\u0628 \u0646\u06cc\u0633\u062a.", 0).show();
                    try {
                        PlayerActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.mxtech.videoplayer.ad")));
                    }
                    catch (ActivityNotFoundException e) {
                        PlayerActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad")));
                    }
                }
            } else {
                ToastHelper toastHelper = new ToastHelper(MyAppClass.getAppContext());
                toastHelper.showErrorToast("\u0627\u06cc\u0646 \u0642\u0627\u0628\u0644\u06cc\u062a \u0646\u06cc\u0627\u0632\u0645\u0646\u062f \u062e\u0631\u06cc\u062f \u0627\u0634\u062a\u0631\u0627\u06a9 \u0627\u0633\u062a.");
            }
        } else {
            ToastHelper toastHelper = new ToastHelper(MyAppClass.getAppContext());
            toastHelper.showErrorToast("\u0627\u06cc\u0646 \u0642\u0627\u0628\u0644\u06cc\u062a \u0646\u06cc\u0627\u0632\u0645\u0646\u062f \u062e\u0631\u06cc\u062f \u0627\u0634\u062a\u0631\u0627\u06a9 \u0627\u0633\u062a.");
        }
    }

    /**
     * Progressive source over plain HTTP with the exoplayer user agent. startPlayer uses it for
     * rtmp and every other type outside hls and m3u8, mp4 included.
     */
    private MediaSource buildDefaultSource(Uri uri) {
        return new ProgressiveMediaSource.Factory(new DefaultHttpDataSourceFactory("exoplayer")).createMediaSource(uri);
    }

    /**
     * Android allows starting an activity from the application context only with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void openWebView(String url) {
        Intent intent = new Intent(MyAppClass.getAppContext(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The slide animation is passed as options with the start call.
        Bundle bundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        MyAppClass.getAppContext().startActivity(intent, bundle);
    }

    /**
     * Prepares mediaSource on the current player and plays it from contentPosition. The intro
     * path, taken only when introCount is 1, prepares and seeks the player behind a hidden
     * container while INTRO_VIDEO plays. The player is attached and started when the clip
     * completes, or when the clip is not playing as the 5-second countdown ends. The other path
     * shows the container and starts at once.
     */
    private void startPlayback(long contentPosition) {
        if (this.introCount == 1) {
            // prepare with resetPosition true starts from the default position, so the seek has to
            // follow it.
            player.prepare(mediaSource, true, false);
            player.seekTo(contentPosition);
            this.playerContainer.setVisibility(View.GONE);
            this.previewLayout.setVisibility(View.VISIBLE);
            this.introVideoView.animate().alpha(1.0f);
            this.introVideoView.setVideoURI(Uri.parse(this.preferences.getString("INTRO_VIDEO")));
            this.introVideoView.start();
            this.introVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

                @Override
                public void onCompletion(MediaPlayer mp) {
                    PlayerActivity.this.playerContainer.setVisibility(View.VISIBLE);
                    playerView.showController();
                    playerView.setPlayer(player);
                    // The intro slides down by its own height while it fades out, and
                    // previewLayout goes away only when that animation ends.
                    introVideoView.animate().translationY((float)introVideoView.getHeight()).alpha(0.0f).setDuration(500L).setListener(new AnimatorListenerAdapter(){

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            previewLayout.setVisibility(View.GONE);
                        }

                    });
                    // Playback is not started while the activity is finishing, so a closed screen
                    // does not go on playing.
                    if (!PlayerActivity.this.isFinishing()) {
                        player.setPlayWhenReady(true);
                    }
                }

            });
            // Ticks are ignored. At the end, an intro that is not playing, for example one that
            // failed or never started, is handled like a completed clip. An intro still playing is
            // left to its completion listener.
            introTimer = new CountDownTimer(5000L, 100L){

                @Override
                public void onFinish() {
                    if (!introVideoView.isPlaying()) {
                        playerView.setPlayer(player);
                        playerContainer.setVisibility(View.VISIBLE);
                        introVideoView.animate().translationY((float)introVideoView.getHeight()).alpha(0.0f).setDuration(500L).setListener(new AnimatorListenerAdapter(){

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                previewLayout.setVisibility(View.GONE);
                            }

                        });
                        if (!PlayerActivity.this.isFinishing()) {
                            player.setPlayWhenReady(true);
                        }
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }

            };
            this.introTimer.start();
            // Raised to 2, so later calls, such as the connectivity resume, take the direct path.
            ++this.introCount;
        } else {
            // The direct path prepares, attaches and starts the player. A positive position is
            // then sought, so 0 simply plays from the start.
            this.playerContainer.setVisibility(View.VISIBLE);
            player.prepare(mediaSource, true, false);
            playerView.setPlayer(player);
            if (!this.isFinishing()) {
                player.setPlayWhenReady(true);
            }
            playerView.showController();
            if (contentPosition > 0L) {
                player.seekTo(contentPosition);
                if (!this.isFinishing()) {
                    player.setPlayWhenReady(true);
                }
            }
        }
    }

    /**
     * Slides the details layout back to translation 0 over 300 ms and hides the player area. Its
     * listener adds nothing beyond the default callback.
     */
    public void restoreDetailsLayout() {
        this.descriptionLayout.animate().translationY(0.0f).setDuration(300L).setListener(new AnimatorListenerAdapter(){

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

        });
        playLayout.setVisibility(View.GONE);
        // The layout is made visible only if it was GONE; an INVISIBLE layout stays as it is.
        if (this.descriptionLayout.getVisibility() == View.GONE) {
            this.descriptionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Polls every second from time 0 on a new timer thread and posts all UI work to the UI thread.
     * Offline, it shows the no-internet dialog once, guarded by noInternetShown. Online after an
     * error, it restarts from playerPosition in a paused state and cancels itself.
     */
    public void startConnectivityWatch() {
        this.connectivityTimer = new Timer();
        this.connectivityTimer.schedule(new TimerTask(){

            private void showNoInternet() {
                noInternetShown = true;
                if (!PlayerActivity.this.isFinishing()) {
                    PlayerActivity.this.showNoInternetDialog(PlayerActivity.this);
                    player.setPlayWhenReady(false);
                }
            }

            private void resumePlayback() {
                hasPlaybackError = false;
                // startPlayback reuses mediaSource and the current player. The pause set right
                // after overrides the start it performs, so playback waits for the user.
                PlayerActivity.this.startPlayback(playerPosition);
                player.setPlayWhenReady(false);
                // Cancelling here stops further ticks of this timer.
                connectivityTimer.cancel();
            }

            @Override
            public void run() {
                // Both checks run on each tick. When the network returns, the dialog's own timer
                // dismisses the dialog and clears noInternetShown, while this timer restarts
                // playback.
                if (!noInternetShown && !PlayerActivity.this.isNetworkConnected()) {
                    PlayerActivity.this.runOnUiThread(() -> showNoInternet());
                }
                if (hasPlaybackError && PlayerActivity.this.isNetworkConnected()) {
                    PlayerActivity.this.runOnUiThread(() -> resumePlayback());
                }
            }
        }, 0L, 1000L);
    }

    /**
     * Leaving restores the comment button, the swipe area, the window flags and the stored
     * playerHeight, hides the sliders and swaps the icon. Entering does the reverse, hides the
     * system bars through the decor view, fills the parent and locks the screen to sensor
     * landscape.
     */
    public void toggleFullScreen() {
        if (isFullScreen) {
            this.inFullScreen = false;
            isFullScreen = false;
            this.commentFab.setVisibility(View.VISIBLE);
            this.swipeLayout.setVisibility(View.VISIBLE);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Portrait is forced first, then released to unspecified so the sensor can rotate later.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Height comes from playerHeight, read in onCreate before any full-screen change, so
            // the player returns to its inflated size.
            RelativeLayout.LayoutParams params = playInApp ? new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.playerHeight) : new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.playerHeight);
            playLayout.setLayoutParams(params);
            this.volumeLayout.setVisibility(View.GONE);
            this.brightnessLayout.setVisibility(View.GONE);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            // Context.getDrawable(int) needs API 21, hence the check. On older devices the icon is
            // left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fullScreenImage.setImageDrawable(this.getDrawable(R.drawable.ic_full));
            }
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Outside full-screen the top padding keeps the player below the status bar; the
            // entering branch sets it back to 0.
            playLayout.setPadding(0, this.statusBarHeight, 0, 0);
        } else {
            this.inFullScreen = true;
            isFullScreen = true;
            playLayout.setPadding(0, 0, 0, 0);
            this.getWindow().getDecorView().setSystemUiVisibility(5894);
            this.volumeLayout.setVisibility(View.VISIBLE);
            this.brightnessLayout.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fullScreenImage.setImageDrawable(this.getDrawable(R.drawable.ic_baseline_fullscreen_exit_24));
            }
            this.swipeLayout.setVisibility(View.GONE);
            this.commentFab.setVisibility(View.GONE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            playLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    // Reads the hidden PowerManager.BRIGHTNESS_ON value through reflection
    int getMaxBrightness(Context mContext) {
        PowerManager pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
        // Scans the runtime class's declared fields by name. When no field matches, or access
        // fails, 1000 is returned.
        if (pm != null) {
            for (Field field : pm.getClass().getDeclaredFields()) {
                if (!field.getName().equals("BRIGHTNESS_ON")) continue;
                field.setAccessible(true);
                try {
                    return (Integer)field.get(pm);
                }
                catch (IllegalAccessException e) {
                    return 1000;
                }
            }
        }
        return 1000;
    }

    /**
     * Routes by type: embed, vimeo and gdrive open WebViewActivity with playInApp false, and every
     * other type plays in the app through startPlayer. contentIdNumber is zeroed first. servertype
     * must be non-null.
     */
    public void playUrl(String url, String servertype, Context context, String id) {
        this.contentIdNumber = 0;
        serverType = servertype;
        if (servertype.equals("embed") || servertype.equals("vimeo") || servertype.equals("gdrive")) {
            playInApp = false;
            this.openWebView(url);
        } else {
            playInApp = true;
            this.startPlayer(url, context, servertype, id);
        }
    }

    /**
     * id must parse as an int, or NumberFormatException is thrown before anything starts.
     * streamtype must be non-null for the switch below.
     */
    public void startPlayer(String streamurl, Context context, String streamtype, String id) {
        progressBar.setVisibility(View.VISIBLE);
        this.contentIdNumber = Integer.parseInt(id);
        // What plays is what the MX Player and VLC buttons hand over.
        this.streamUrl = streamurl;
        // Non-trailer streams insert a history row and add contentId to the poster_watch list in
        // Hawk.
        if (!this.videoType.equals("trailer")) {
            Application_Database_Watching_Item watchItem = new Application_Database_Watching_Item(this.contentId, this.title, this.imageUrl, 0.0f, 0L, streamurl, this.categoryType, streamtype);
            this.watchHistoryViewModel.insert(watchItem);
            List lists = Hawk.get("poster_watch");
            this.isPosterWatched = false;
            // Example: with a stored list ["0","17"], contentId 17 sets isPosterWatched and adds
            // nothing, while contentId 20 turns the list into ["0","17","20"].
            if (lists != null) {
                for (int i = 0; i < lists.size(); ++i) {
                    String posterId = (String)lists.get(i);
                    if (!posterId.equals(this.contentId)) continue;
                    this.isPosterWatched = true;
                }
            } else {
                // A missing list is created holding "0". isPosterWatched stays false, so contentId
                // is appended to it below.
                this.initialPosters.add("0");
                Hawk.put("poster_watch", this.initialPosters);
            }
            if (!this.isPosterWatched) {
                this.watchedPosters = Hawk.get("poster_watch");
                this.watchedPosters.add(this.contentId);
                Hawk.put("poster_watch", this.watchedPosters);
            }
        }
        // The previous instance gets stop() and release(), as in releasePlayer, before a new one replaces
        // the static field.
        if (player != null) {
            this.savePosition();
            player.stop();
            player.release();
        }
        // The player views are shown before the new player exists; startPlayback attaches the
        // player to playerView later.
        playerLayout.setVisibility(View.VISIBLE);
        exoPlayerLayout.setVisibility(View.VISIBLE);
        this.swipeLayout.setVisibility(View.VISIBLE);
        // A new track selector comes with each player, so the audio dialog acts on the current
        // one.
        this.trackSelector = new DefaultTrackSelector(this.getApplicationContext());
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        // Extension renderers, when present, are preferred over the built-in ones.
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
        player = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(this.trackSelector).build();
        // A null URL falls back to the error clip on the server.
        Uri uri = streamurl != null ? Uri.parse(streamurl) : Uri.parse(this.preferences.getString("SERVER_URL") + "uploads/error.mp4");
        MediaSource source;
        // The match is case-sensitive, so HLS in capitals takes the default progressive branch.
        switch (streamtype) {
            case "hls":
            case "m3u8":
                source = this.buildHlsSource(uri, context);
                break;
            case "rtmp":
            default:
                source = this.buildDefaultSource(uri);
                break;
        }
        mediaSource = source;
        // For youtube and youtube_live, compared ignoring case, nothing is prepared or started
        // here; only the listener is added.
        if (!streamtype.equalsIgnoreCase("youtube") && !streamtype.equalsIgnoreCase("youtube_live")) {
            try {
                // Non-trailers read the saved position under m_<id> or s_<id> and raise
                // introCount, so the first such start plays the intro.
                if (!this.videoType.equals("trailer")) {
                    this.currentId = id;
                    if (this.categoryType.equals("movie")) {
                        this.savedPosition = Hawk.get("m_" + id);
                    } else if (this.categoryType.equals("tvseries")) {
                        this.savedPosition = Hawk.get("s_" + id);
                    }
                    ++this.introCount;
                }
                // With no saved position, playback starts from 0, and startPlayback turns it on.
                if (this.savedPosition == null) {
                    player.setPlayWhenReady(false);
                    this.startPlayback(0L);
                } else if (this.videoType.equals("trailer")) {
                    player.seekTo(this.startPosition);
                    if (!this.isFinishing()) {
                        player.setPlayWhenReady(true);
                    }
                } else if (this.savedPosition / 1000L / 60L > 0L) {
                    // Reached with at least one whole minute saved: 59999 ms gives 0 minutes and
                    // restarts from 0, while 60000 ms gives 1. VIDEO_RESUME 1 resumes at the saved
                    // position, 2 restarts from 0, and any other value leaves playback stopped.
                    int resumeMode = this.preferences.getInt("VIDEO_RESUME");
                    if (resumeMode == 1) {
                        this.startPlayback(this.savedPosition);
                    } else if (resumeMode == 2) {
                        this.startPlayback(0L);
                    } else {
                        player.setPlayWhenReady(false);
                        this.isFinishing();
                    }
                } else {
                    player.setPlayWhenReady(false);
                    this.startPlayback(0L);
                }
            }
            catch (Exception e) {
                // Any exception while reading positions or starting is printed, and the listener
                // is still added below.
                e.printStackTrace();
            }
        }
        // Every new player gets playerListener here, whichever branch ran.
        if (player != null) {
            player.addListener(this.playerListener);
        }
    }

    /**
     * Looks up every view, creates the preferences and the history view model, styles subtitles
     * from the stored TXT_SIZE, TXT_COLOR and BG_COLOR, and wires the lock button and the volume
     * and brightness sliders. It runs in onCreate and again in onStart, so these listeners are set
     * again on each start. Click handlers set in onCreate are outside it and stay in place.
     */
    public void bindViews() {
        this.commentFab = (ImageView)this.findViewById(R.id.floating_action_button_activity_movie_comment);
        ((NestedScrollView)this.findViewById(R.id.nested_content)).setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)(parent, scrollX, scrollY, oldScrollX, oldScrollY) -> this.onScrollChanged(parent, scrollX, scrollY, oldScrollX, oldScrollY));
        this.preferences = new AppStatusPreferences(this.getApplicationContext());
        // On the repeat call from onStart, ViewModelProviders returns the same view model for this
        // activity.
        this.watchHistoryViewModel = (WatchHistoryViewModel)ViewModelProviders.of(this).get(WatchHistoryViewModel.class);
        topBackButton = (ImageView)this.findViewById(R.id.img_back1);
        this.detailsText = (TextView)this.findViewById(R.id.tv_details);
        this.nameText = (TextView)this.findViewById(R.id.text_name);
        this.swipeLayout = (RelativeLayout)this.findViewById(R.id.swipe_layout);
        this.bottomLayout = (LinearLayout)this.findViewById(R.id.llbottom);
        this.extraDetailsText = (TextView)this.findViewById(R.id.tv_detai45ls);
        this.addFavButton = (ImageView)this.findViewById(R.id.add_fav);
        addFavProgress = (ProgressBar)this.findViewById(R.id.add_fav_progress);
        this.genreRecycler = (RecyclerView)this.findViewById(R.id.recycle_view_activity_movie_genres);
        this.companyRecycler = (RecyclerView)this.findViewById(R.id.recycle_view_activity_movie_company);
        this.downloadLayout = (LinearLayout)this.findViewById(R.id.downloadlayout);
        backButton = (ImageView)this.findViewById(R.id.img_back);
        this.lockOpenButton = (ImageView)this.findViewById(R.id.lock_open);
        LinearLayout screenLockButton = this.findViewById(R.id.screen_lock_btn);
        this.controllerScreen = (RelativeLayout)this.findViewById(R.id.controller_xcreen);
        progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
        bottomParentLayout = (LinearLayout)this.findViewById(R.id.llbottomparent);
        playLayout = (RelativeLayout)this.findViewById(R.id.play);
        this.relatedText = (TextView)this.findViewById(R.id.tv_related);
        this.qualityText = (TextView)this.findViewById(R.id.qualityvideo);
        this.releaseDateText = (TextView)this.findViewById(R.id.releasdate);
        this.imdbRatingText = (TextView)this.findViewById(R.id.imdbrating);
        playerView = (PlayerView)this.findViewById(R.id.video_view);
        exoPlayerLayout = (RelativeLayout)this.findViewById(R.id.exoPlayerLayout);
        playerLayout = this.findViewById(R.id.player_layout);
        fullScreenImage = (ImageView)this.findViewById(R.id.img_full_scr);
        this.fullScreenButton = (LinearLayout)this.findViewById(R.id.bozorg);
        aspectRatioButton = (LinearLayout)this.findViewById(R.id.aspect_ratio_iv);
        shareLayout = (LinearLayout)this.findViewById(R.id.share_applicarion);
        playbackSpeedButton = (LinearLayout)this.findViewById(R.id.playbackspeed);
        this.playbackPanel = (RelativeLayout)this.findViewById(R.id.playback);
        this.speedMinusButton = (ImageView)this.findViewById(R.id.playbackneg);
        this.playbackSpeedText = (TextView)this.findViewById(R.id.playbacktext);
        this.speedPlusButton = (ImageView)this.findViewById(R.id.playbackplus);
        this.mxPlayerButton = (ImageView)this.findViewById(R.id.mxplayer);
        externalPlayerLayout = (LinearLayout)this.findViewById(R.id.external_player_move);
        this.vlcButton = (ImageView)this.findViewById(R.id.vlcplayer);
        this.shimmerLayout = (RelativeLayout)this.findViewById(R.id.shimmerlayout);
        movieBuyLayout = (RelativeLayout)this.findViewById(R.id.movie_buy);
        this.seenCountText = this.findViewById(R.id.neveshte1);
        this.peopleLikedText = (TextView)this.findViewById(R.id.pepol_liked);
        this.likeCountText = (TextView)this.findViewById(R.id.user_like_count);
        this.dislikeCountText = (TextView)this.findViewById(R.id.user_dislike_count);
        this.dislikeCountText = (TextView)this.findViewById(R.id.user_dislike_count);
        this.dislikeButton = (ImageView)this.findViewById(R.id.user_dislike);
        this.likeButton = (ImageView)this.findViewById(R.id.user_like);
        this.goLoginButton = (Button)this.findViewById(R.id.gologin1);
        this.castRecycler = (RecyclerView)this.findViewById(R.id.cast_rv);
        audioTrackButton = (LinearLayout)this.findViewById(R.id.img_audio);
        // The audio button starts disabled and hidden. playerListener enables it on READY, and
        // play() shows it when a stream comes with subtitles.
        audioTrackButton.setEnabled(false);
        audioTrackButton.setVisibility(View.GONE);
        this.tvLayout = (LinearLayout)this.findViewById(R.id.tv_layout);
        this.seenCountLayout = (LinearLayout)this.findViewById(R.id.seen_count);
        this.likesLayout = (LinearLayout)this.findViewById(R.id.likes);
        likeProgress = (ProgressBar)this.findViewById(R.id.like_progress);
        this.topLayout = (LinearLayout)this.findViewById(R.id.tv_top_layout);
        // requireNonNull fails at once if the PlayerView has no subtitle view. The calls below
        // make subtitles use the stored size and colours instead of the styles embedded in the
        // stream.
        Objects.requireNonNull(playerView.getSubtitleView()).setApplyEmbeddedFontSizes(false);
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        // TXT_SIZE is applied in sp.
        playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, this.preferences.getInt("TXT_SIZE"));
        playerView.getSubtitleView().setStyle(new CaptionStyleCompat(this.preferences.getInt("TXT_COLOR"), this.preferences.getInt("BG_COLOR"), Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_NONE, Color.TRANSPARENT, null));
        this.descriptionBackButton = (ImageView)this.findViewById(R.id.des_back_iv);
        this.descriptionLayout = (RelativeLayout)this.findViewById(R.id.description_layout);
        this.parentImage = (ImageView)this.findViewById(R.id.lyt_parent);
        this.watchNowCard = (CardView)this.findViewById(R.id.watch_now_bt);
        this.downloadButton = (ImageView)this.findViewById(R.id.download_bt);
        this.trailerButton = (ImageView)this.findViewById(R.id.trailer_bt);
        this.downloadButtonContainer = (LinearLayout)this.findViewById(R.id.downloadBt_container);
        this.posterImage = (ImageView)this.findViewById(R.id.poster_iv);
        this.posterImage2 = (ImageView)this.findViewById(R.id.poster_iv2);
        this.volumeLayout = (LinearLayout)this.findViewById(R.id.volumeLayout);
        this.brightnessLayout = (LinearLayout)this.findViewById(R.id.brightnessLayout);
        this.imageThumb = (ImageView)this.findViewById(R.id.image_thumb);
        this.serverButton = (LinearLayout)this.findViewById(R.id.img_server);
        this.shareButton = (ImageView)this.findViewById(R.id.share_iv2);
        this.reportButton = (ImageButton)this.findViewById(R.id.report_iv);
        this.filmNameText = (TextView)this.findViewById(R.id.filmname);
        this.filmDetailsText = (TextView)this.findViewById(R.id.film_details);
        this.filmDetailsText2 = (TextView)this.findViewById(R.id.film_details2);
        this.playingNameText = this.findViewById(R.id.textView19);
        screenLockButton.setOnClickListener(v -> this.hideScreenLock(v));
        this.lockOpenButton.setOnClickListener(v -> this.showScreenLock(v));
        BoxedVertical volume = (BoxedVertical)this.findViewById(R.id.volume);
        this.audioManager = (AudioManager)this.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (this.audioManager != null) {
            // The slider works in tenths of a volume step, so a stream max of 15 gives a slider
            // max of 150.
            volume.setMax(this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10);
            // The current volume uses the same scale, so a volume of 7 sets the slider to 70.
            volume.setValue(this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 10);
        }
        volume.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener(){

            @Override
            public void onStartTrackingTouch(BoxedVertical boxedPoints) {
            }

            @Override
            public void onPointsChanged(BoxedVertical boxedPoints, int value) {
                // Converts the slider back to whole steps with rounding: 87 gives 8.7, rounded to
                // 9.
                int volume = Math.round((float)value / 10.0f);
                PlayerActivity.this.audioManager.setStreamVolume(3, volume, 0);
            }

            @Override
            public void onStopTrackingTouch(BoxedVertical boxedPoints) {
            }
        });
        BoxedVertical brightness = (BoxedVertical)this.findViewById(R.id.brightness);
        // The maximum is read before the slider range is set. The window then starts at the system
        // brightness divided by it: with a maximum of 1000, a value of 500 gives 0.5.
        this.maxBrightness = this.getMaxBrightness(this);
        brightness.setMax(this.maxBrightness);
        brightness.setValue(PlayerActivity.getScreenBrightness(this));
        this.setScreenBrightness(PlayerActivity.getScreenBrightness(this));
        brightness.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener(){

            @Override
            public void onStartTrackingTouch(BoxedVertical boxedPoints) {
            }

            @Override
            public void onPointsChanged(BoxedVertical boxedPoints, int value) {
                // Reads the slider's own value, which the value argument also carries.
                PlayerActivity.this.setScreenBrightness(boxedPoints.getValue());
            }

            @Override
            public void onStopTrackingTouch(BoxedVertical boxedPoints) {
            }
        });
    }

    /**
     * Non-cancelable dialog at the bottom of the screen. While it is shown, the activity window
     * leaves full-screen. A timer checks the network each second and, once online, puts the
     * full-screen flag back if isFullScreen, clears noInternetShown and dismisses the dialog.
     * context must be a PlayerActivity, or the cast throws.
     */
    public void showNoInternetDialog(final Context context) {
        final PlayerActivity activity = (PlayerActivity)context;
        final Dialog dialog = new Dialog(activity, R.style.Dialogplayerror);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        activity.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_internet_not_connected);
        ((Button)dialog.findViewById(R.id.close_app)).setOnClickListener(v -> this.closeApp(v));
        connectionTimer = new Timer();
        connectionTimer.schedule(new TimerTask(){

            private void addFullScreenFlag(PlayerActivity target) {
                target.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            @Override
            public void run() {
                if (activity.isNetworkConnected()) {
                    if (isFullScreen) {
                        // The window flag change is posted to the UI thread.
                        activity.runOnUiThread(() -> addFullScreenFlag(activity));
                    }
                    activity.noInternetShown = false;
                    dialog.dismiss();
                }
            }
        }, 0L, 1000L);
        dialog.show();
    }

    /**
     * Handles back in order of priority. A shown player is stopped and the details come back; else
     * full-screen is left with the same steps as toggleFullScreen; else, with launchExtra set,
     * MainActivity opens in a new task and this activity finishes; else the player is released and
     * the activity closes with a slide.
     */
    @Override
    public void onBackPressed() {
        if (this.isPlayerShown) {
            if (player != null) {
                player.setPlayWhenReady(false);
                // The player is stopped but not released; the next play call goes through
                // startPlayer, which releases it before building a new one.
                player.stop();
            }
            this.exitFullScreenLayout();
            this.restoreDetailsLayout();
            this.isPlayerShown = false;
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (this.inFullScreen) {
            this.inFullScreen = false;
            isFullScreen = false;
            this.commentFab.setVisibility(View.VISIBLE);
            this.swipeLayout.setVisibility(View.VISIBLE);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            RelativeLayout.LayoutParams params = playInApp ? new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.playerHeight) : new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.playerHeight);
            playLayout.setLayoutParams(params);
            this.volumeLayout.setVisibility(View.GONE);
            this.brightnessLayout.setVisibility(View.GONE);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fullScreenImage.setImageDrawable(this.getDrawable(R.drawable.ic_full));
            }
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            playLayout.setPadding(0, this.statusBarHeight, 0, 0);
        } else if (this.launchExtra != null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            this.finish();
        } else {
            this.releasePlayer();
            super.onBackPressed();
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Sets up the screen, reads the stream and continue-watching extras, then chooses a route.
     * Continue-watching plays the stored stream at once. A vType extra loads details and returns.
     * Without a vType extra, the last block plays the stream extras full-screen, whether or not
     * continue-watching ran.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setTheme(R.style.DetailsActivityDark);
        // The theme is set before super.onCreate and setContentView, so the inflated views use it.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_details);
        // Keeps the screen on while this window is visible, on the details page as well as during
        // playback.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.streamType = this.getIntent().getStringExtra("stream_Type");
        this.streamUrlExtra = this.getIntent().getStringExtra("stream_url");
        this.streamTitle = this.getIntent().getStringExtra("stream_title");
        // bindViews must run before anything below uses the static views or preferences.
        this.bindViews();
        this.statusBarHeight = 0;
        // status_bar_height is looked up by name among the system resources; a missing resource
        // leaves 0.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            this.statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
        }
        this.findViewById(R.id.top_bar_add).setPadding(0, this.statusBarHeight + 10, 0, 0);
        this.topLayout.setBackgroundColor(this.getResources().getColor(R.color.black_window_light));
        this.parentImage.setBackground(this.getResources().getDrawable(R.drawable.gradient_black_transparent));
        // Read before any full-screen change replaces playLayout's layout params.
        this.playerHeight = playLayout.getLayoutParams().height;
        progressBar.setMax(100);
        progressBar.setProgress(50);
        backButton.setOnClickListener(v -> this.onBackClicked(v));
        topBackButton.setOnClickListener(v -> this.onTopBackClicked(v));
        this.playerContainer = (RelativeLayout)this.findViewById(R.id.playerlay);
        this.continueWatching = this.getIntent().getBooleanExtra("continue_watching_bool", false);
        if (this.continueWatching) {
            try {
                this.contentId = this.getIntent().getStringExtra("content_id");
                this.title = this.getIntent().getStringExtra("title");
                this.imageUrl = this.getIntent().getStringExtra("image_url");
                this.categoryType = this.getIntent().getStringExtra("category_type");
                serverType = this.getIntent().getStringExtra("server_type");
                this.streamUrl = this.getIntent().getStringExtra("stream_url");
                // The stored position feeds both startPosition and the static playerPosition. An
                // error before the first state change then starts the network watch, which resumes
                // there, instead of playing the error clip.
                this.startPosition = playerPosition = this.getIntent().getLongExtra("position", 0L);
                this.filmNameText.setText(this.title);
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        this.introVideoView = (VideoView)this.findViewById(R.id.preview);
        this.previewLayout = (RelativeLayout)this.findViewById(R.id.previewlayout);
        this.introVideoView.setDrawingCacheEnabled(true);
        this.userId = this.preferences.getString("USER_COLUMN_USER_ID");
        this.fullScreenButton.setOnClickListener(v -> this.onFullScreenClick(v));
        audioTrackButton.setOnClickListener(v -> this.onAudioClick(v));
        // Only a toast is shown; setup carries on while offline.
        if (!this.isNetworkConnected()) {
            new ToastHelper(this).showErrorToast(this.getString(R.string.no_internet));
        }
        try {
            if (this.continueWatching) {
                this.releasePlayer();
                this.enterFullScreenLayout();
                progressBar.setVisibility(View.VISIBLE);
                this.swipeLayout.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);
                fullScreenImage.setVisibility(View.GONE);
                this.fullScreenButton.setVisibility(View.GONE);
                this.serverButton.setVisibility(View.GONE);
                this.startPlayer(this.streamUrl, this, serverType, this.contentId);
            } else {
                this.initEmptyState();
            }
        }
        catch (NullPointerException e) {
            this.initEmptyState();
        }
        aspectRatioButton.setOnClickListener(v -> this.onAspectRatioClick(v));
        // COUNTING_VISIBLE and EXTERNAL_PLAYER must already be stored; a missing one throws
        // NullPointerException on equals. A missing SHARE_VISIBLE hides the share row.
        if ("true".equals(Hawk.get("SHARE_VISIBLE"))) {
            shareLayout.setVisibility(View.VISIBLE);
        }
        if (Hawk.get("COUNTING_VISIBLE").equals("true")) {
            this.seenCountLayout.setVisibility(View.VISIBLE);
        }
        playbackSpeedButton.setOnClickListener(v -> this.togglePlaybackPanel(v));
        this.playbackSpeedText.setText(Double.toString(this.playbackSpeed));
        this.speedPlusButton.setOnClickListener(v -> this.increasePlaybackSpeed(v));
        this.speedMinusButton.setOnClickListener(v -> this.decreasePlaybackSpeed(v));
        if (Hawk.get("EXTERNAL_PLAYER").equals("false")) {
            externalPlayerLayout.setVisibility(View.GONE);
        }
        this.mxPlayerButton.setOnClickListener(v -> this.onMxPlayerClick(v));
        this.vlcButton.setOnClickListener(v -> this.onVlcClick(v));
        this.shareButton.setOnClickListener(v -> this.onShareClick(v));
        // Controller visibility drives the back, full-screen and server buttons.
        playerView.setControllerVisibilityListener(visibility -> this.onControllerVisibilityChanged(visibility));
        this.descriptionBackButton.setOnClickListener(v -> this.onDescriptionBackClick(v));
        // Opened with vType and id instead of a stream: the title's details are loaded.
        if (this.getIntent().getStringExtra("vType") != null) {
            this.loadDetails();
            return;
        }
        // Direct stream route: a full-screen player with the full-screen and server controls
        // hidden, and the title taken from stream_title. contentId keeps its default unless
        // continue-watching set it, and startPlayer parses it as the numeric id.
        this.releasePlayer();
        this.enterFullScreenLayout();
        progressBar.setVisibility(View.VISIBLE);
        this.swipeLayout.setVisibility(View.GONE);
        playLayout.setVisibility(View.VISIBLE);
        fullScreenImage.setVisibility(View.GONE);
        this.fullScreenButton.setVisibility(View.GONE);
        this.serverButton.setVisibility(View.GONE);
        this.shimmerLayout.setVisibility(View.GONE);
        this.startPlayer(this.streamUrlExtra, this, this.streamType, this.contentId);
        this.filmNameText.setText(this.streamTitle);
    }

    /**
     * Cancels both connectivity timers and the intro countdown, and removes pendingTask from the
     * handler, so none of them runs against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacks(this.pendingTask);
        if (connectionTimer != null) {
            connectionTimer.cancel();
        }
        if (this.connectivityTimer != null) {
            this.connectivityTimer.cancel();
        }
        if (this.introTimer != null) {
            this.introTimer.cancel();
        }
        if (this.handler != null) {
            this.handler.removeCallbacks(this.pendingTask);
        }
    }

    /**
     * The position is saved first, then the player pauses only if it was playing, so coming back
     * needs a tap to resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.savePosition();
        if (isPlaying && player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /** A code scanned for a server's or an episode's QR icon gets the stream and name they stored. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult gives null for results that do not come from the scanner, so those
        // results are ignored here.
        IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scan != null && scan.getContents() != null) {
            // Sends the scanned code with the stream URL and name stored in Hawk under
            // send_url_to_player and send_name_to_player. A success status shows a success toast;
            // any other status shows the server's data text as an error.
            this.enqueue(RetrofitClient.getRetrofitInstance().create(SingleDetailsApi.class).sendToPlayer("YOUR_API_KEY", scan.getContents(), Hawk.get("send_url_to_player"), Hawk.get("send_name_to_player")), this.shimmerLayout, status -> {
                if ("success".equals(status.getStatus())) {
                    new ToastHelper(this).showSuccessToast("تصویر به تلویزیون ارسال شد.");
                } else {
                    new ToastHelper(this).showErrorToast(status.getData());
                }
            });
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
    }

    /**
     * Rebinds the views each time the activity becomes visible, which also applies the system
     * brightness to the window again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        this.bindViews();
    }

    /**
     * The position is saved while the player still has its media item, since savePosition skips a
     * player without one. The view is detached last so it keeps no reference to the released
     * player.
     */
    public void releasePlayer() {
        if (player != null) {
            this.savePosition();
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
            player = null;
            playerView.setPlayer(null);
        }
    }

    /** Stores where a movie server or an episode stands, under the key that startPlayer reads for currentId. */
    private void savePosition() {
        // Example: a movie with currentId 17 at 95000 ms stores m_17 = 95000. startPlayer later
        // reads this as one whole minute and consults VIDEO_RESUME.
        if (player != null && player.getCurrentMediaItem() != null && !this.videoType.equals("trailer")) {
            if (this.categoryType.equals("movie")) {
                Hawk.put("m_" + this.currentId, player.getCurrentPosition());
            } else if (this.categoryType.equals("tvseries")) {
                Hawk.put("s_" + this.currentId, player.getCurrentPosition());
            }
        }
    }

    /**
     * Sets window brightness as a fraction of maxBrightness: 500 with a maximum of 1000 gives 0.5.
     * Only this window changes; the system setting stays as it was.
     */
    public void setScreenBrightness(int value) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.screenBrightness = (float)value / (float)this.maxBrightness;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Full-screen layout used when onCreate plays a stream directly. It leaves isFullScreen and
     * inFullScreen unset and does not hide the system bars, so back skips the full-screen branch.
     */
    public void enterFullScreenLayout() {
        this.swipeLayout.setVisibility(View.GONE);
        this.commentFab.setVisibility(View.GONE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        RelativeLayout.LayoutParams params = playInApp ? new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT) : new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        playLayout.setLayoutParams(params);
    }

    /**
     * Reverses enterFullScreenLayout, also hides playLayout and restores the stored playerHeight.
     * It leaves the full-screen flags untouched.
     */
    public void exitFullScreenLayout() {
        this.swipeLayout.setVisibility(View.VISIBLE);
        this.commentFab.setVisibility(View.VISIBLE);
        playLayout.setVisibility(View.GONE);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        RelativeLayout.LayoutParams params = playInApp ? new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.playerHeight) : new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.playerHeight);
        playLayout.setLayoutParams(params);
    }

    /** Loads the title of the extras vType and id in one call; a live channel ("tv") then plays. */
    private void loadDetails() {
        this.contentId = this.getIntent().getStringExtra("id");
        // vType is lowercased, so the category checks here and in startPlayer and savePosition
        // match it whatever case was sent.
        this.categoryType = this.getIntent().getStringExtra("vType").toLowerCase();
        playLayout.setVisibility(View.GONE);
        this.commentRecycler = this.findViewById(R.id.comment_list);
        this.reportButton.setOnClickListener(v -> this.showReportDialog());
        SingleDetailsApi api = RetrofitClient.getRetrofitInstance().create(SingleDetailsApi.class);
        if (this.categoryType.equals("tv")) {
            this.enqueue(api.getSingleDetailsTv("YOUR_API_KEY", this.categoryType, this.contentId), this.shimmerLayout, channel -> {
                this.showTitle(channel.getTvName(), channel.getDescription(), channel.getPosterUrl());
                // The channel plays at once with no subtitle list, so the audio button stays
                // hidden.
                this.play(channel.getStreamUrl(), channel.getStreamFrom(), channel.getLiveTvId(), channel.getIsPaid(), null);
            });
        } else {
            this.enqueue(api.getSingleDetails("YOUR_API_KEY", this.categoryType, this.contentId), this.shimmerLayout, this::fillDetails);
        }
    }

    /**
     * Stores name as title, which sharing and the external players use, and fills both name views.
     */
    private void showTitle(String name, String description, String posterUrl) {
        this.title = name;
        this.nameText.setText(name);
        this.filmNameText.setText(name);
        this.detailsText.setText(description);
        Glide.with(this).load(posterUrl).into(this.posterImage2);
    }

    /** Fills the page of a movie or series; favourite and like state need a login. */
    private void fillDetails(SingleDetails details) {
        this.showTitle(details.getTitle(), details.getDescription(), details.getPosterUrl());
        this.imageUrl = details.getThumbnailUrl();
        Glide.with(this).load(this.imageUrl).into(this.posterImage);
        this.filmDetailsText.setText(details.getVideoQuality());
        this.releaseDateText.setText(details.getRelease());
        this.imdbRatingText.setText(details.getimdbrating());
        this.qualityText.setText(details.getRuntime());
        this.seenCountText.setText(details.gettotal_view());
        // genre and product collect names, each followed by a space: Action and Drama give "Action
        // Drama ". onShareClick puts them into its text.
        for (Genre item : details.getGenre()) {
            this.genre += item.getName() + " ";
        }
        for (Country item : details.getCountry()) {
            this.product += item.getName() + " ";
        }
        this.genreRecycler.setAdapter(new GenreMenuAdapter(details.getGenre(), this));
        this.companyRecycler.setAdapter(new CountryNameAdapter(details.getCountry(), this));
        this.castRecycler.setAdapter(new CastAdapter(this, details.getCastAndCrew()));
        ((RecyclerView)this.findViewById(R.id.season_list)).setAdapter(new SeasonAdapter(this, details.getSeason(), details.getIsPaid()));
        // The same video list feeds two adapters, one in server mode and one in download mode, and
        // both report to this activity.
        ServerAdapter servers = new ServerAdapter(this, details.getVideos(), "server");
        servers.setListener(this);
        ((RecyclerView)this.findViewById(R.id.server_list)).setAdapter(servers);
        ServerAdapter downloads = new ServerAdapter(this, details.getVideos(), "download");
        downloads.setListener(this);
        RecyclerView downloadList = this.findViewById(R.id.download_list);
        downloadList.setAdapter(downloads);
        // The download button shows and hides the download list.
        this.downloadButton.setOnClickListener(v -> downloadList.setVisibility(downloadList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        if (details.getVideos().isEmpty()) {
            this.watchNowCard.setVisibility(View.GONE);
            this.downloadButtonContainer.setVisibility(View.GONE);
        } else {
            // Watch now plays the first video as if its server had been tapped.
            this.watchNowCard.setOnClickListener(v -> this.onServerSelected(v, details.getVideos().get(0), 0, null));
        }
        this.loadComments(this.commentRecycler, null);
        this.commentFab.setOnClickListener(v -> this.showReplyDialog(this.contentId, null));
        ImageView followButton = this.findViewById(R.id.follow_bt);
        this.addFavButton.setOnClickListener(v -> this.onFavouriteClick("fav", this.addFavButton));
        followButton.setOnClickListener(v -> this.onFavouriteClick("list", followButton));
        this.likeButton.setOnClickListener(v -> this.sendLike("1"));
        this.dislikeButton.setOnClickListener(v -> this.sendLike("0"));
        // A logged-in user gets the fav and list state and the current vote fetched. Otherwise the
        // likes row is hidden and a login button is shown.
        if (this.preferences.getBoolean("LOGGED")) {
            FavouriteApi api = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
            this.setFavourite(api.verifyFavorite("YOUR_API_KEY", this.userId, this.contentId, "fav"), this.addFavButton);
            this.setFavourite(api.verifyFavorite("YOUR_API_KEY", this.userId, this.contentId, "list"), followButton);
            this.sendLike(null);
        } else {
            this.likesLayout.setVisibility(View.GONE);
            this.goLoginButton.setVisibility(View.VISIBLE);
            this.goLoginButton.setOnClickListener(v -> this.isLoggedIn());
        }
    }

    /** Shows progress while call runs and hands a non-null answer to onBody. */
    private <T> void enqueue(Call<T> call, View progress, Consumer<T> onBody) {
        progress.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                progress.setVisibility(View.GONE);
                // A null body, as Retrofit gives for an error status, and a network failure both
                // only hide the progress view.
                if (response.body() != null) {
                    onBody.accept(response.body());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                progress.setVisibility(View.GONE);
            }
        });
    }

    /** Free ("0") passes; else a valid subscription is needed, or SubscriptionActivity opens. */
    private boolean isAllowed(String isPaid) {
        // && binds tighter than ||, so this reads as free, or an active and valid subscription.
        if ("0".equals(isPaid) || PlayerActivity.hasActiveSubscription() && SubscriptionHelper.isSubscriptionValid(this)) {
            return true;
        }
        new ToastHelper(this).showErrorToast("این محتوا اشتراکی است.");
        this.startActivity(new Intent(this, SubscriptionActivity.class));
        return false;
    }

    /** Plays url if isAllowed; an in-app stream shows the player over the details, with the subtitle button for a server or an episode. */
    private void play(String url, String type, String id, String isPaid, List subtitles) {
        if (this.isAllowed(isPaid)) {
            this.streamUrl = url;
            // playUrl sets playInApp first, so the lines below see how this stream was routed.
            this.playUrl(url, type, this, id);
            this.isPlayerShown = playInApp;
            playLayout.setVisibility(playInApp ? View.VISIBLE : View.GONE);
            // A null subtitles list leaves trackList and the audio button as they were.
            if (subtitles != null) {
                this.trackList = subtitles;
                audioTrackButton.setVisibility(playInApp ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** True with a stored login; otherwise LoginActivity opens. */
    private boolean isLoggedIn() {
        // userId is read again on each check, so a login finished in LoginActivity is picked up on
        // the next tap.
        this.userId = this.preferences.getString("USER_COLUMN_USER_ID");
        if (!this.preferences.getBoolean("LOGGED")) {
            this.startActivity(new Intent(this, LoginActivity.class));
        }
        return this.preferences.getBoolean("LOGGED");
    }

    @Override
    public void onServerSelected(View view, CommonModels object, int position, ServerAdapter.ServerHolder holder) {
        this.play(object.getStremURL(), object.getServerType(), object.getId(), object.getIsPaid(), object.getListSub());
    }

    @Override
    public void onStreamReady(String url) {
        // Only stores the URL; preparePlayer plays it later.
        this.streamUrl = url;
    }

    // play() replaces the player, so nothing is left to reset.
    @Override
    public void onReset() {
    }

    /** Keeps the episode for preparePlayer, which EpisodeAdapter calls next; embed plays here. */
    @Override
    public void onAction(String action, EpiModel episode, int position, EpisodeAdapter.EpisodeHolder holder, List episodes) {
        this.playingEpisode = episode;
        // Any other action only stores the episode.
        if (action.equals("embed")) {
            this.play(episode.getStreamURL(), episode.getServerType(), episode.getid(), episode.getghofl(), episode.getSubtitleList());
        }
    }

    /**
     * Plays streamUrl, set earlier by onStreamReady or setStreamUrl, with the type, id, paid flag
     * and subtitles of playingEpisode.
     */
    public void preparePlayer() {
        this.play(this.streamUrl, this.playingEpisode.getServerType(), this.playingEpisode.getid(), this.playingEpisode.getghofl(), this.playingEpisode.getSubtitleList());
    }

    public void setStreamUrl(String url) {
        this.streamUrl = url;
    }

    /** Names what plays (episode and season, or server) under the title. */
    public void setPlayingName(String name, String season) {
        // trim drops the gap when season is empty: ("Ep 3", "") gives "Ep 3".
        this.playingNameText.setText((season + " " + name).trim());
    }

    /** The track button stays off until the next stream is ready (playerListener). */
    public void disableAudioTrackButton() {
        audioTrackButton.setEnabled(false);
    }

    /**
     * 0 until startPlayer parses an id, and 0 again after a stream sent to the web view.
     */
    public int getPlayingEpisodeId() {
        return this.contentIdNumber;
    }

    /** Replays source from the current position with the subtitle (SubRip ".srt", else WebVTT). */
    public void playWithSubtitle(MediaSource source, String subtitleUrl, Context context, String type) {
        // The subtitle carries the default selection flag, so the player picks it without a user
        // choice; no language is set.
        MediaItem.Subtitle subtitle = new MediaItem.Subtitle(Uri.parse(subtitleUrl), subtitleUrl.endsWith(".srt") ? MimeTypes.APPLICATION_SUBRIP : MimeTypes.TEXT_VTT, null, C.SELECTION_FLAG_DEFAULT);
        // The subtitle loads as a single sample of unknown duration and is merged with the video
        // source.
        mediaSource = new MergingMediaSource(source, new SingleSampleMediaSource.Factory(new DefaultHttpDataSourceFactory("exoplayer")).createMediaSource(subtitle, C.TIME_UNSET));
        // Needs a current player. startPlayback prepares it with the merged source and seeks back
        // to this position; on the direct path a position of 0 just starts from the beginning.
        this.startPlayback(player.getCurrentPosition());
    }

    /** Downloads url to fileName.mp4 and lists it in my_downloads_temp (DownloadsActivity). */
    public void showDownloadDialog(String fileName, String url, EpiModel episode) {
        // Downloads are free when IS_DOWNLOAD_FREE is "1", and a missing value throws on equals.
        // Otherwise isAllowed checks the episode's paid flag and may open SubscriptionActivity.
        if (this.preferences.getString("IS_DOWNLOAD_FREE").equals("1") || this.isAllowed(episode.getghofl())) {
            new AlertDialog.Builder(this).setMessage(fileName).setPositiveButton("دانلود", (dialog, which) -> {
                // The file goes into the app's external files directory as fileName.mp4, and its
                // path is stored on the episode before the episode is listed.
                File file = new File(this.getExternalFilesDir(null), fileName + ".mp4");
                ((DownloadManager)this.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(Uri.parse(url)).setTitle(fileName).setDestinationUri(Uri.fromFile(file)));
                episode.setpath(file.getPath());
                // An empty list is the default when nothing is stored yet.
                List<EpiModel> downloads = Hawk.get("my_downloads_temp", new ArrayList<>());
                downloads.add(episode);
                Hawk.put("my_downloads_temp", downloads);
            }).setNegativeButton("لغو", null).show();
        }
    }

    /** Lists the title's comments, or the replies to commentsId, in list. */
    private void loadComments(RecyclerView list, String commentsId) {
        CommentApi api = RetrofitClient.getRetrofitInstance().create(CommentApi.class);
        // The adapter follows commentsId: CommentAdapter for the title's comments, ReplyAdapter
        // for a thread.
        this.enqueue(commentsId == null ? api.getAllComments("YOUR_API_KEY", this.contentId) : api.getAllReply("YOUR_API_KEY", commentsId), this.shimmerLayout,
                items -> list.setAdapter(commentsId == null ? new CommentAdapter(this, items) : new ReplyAdapter(this, items)));
    }

    /** A comment on videosId (commentsId null), or replies to commentsId; sending needs a login. */
    public void showReplyDialog(String videosId, String commentsId) {
        Dialog dialog = new Dialog(this, R.style.PauseDialogdark);
        dialog.setContentView(R.layout.dialog_comment);
        RecyclerView replies = dialog.findViewById(R.id.reply_list);
        CheckBox spoil = dialog.findViewById(R.id.comment_spoil);
        EditText text = dialog.findViewById(R.id.comment_text);
        // A reply thread hides the spoiler box and lists the existing replies.
        if (commentsId != null) {
            spoil.setVisibility(View.GONE);
            this.loadComments(replies, commentsId);
        }
        dialog.findViewById(R.id.comment_send).setOnClickListener(v -> {
            if (this.isLoggedIn()) {
                CommentApi api = RetrofitClient.getRetrofitInstance().create(CommentApi.class);
                // Each post is sent with ANDROID_ID and the stored userId.
                String androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                this.enqueue(commentsId == null
                        ? api.postComment("YOUR_API_KEY", videosId, this.userId, text.getText().toString(), spoil.isChecked() ? 1 : 0, androidId)
                        : api.postReply("YOUR_API_KEY", videosId, this.userId, text.getText().toString(), commentsId, androidId), this.shimmerLayout, body -> {
                    // On failure the server's data text is shown as an error and the typed text
                    // stays.
                    if (!"success".equals(body.getStatus())) {
                        new ToastHelper(this).showErrorToast(body.getData());
                        return;
                    }
                    // On success the text is cleared and the main comment list reloads. A new
                    // comment closes the dialog; a reply keeps it open and reloads its thread.
                    text.setText("");
                    this.loadComments(this.commentRecycler, null);
                    if (commentsId == null) {
                        dialog.dismiss();
                    } else {
                        this.loadComments(replies, commentsId);
                    }
                });
            }
        });
        dialog.show();
    }

    /** Sends the typed problem with this title to report_user; needs a login. */
    private void showReportDialog() {
        if (this.isLoggedIn()) {
            EditText message = new EditText(this);
            // The report is sent with the category, contentId, message and userId, and three null
            // fields. Any non-null answer shows the success toast.
            new AlertDialog.Builder(this).setTitle("گزارش مشکل").setView(message).setPositiveButton("ارسال", (dialog, which) ->
                    this.enqueue(RetrofitClient.getRetrofitInstance().create(ReportApi.class).submitReport("YOUR_API_KEY", this.categoryType, this.contentId, null, null, null, message.getText().toString(), this.userId),
                            this.shimmerLayout, body -> new ToastHelper(this).showSuccessToast("گزارش ارسال شد."))).setNegativeButton("لغو", null).show();
        }
    }

    /** Adds the title to the list of type ("fav" favourites, "list" follow), or removes it when button is lit. */
    private void onFavouriteClick(String type, ImageView button) {
        if (this.isLoggedIn()) {
            FavouriteApi api = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
            // The button's selected state decides between removal and adding, and setFavourite
            // updates it from the answer.
            this.setFavourite(button.isSelected() ? api.removeFavorite("YOUR_API_KEY", this.userId, this.contentId, type) : api.addFavorite("YOUR_API_KEY", this.userId, this.contentId, type), button);
        }
    }

    /** Runs a favourite or follow call; "1" or "added" lights the button, else it is dimmed. */
    private void setFavourite(Call<ResponseStatus> call, ImageView button) {
        this.enqueue(call, addFavProgress, status -> {
            // Example: data "added" selects the button at full alpha, while "removed" or "0"
            // deselects it and dims it to 0.4.
            button.setSelected(status.getData().equals("1") || status.getData().equals("added"));
            button.setAlpha(button.isSelected() ? 1.0f : 0.4f);
        });
    }

    /** Sends the vote ("1" like, "0" dislike; null only reads it) and lights the chosen thumb. */
    private void sendLike(String like) {
        this.enqueue(RetrofitClient.getRetrofitInstance().create(FavouriteApi.class).likeDislike("YOUR_API_KEY", this.userId, this.contentId, like), likeProgress, status -> {
            // Data "1" lights like, "0" lights dislike, and any other value dims both.
            this.likeButton.setAlpha(status.getData().equals("1") ? 1.0f : 0.4f);
            this.dislikeButton.setAlpha(status.getData().equals("0") ? 1.0f : 0.4f);
        });
    }
}
