/*
 * Tests the live TV screens: categories with a nested row of channels each, one category's full
 * channel list with paging, and what tapping a channel starts. Free streams go to PlayerActivity
 * with stream extras, embeds go to WebViewActivity, and paid channels start nothing for a user
 * without a subscription. The tests use ListScreens' helpers, so rows are read through list, count
 * and texts, and taps return the started intent or null.
 */
package org.cynovia.anime;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import app.adapters.ChannelAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LiveTvJobsTest extends ListScreens {

    /** The channel row of category pos on the live TV screen. */
    RecyclerView channels(Activity live, int pos) throws Exception {
        // Each category row holds its own RecyclerView of channels, found inside the row at pos.
        return row(list(live), pos).findViewById(R.id.recyclerView);
    }

    @Test
    public void job15_categoriesWithTheirChannelsAndAllOfACategory() throws Exception {
        MainActivity main = startApp();
        click(main, R.id.more_livetv);
        Activity live = open(nextStarted());
        assertTrue(live instanceof LiveTvActivity);
        // The test server has three categories, loaded asynchronously.
        waitFor(() -> count(list(live)) == 3);
        assertTrue(texts(list(live)).containsAll(List.of("News", "Sports", "Kids")));
        RecyclerView news = channels(live, 0);
        // The News row's channels load separately, so their names are awaited rather than read at
        // once.
        waitFor(() -> texts(news).equals(List.of("Anime News 24", "World Report")));
        // btn_more on a category row opens ItemTVActivity with all channels of that category.
        Activity all = open(tap(list(live), 0, R.id.btn_more));
        assertTrue(all instanceof ItemTVActivity);
        waitFor(() -> count(list(all)) == 2);
        assertTrue(texts(list(all)).containsAll(List.of("Anime News 24", "World Report")));
    }

    @Test
    public void paging_aChannelPageThatFailedIsAskedForAgain() throws Exception {
        startApp();
        ItemTVActivity news = start(ItemTVActivity.class, new Intent().putExtra("id", "1"));
        waitFor(() -> count(list(news)) == 2);
        // Only the next page request fails, with status 0, after the first page of two channels
        // has loaded.
        server.fail("tv_channel_by_category_id", 0);
        // scrollDown returns true when the progress bar showed, meaning page 2 was asked for.
        assertTrue(scrollDown(list(news)));
        // The bar must hide again after the failure.
        waitFor(() -> !news.findViewById(R.id.item_progress_bar).isShown());
        // too few channels to show a skipped page on screen: the next scroll asks for page 2 again
        assertEquals(1, news.currentPage);
    }

    @Test
    public void job16_freeChannelPlaysAndEmbedOpensTheWebView() throws Exception {
        startApp();
        Activity live = start(LiveTvActivity.class, new Intent());
        // The first channel of the first category is a free HLS stream that plays in
        // PlayerActivity with its url and title.
        Intent play = tap(channels(live, 0), 0, R.id.lyt_parent);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("hls", play.getStringExtra("stream_Type"));
        assertEquals("https://anime.example/live/1.m3u8", play.getStringExtra("stream_url"));
        assertEquals("Anime News 24", play.getStringExtra("stream_title"));
        // Category 2's first channel is an embed, so it opens WebViewActivity with the embed URL.
        Intent web = tap(channels(live, 2), 0, R.id.lyt_parent);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://anime.example/embed/tv3", web.getStringExtra("url"));
        // a row whose channel entry is null
        ChannelAdapter adapter = new ChannelAdapter(live, Collections.singletonList(null), "page");
        // A holder is created and bound by hand so the click handler meets a null channel.
        RecyclerView.ViewHolder empty = adapter.createViewHolder(list(live), 0);
        ((RecyclerView.Adapter) adapter).bindViewHolder(empty, 0);
        click(empty.itemView.findViewById(R.id.lyt_parent));
        // Nothing starts for a null channel; the app shows its error toast instead.
        assertNull(nextStarted());
        assertEquals("خطا", toast());
    }

    @Test
    public void paidChannel_needsAnActiveSubscription() throws Exception {
        login("sara@anime.example", "sara-pass1");
        Activity live = start(LiveTvActivity.class, new Intent());
        // Signed in without a subscription, tapping the paid channel in category 1 starts nothing
        // and shows the app's subscription message.
        assertNull(tap(channels(live, 1), 0, R.id.lyt_parent));
        assertEquals("این شبکه اشتراکی است.", toast());
    }
}
