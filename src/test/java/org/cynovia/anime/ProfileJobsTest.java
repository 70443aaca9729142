/*
 * Drives the profile screen end to end under Robolectric: each test logs in, opens
 * ProfileActivity, fills its fields or dialogs, and checks both the toast shown and what the
 * server later reports through ask. Helpers from AccountTestBase such as start, click, toast,
 * waitFor and nextStarted carry the UI steps. Both profile and profileAfterClearing wait until the
 * email field shows the account's address, because the user data arrives asynchronously. The job26
 * tests cover field checks, saving with a picked photo, a save whose reload lands after the screen
 * closes, a failed load, and fields locked by login type. The job27 and job28 tests cover changing
 * the password and deactivating the account.
 */
package org.cynovia.anime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.orhanobut.hawk.Hawk;

import org.cynovia.anime.network.RetrofitClient;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileJobsTest extends AccountTestBase {

    /** Sara's profile screen, opened from the account tab once her data has loaded. */
    private ProfileActivity profile() throws Exception {
        // Logs in through the account tab and taps its profile row, whose intent opens the screen.
        // Waiting on the email text ensures user_details has answered before a test reads or edits
        // any field.
        ProfileActivity p = start(ProfileActivity.class, clickRow(account("sara@anime.example", "sara-pass1"), R.id.profile));
        waitFor(() -> text(p, R.id.email).equals("sara@anime.example"));
        return p;
    }

    /** Fills the fields of the latest dialog in order and clicks its button. */
    private void submit(int button, int[] ids, String... values) throws Exception {
        // Reads the latest dialog on each call, so calls repeated after a refused check reuse the
        // same open dialog. values must hold at least ids.length entries or the loop throws
        // ArrayIndexOutOfBoundsException; extra values are ignored.
        Dialog d = ShadowDialog.getLatestDialog();
        for (int i = 0; i < ids.length; i++) type(d, ids[i], values[i]);
        click(d.findViewById(button));
    }

    private void type(Dialog d, int id, String text) {
        ((android.widget.TextView) d.findViewById(id)).setText(text);
    }

    @Test
    public void job26_profileRefusesEmptyFieldsAndServerKeepsEdits() throws Exception {
        ProfileActivity p = profile();
        assertEquals("Sara Example", text(p, R.id.name));
        type(p, R.id.name, "");
        click(p, R.id.saveButton);
        assertEquals("لطفا نام خود را وارد کنید", toast());
        // The second save has both name and email empty and still shows the email message, so the
        // screen checks email ahead of name.
        type(p, R.id.email, "");
        click(p, R.id.saveButton);
        assertEquals("لطفا یک ایمیل درست وارد کنید", toast());
        type(p, R.id.email, "sara@anime.example");
        type(p, R.id.name, "Sara Nova");
        type(p, R.id.phone, "09121234567");
        // Tapping the photo must start a gallery pick. The result is fed back with a content URI
        // whose three bytes the resolver serves, so the upload has real data to send.
        click(p, R.id.pro_pic_edit_image_view);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://gallery/photo/7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        click(p, R.id.saveButton);
        // Waits for the success toast, then re-reads the user from the server: the new name, the
        // phone and an upload path under /uploads/users/1- show that the edits and the photo were
        // stored.
        waitFor(() -> "profile updated".equals(toast()));
        String saved = ask("user_details?user_id=1");
        assertTrue(saved, saved.contains("\"name\":\"Sara Nova\"") && saved.contains("\"phone\":\"09121234567\"") && saved.contains("/uploads/users/1-"));
    }

    @Test
    public void job26_savedProfileClosedBeforeItsReloadArrives() throws Exception {
        login("sara@anime.example", "sara-pass1");
        ActivityController<ProfileActivity> p = Robolectric.buildActivity(ProfileActivity.class, new Intent(app, ProfileActivity.class)).setup();
        waitFor(() -> text(p.get(), R.id.email).equals("sara@anime.example"));
        // Saves the unchanged data; what matters is when the follow-up reload runs, not what it
        // sends.
        p.get().findViewById(R.id.saveButton).performClick();
        // the save's answer runs alone, so the reload it asks for lands after the screen is gone
        OkHttpClient http = (OkHttpClient) RetrofitClient.getRetrofitInstance().callFactory();
        // Polls up to 200 times at 20 ms, about 4 s, for the save call to leave the HTTP
        // dispatcher before the main looper is drained.
        for (int i = 0; i < 200 && http.dispatcher().runningCallsCount() > 0; i++) Thread.sleep(20);
        while (!p.get().isFinishing()) shadowOf(Looper.getMainLooper()).runOneTask();
        p.pause().stop().destroy();
        // Lets the pending reload finish and its main-thread work run; the test then expects the
        // splash screen to be the next activity started.
        waitFor(this::settled);
        idle();
        assertEquals(SplashScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void job26_profileWhoseDataFailsToLoadIsNotBlocked() throws Exception {
        login("sara@anime.example", "sara-pass1");
        // A 500 on user_details makes the load fail; the test passes only if the progress bar
        // still ends up gone and the generic error toast is shown.
        server.fail("user_details", 500);
        ProfileActivity p = start(ProfileActivity.class, new Intent());
        waitFor(() -> p.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.something_went_wrong), toast());
    }

    @Test
    public void job26_profileOpensAfterClearingWatchHistoryForEitherLogin() throws Exception {
        login("sara@anime.example", "sara-pass1");
        // With the default email login the email field is locked. After the login type is set to
        // phone, the phone field is locked instead, each time after the watch history was cleared.
        assertFalse(profileAfterClearing().findViewById(R.id.emailField).isEnabled());
        // what a phone login stores
        Hawk.put("LOGIN_TYPE", "phone");
        assertFalse(profileAfterClearing().findViewById(R.id.phoneField).isEnabled());
    }

    /** Clears the watch history in Settings, then opens the profile. */
    private ProfileActivity profileAfterClearing() throws Exception {
        // Uses the Settings button and confirms its dialog before the profile is opened.
        click(start(SettingsActivity.class, new Intent()), R.id.deletemychach2);
        confirm();
        ProfileActivity p = start(ProfileActivity.class, new Intent());
        waitFor(() -> text(p, R.id.email).equals("sara@anime.example"));
        return p;
    }

    @Test
    public void job27_passwordChecksThenServerAcceptsTheNewOne() throws Exception {
        ProfileActivity p = profile();
        click(p, R.id.setPasswordBtn);
        // Field order for every submit below: current password, new password, confirmation.
        int[] ids = {R.id.password, R.id.passwordEt, R.id.confirmPasswordEt};
        // Each of the first three attempts breaks one rule: a wrong current password, new entries
        // that differ, then a six-character new password refused by the length check. Only the
        // fourth attempt is valid.
        submit(R.id.setButton, ids, "sara", "sara-pass22", "sara-pass22");
        assertEquals("لطفا رمز عبور فعلی خود را وارد کنید.", toast());
        submit(R.id.setButton, ids, "sara-pass1", "sara-pass22", "sara-pass23");
        assertEquals("رمز ها یکسان نیستند.", toast());
        submit(R.id.setButton, ids, "sara-pass1", "sara22", "sara22");
        assertEquals("رمز عبور باید حداقل هشت کاراکتر باشد.", toast());
        submit(R.id.setButton, ids, "sara-pass1", "sara-pass22", "sara-pass22");
        waitFor(() -> "رمز عبور با موفقیت ذخیره شد.".equals(toast()));
        // Logging in with the new password must now succeed on the server.
        assertTrue(ask("login_check_application?email=sara@anime.example&password=sara-pass22&android_id=t3-device").contains("\"success\""));
    }

    @Test
    public void job28_deactivateRefusesEmptyThenLogsOutAndServerForgets() throws Exception {
        ProfileActivity p = profile();
        click(p, R.id.deactive_bt);
        // The password field comes first, then the reason.
        int[] ids = {R.id.pass_et, R.id.reason_et};
        submit(R.id.ok_bt, ids, "", "");
        assertEquals("لطفا رمز عبور خود را وارد کنید.", toast());
        submit(R.id.ok_bt, ids, "sara-pass1", "");
        assertEquals("لطفا دلیل خود را بنویسید.", toast());
        submit(R.id.ok_bt, ids, "sara-pass1", "No time to watch");
        // A valid deactivation must open MainActivity and clear the login flag and the stored user
        // and subscription values to empty. The server must no longer find the user.
        assertEquals(MainActivity.class.getName(), waitStarted().getComponent().getClassName());
        assertFalse(prefs.getBoolean("LOGGED"));
        assertEquals("", prefs.getString("USER_COLUMN_USER_ID"));
        assertEquals("", prefs.getString("SUBS_COLUMN_STATUS"));
        assertTrue(ask("user_details?user_id=1").contains("user not found"));
    }
}
