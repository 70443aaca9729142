// Stand-in for the Android device: runs the app under Robolectric against the server stand-in (the start command).
package stub.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cynovia.anime.LoadingScreenActivity;
import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.utils.AppStatusPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * mvn test -Dtest=AppHost [-Dlink=https://anime.example/share/movie/1.html]: starts the server stand-in on a
 * free port, points SERVER_URL at it, opens LoadingScreenActivity as the launcher (or the link) would,
 * follows every activity the app starts, then prints the texts of the screen it lands on and saves
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppHost {

    static {
        // Retrofit hands its answers to Android's main looper only on Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            String link = System.getProperty("link", "");
            Intent intent = link.isEmpty()
                    ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.setClass(RuntimeEnvironment.getApplication(), LoadingScreenActivity.class);
            prepare(server);
            Activity screen = open(intent);
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            for (String text : visibleTexts(screen.getWindow().getDecorView(), new ArrayList<>())) {
                System.out.println("  " + text);
            }
            View root = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            File png = new File("target/screen.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Points the app at the server and gives the device the ANDROID_ID a phone has (Robolectric has none). */
    public static void prepare(StubServer server) {
        new AppStatusPreferences(RuntimeEnvironment.getApplication()).putString("SERVER_URL", server.url());
        RetrofitClient.reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
    }

    /** Starts the intent and follows each activity started after it. */
    public static Activity open(Intent intent) throws Exception {
        Activity current = start(intent);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("Handed to another app: " + next);
                continue;
            }
            current = start(next);
        }
        return current;
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(3000);
        return activity;
    }

    /** Runs the main looper until the app's server calls are answered, or millis pass, or a screen starts. */
    public static void settle(long millis) throws InterruptedException {
        Dispatcher calls = ((OkHttpClient) RetrofitClient.getRetrofitInstance().callFactory()).dispatcher();
        int quiet = 0;
        for (long waited = 0; waited < millis && quiet < 5; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet + 1 : 0;
            if (waited > 500 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                return;
            }
        }
    }

    public static List<String> visibleTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
