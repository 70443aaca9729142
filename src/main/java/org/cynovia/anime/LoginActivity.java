/*
 * Handles email sign-in and password reset. checkLogin validates the fields, disables the button
 * and asks the server whether this device may log in. On an accepted answer a second call records
 * the login, and logIn stores the user and restarts the app from the splash screen; otherwise the
 * user is sent to ActiveDeviceActivity. resetPassword chains an email check and a reset request.
 * The inner Answer callback handles errors in one place, so every failure path reaches refuse,
 * which shows a toast and re-enables the button.
 */
package org.cynovia.anime;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.orhanobut.hawk.Hawk;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.EmailCheckApi;
import org.cynovia.anime.network.apis.LoginApi;
import org.cynovia.anime.network.apis.PassResetApi;
import org.cynovia.anime.network.model.PasswordReset;
import org.cynovia.anime.network.model.User;
import org.cynovia.anime.utils.AppStatusPreferences;
import org.cynovia.anime.utils.SubscriptionHelper;
import org.cynovia.anime.utils.ThemeHelper;
import org.cynovia.anime.utils.ToastHelper;

/**
 * Email and password login: the check call decides between logging in and the active-device
 * screen, as LoginSMSActivity does for phone numbers, which this screen also leads to.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText emailInput, passwordInput;
    private Button signInButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.apply(this);
        setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emailInput = findViewById(R.id.email);
        passwordInput = findViewById(R.id.password);
        signInButton = findViewById(R.id.signin);
        // When LOGIN_OPEN is "false", the form is hidden and only the closed notice is shown.
        if (new AppStatusPreferences(getApplicationContext()).getString("LOGIN_OPEN").equals("false")) {
            findViewById(R.id.login_form).setVisibility(View.GONE);
            findViewById(R.id.login_id_desable).setVisibility(View.VISIBLE);
        }
        signInButton.setOnClickListener(v -> checkLogin());
        findViewById(R.id.reset_password).setOnClickListener(v -> resetPassword());
        findViewById(R.id.phone_login).setOnClickListener(v -> startActivity(new Intent(this, LoginSMSActivity.class)));
    }

    private void checkLogin() {
        // The email is trimmed but the password is not, so spaces in a password are kept.
        String email = emailInput.getText().toString().trim(), password = passwordInput.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            refuse("لطفا ایمیل و رمز عبور را وارد کنید.");
            return;
        }
        // The button stays disabled until a reply comes. Every failing path re-enables it through
        // refuse, while each success path leaves this screen.
        signInButton.setEnabled(false);
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        LoginApi api = RetrofitClient.getRetrofitInstance().create(LoginApi.class);
        api.postLoginCheck("YOUR_API_KEY", email, password, deviceId).enqueue(new Answer<User>() {
            @Override
            void ok(User user) {
                // The check's data field decides the path. "user_device_is_ok" or "user_is_new" go
                // on to record the login; any other successful value sends the user to the
                // active-device screen.
                if (user.getData().equals("user_device_is_ok") || user.getData().equals("user_is_new")) {
                    // This second call records the login with the fixed values "plus" and
                    // "android" and the device model from Build.MODEL.
                    api.postLoginStatus("YOUR_API_KEY", email, password, deviceId, "plus", "android", Build.MODEL).enqueue(new Answer<User>() {
                        @Override
                        void ok(User user) {
                            logIn(user);
                        }
                    });
                } else {
                    // Past the device limit: a device is logged out there, then the user signs in again.
                    Intent intent = new Intent(LoginActivity.this, ActiveDeviceActivity.class);
                    intent.putExtra("from", "login");
                    // The user id is passed because ActiveDeviceActivity otherwise reads it from
                    // stored preferences, which logIn fills only after a completed login.
                    intent.putExtra("user_id", user.getUserId());
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Stores the same login values as LoginSMSActivity and restarts from the splash screen.
     */
    private void logIn(User user) {
        AppStatusPreferences preferences = new AppStatusPreferences(getApplicationContext());
        preferences.putString("USER_COLUMN_NAME", user.getName());
        preferences.putString("USER_COLUMN_EMAIL", user.getEmail());
        preferences.putString("USER_COLUMN_STATUS", user.getStatus());
        preferences.putString("USER_COLUMN_PROFILE_IMAGE_URL", user.getImageUrl());
        preferences.putString("USER_COLUMN_USER_ID", user.getUserId());
        preferences.putString("USER_TOKEN", user.gettoken());
        preferences.putBoolean("LOGGED", true);
        // The flag is also written to a separate shared-preferences file; apply saves it
        // asynchronously.
        getSharedPreferences("login_status", MODE_PRIVATE).edit().putBoolean("login_status", true).apply();
        Hawk.put("LOGIN_TYPE", "email");
        SubscriptionHelper.refreshSubscriptionStatus(this);
        // finishAffinity closes this activity and every one below it in the task, so back cannot
        // return to a logged-out screen. The splash screen then reloads the configuration with the
        // new login in place.
        startActivity(new Intent(this, SplashScreenActivity.class));
        finishAffinity();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The email is checked first, so an unknown address gets the server's refusal.
     */
    private void resetPassword() {
        String email = emailInput.getText().toString().trim();
        if (email.isEmpty()) {
            refuse("لطفا ایمیل را وارد کنید.");
            return;
        }
        // Both calls go through Answer, so a non-success status from the email check shows the
        // server's data text and stops before the reset request is sent.
        RetrofitClient.getRetrofitInstance().create(EmailCheckApi.class).postEmailCheckStatus("YOUR_API_KEY", email).enqueue(new Answer<User>() {
            @Override
            void ok(User user) {
                RetrofitClient.getRetrofitInstance().create(PassResetApi.class).resetPassword("YOUR_API_KEY", email).enqueue(new Answer<PasswordReset>() {
                    @Override
                    void ok(PasswordReset reset) {
                        new ToastHelper(LoginActivity.this).showSuccessToast("لینک تغییر رمز عبور به ایمیل شما ارسال شد.");
                    }
                });
            }
        });
    }

    private void refuse(String message) {
        new ToastHelper(this).showErrorToast(message);
        // Re-enabling here also covers resetPassword, which never disables the button; the call is
        // then harmless.
        signInButton.setEnabled(true);
    }

    /**
     * Hands a 200 answer to ok; a User whose status is not "success" is refused with its data.
     */
    private abstract class Answer<T> implements Callback<T> {
        abstract void ok(T body);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.code() != 200 || response.body() == null) {
                refuse(getString(R.string.error_toast));
            } else if (response.body() instanceof User && !((User) response.body()).getStatus().equalsIgnoreCase("success")) {
                refuse(((User) response.body()).getData());
            } else {
                ok(response.body());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            refuse(getString(R.string.error_toast));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
