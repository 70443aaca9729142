package org.cynovia.anime;

import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AccountTestBase {

    @Test
    public void job21_guestSeesLoginButtonAndNoAccountRows() throws Exception {
        View v = account(null, null);
        for (int id : new int[]{R.id.profile, R.id.invite, R.id.reports, R.id.subscr, R.id.fav, R.id.follow, R.id.payments, R.id.layoutnams})
            assertFalse(shown(v, id));
        assertTrue(shown(v, R.id.conwhch));
        assertEquals("ورود / ثبت نام", text(v, R.id.sign_out));
        assertEquals(LoginActivity.class.getName(), clickRow(v, R.id.sign_out).getComponent().getClassName());
    }

    @Test
    public void job21_userWithoutSubscriptionSeesNameAndRowsButNoBadge() throws Exception {
        View v = account("sara@anime.example", "sara-pass1");
        assertEquals("Sara Example", text(v, R.id.title));
        assertTrue(shown(v, R.id.profile) && shown(v, R.id.payments) && shown(v, R.id.subscr));
        assertFalse(shown(v, R.id.subscriber) || shown(v, R.id.subscribe_date));
    }

    @Test
    public void job21_activeSubscriptionShowsBadgeAndDaysLeft() throws Exception {
        server.activateSubscription("1");
        View v = account("sara@anime.example", "sara-pass1");
        assertTrue(shown(v, R.id.subscriber));
        assertEquals("تمدید اشتراک", text(v, R.id.subscr));
        assertEquals("اشتراک باقی مانده : 30 روز", text(v, R.id.subscribe_date));
    }

    @Test
    public void subscriptionRowSendsEndedSessionToLogin() throws Exception {
        View v = account("sara@anime.example", "sara-pass1");
        prefs.putBoolean("LOGGED", false);
        assertEquals(LoginActivity.class.getName(), clickRow(v, R.id.subscr).getComponent().getClassName());
        assertEquals(app.getString(R.string.login_first), toast());
    }

    @Test
    public void job25_logOutClearsUserAndReturnsToSplash() throws Exception {
        View v = account("sara@anime.example", "sara-pass1");
        assertTrue(ask("user_active_device?user_id=1").contains("android_id"));
        click(v.findViewById(R.id.sign_out));
        confirm();
        assertFalse(prefs.getBoolean("LOGGED"));
        assertEquals("", prefs.getString("USER_COLUMN_USER_ID"));
        assertEquals("", prefs.getString("SUBS_COLUMN_STATUS"));
        assertEquals(SplashScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitFor(() -> ask("user_active_device?user_id=1").equals("[]"));
    }

    @Test
    public void job25_logOutRefusedByTheServerStillLogsOut() throws Exception {
        View v = account("sara@anime.example", "sara-pass1");
        server.fail("log_out_user", 500);
        click(v.findViewById(R.id.sign_out));
        confirm();
        waitFor(this::settled);
        assertFalse(prefs.getBoolean("LOGGED"));
    }

    @Test
    public void job29_subscriptionShowsStatusHistoryRenewLinkAndCancels() throws Exception {
        server.activateSubscription("1");
        View v = account("sara@anime.example", "sara-pass1");
        SubscriptionActivity s = start(SubscriptionActivity.class, clickRow(v, R.id.subscr));
        RecyclerView active = s.findViewById(R.id.inactive_sub_rv_active), old = s.findViewById(R.id.inactive_sub_rv);
        waitFor(() -> active.getAdapter() != null && old.getAdapter() != null);
        assertEquals("Premium", text(s, R.id.active_active_plan));
        assertEquals(1, active.getAdapter().getItemCount());
        assertEquals(1, old.getAdapter().getItemCount());
        click(s, R.id.upgrade_bt);
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://anime.example/subscribe?user=1", web.getDataString());
        idle();
        click(active.getChildAt(0).findViewById(R.id.action_bt));
        confirm();
        waitFor(() -> "اشتراک با موفقیت لغو شد".equals(toast()));
        assertTrue(ask("subscription_status?user_id=1").contains("\"inactive\""));
    }

    @Test
    public void job29_historyThatFailsToLoadLeavesTheScreenToRefresh() throws Exception {
        Intent screen = clickRow(account("sara@anime.example", "sara-pass1"), R.id.subscr);
        for (int code : new int[]{500, 0}) {
            server.fail("subscription_history", code);
            View s = start(SubscriptionActivity.class, screen).getWindow().getDecorView();
            waitFor(() -> shown(s, R.id.swipe_layout));
            assertFalse(shown(s, R.id.shimmer_view_container));
        }
    }

    @Test
    public void job30_paymentsWithoutAnyShowNothingFound() throws Exception {
        View v = account("sara@anime.example", "sara-pass1");
        PaymentsActivity p = start(PaymentsActivity.class, clickRow(v, R.id.payments));
        waitFor(() -> p.findViewById(R.id.coordinator_lyt).getVisibility() == View.VISIBLE);
        assertEquals(" چیزی پیدا نشد", text(p, R.id.tv_noitem));
        assertEquals(0, ((RecyclerView) p.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void job31_reportsListTheUsersReportsWithStatus() throws Exception {
        View v = account("sara@anime.example", "sara-pass1");
        ReportsActivity r = start(ReportsActivity.class, clickRow(v, R.id.reports));
        RecyclerView list = r.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Last Orbit", text(row, R.id.name));
        assertTrue(shown(row, R.id.status2));
        assertFalse(shown(row, R.id.status) || shown(row, R.id.status3));
    }

    @Test
    public void job31_reportRowRecycledForOneWithReplyShowsReplyAndMessage() throws Exception {
        View v = account("sara@anime.example", "sara-pass1");
        // a report sent without a message, not answered yet
        ask("report_user?id=5&userid=1&type=movie");
        ReportsActivity r = start(ReportsActivity.class, clickRow(v, R.id.reports));
        RecyclerView list = r.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 2);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertFalse(shown(first.itemView, R.id.admin_reply) || shown(first.itemView, R.id.message));
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(first, 1);
        assertTrue(shown(first.itemView, R.id.admin_reply) && shown(first.itemView, R.id.message));
    }

    @Test
    public void job31_reportsThatFailToLoadStopTheirSpinners() throws Exception {
        View v = account("sara@anime.example", "sara-pass1");
        server.fail("all_user_report", 500);
        View r = start(ReportsActivity.class, clickRow(v, R.id.reports)).getWindow().getDecorView();
        waitFor(() -> !shown(r, R.id.shimmer_view_container));
    }

    @Test
    public void job32_movieRequestSendsOnlyWhenFilled() throws Exception {
        View v = account(null, null);
        click(v.findViewById(R.id.shareapp));
        Dialog d = ShadowDialog.getLatestDialog();
        click(d.findViewById(R.id.sendButton));
        assertTrue(d.isShowing() && d.findViewById(R.id.buttns).isShown());
        assertNull(toast());
        int[] ids = {R.id.nameEditText, R.id.emailEditText, R.id.movieNameEditText, R.id.messageEditText};
        for (int id : ids) ((TextView) d.findViewById(id)).setText("Deep Orbit");
        click(d.findViewById(R.id.sendButton));
        waitFor(() -> !d.isShowing());
        assertEquals("درخواست ارسال شد.", toast());
    }

    @Test
    public void job32_movieRequestAnsweredAfterTheTabIsGone() throws Exception {
        View v = account(null, null);
        click(v.findViewById(R.id.shareapp));
        Dialog d = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.nameEditText, R.id.emailEditText, R.id.movieNameEditText, R.id.messageEditText})
            ((TextView) d.findViewById(id)).setText("Deep Orbit");
        assertTrue(d.findViewById(R.id.sendButton).performClick());
        Fragment tab = FragmentManager.findFragment(v);
        tab.getParentFragmentManager().beginTransaction().remove(tab).commitNow();
        waitFor(this::settled); // the answer lands on the detached tab
    }

    @Test
    public void job33_supportOpensSupportLinkInApp() throws Exception {
        Intent i = clickRow(account(null, null), R.id.support);
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://anime.example/support", i.getStringExtra("url"));
    }

    @Test
    public void job34_rateOpensMarketElseStorePage() throws Exception {
        View v = account(null, null);
        assertEquals("market://details?id=org.cynovia.anime", clickRow(v, R.id.rate).getDataString());
        String store = "https://play.google.com/store/apps/details?id=org.cynovia.anime";
        ComponentName browser = new ComponentName("browser", "browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(app).checkActivities(true);
        assertEquals(store, clickRow(v, R.id.rate).getDataString());
    }

    @Test
    public void job35_instagramRowOpensInstagram() throws Exception {
        Intent i = clickRow(account(null, null), R.id.insta);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://www.instagram.com/", i.getDataString());
    }

    @Test
    public void job44_inviteSharesTheAppLink() throws Exception {
        View v = account("sara@anime.example", "sara-pass1");
        InviteActivity invite = start(InviteActivity.class, clickRow(v, R.id.invite));
        click(invite, R.id.share_btn);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://anime.example"));
    }
}
