/*
 * Tests of the home tab: its sliders, rows, pull to refresh, notifications and unread badge,
 * update prompt and trailers, all against the test server. Each test calls openHome, which starts
 * the app, keeps the main screen and the home fragment's view in the fields, and waits for the
 * trailer row to fill. Helpers then find views inside those two: slider pages, notification rows
 * and the current trailer page. Clicks are checked through the intent that the next started
 * activity receives. Where Robolectric draws no frames or plays no media, the tests call the
 * listeners directly: the refresh listener through reflection and the video's prepared listener
 * with a sized MediaPlayer.
 */
package org.cynovia.anime;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.account.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobsTest extends AppTestBase {

    /**
     * Set by openHome and replaced by job08 when it builds a new main screen; every helper reads
     * from the current values.
     */
    private MainActivity main;
    private View home;

    @Test
    public void job05_homeShowsServerContentAndRefreshes() throws Exception {
        openHome();
        // The upper slider has three pages and the lower one two.
        assertEquals(3, pages(R.id.imageSlider).getAdapter().getCount());
        assertEquals(2, pages(R.id.imageSlider2).getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.country_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.livetv_layout).getVisibility());
        // five featured rows (three above, two below), three countries, two featured channels, two trailers
        assertEquals("3 2 3 2 2", rows());
        // The spinner turns as soon as the listener runs and stops once the answer has arrived.
        SwipeRefreshLayout swipe = pull();
        assertTrue(swipe.isRefreshing());
        waitFor(() -> !swipe.isRefreshing());
        assertEquals("3 2 3 2 2", rows());
        // a second pull before the first is answered: both answers arrive
        pull();
        pull();
        waitFor(this::settled);
        assertEquals("3 2 3 2 2", rows());
    }

    @Test
    public void genreRowRecycledAfterItsImageFadedShowsTheImage() throws Exception {
        openHome();
        RecyclerView genres = home.findViewById(R.id.recyclerView_by_genre);
        RecyclerView.ViewHolder first = genres.findViewHolderForAdapterPosition(0);
        View image = first.itemView.findViewById(R.id.image);
        // Flinging the first genre row's inner list sideways makes its image fade to GONE.
        assertTrue(((RecyclerView) first.itemView.findViewById(R.id.recyclerView)).fling(4000, 0));
        // The same holder is then bound to position 1, and it must show the image fully opaque
        // again instead of keeping the faded state.
        waitFor(() -> image.getVisibility() == View.GONE);
        ((RecyclerView.Adapter) genres.getAdapter()).bindViewHolder(first, 1);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(1f, image.getAlpha(), 0f);
    }

    @Test
    public void offlineHome_pullToRefreshSaysNoInternet() throws Exception {
        openHome();
        // Home has already loaded; only the refresh runs without a network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = pull();
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(app.getString(R.string.no_internet), ((TextView) home.findViewById(R.id.tv_noitem)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.coordinator_lyt).getVisibility());
    }

    @Test
    public void job06_slidesOpenTitleWebPageAndGenre() throws Exception {
        openHome();
        // The go button of the "Sky Guardians" slide opens the details of series 6.
        click(slide(R.id.imageSlider, "Sky Guardians").findViewById(R.id.go));
        Intent details = opened(PlayerActivity.class);
        assertEquals("tvseries 6", details.getStringExtra("vType") + " " + details.getStringExtra("id"));
        // A slide of the blog opens the web view with its URL, and the lower slider's "Action"
        // image opens genre 1's titles.
        click(slide(R.id.imageSlider, "Our blog").findViewById(R.id.go));
        assertEquals("https://anime.example/blog", opened(WebViewActivity.class).getStringExtra("url"));
        click(slide(R.id.imageSlider2, "Action").findViewById(R.id.iv_auto_image_slider));
        Intent genre = opened(ItemMovieActivity.class);
        assertEquals("genre 1", genre.getStringExtra("type") + " " + genre.getStringExtra("id"));
    }

    @Test
    public void mandatoryLogin_slidesAndNotificationsSendGuestsToLogin() throws Exception {
        openHome();
        // as the splash stores it when the server's configuration asks for login
        prefs.putBoolean("CONFIG_COLUMN_MANDATORY_LOGIN", true);
        // The slide's button is found before the notifications dialog opens.
        View go = slide(R.id.imageSlider, "Paper Lanterns").findViewById(R.id.go);
        click(home.findViewById(R.id.notif_btn));
        click(go);
        opened(LoginActivity.class);
        openNotification(0);
        opened(LoginActivity.class);
        // Once logged in, the same clicks open the details instead: id 5 for the slide and id 6
        // for the notification.
        prefs.putBoolean("LOGGED", true);
        click(go);
        assertEquals("5", opened(PlayerActivity.class).getStringExtra("id"));
        openNotification(0);
        assertEquals("6", opened(PlayerActivity.class).getStringExtra("id"));
    }

    @Test
    public void job07_notificationsDialogAndUnreadBadge() throws Exception {
        openHome();
        TextView badge = home.findViewById(R.id.unread_messages);
        // The badge's text and its visibility are joined, so one assertion checks both: three
        // unread, shown.
        assertEquals("3 shown", badge.getText() + (badge.isShown() ? " shown" : ""));
        click(home.findViewById(R.id.notif_btn));
        // Opening the notifications dialog hides the badge.
        assertEquals(View.GONE, badge.getVisibility());
        // Row 1 shows the "Go premium" dialog, and its button leads to login.
        openNotification(1);
        assertEquals("Go premium", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        opened(LoginActivity.class);
        openNotification(0);
        assertEquals("6", opened(PlayerActivity.class).getStringExtra("id"));
        // The two opened notifications are stored in Hawk under this key, in this order.
        assertEquals(List.of("n2", "n1"), Hawk.get("notofocation_watch"));
        // the opened first row recycled for the unopened third notification
        RecyclerView.ViewHolder opened = notifications().findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) notifications().getAdapter()).bindViewHolder(opened, 2);
        // The opened row marks its back view with a background, and the unopened notification
        // bound to it must show none.
        assertNull(opened.itemView.findViewById(R.id.back).getBackground());
        // After a new start, the badge counts 3 notifications minus the 2 opened, which is 1.
        openHome();
        TextView relaunched = home.findViewById(R.id.unread_messages);
        waitFor(() -> "1".contentEquals(relaunched.getText()));
    }

    @Test
    public void job08_updatePromptOnlyWhenServerVersionIsNewer() throws Exception {
        openHome();
        // Without a stored version from the server, no update prompt is shown.
        assertEquals(View.GONE, home.findViewById(R.id.update_layout).getVisibility());
        // as the splash stores a newer version_code from the server
        prefs.putString("VERSION_CODE", "2");
        // A new main screen is needed because the version is read when the home is built.
        main = start(MainActivity.class, new Intent());
        home = homeFragment().getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.update_layout).getVisibility());
        click(home.findViewById(R.id.update_btn));
        // The update button starts an intent whose data is the app's page URL.
        assertEquals("https://anime.example/app", nextStarted().getDataString());
    }

    @Test
    public void job20_trailersOpenFromHomeRowAndTrailerPage() throws Exception {
        openHome();
        // Trailer row 1 starts the trailer screen, which is then built with that same intent.
        click(((RecyclerView) home.findViewById(R.id.trailer_rv)).getChildAt(1));
        TrailerActivity trailer = start(TrailerActivity.class, opened(TrailerActivity.class));
        // Its current page is the "Last Orbit" trailer, and watch now opens the details of movie
        // 3.
        click(trailerPage(trailer, "Last Orbit trailer").findViewById(R.id.watch_now_bt));
        Intent details = opened(PlayerActivity.class);
        assertEquals("movie 3", details.getStringExtra("vType") + " " + details.getStringExtra("id"));
        click(home.findViewById(R.id.more_trailers));
        TrailerPageActivity page = start(TrailerPageActivity.class, opened(TrailerPageActivity.class));
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The trailer page lists two trailers, and the first opens the trailer screen on "Sky
        // Guardians".
        assertEquals(2, list.getChildCount());
        click(list.getChildAt(0));
        trailerPage(start(TrailerActivity.class, opened(TrailerActivity.class)), "Sky Guardians trailer");
    }

    @Test
    public void job20_trailerPageKeepsNoScaleOfItsEarlierClip() throws Exception {
        openHome();
        click(((RecyclerView) home.findViewById(R.id.trailer_rv)).getChildAt(1));
        TrailerActivity trailer = start(TrailerActivity.class, opened(TrailerActivity.class));
        VideoView video = trailerPage(trailer, "Last Orbit trailer").findViewById(R.id.videoView);
        // a clip twice as wide for its height as the view
        prepare(video, 2);
        // the page is bound to the other trailer, whose clip is half as wide as the view
        RecyclerView pages = (RecyclerView) ((ViewGroup) trailer.findViewById(R.id.MainViewPager)).getChildAt(0);
        ((RecyclerView.Adapter) pages.getAdapter()).bindViewHolder(pages.findContainingViewHolder(video), 0);
        // The clip's width to height is half the view's, so the expected scale is 1/0.5 = 2 on Y
        // and 1 on X, whatever the earlier clip on this page had set.
        prepare(video, 0.5f);
        assertEquals(1f, video.getScaleX(), 0.001f);
        assertEquals(2f, video.getScaleY(), 0.001f);
    }

    /** The trailer's clip is ready, widthRatio times as wide for its height as the view. */
    private static void prepare(VideoView video, float widthRatio) {
        // For example, a view 400 wide with a ratio of 0.5 gives a clip 200 wide and as tall as
        // the view.
        int width = Math.round(video.getWidth() * widthRatio), height = video.getHeight();
        // The listener the VideoView holds is called with a MediaPlayer that reports only the
        // chosen size, and its start is overridden to do nothing.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return width;
            }

            @Override
            public int getVideoHeight() {
                return height;
            }

            @Override
            public void start() {
            }
        });
    }

    private void openHome() throws Exception {
        main = startApp();
        home = homeFragment().getView();
        // A filled trailer row is what the tests take as the home's content having arrived.
        waitFor(() -> count(R.id.trailer_rv) > 0);
    }

    private Fragment homeFragment() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) return f;
        throw new AssertionError("no home");
    }

    private RecyclerView notifications() {
        // The notifications dialog is a child fragment of the home tagged
        // "PaymentBottomShitDialog", and its root view is the list.
        return (RecyclerView) homeFragment().getChildFragmentManager().findFragmentByTag("PaymentBottomShitDialog").getView();
    }

    /** Taps a row of the notifications dialog, then the shown notification's button. */
    private void openNotification(int row) throws Exception {
        RecyclerView list = notifications();
        // The rows are awaited until all three are laid out, as child views and not just adapter
        // items.
        waitFor(() -> list.getChildCount() == 3);
        // The row's tv_replay view opens the notification's dialog, and its goinapp button acts on
        // it.
        click(list.getChildAt(row).findViewById(R.id.tv_replay));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.goinapp));
    }

    private int count(int id) {
        // This uses the adapter's count, so items not laid out on screen are counted too.
        return ((RecyclerView) home.findViewById(id)).getAdapter().getItemCount();
    }

    private String rows() {
        // The five counts are joined with spaces, so one assertEquals compares all of them.
        return count(R.id.recyclerView_by_genre) + " " + count(R.id.recyclerView_by_genre2) + " " + count(R.id.country_rv) + " "
                + count(R.id.livetv_text_rv) + " " + count(R.id.trailer_rv);
    }

    private ViewPager pages(int slider) {
        // The slider's first child is the ViewPager that holds its pages.
        return (ViewPager) ((ViewGroup) home.findViewById(slider)).getChildAt(0);
    }

    /** The page of a slider that shows the title, brought into view. */
    private View slide(int slider, String title) {
        ViewPager pager = pages(slider);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Each page is made current without animation, and then the attached pages, which
            // include neighbours, are searched for the title.
            pager.setCurrentItem(i, false);
            idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                View page = pager.getChildAt(c);
                if (title.contentEquals(((TextView) page.findViewById(R.id.textView)).getText())) return page;
            }
        }
        throw new AssertionError("no slide " + title);
    }

    /** The trailer screen's current page, which must show the title. */
    private View trailerPage(TrailerActivity screen, String title) {
        // The ViewPager2's first child is its inner RecyclerView, and the page at the current item
        // is taken from its layout manager.
        View page = ((RecyclerView) ((ViewGroup) screen.findViewById(R.id.MainViewPager)).getChildAt(0)).getLayoutManager()
                .findViewByPosition(((androidx.viewpager2.widget.ViewPager2) screen.findViewById(R.id.MainViewPager)).getCurrentItem());
        assertEquals(title, ((TextView) page.findViewById(R.id.VideoTitle)).getText().toString());
        return page;
    }

    private Intent opened(Class<?> type) {
        Intent next = nextStarted();
        // A missing intent fails as an assertion, not as a NullPointerException.
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** A finger pulls the home list down from its top. */
    private SwipeRefreshLayout pull() throws Exception {
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_layout);
        long t = SystemClock.uptimeMillis();
        // A down touch near the top, moves of 30 pixels down to y 1200, then an up touch, all with
        // the same timestamp.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 30; y <= 1200; y += 30) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1200, 0));
        // the spinner's animation end, which starts the refresh, needs frames Robolectric doesn't draw
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }
}
