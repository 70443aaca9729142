/*
 * Runs a two-step phone login. A sign-in tap checks and normalises the number, then sendSmsCode
 * asks the server for a code. On success, the number panel slides away, the code panel appears and
 * a resend countdown starts. Submitting the code calls verifySmsCode. A known device or a new user
 * goes on to loginWithPhone and then loadSubscriptionStatus, which store user and subscription
 * fields in AppStatusPreferences and restart at the splash screen. Any other device state opens
 * ActiveDeviceActivity instead. The shared progressDialog and signInButton clickability track
 * whichever request is in flight.
 */
package org.cynovia.anime;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.orhanobut.hawk.Hawk;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import retrofit2.HttpException;

import java.util.Locale;

import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.EmailCheckApi;
import org.cynovia.anime.network.apis.LoginApi;
import org.cynovia.anime.network.apis.SubscriptionApi;
import org.cynovia.anime.network.model.ActiveStatusNew;
import org.cynovia.anime.network.model.User;
import org.cynovia.anime.utils.AppStatusPreferences;
import org.cynovia.anime.utils.MyAppClass;
import org.cynovia.anime.utils.ThemeHelper;
import org.cynovia.anime.utils.ToastHelper;

public class LoginSMSActivity extends AppCompatActivity {

    private EditText phoneInput, smsCodeInput;
    private Button signInButton, submitCodeButton;
    private ProgressDialog progressDialog;

    TextView phoneNumberText;
    CardView checkLayout, enterCodeLayout;

    private View backgroundView;
    private LinearLayout timerBox;
    private TextView timerText, resendText, backToNumberText;

    /**
     * Static, so it outlives this instance; it is set only by a valid sign-in tap and used here
     * only for the "your number" label.
     */
    static String phoneNumber;
    /**
     * Keeps the running resend timer so that a new send can cancel it before starting another;
     * otherwise two timers would write to the same text view.
     */
    CountDownTimer countDownTimer;

    /**
     * Returns "" for null or empty input and leaves an already upper-case first letter alone; for
     * example, "samsung" becomes "Samsung".
     */
    private String capitalizeFirst(String str) {
        if (str == null || str.length() == 0) return "";
        char firstChar = str.charAt(0);
        if (Character.isUpperCase(firstChar)) return str;
        return Character.toUpperCase(firstChar) + str.substring(1);
    }

    /**
     * Hides the keyboard, disables sign-in and shows the dialog before the async call; every
     * callback path dismisses or cancels the dialog and makes the button clickable again.
     */
    private void sendSmsCode(String number) {

        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        signInButton.setClickable(false);
        progressDialog.show();

        final EmailCheckApi apiInterface = RetrofitClient.getRetrofitInstance().create(EmailCheckApi.class);
        Call<User> call = apiInterface.postNumberCheckStatus("YOUR_API_KEY", number);

        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {

                // Any non-200 status falls to the generic error toast; on a 200, the body's status
                // decides success, and its name field carries the message shown to the user.
                if (response.code() == 200) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {

                        // Slides the number panel right by its own width; the listener hides it
                        // only after the motion ends, so the slide stays visible.
                        checkLayout.animate()
                                .translationX(checkLayout.getWidth()) // انیمیشن به سمت راست
                                .setDuration(500)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);

                                        // Resets the translation and clears the listener so the
                                        // next animation on this view does not run this hide
                                        // again.
                                        checkLayout.setVisibility(View.GONE); // مخفی کردن پنل اصلی
                                        checkLayout.animate()
                                                .translationX(0) // بازگرداندن به موقعیت اصلی
                                                .setListener(null);
                                    }
                                });

                        new ToastHelper(LoginSMSActivity.this).showSuccessToast(response.body().getName());

                        // Show the code entry panel with an animation
                        enterCodeLayout.setVisibility(View.VISIBLE); // نمایش مجدد
                        enterCodeLayout.startAnimation(AnimationUtils.loadAnimation(LoginSMSActivity.this, R.anim.slide_in_left));
                        progressDialog.dismiss();
                        signInButton.setClickable(true);

                        // A resend goes through this same path, so any earlier countdown is
                        // stopped first.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }

                        // 151000 ms in 1000 ms ticks counts down from about 151 seconds; while it
                        // runs the resend link is hidden and the timer box is shown, and
                        // ResendTimer.onFinish swaps them back.
                        countDownTimer = new ResendTimer(151000, 1000);
                        countDownTimer.start();
                        resendText.setVisibility(View.GONE);
                        timerBox.setVisibility(View.VISIBLE);

                    } else {
                        // On a 200 without "success", the server's name text is shown as the error
                        // and the panels are left unchanged.
                        new ToastHelper(LoginSMSActivity.this).showErrorToast(response.body().getName());
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.cancel();
                    new ToastHelper(LoginSMSActivity.this).showErrorToast(getString(R.string.error_toast));
                }

                signInButton.setClickable(true);
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                progressDialog.cancel();
                new ToastHelper(LoginSMSActivity.this).showErrorToast(getString(R.string.error_toast));
                signInButton.setClickable(true);
            }
        });
    }

    /**
     * Accepts any string Double.parseDouble can parse, so "09121234567" passes; the click
     * handlers' length and prefix checks do the real narrowing.
     */
    public static boolean isNumeric(String s) {
        if (s == null) {
            return false;
        }
        try {
            Double.parseDouble(s);
        } catch (NumberFormatException ignored) {
            return false;
        }
        return true;
    }

    /**
     * Shows no dialog of its own; it is reached from verifySmsCode, whose dialog is still showing,
     * and that dialog stays up until the subscription call ends.
     */
    private void loginWithPhone(String number, String code) {
        Log.e("ERROR_SERVER", "545");
        // The ANDROID_ID is sent with the login so the server can match the request to this
        // device.
        String deviceId = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        signInButton.setClickable(false);


        final LoginApi apiInterface = RetrofitClient.getRetrofitInstance().create(LoginApi.class);
        // The phone and code come from verifySmsCode; the remaining fixed strings and the device
        // name are passed as given.
        Call<User> call = apiInterface.postLoginStatus_phone(
                "YOUR_API_KEY",
                   number,
                code,
                deviceId, "plus","android", getDeviceName()
        );
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {

                if (response.code() == 200) {
                    // Saves the user fields and the logged-in flags in AppStatusPreferences, Hawk
                    // and the "login_status" shared preferences before the subscription lookup
                    // reads the user id.
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        Log.e("ERROR_SERVER", "0933");
                        User user = response.body();
                        AppStatusPreferences userStatusManager = new AppStatusPreferences(getApplicationContext());
                        userStatusManager.putString("USER_COLUMN_NAME", user.getName());
                        userStatusManager.putString("USER_COLUMN_EMAIL", user.getEmail());
                        userStatusManager.putString("USER_COLUMN_STATUS", user.getStatus());
                        userStatusManager.putString("USER_COLUMN_PROFILE_IMAGE_URL", user.getImageUrl());
                        userStatusManager.putString("USER_COLUMN_USER_ID", user.getUserId());
                        userStatusManager.putString("USER_TOKEN", user.gettoken());
                        userStatusManager.putBoolean("LOGGED", true);
                        Hawk.put("LOGIN_TYPE", "phone");

                        SharedPreferences.Editor editor = getSharedPreferences("login_status", MODE_PRIVATE).edit();
                        editor.putBoolean("login_status", true);
                        editor.apply();

                        editor.commit();

                        // The return skips the re-enable below, so sign-in stays disabled while
                        // the subscription request runs; that request either leaves the screen or
                        // re-enables the button in its failure path.
                        loadSubscriptionStatus(user.getUserId());
                        return;
                    } else {
                        // On a 200 without "success", the data field holds the message that is
                        // shown.
                        new ToastHelper(LoginSMSActivity.this).showErrorToast(response.body().getData());
                        progressDialog.dismiss();
                    }
                } else {
                    Log.e("ERROR_SERVER", "2");
                    progressDialog.cancel();
                    new ToastHelper(LoginSMSActivity.this).showErrorToast(getString(R.string.error_toast));
                }
                signInButton.setClickable(true);
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                progressDialog.cancel();
                Log.e("ERROR_SERVER", "3");
                new ToastHelper(LoginSMSActivity.this).showErrorToast(getString(R.string.error_toast));
                signInButton.setClickable(true);
            }
        });
    }


    /**
     * Avoids repeating the brand: manufacturer "samsung" with model "samsung SM-X" gives "Samsung
     * SM-X", while "Google" with "Pixel 7" gives "Google Pixel 7".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalizeFirst(model);
        } else {
            return capitalizeFirst(manufacturer) + " " + model;
        }
    }

    /**
     * Sends the entered number, code and device details, then branches on the response's data
     * field to decide between a direct login and the device screen.
     */
    public void verifySmsCode(String number, String code) {

        Log.e("ERROR_SERVER", "20");
        View view = getCurrentFocus();
        String deviceId = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);


        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        signInButton.setClickable(false);
        progressDialog.show();

        final LoginApi apiInterface = RetrofitClient.getRetrofitInstance().create(LoginApi.class);
        Call<User> call = apiInterface.postLoginCheck_phone("YOUR_API_KEY",
               number, code, deviceId, "android", getDeviceName());

        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.code() == 200) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {

                        // The two values "user_device_is_ok" and "user_is_new" go straight to
                        // login; any other data value on success is treated as needing the device
                        // screen.
                        if (response.body().getData().equals("user_device_is_ok") || response.body().getData().equals("user_is_new")) {
                            // The response's name field, not the typed code, is passed on as
                            // loginWithPhone's code argument.
                            loginWithPhone(number, response.body().getName());
                        } else {
                            // Saves the number and the returned name under the login keys for
                            // ActiveDeviceActivity to use, and passes the returned user id as an
                            // extra.
                            AppStatusPreferences preferences = new AppStatusPreferences(MyAppClass.getAppContext());
                            preferences.putString("EMAIL_LOGIN", number);
                            preferences.putString("PASS_LOGIN", response.body().getName());
                            Intent intent = new Intent(LoginSMSActivity.this, ActiveDeviceActivity.class);
                            // NEW_TASK together with CLEAR_TASK clears the existing task, so back
                            // cannot return to this login screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("from", "login");
                            intent.putExtra("user_id", response.body().getUserId());
                            startActivity(intent);
                            finish();
                        }
                        // Both success branches leave the button disabled; the device-screen
                        // branch also closes this activity.
                        return;

                    } else {
                        // Two known data codes map to fixed Persian messages, and any other value
                        // is shown as the server sent it.
                        if (response.body().getData().equals("code_is_expired")) {
                            new ToastHelper(LoginSMSActivity.this).showErrorToast("کد منقضی شده است.");
                        } else if (response.body().getData().equals("code_is_invalid")) {
                            new ToastHelper(LoginSMSActivity.this).showErrorToast("کد اشتباه است.");
                        }else {
                            new ToastHelper(LoginSMSActivity.this).showErrorToast(response.body().getData());
                        }
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.cancel();
                    new ToastHelper(LoginSMSActivity.this).showErrorToast(getString(R.string.error_toast));
                }
                signInButton.setClickable(true);
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                progressDialog.cancel();
                new ToastHelper(LoginSMSActivity.this).showErrorToast(getString(R.string.error_toast));
                signInButton.setClickable(true);
                Log.e("ERROR_SERVER", "20ss");
            }
        });
    }


    /**
     * Stores the subscription fields and moves to the splash screen. A status other than 200 or a
     * failed call closes the dialog with the error toast and frees the sign-in button, as the other
     * calls here do; a null body leaves the dialog up.
     */
    public void loadSubscriptionStatus(String trim) {


        final SubscriptionApi apiInterface = RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class);

        // The argument is the user id that loginWithPhone passes in.
        retrofit2.Call call = apiInterface.getActiveStatus("YOUR_API_KEY", trim);

        call.enqueue(new Callback() {
            @Override
            public void onResponse(retrofit2.Call call, Response response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // The call is untyped, so the body is cast; the server must return an
                        // ActiveStatusNew object here.
                        ActiveStatusNew uName = (ActiveStatusNew) response.body();

                        AppStatusPreferences userStatusManager = new AppStatusPreferences(getApplicationContext());
                        userStatusManager.putString("SUBS_COLUMN_STATUS", uName.getStatus());
                        userStatusManager.putString("SUBS_COLUMN_PACKAGE_TITLE", uName.getPackageTitle());
                        userStatusManager.putString("SUBS_COLUMN_EXPIRE_DATE", uName.getExpireDate());
                        userStatusManager.putString("SUBS_COLUMN_EXPIRE_TIME_ST", uName.getexpire_Time());
                        // Requires the expire time to have at least nine leading digit characters:
                        // "1712345678" is stored as 171234567, and a shorter or non-numeric value
                        // throws instead.
                        userStatusManager.putInt("SUBS_COLUMN_EXPIRE_TIME_INT", Integer.parseInt(uName.getexpire_Time().substring(0, 9)));

                        Intent login_sus_intent = new Intent(LoginSMSActivity.this, SplashScreenActivity.class);
                        startActivity(login_sus_intent);
                        // finishAffinity removes every activity of this task, so the splash screen
                        // becomes the only screen left.
                        finishAffinity();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        progressDialog.cancel();
                    }
                } else {
                    // Wraps the failed response in an HttpException so non-200 replies share the
                    // failure path below.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(retrofit2.Call call, Throwable t) {
                t.printStackTrace();
                progressDialog.cancel();
                new ToastHelper(LoginSMSActivity.this).showErrorToast(getString(R.string.error_toast));
                signInButton.setClickable(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the same slide transition as the toolbar back button.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and layout direction are set before super.onCreate so that the inflated views
        // pick them up.
        ThemeHelper.apply(this);
        setTheme(R.style.AppThemeDark);
        Configuration configuration = getResources().getConfiguration();
        Locale locale;
        // Using a Persian locale only for the layout direction gives right-to-left layout here;
        // the configuration is applied to this activity's resources.
        locale = new Locale("fa");
        configuration.setLayoutDirection(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sms);

        ImageView backButton = findViewById(R.id.img_back_login);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // setCancelable(false) keeps the user from dismissing the dialog while a request is
        // running; only the callbacks close it.
        progressDialog = new ProgressDialog(LoginSMSActivity.this);
        progressDialog.setMessage("لطفا صبر کنید");
        progressDialog.setCancelable(false);

        phoneInput = findViewById(R.id.email);
        smsCodeInput = findViewById(R.id.sms_code);
        signInButton = findViewById(R.id.signin);
        submitCodeButton = findViewById(R.id.sms_code_submit);

        // Initialize views
        checkLayout = findViewById(R.id.layoutcheck);
        phoneNumberText = findViewById(R.id.emailuser);
        enterCodeLayout = findViewById(R.id.layoutenter_code);

        backgroundView = findViewById(R.id.background_view);
        timerBox = findViewById(R.id.linear_layout_box_timer);
        timerText = findViewById(R.id.text_view_show_timer);
        resendText = findViewById(R.id.text_view_btn_send_again_code);
        backToNumberText = findViewById(R.id.back_to_number);
        TextView loginDisabledText = findViewById(R.id.login_id_desable);

        AppStatusPreferences preferences = new AppStatusPreferences(getApplicationContext());
        // When the stored LOGIN_OPEN value is "false", the number panel is hidden and the
        // login-disabled text is shown in its place.
        if (preferences.getString("LOGIN_OPEN").equals("false")){
            checkLayout.setVisibility(View.GONE);
            loginDisabledText.setVisibility(View.VISIBLE);
        }


        backgroundView.setBackgroundColor(getResources().getColor(R.color.nav_head_bg));

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Normalises to the 11-digit form: "9121234567" becomes "09121234567" and is
                // written back to the input, while "09121234567" is used as it is; any other
                // length or prefix shows the error toast.
                String number = phoneInput.getText().toString();

                if (isNumeric(number)) {

                    if (number.length() == 10) {

                        // A 10-digit entry starting with "09" is too short for the 11-digit form
                        // and is rejected.
                        if (number.substring(0, 2).equals("09")) {
                            new ToastHelper(LoginSMSActivity.this).showErrorToast("لطفا یک شماره صحیح وارد کنید.");
                        } else if (number.substring(0, 1).equals("9")) {
                            phoneNumber = "0" + number;
                            phoneInput.setText(phoneNumber);
                            sendSmsCode("0" + number);
                            phoneNumberText.setText("شماره شما : " + phoneNumber);
                        } else {
                            new ToastHelper(LoginSMSActivity.this).showErrorToast("لطفا یک شماره صحیح وارد کنید.");
                        }
                    } else if (number.length() == 11) {

                        if (number.substring(0, 2).equals("09")) {
                            phoneNumber = number;
                            sendSmsCode(number);
                            phoneNumberText.setText("شماره شما : " + phoneNumber);
                        } else {
                            new ToastHelper(LoginSMSActivity.this).showErrorToast("لطفا یک شماره صحیح وارد کنید.");
                        }
                    } else {
                        new ToastHelper(LoginSMSActivity.this).showErrorToast("لطفا یک شماره صحیح وارد کنید.");
                    }
                } else {
                    // A non-numeric entry shows a separate error text instead of the number error.
                    new ToastHelper(LoginSMSActivity.this).showErrorToast("لطفا یک ایمیل صحیح وارد کنید.");
                }
            }
        });

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the input field, which the 10-digit path has already rewritten to the
                // leading-zero form, so a resend sends the same number as the first request.
                String number = phoneInput.getText().toString();
                sendSmsCode(number);
                smsCodeInput.setText("");
            }
        });

        submitCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A non-numeric code is ignored without any message; the number is read again from
                // the input field, not from phoneNumber.
                String code = smsCodeInput.getText().toString();
                String number = phoneInput.getText().toString();
                if (isNumeric(code)) {
                    verifySmsCode(number, code);
                }
            }
        });

        // Mirrors the sign-in transition: the code panel slides right and hides, and the number
        // panel slides back in; clearing the code keeps an old entry from being submitted.
        backToNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Animate slide back from left to right and reset position
                enterCodeLayout.animate()
                        .translationX(enterCodeLayout.getWidth()) // انیمیشن به سمت راست
                        .setDuration(500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                enterCodeLayout.setVisibility(View.GONE); // مخفی کردن پنل اصلی
                                // Resets the translation and clears the listener so that showing
                                // the code panel again starts from its normal position.
                                enterCodeLayout.animate()
                                        .translationX(0) // بازگرداندن به موقعیت اصلی
                                        .setListener(null);
                            }
                        });
                checkLayout.setVisibility(View.VISIBLE); // نمایش مجدد
                checkLayout.startAnimation(AnimationUtils.loadAnimation(LoginSMSActivity.this, R.anim.slide_in_left));
                smsCodeInput.setText("");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // عملکرد دکمه "Up" در Action Bar
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button closes the screen with the same slide transition as back.
            finish(); // این متد باعث بسته شدن اکتیویتی فعلی و برگرداندن به اکتیویتی قبلی می‌شود
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Timer class
    public class ResendTimer extends CountDownTimer {

        /**
         * An inner class, so its callbacks update this activity's timer box and resend text
         * directly.
         */
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 149500 ms shows "149".
            long secondsRemaining = millisUntilFinished / 1000;
            timerText.setText(String.valueOf(secondsRemaining));
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the timer box is hidden and the resend link is shown, so
            // the user can request a new code.
            timerBox.setVisibility(View.GONE);
            resendText.setVisibility(View.VISIBLE);
        }
    }

}
