/*
 * Tests signing in by SMS code and by email and password, the password reset, the device limit and
 * the closed-login switch. Each test drives LoginActivity, LoginSMSActivity, ActiveDeviceActivity
 * or ProfileActivity with typed text and clicks, then checks what was stored in prefs and Hawk and
 * which screen starts next. The inherited AccountTestBase helpers sign in, follow rows to their
 * intents and ask the test server directly, so server-side effects such as a logged-out device can
 * be checked.
 */
package org.cynovia.anime;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends AccountTestBase {

    @Test
    public void job22_smsCodeFromServerLogsInByPhone() throws Exception {
        // The phone_login row of the login screen gives the intent that starts the SMS screen.
        LoginSMSActivity sms = start(LoginSMSActivity.class, clickRow(start(LoginActivity.class, new Intent()).getWindow().getDecorView(), R.id.phone_login));
        // Nine digits are refused locally with the app's invalid-number message, before any
        // request.
        type(sms, R.id.email, "912000000");
        click(sms, R.id.signin);
        assertEquals("لطفا یک شماره صحیح وارد کنید.", toast());
        // Ten digits pass; the server files the code under the same number with a leading 0, as
        // smsCode's key shows.
        type(sms, R.id.email, "9120000001");
        click(sms, R.id.signin);
        // Once a code is sent, the code form appears with a running timer and no resend button
        // yet.
        waitFor(() -> sms.findViewById(R.id.layoutenter_code).isShown());
        assertTrue(sms.findViewById(R.id.linear_layout_box_timer).isShown());
        assertFalse(sms.findViewById(R.id.text_view_btn_send_again_code).isShown());
        // Idling the main looper 152 seconds moves past the resend timer, so the resend button
        // shows.
        shadowOf(sms.getMainLooper()).idleFor(Duration.ofSeconds(152));
        assertTrue(sms.findViewById(R.id.text_view_btn_send_again_code).isShown());
        type(sms, R.id.sms_code, server.smsCode("09120000001"));
        click(sms, R.id.sms_code_submit);
        // The subscription status is the last value stored after the code, so waiting for it means
        // the sign-in has finished.
        waitFor(() -> !prefs.getString("SUBS_COLUMN_STATUS").isEmpty());
        assertTrue(prefs.getBoolean("LOGGED"));
        assertEquals("2", prefs.getString("USER_COLUMN_USER_ID"));
        assertEquals("phone", Hawk.get("LOGIN_TYPE"));
        // After a phone sign-in the app restarts through SplashScreenActivity.
        assertEquals(SplashScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void job22_subscriptionCheckThatFailsAfterTheCodeLeavesTheFormUsable() throws Exception {
        LoginSMSActivity sms = start(LoginSMSActivity.class, new Intent());
        type(sms, R.id.email, "09120000001");
        click(sms, R.id.signin);
        waitFor(() -> sms.findViewById(R.id.layoutenter_code).isShown());
        // The subscription check after the code fails with status 0, while the code itself is
        // still accepted.
        server.fail("subscription_status", 0);
        type(sms, R.id.sms_code, server.smsCode("09120000001"));
        click(sms, R.id.sms_code_submit);
        // The progress dialog must close even though the check failed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.error_toast), toast());
        // The sign-in button is clickable again, so the user can retry.
        assertTrue(sms.findViewById(R.id.signin).isClickable());
    }

    @Test
    public void job23_emailLoginRefusesEmptyAndWrongThenLandsHome() throws Exception {
        // Empty email and password are refused locally with the app's message.
        LoginActivity login = signIn("", "");
        assertEquals("لطفا ایمیل و رمز عبور را وارد کنید.", toast());
        type(login, R.id.email, "sara@anime.example");
        type(login, R.id.password, "sara-pass2");
        click(login, R.id.signin);
        // The wrong-password toast text comes from the server's answer, and LOGGED stays false.
        waitFor(() -> "wrong password".equals(toast()));
        assertFalse(prefs.getBoolean("LOGGED"));
        type(login, R.id.password, "sara-pass1");
        click(login, R.id.signin);
        waitFor(() -> prefs.getBoolean("LOGGED"));
        assertEquals("1", prefs.getString("USER_COLUMN_USER_ID"));
        assertEquals("Sara Example", prefs.getString("USER_COLUMN_NAME"));
        // A successful sign-in lands on the main screen at pager page 4.
        MainActivity main = (MainActivity) open(nextStarted());
        assertEquals(4, ((ViewPager) main.findViewById(R.id.vp_horizontal_ntb)).getCurrentItem());
    }

    @Test
    public void job23_passwordResetOnlyForKnownEmail() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.email, "nobody@anime.example");
        click(login, R.id.reset_password);
        // An unregistered email gets the server's refusal as a toast.
        waitFor(() -> "this email is not registered".equals(toast()));
        type(login, R.id.email, "sara@anime.example");
        click(login, R.id.reset_password);
        // A known email gets the app's message that the reset link was sent.
        waitFor(() -> "لینک تغییر رمز عبور به ایمیل شما ارسال شد.".equals(toast()));
    }

    @Test
    public void job24_deviceLimitListsDevicesAndLogOutLetsLoginGoOn() throws Exception {
        // This account is at its device limit, so signing in starts the device list instead of
        // finishing the login.
        signIn("mina@anime.example", "mina-pass1");
        Intent next = waitStarted();
        assertFalse(prefs.getBoolean("LOGGED"));
        ActiveDeviceActivity devices = start(ActiveDeviceActivity.class, next);
        RecyclerView list = devices.findViewById(R.id.recyclerView);
        // Two devices are listed, the first named Galaxy A5.
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(text(list.getChildAt(0), R.id.device_name).startsWith("Galaxy A5 (android)"));
        // Logging that device out returns to the login screen, where signing in again now
        // succeeds.
        click(list.getChildAt(0).findViewById(R.id.log_out));
        assertEquals(LoginActivity.class.getName(), waitStarted().getComponent().getClassName());
        signIn("mina@anime.example", "mina-pass1");
        waitFor(() -> prefs.getBoolean("LOGGED"));
        assertEquals("3", prefs.getString("USER_COLUMN_USER_ID"));
        // The server's device list for user 3 no longer holds the logged-out device a31.
        assertFalse(ask("user_active_device?user_id=3").contains("a31"));
    }

    @Test
    public void job24_profileListsThisDeviceAndLogsItOut() throws Exception {
        // The device list is also reached from the profile of a signed-in account.
        ProfileActivity profile = start(ProfileActivity.class, clickRow(account("sara@anime.example", "sara-pass1"), R.id.profile));
        ActiveDeviceActivity devices = start(ActiveDeviceActivity.class, clickRow(profile.getWindow().getDecorView(), R.id.your_active_devices));
        RecyclerView list = devices.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        click(list.getChildAt(0).findViewById(R.id.log_out));
        // Logging out this device empties the list on screen and on the server, which answers [].
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("[]", ask("user_active_device?user_id=1"));
    }

    @Test
    public void closedLoginHidesBothLoginForms() throws Exception {
        // LOGIN_OPEN is stored as the text false, not as a boolean.
        prefs.putString("LOGIN_OPEN", "false");
        LoginActivity login = start(LoginActivity.class, new Intent());
        // With login closed, both the email form and the SMS form hide and show the disabled-login
        // view instead.
        assertEquals(View.GONE, login.findViewById(R.id.login_form).getVisibility());
        assertTrue(login.findViewById(R.id.login_id_desable).isShown());
        LoginSMSActivity sms = start(LoginSMSActivity.class, new Intent());
        assertEquals(View.GONE, sms.findViewById(R.id.layoutcheck).getVisibility());
        assertTrue(sms.findViewById(R.id.login_id_desable).isShown());
    }
}
