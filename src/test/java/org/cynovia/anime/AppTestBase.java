package org.cynovia.anime;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.utils.AppStatusPreferences;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import stub.host.AppHost;
import stub.server.StubServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each test runs the app against a fresh server stand-in, as the start command does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;
    protected Application app;
    protected AppStatusPreferences prefs;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = new AppStatusPreferences(app);
        server = StubServer.start(0);
        AppHost.prepare(server);
        // The view-model factory is static and would keep the first test's Application.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        // AppCompat's list of open screens is static too: a day/night change would recreate the earlier tests' screens.
        Field screens = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        screens.setAccessible(true);
        ((Collection<?>) screens.get(null)).clear();
    }

    /** Lets answers still on their way land in this test, not in the next one's fresh app. */
    @After
    public void stopServer() throws InterruptedException {
        waitFor(this::settled);
        idle();
        server.stop();
    }

    /** True once no server call of the app is under way. */
    protected boolean settled() {
        idle();
        return ((OkHttpClient) RetrofitClient.getRetrofitInstance().callFactory()).dispatcher().runningCallsCount() == 0;
    }

    /** Opens the intent's activity and follows every activity started after it, as Android would. */
    protected Activity open(Intent intent) throws Exception {
        return AppHost.open(intent);
    }

    /** The launcher's start: loading screen, configuration, then the main screen. */
    protected MainActivity startApp() throws Exception {
        return (MainActivity) open(new Intent(app, LoadingScreenActivity.class));
    }

    /** Logs in through the email login screen; the app then returns to its start, with the subscription status stored. */
    protected MainActivity login(String email, String password) throws Exception {
        signIn(email, password);
        waitFor(() -> !prefs.getString("SUBS_COLUMN_STATUS").isEmpty());
        return (MainActivity) open(nextStarted());
    }

    /** Types email and password on a fresh email login screen and clicks sign in. */
    protected LoginActivity signIn(String email, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        click(login, R.id.signin);
        return login;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
        idle();
        return activity;
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) throws InterruptedException {
        click(activity.findViewById(id));
    }

    protected void click(View view) throws InterruptedException {
        assertTrue("clickable " + view, view.performClick());
        idle();
    }

    /** Runs the main looper until the condition holds; server answers arrive on it. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a pull on the layout does: its spinner turns and its listener runs (the pull's own animation needs frames Robolectric doesn't draw). */
    protected void refresh(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the positive button of the latest dialog. */
    protected void confirm() throws InterruptedException {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** The row at position of the list, brought into view. */
    protected View row(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** What the server answers now to a request the app has not made. */
    protected String ask(String call) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "rest-api/v130/" + call).openConnection();
            c.setRequestProperty("API-KEY", "YOUR_API_KEY");
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
