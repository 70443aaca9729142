/*
 * Tests PlayerActivity both as a title page, with servers, cast, genres, comments, seasons and
 * episodes, likes, reports, TV codes and downloads, and as a player for direct streams, covering
 * media sources, the intro clip, controls, errors, no network, external players and resuming.
 * Every screen is built through screen, which records its controller so closeScreens can destroy
 * it after each test. closeScreens also releases the static player and zeroes the static
 * playerPosition by reflection, because those statics outlive any one screen and would leak into
 * the next test. Title screens are opened by title, which waits for the shimmer to hide, and
 * playFirst then plays the first server or episode. The helper playing reads the URI of the static
 * mediaSource, so playback checks need no visible output.
 */
package org.cynovia.anime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.gson.Gson;
import com.google.zxing.client.android.Intents;
import com.orhanobut.hawk.Hawk;

import org.cynovia.anime.models.EpiModel;
import org.cynovia.anime.models.single_details.SingleDetails;
import org.cynovia.anime.utils.CustomCaptureActivity;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.SeasonAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerJobsTest extends AppTestBase {

    /**
     * Movie 5's first server stream.
     */
    private static final String HLS5 = "https://anime.example/hls/5.m3u8";
    /**
     * Channel 1's stream, also launched directly by the stream tests.
     */
    private static final String NEWS = "https://anime.example/live/1.m3u8";
    /**
     * Controllers of every PlayerActivity built in a test, for closeScreens.
     */
    private final List<ActivityController<PlayerActivity>> screens = new ArrayList<>();

    @After
    public void closeScreens() throws ReflectiveOperationException {
        // ends their timers and the player's threads
        for (ActivityController<PlayerActivity> screen : screens) screen.pause().stop().destroy();
        // The player is static, so it is released and cleared here rather than left to the next
        // test.
        if (PlayerActivity.player != null) PlayerActivity.player.release();
        PlayerActivity.player = null;
        // the last position is static, and a new process would start it at 0
        Field position = PlayerActivity.class.getDeclaredField("playerPosition");
        // playerPosition is private, so it is opened by reflection before being set.
        position.setAccessible(true);
        position.setLong(null, 0L);
    }

    @Test
    public void job42_titleShowsServersCastChipsAndComments() throws Exception {
        startApp();
        PlayerActivity title = title("movie", "5");
        assertEquals("Paper Lanterns", text(title.findViewById(R.id.text_name)));
        // Row 1 is the second server.
        assertEquals("Server 2", text(row(list(title, R.id.server_list), 1)));
        assertEquals("Aiko Tanaka", text(row(list(title, R.id.cast_rv), 0).findViewById(R.id.crew_name_tv)));
        RecyclerView comments = list(title, R.id.comment_list);
        assertEquals(2, comments.getAdapter().getItemCount());
        assertEquals("The ending is a dream.", text(row(comments, 0).findViewById(R.id.comments)));
        // a revealed spoiler's row, bound again to a spoiler comment, hides it again
        View spoiler = row(comments, 0).findViewById(R.id.spoil);
        click(spoiler.findViewById(R.id.show));
        // Idling one second lets the reveal's delayed work finish before the row is rebound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Rebinding row 0 to the same spoiler item models a recycled row.
        rebind(comments, 0, 0);
        // The cover must be shown again at full alpha, not left in its revealed state.
        assertTrue(spoiler.isShown() && spoiler.getAlpha() == 1f);
        click(row(list(title, R.id.recycle_view_activity_movie_genres), 0).findViewById(R.id.text_view_item_genre_title));
        // A genre chip starts ItemMovieActivity with type, id and title; chip joins them as genre
        // 2 Drama.
        assertEquals("genre 2 Drama", chip(nextStarted()));
        click(row(list(title, R.id.recycle_view_activity_movie_company), 0).findViewById(R.id.text_view_item_genre_title));
        // The company list holds the country chip, which starts the same screen with country 1
        // Japan.
        assertEquals("country 1 Japan", chip(nextStarted()));
    }

    @Test
    public void job42_seriesShowsSeasonsAndPlaysAnEpisode() throws Exception {
        startApp();
        // Series 6 has two seasons on the test server.
        RecyclerView seasons = list(title("tvseries", "6"), R.id.season_list);
        assertEquals(2, seasons.getAdapter().getItemCount());
        // Episodes are the nested list inside the first season's card.
        RecyclerView episodes = episodes(seasons);
        assertEquals("Episode 2", text(row(episodes, 1)));
        View playingRow = row(episodes, 0);
        click(playingRow.findViewById(R.id.play_episode));
        // Playing episode 0 sets the static media source to episode 601's stream.
        assertEquals("https://anime.example/hls/601.m3u8", playing());
        // the playing row recycled for another episode drops its playing label
        rebind(episodes, 0, 1);
        assertEquals(View.GONE, playingRow.findViewById(R.id.play_status_tv).getVisibility());
        // After the rebind the row shows its play button and hides the playing label.
        assertEquals(View.VISIBLE, playingRow.findViewById(R.id.play_episode).getVisibility());
        // another series' screen leaves this one's seasons alone
        list(title("tvseries", "4"), R.id.season_list);
        assertEquals(2, seasons.getAdapter().getItemCount());
    }

    @Test
    public void job42_pageStripFollowsTheSelectedPageAndTheCardsSeason() throws Exception {
        startApp();
        PlayerActivity title = title("tvseries", "6");
        // series 6 with its first season repeated to 120 episodes: three pages
        SingleDetails details = new Gson().fromJson(ask("single_details?type=tvseries&id=6"), SingleDetails.class);
        List<EpiModel> first = details.getSeason().get(0).getList();
        while (first.size() < 120) first.add(first.get(first.size() % 2));
        RecyclerView seasons = list(title, R.id.season_list);
        // The padded seasons replace the screen's adapter, so the first card now has a page strip.
        seasons.setAdapter(new SeasonAdapter(title, details.getSeason(), details.getIsPaid()));
        View card = row(seasons, 0);
        RecyclerView pages = card.findViewById(R.id.recyclerViewpages);
        View page1 = row(pages, 0);
        // Selecting page 2 leaves page 1 unselected.
        click(row(pages, 1));
        // page 1 bound again, as after a scroll, stays unselected
        rebind(pages, 0, 0);
        // Page 1's background must not share the bg_genre_lite drawable's constant state after the
        // rebind.
        assertNotSame(app.getDrawable(R.drawable.bg_genre_lite).getConstantState(), page1.getBackground().getConstantState());
        // the card recycled for season 2, too short for pages, shows no page strip when opened
        rebind(seasons, 0, 1);
        click(card.findViewById(R.id.more));
        // Season 2 has too few episodes for pages, so the strip stays hidden when the recycled
        // card is opened.
        assertEquals(View.GONE, pages.getVisibility());
    }

    @Test
    public void job42_unwatchedServerIsMarkedWatchedAfterFiveMinutes() throws Exception {
        startApp();
        // the last server row bound is watched, the clicked first one is not
        Hawk.put("movie_watch", new ArrayList<>(Arrays.asList("0", "52")));
        playFirstServer();
        // Five minutes on the main looper run the watched timer started by playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // The first server's id 51 is now stored as watched.
        assertTrue(((List) Hawk.get("movie_watch")).contains("51"));
    }

    @Test
    public void job42_playingAServerStartsThePlayerOnItsStream() throws Exception {
        startApp();
        PlayerActivity title = playFirstServer();
        // An HLS server plays through an HlsMediaSource with the play button showing.
        assertTrue(PlayerActivity.mediaSource instanceof HlsMediaSource);
        assertEquals(View.VISIBLE, title.findViewById(R.id.play).getVisibility());
        // The second server is an embed, so it opens WebViewActivity instead of the player.
        click(row(list(title, R.id.server_list), 1).findViewById(R.id.card_view_home));
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://anime.example/embed/5", web.getStringExtra("url"));
    }

    @Test
    public void job42_postedCommentAndReplyShowInTheLists() throws Exception {
        login("sara@anime.example", "sara-pass1");
        PlayerActivity title = title("movie", "5");
        RecyclerView comments = list(title, R.id.comment_list);
        // the app reloads the list right after a post; its last answer stays fresh in the cache for 2 s
        Thread.sleep(2100);
        click(title, R.id.floating_action_button_activity_movie_comment);
        Dialog comment = ShadowDialog.getLatestDialog();
        // An empty comment is refused with the server's message, and the dialog stays open.
        send(comment, "");
        waitFor(() -> "comment not saved".equals(toast()));
        assertTrue(comment.isShowing());
        send(comment, "What a summer.");
        // The new comment appears at the top, giving three rows.
        waitFor(() -> comments.getAdapter().getItemCount() == 3);
        assertEquals("What a summer.", text(row(comments, 0).findViewById(R.id.comments)));
        // Row 2 is the comment whose replies are opened.
        click(row(comments, 2).findViewById(R.id.tv_replay));
        Dialog replies = ShadowDialog.getLatestDialog();
        RecyclerView list = replies.findViewById(R.id.reply_list);
        // The reply list's adapter is set only after its answer arrives, so both adapter and count
        // are awaited.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Waits past the 2 s cache again so the reload after the reply fetches fresh data.
        Thread.sleep(2100);
        send(replies, "Me too.");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The new reply is added at the bottom, as row 1.
        assertEquals("Me too.", text(row(list, 1).findViewById(R.id.comments)));
    }

    @Test
    public void job42_castOpensTheActorsTitles() throws Exception {
        startApp();
        // Tapping a cast member opens a dialog with the actor's name and titles.
        click(row(list(title("movie", "5"), R.id.cast_rv), 0).findViewById(R.id.cast_crew_layout));
        Dialog actor = ShadowDialog.getLatestDialog();
        assertEquals("Aiko Tanaka", text(actor.findViewById(R.id.actor_name)));
        RecyclerView titles = actor.findViewById(R.id.actor_movies);
        // The actor's titles load separately; three are expected.
        waitFor(() -> titles.getAdapter().getItemCount() == 3);
    }

    @Test
    public void job42_likeAndReportReachTheServer() throws Exception {
        login("sara@anime.example", "sara-pass1");
        PlayerActivity title = title("movie", "5");
        View like = title.findViewById(R.id.user_like);
        // the stored vote is read first
        waitFor(() -> title.findViewById(R.id.like_progress).getVisibility() == View.GONE);
        click(like);
        // Alpha 1 means the like was stored.
        waitFor(() -> like.getAlpha() == 1);
        click(title, R.id.report_iv);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) report.findViewById(R.id.custom)).getChildAt(0)).setText("No sound");
        confirm();
        // The test server is asked directly whether the report text arrived.
        waitFor(() -> ask("all_user_report?user_id=1").contains("No sound"));
    }

    @Test
    public void job42_scannedTvCodeGetsTheServersStream() throws Exception {
        startApp();
        PlayerActivity title = title("movie", "5");
        // The TV-code button starts the scanner activity.
        click(row(list(title, R.id.server_list), 0).findViewById(R.id.qr_code_send));
        Intent scan = nextStarted();
        assertEquals(CustomCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // A scan result is handed back as if the scanner read the code tv-4821.
        shadowOf(title).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "tv-4821"));
        waitFor(() -> "تصویر به تلویزیون ارسال شد.".equals(toast()));
        String tv = ask("player_link?code=tv-4821");
        // The server holds the stream under that code, with the title and server name joined
        // without a space.
        assertTrue(tv, tv.contains(HLS5) && tv.contains("Paper LanternsServer 1"));
    }

    @Test
    public void job42_subtitleOfTheServerPlaysWithTheStream() throws Exception {
        startApp();
        // Movie 2's first server carries a subtitle.
        PlayerActivity title = playFirst("movie", "2");
        View tracks = title.findViewById(R.id.img_audio);
        assertEquals(View.VISIBLE, tracks.getVisibility());
        // enabled once the stream is ready
        waitFor(tracks::isEnabled);
        click(tracks);
        // The tracks dialog lists the subtitles, English first.
        RecyclerView subtitles = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_subs);
        assertEquals("English", text(row(subtitles, 0)));
        click(row(subtitles, 0).findViewById(R.id.lyt_parent));
        // Index 2 of the current selections must hold a VTT-format track once the subtitle is
        // applied.
        waitFor(() -> {
            TrackSelection text = PlayerActivity.player.getCurrentTrackSelections().get(2);
            return text != null && MimeTypes.TEXT_VTT.equals(text.getFormat(0).sampleMimeType);
        });
    }

    @Test
    public void downloadOfPaidEpisodeNeedsSubscriptionFreeOneIsStored() throws Exception {
        startApp();
        // Episode 1 of the first season is paid, so its download sends a user without a
        // subscription to SubscriptionActivity.
        click(row(episodes(list(title("tvseries", "6"), R.id.season_list)), 1).findViewById(R.id.episode_download));
        assertEquals(SubscriptionActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Episode 0 is free and is stored as 601.
        assertEquals("601", download(0));
    }

    @Test
    public void paidDownloadPassesWithSubscription() throws Exception {
        subscribe();
        // With an active subscription the paid episode 602 is stored.
        assertEquals("602", download(1));
    }

    @Test
    public void freeDownloadsSkipTheSubscriptionGate() throws Exception {
        startApp();
        // IS_DOWNLOAD_FREE as 1 lets the paid episode through without a subscription.
        prefs.putString("IS_DOWNLOAD_FREE", "1");
        assertEquals("602", download(1));
    }

    @Test
    public void paidServersAndEpisodesNeedSubscription() throws Exception {
        startApp();
        // Movie 3's server is paid, as is episode 1 of series 6.
        click(row(list(title("movie", "3"), R.id.server_list), 0).findViewById(R.id.card_view_home));
        assertEquals(SubscriptionActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(row(episodes(list(title("tvseries", "6"), R.id.season_list)), 1).findViewById(R.id.play_episode));
        assertEquals(SubscriptionActivity.class.getName(), nextStarted().getComponent().getClassName());
        subscribe();
        click(row(list(title("movie", "3"), R.id.server_list), 0).findViewById(R.id.card_view_home));
        // After subscribing, movie 3 plays its mp4 stream.
        assertEquals("https://anime.example/mp4/3.mp4", playing());
    }

    @Test
    public void job16_paidChannelPlaysWithSubscription() throws Exception {
        subscribe();
        // Channel 1 on the home tab's row is the paid one.
        PlayerActivity channel = fromHomeChannels(start(MainActivity.class, new Intent()), 1);
        assertEquals("Sport One", text(channel.findViewById(R.id.filmname)));
        assertEquals("https://anime.example/live/2.m3u8", playing());
    }

    @Test
    public void job17_hlsAndFileStreamsStartExoPlayer() throws Exception {
        startApp();
        // hls chooses an HlsMediaSource.
        stream("hls", NEWS);
        assertTrue(PlayerActivity.mediaSource instanceof HlsMediaSource);
        assertEquals(NEWS, playing());
        // mp4 chooses a ProgressiveMediaSource.
        stream("mp4", "https://anime.example/mp4/2.mp4");
        assertTrue(PlayerActivity.mediaSource instanceof ProgressiveMediaSource);
    }

    @Test
    public void job17_introClipPlaysBeforeTheStream() throws Exception {
        startApp();
        PlayerActivity screen = stream("hls", NEWS);
        // The intro clip plays in its own VideoView before the stream.
        ShadowVideoView intro = shadowOf((VideoView) screen.findViewById(R.id.preview));
        assertEquals("https://anime.example/media/intro.mp4", intro.getVideoURIString());
        assertEquals(View.GONE, screen.findViewById(R.id.playerlay).getVisibility());
        // The player layout stays hidden and the player waits while the intro plays.
        assertFalse(PlayerActivity.player.getPlayWhenReady());
        // Calling the completion listener ends the intro by hand.
        intro.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.playerlay).getVisibility());
        assertTrue(PlayerActivity.player.getPlayWhenReady());
    }

    @Test
    public void job17_resumeFollowsThePlayingMethod() throws Exception {
        startApp();
        // Resume is picked in settings before each replay.
        choosePlayingMethod("Resume where I left off");
        // A movie seeked to 125000 ms resumes at 125000.
        assertEquals(125000L, replay("movie", "2"));
        // A series episode resumes the same way.
        assertEquals(125000L, replay("tvseries", "4"));
        choosePlayingMethod("Start from the beginning");
        // Start from the beginning makes a replay start at 0.
        assertEquals(0L, replay("movie", "2"));
    }

    @Test
    public void job01_channelLaunchPlaysThatChannel() throws Exception {
        // The launch screen with id 1 and vType tv goes on to the splash screen.
        start(LoadingScreenActivity.class, new Intent().putExtra("id", "1").putExtra("vType", "tv"));
        start(SplashScreenActivity.class, nextStarted());
        // The splash starts the next screen later, so it is awaited.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        PlayerActivity channel = screen(nextStarted());
        // The player first loads the channel, then shows its name.
        waitFor(() -> text(channel.findViewById(R.id.filmname)).equals("Anime News 24"));
        assertEquals(NEWS, playing());
    }

    @Test
    public void job17_controlsChangeSpeedAspectVolumeBrightnessAndLock() throws Exception {
        startApp();
        PlayerActivity screen = stream("hls", NEWS);
        click(screen, R.id.playbackspeed);
        // One tap on plus moves the speed to 1.1 on screen and in the player.
        click(screen, R.id.playbackplus);
        assertEquals("1.1", text(screen.findViewById(R.id.playbacktext)));
        assertEquals(1.1f, PlayerActivity.player.getPlaybackParameters().speed, 0.001f);
        click(screen, R.id.aspect_ratio_iv);
        // The aspect button sets the player view's resize mode to 3.
        assertEquals(3, PlayerActivity.playerView.getResizeMode());
        // A touch at the top of the volume bar sets the volume to its maximum.
        touchTop(screen.findViewById(R.id.volume));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(3), audio.getStreamVolume(3));
        touchTop(screen.findViewById(R.id.brightness));
        // A touch at the top of the brightness bar sets window brightness to 1.
        assertEquals(1f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        click(screen, R.id.screen_lock_btn);
        // The lock shows lock_open and hides the controls.
        waitFor(() -> screen.findViewById(R.id.lock_open).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.controller_xcreen).getVisibility());
        // Unlocking brings the controls back and hides lock_open.
        click(screen, R.id.lock_open);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.controller_xcreen).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lock_open).getVisibility());
    }

    @Test
    public void job17_errorAtTheStartPlaysTheErrorClip() throws Exception {
        startApp();
        // The stream is pointed at the test server's own address; the player then moves to the
        // server's error clip.
        stream("hls", server.url() + "live/1.m3u8");
        waitFor(() -> playing().equals(server.url() + "uploads/error.mp4"));
    }

    @Test
    public void job17_noNetworkShowsTheDialog() throws Exception {
        startApp();
        // A null active network means the app sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PlayerActivity screen = stream("hls", server.url() + "live/1.m3u8");
        assertEquals(app.getString(R.string.no_internet), toast());
        // The no-internet dialog appears after the toast, so it is awaited.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.close_app) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.close_app));
        // close_app finishes the player screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void job18_shareTitleAndApp() throws Exception {
        MainActivity main = startApp();
        // Sharing a title sends a chooser holding its name and share link.
        click(title("movie", "5"), R.id.share_iv2);
        String text = shared();
        assertTrue(text.contains("Paper Lanterns") && text.contains("https://anime.example/share/movie/5.html"));
        click(main, R.id.acc_nav);
        click(main, R.id.settings);
        click(start(SettingsActivity.class, nextStarted()), R.id.share_layout);
        // Sharing the app sends the share body text.
        assertTrue(shared().startsWith(app.getString(R.string.share_body)));
    }

    @Test
    public void job19_externalPlayerNeedsSubscription() throws Exception {
        startApp();
        PlayerActivity title = playFirstServer();
        // Without a subscription the external-player prompt, once confirmed, starts nothing and
        // shows one toast.
        click(title, R.id.mxplayer);
        confirm();
        assertNull(nextStarted());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void job19_subscriberHandsTheStreamToAnExternalPlayer() throws Exception {
        subscribe();
        PackageInfo mx = new PackageInfo();
        mx.packageName = "com.mxtech.videoplayer.ad";
        // Installing MX makes it the target of the handed-off intent.
        shadowOf(app.getPackageManager()).installPackage(mx);
        PlayerActivity title = playFirstServer();
        click(title, R.id.mxplayer);
        confirm();
        Intent handed = nextStarted();
        // The intent is addressed to MX's package and carries the HLS5 stream.
        assertEquals(mx.packageName + " " + HLS5, handed.getPackage() + " " + handed.getDataString());
        click(title, R.id.vlcplayer);
        confirm();
        // VLC is not installed, so the market page is opened instead.
        assertEquals("market://details?id=org.videolan.vlc", nextStarted().getDataString());
        // a stream launched straight into the player
        click(stream("hls", NEWS), R.id.mxplayer);
        confirm();
        assertEquals(NEWS, nextStarted().getDataString());
    }

    /** Picks the playing method in Settings by its label. */
    private void choosePlayingMethod(String label) throws Exception {
        click(start(SettingsActivity.class, new Intent()), R.id.playingmetod);
        Dialog method = ShadowDialog.getLatestDialog();
        // Clicks whichever of the three boxes carries the label; the labels are checked one by
        // one.
        for (int box : new int[]{R.id.check, R.id.check2, R.id.check3}) {
            if (text(method.findViewById(box)).equals(label)) click(method.findViewById(box));
        }
        // resume confirms the choice.
        click(method.findViewById(R.id.resume));
    }

    /** Plays a title's first server or episode, moves it to 2:05 and leaves the screen; then plays it again and gives where it starts. */
    private long replay(String type, String id) throws InterruptedException {
        PlayerActivity title = playFirst(type, id);
        // Seeks to 125000 ms, 2:05.
        PlayerActivity.player.seekTo(125000);
        title.onBackPressed();
        title.onBackPressed();
        // The second play reads the saved position, so the current position is where it resumed.
        playFirst(type, id);
        return PlayerActivity.player.getCurrentPosition();
    }

    private PlayerActivity playFirst(String type, String id) throws InterruptedException {
        PlayerActivity title = title(type, id);
        // Movies play their first server, series play the first episode of the first season.
        click(type.equals("movie") ? row(list(title, R.id.server_list), 0).findViewById(R.id.card_view_home)
                : row(episodes(list(title, R.id.season_list)), 0).findViewById(R.id.play_episode));
        return title;
    }

    /** Opens movie 5 and plays its first server, an HLS stream. */
    private PlayerActivity playFirstServer() throws InterruptedException {
        PlayerActivity title = playFirst("movie", "5");
        assertEquals(HLS5, playing());
        return title;
    }

    private PlayerActivity title(String type, String id) throws InterruptedException {
        PlayerActivity title = screen(new Intent().putExtra("vType", type).putExtra("id", id));
        // The shimmer hides once the title's data has loaded.
        waitFor(() -> title.findViewById(R.id.shimmerlayout).getVisibility() == View.GONE);
        return title;
    }

    private PlayerActivity stream(String type, String url) throws InterruptedException {
        // Stream extras launch the player directly, with no title page.
        return screen(new Intent().putExtra("stream_Type", type).putExtra("stream_url", url).putExtra("stream_title", "Live"));
    }

    private PlayerActivity screen(Intent intent) {
        // setClass targets PlayerActivity whatever component the intent named.
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class, intent.setClass(app, PlayerActivity.class)).setup();
        // Recorded so closeScreens destroys it after the test.
        screens.add(screen);
        // Runs pending main-thread work before the screen is returned.
        idle();
        return screen.get();
    }

    /** Logs in with an active subscription; the main screen's refresh stores it. */
    private void subscribe() throws Exception {
        // The subscription is activated on the server before signing in.
        server.activateSubscription("1");
        login("sara@anime.example", "sara-pass1");
        // The main screen's refresh stores the status, so active is awaited.
        waitFor(() -> "active".equals(prefs.getString("SUBS_COLUMN_STATUS")));
    }

    /** Taps a channel of the home tab's live TV row and opens the player it asks for. */
    private PlayerActivity fromHomeChannels(MainActivity main, int position) throws InterruptedException {
        RecyclerView channels = main.findViewById(R.id.livetv_text_rv);
        // The home tab's live TV row is filled later, with two channels.
        waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getItemCount() == 2);
        click(row(channels, position).findViewById(R.id.lyt_parent));
        return screen(nextStarted());
    }

    /** Downloads an episode of series 6's first season and gives the id the downloads list then holds. */
    private String download(int episode) throws InterruptedException {
        // Confirm accepts the download prompt for the episode row.
        click(row(episodes(list(title("tvseries", "6"), R.id.season_list)), episode).findViewById(R.id.episode_download));
        confirm();
        // The newest download is first in the stored list.
        return ((List<EpiModel>) Hawk.get("my_downloads_temp")).get(0).getid();
    }

    /** Binds the row holder at position to the item at another, as a recycled row is. */
    private void rebind(RecyclerView list, int position, int item) {
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.findViewHolderForAdapterPosition(position), item);
        // Runs the main-thread work the rebind queued.
        idle();
    }

    private RecyclerView episodes(RecyclerView seasons) throws InterruptedException {
        // The first season card's nested list holds the episodes.
        return row(seasons, 0).findViewById(R.id.recyclerView);
    }

    private String playing() {
        // The URI of the static media source's item is what is playing.
        return PlayerActivity.mediaSource.getMediaItem().playbackProperties.uri.toString();
    }

    private String chip(Intent started) {
        assertEquals(ItemMovieActivity.class.getName(), started.getComponent().getClassName());
        // Checks the target screen, then joins type, id and title into one string for a single
        // compare.
        return started.getStringExtra("type") + " " + started.getStringExtra("id") + " " + started.getStringExtra("title");
    }

    private String shared() {
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, which holds the text.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private void send(Dialog dialog, String text) throws InterruptedException {
        ((EditText) dialog.findViewById(R.id.comment_text)).setText(text);
        click(dialog.findViewById(R.id.comment_send));
    }

    private void touchTop(View bar) {
        long t = SystemClock.uptimeMillis();
        // An ACTION_DOWN at x 1, y 0, the top edge of the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 0, 0));
    }

    private RecyclerView list(PlayerActivity screen, int id) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        // The adapter is set after the data loads, so it is awaited.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static String text(View view) {
        // Reads a TextView's text, or else the text of the view's child with id name.
        return view instanceof TextView ? ((TextView) view).getText().toString() : text(view.findViewById(R.id.name));
    }
}
