package org.cynovia.anime;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ViewModelProvider;

import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.utils.AppStatusPreferences;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stub.host.AppHost;
import stub.server.StubServer;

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
        // The app's dark default, set as ThemeHelper sets it, so that no open screen is recreated.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        // The view-model factory is static and would keep the first test's Application.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    /** Lets answers still on their way land in this test, not in the next one's fresh app. */
    @After
    public void stopServer() throws InterruptedException {
        Dispatcher calls = ((OkHttpClient) RetrofitClient.getRetrofitInstance().callFactory()).dispatcher();
        waitFor(() -> {
            idle();
            return calls.runningCallsCount() == 0;
        });
        idle();
        server.stop();
    }

    /** Opens the intent's activity and follows every activity started after it, as Android would. */
    protected Activity open(Intent intent) throws Exception {
        return AppHost.open(intent);
    }

    /** The launcher's start: loading screen, configuration, then the main screen. */
    protected MainActivity startApp() throws Exception {
        return (MainActivity) open(new Intent(app, LoadingScreenActivity.class));
    }

    /** Logs in through the email login screen; the app then returns to its start. */
    protected void login(String email, String password) throws Exception {
        startApp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        click(login, R.id.signin);
        waitFor(() -> prefs.getBoolean("LOGGED"));
        open(shadowOf(app).getNextStartedActivity());
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
        idle();
        return activity;
    }

    protected void type(Activity activity, int id, String text) {
        ((android.widget.TextView) activity.findViewById(id)).setText(text);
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

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
