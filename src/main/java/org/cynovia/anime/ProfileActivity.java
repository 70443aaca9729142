/*
 * Runs the account screen: it loads the signed-in user's profile from the server and lets the user
 * edit name, email, phone and picture, change the password, deactivate the account, or open the
 * active-devices screen. onCreate binds the views, shows or hides fields by the login type stored
 * in Hawk, reads the user id from AppStatusPreferences and then calls loadUserData. Every server
 * request goes through RetrofitClient with API_KEY, the userId field and the device's ANDROID_ID,
 * and is enqueued so its result arrives in a callback on this activity. A picture picked from the
 * gallery is held in selectedImageUri until the save button sends it through updateProfile.
 */
package org.cynovia.anime;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.DeactivateAccountApi;
import org.cynovia.anime.network.apis.HomeContentApi;
import org.cynovia.anime.network.apis.ProfileApi;
import org.cynovia.anime.network.apis.SetPasswordApi;
import org.cynovia.anime.network.apis.UserDataApi;
import org.cynovia.anime.network.model.RatingModel;
import org.cynovia.anime.network.model.ResponseStatus;
import org.cynovia.anime.network.model.User;
import org.cynovia.anime.utils.AppStatusPreferences;
import org.cynovia.anime.utils.MyAppClass;
import org.cynovia.anime.utils.SubscriptionHelper;
import org.cynovia.anime.utils.ThemeHelper;
import org.cynovia.anime.utils.ToastHelper;
import org.cynovia.anime.utils.UriFileResolver;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity whose views and listeners are bound in onCreate and onStart; its fields hold those
 * views and the state that the request callbacks share.
 */
public class ProfileActivity extends AppCompatActivity {
    private static final String TAG = "ProfileActivity";
    // Key sent with every API request
    private static final String API_KEY = "YOUR_API_KEY";
    /**
     * Profile text fields, filled from the server's User in loadUserData and read back by the save
     * button.
     */
    private          TextInputEditText emailField;
    private          TextInputEditText nameField;
    private          TextInputEditText phoneField;
    private          Button            saveButton;
    private          ImageView         userImageView;
    /**
     * Full-screen progress overlay shown while the profile loads or saves; the callbacks of
     * loadUserData and updateProfile hide it again.
     */
    private          RelativeLayout    progressLayout;
    private          String            placeholder = "";
    /**
     * deactivateButton is the same view that onCreate looks up as deactivateBtn, since both use
     * R.id.deactive_bt; setPasswordButton is made visible by loadUserData only for logins that are
     * not by phone.
     */
    private          Button            deactivateButton, setPasswordButton,activeDevicesButton;
    /**
     * Read from AppStatusPreferences in onCreate and kept in memory, so logout can still send it
     * after the stored key has been removed.
     */
    private          String            userId;
    /**
     * Set by onActivityResult after a gallery pick; while it is null, updateProfile sends no photo
     * part.
     */
    private          Uri               selectedImageUri;

    private ProgressDialog progressDialog;
    /**
     * Edit icon over the avatar; its click listener is attached in onStart.
     */
    private ImageView      profileImageEditView;

    /**
     * Sends the password and reason to the deactivation endpoint. On a success status it logs out
     * locally, shows the server message and restarts the app at the login or main screen,
     * depending on the mandatory-login flag. Any other outcome shows an error toast and closes the
     * dialog.
     */
    private void deactivateAccount(String password, String reason, AlertDialog dialog, ProgressBar progressBar) {

        // ANDROID_ID tells the server which device the request comes from, as in the other
        // requests of this screen.
        String deviceId = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        Call<ResponseStatus> call = RetrofitClient.getRetrofitInstance().create(DeactivateAccountApi.class).deactivateAccount(userId, password, reason, API_KEY, deviceId);
        call.enqueue(new Callback<ResponseStatus>() {
            @Override
            public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {

                if (response.code() == 200) {
                    ResponseStatus responseStatus = response.body();
                    // The status is compared case-insensitively, so "Success" or "SUCCESS" also
                    // counts as success.
                    if (responseStatus.getStatus().equalsIgnoreCase("success")) {
                        // logout clears the stored user data before navigating, so the next screen
                        // sees the user as signed out.
                        logout();
                        new ToastHelper(ProfileActivity.this).showSuccessToast(responseStatus.getData());
                        Intent intent;

                        if (new AppStatusPreferences(getApplicationContext()).getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                            intent = new Intent(ProfileActivity.this, LoginActivity.class);
                        } else {
                            intent = new Intent(ProfileActivity.this, MainActivity.class);
                        }
                        // NEW_TASK together with CLEAR_TASK starts the target in a fresh task with
                        // an empty back stack; finishAffinity then finishes this activity and the
                        // others below it in the same affinity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                        finishAffinity();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        // Returning here skips the shared dismiss below, because the dialog was
                        // already dismissed on this path.
                        return;
                    } else {
                        new ToastHelper(ProfileActivity.this).showErrorToast(responseStatus.getData());
                    }

                } else {
                    new ToastHelper(ProfileActivity.this).showErrorToast("مشکلی پیش آمد");
                }
                // Reached for a non-success status and for any code other than 200, so the dialog
                // closes after either error toast.
                dialog.dismiss();

            }

            @Override
            public void onFailure(Call<ResponseStatus> call, Throwable t) {
                t.printStackTrace();
                new ToastHelper(ProfileActivity.this).showErrorToast("مشکلی پیش آمد");
                dialog.dismiss();

            }

        });
    }

    /**
     * Fetches the user record, rewrites the stored copy in AppStatusPreferences and fills the
     * on-screen fields. onCreate calls it first, and it runs again after a password change or a
     * profile save.
     */
    private void loadUserData() {

        String deviceId = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // The overlay stays visible until a response arrives or the call fails.
        progressLayout.setVisibility(View.VISIBLE);
        Call<User> call = RetrofitClient.getRetrofitInstance().create(UserDataApi.class).getUserData(API_KEY, userId, deviceId);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                progressLayout.setVisibility(View.GONE);
                if (response.code() == 200) {
                    if (response.body() != null) {
                        User user = response.body();
                        AppStatusPreferences sharedPreferences = new AppStatusPreferences(getApplicationContext());
                        // Each key is removed and then written again below;
                        // SUBS_COLUMN_EXPIRE_TIME_ST is removed but not written back here.
                        sharedPreferences.remove("USER_COLUMN_NAME");
                        sharedPreferences.remove("USER_COLUMN_EMAIL");
                        sharedPreferences.remove("USER_COLUMN_STATUS");
                        sharedPreferences.remove("USER_COLUMN_PROFILE_IMAGE_URL");
                        sharedPreferences.remove("USER_COLUMN_USER_ID");
                        sharedPreferences.remove("SUBS_COLUMN_EXPIRE_TIME_ST");

                        sharedPreferences.putString("USER_COLUMN_NAME", user.getName());
                        sharedPreferences.putString("USER_COLUMN_EMAIL", user.getEmail());
                        sharedPreferences.putString("USER_COLUMN_STATUS", user.getStatus());
                        sharedPreferences.putString("USER_COLUMN_PROFILE_IMAGE_URL", user.getImageUrl());
                        sharedPreferences.putString("USER_COLUMN_USER_ID", user.getUserId());
                        // After a save the screen may be gone before this reload arrives.
                        if (isDestroyed()) return;
                        // Glide skips both the disk and the memory cache, so a newly uploaded
                        // picture at an unchanged URL is fetched again instead of the old cached
                        // image being shown; the account icon is shown while loading and on error.
                        Glide.with(ProfileActivity.this).load(user.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.drawable.ic_account_circle_black).error(R.drawable.ic_account_circle_black).into(userImageView);
                        nameField.setText(user.getName());
                        emailField.setText(user.getEmail());
                        phoneField.setText(user.getPhone());

                        // This only makes the button visible and never hides it, so phone logins
                        // keep whatever visibility the layout gives it.
                        if(!Hawk.get("LOGIN_TYPE").equals("phone")){
                            setPasswordButton.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    // Any code other than 200 shows a generic error; a 200 with an empty body only
                    // hides the overlay.
                    new ToastHelper(ProfileActivity.this).showErrorToast(getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // A network failure hides the overlay and shows no message.
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The toolbar's up arrow closes the screen with the same slide animation used for back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Request code 1 ties this pick to the matching branch in onActivityResult.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    /**
     * Builds the deactivation dialog. The yes button needs a non-empty password and a non-empty
     * reason before it calls deactivateAccount, and it passes the dialog along so the callbacks
     * can close it. Cancel and the close icon only dismiss the dialog.
     */
    private void showDeactivateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_deactivate, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        EditText passwordEt = view.findViewById(R.id.pass_et);
        EditText reasonEt = view.findViewById(R.id.reason_et);
        Button yesButton = view.findViewById(R.id.ok_bt);
        Button cancelButton = view.findViewById(R.id.cancel_bt);
        ImageView close = view.findViewById(R.id.close_iv);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        LinearLayout topLayout = view.findViewById(R.id.top_layout);
        topLayout.setBackgroundColor(getResources().getColor(R.color.overlay_dark_30));
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordEt.getText().toString();
                String reason = reasonEt.getText().toString();
                // The password is checked first, so when both fields are empty only the password
                // message is shown.
                if (TextUtils.isEmpty(password)) {
                    new ToastHelper(ProfileActivity.this).showErrorToast("لطفا رمز عبور خود را وارد کنید.");
                } else if (TextUtils.isEmpty(reason)) {
                    new ToastHelper(ProfileActivity.this).showErrorToast("لطفا دلیل خود را بنویسید.");
                } else {
                    deactivateAccount(password, reason, dialog, progressBar);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a non-cancelable password dialog, so back presses and outside touches do not close
     * it; only the close icon or a successful change does. Checks run in this order: both new
     * fields filled, current password longer than five characters, new equal to confirm, new
     * longer than seven characters.
     */
    private void showSetPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.password_entry_layout, null);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        ProgressBar progressBar = view.findViewById(R.id.progress);
        TextInputEditText currentPasswordEt = view.findViewById(R.id.password);
        TextInputEditText newPasswordEt = view.findViewById(R.id.passwordEt);
        TextInputEditText confirmPasswordEt = view.findViewById(R.id.confirmPasswordEt);
        Button setButton = view.findViewById(R.id.setButton);
        ImageView close = view.findViewById(R.id.close);

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The device id is read on each click, just before the request is built.
                String deviceId = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                String newPassword = newPasswordEt.getText().toString();
                String currentPassword = currentPasswordEt.getText().toString();
                String confirmPassword = confirmPasswordEt.getText().toString();
                // If either the new or the confirm field is empty, the click does nothing and
                // shows no message.
                if (!newPassword.isEmpty() && !confirmPassword.isEmpty()) {
                    // The current password needs at least six characters; for example "abc12",
                    // with five, gets the current-password message before the new passwords are
                    // compared.
                    if (currentPassword.equals("") || currentPassword.length() <= 5) {
                        new ToastHelper(v.getContext()).showErrorToast("لطفا رمز عبور فعلی خود را وارد کنید.");
                    } else if (newPassword.equals(confirmPassword)) {
                        // More than seven means at least eight characters: "abcdefg" (7) is
                        // rejected, while "abcdefgh" (8) is sent.
                        if (newPassword.length() > 7) {
                            // Hiding the button behind the progress bar stops repeat submissions
                            // while the request is running; every callback path shows the button
                            // again.
                            setButton.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            Call<ResponseStatus> call = RetrofitClient.getRetrofitInstance().create(SetPasswordApi.class).setPassword(API_KEY, userId, newPassword, currentPassword, deviceId);
                            call.enqueue(new Callback<ResponseStatus>() {
                                @Override
                                public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
                                    if (response.code() == 200) {
                                        if (response.body() != null) {
                                            if (response.body().getStatus().equalsIgnoreCase("success")) {
                                                new ToastHelper(ProfileActivity.this).showSuccessToast("رمز عبور با موفقیت ذخیره شد.");
                                                // Reloads the profile so the stored user data
                                                // matches the server after the change.
                                                loadUserData();
                                                dialog.dismiss();
                                                currentPasswordEt.setText("");
                                                newPasswordEt.setText("");
                                                confirmPasswordEt.setText("");
                                            } else {
                                                new ToastHelper(ProfileActivity.this).showErrorToast(response.body()
                                                        .getData());
                                            }
                                        } else {
                                            new ToastHelper(ProfileActivity.this).showErrorToast(getString(R.string.something_went_text));
                                        }
                                    } else {
                                        new ToastHelper(ProfileActivity.this).showErrorToast(getString(R.string.something_went_text));
                                    }
                                    // Runs after every onResponse branch, so the button comes back
                                    // on errors; on success the dialog is already dismissed.
                                    setButton.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFailure(Call<ResponseStatus> call, Throwable t) {
                                    new ToastHelper(ProfileActivity.this).showErrorToast(getString(R.string.something_went_text));
                                    setButton.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);

                                }
                            });
                        } else {
                            new ToastHelper(ProfileActivity.this).showErrorToast("رمز عبور باید حداقل هشت کاراکتر باشد.");
                        }


                    } else {
                        new ToastHelper(v.getContext()).showErrorToast("رمز ها یکسان نیستند.");
                    }
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Handles only request code 1 with RESULT_OK, so a cancelled pick keeps the earlier selection.
     * The preview updates at once from the URI, but the picture is uploaded only when the user
     * saves.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            userImageView.setImageURI(selectedImage);
            selectedImageUri = selectedImage;
        }
    }

    /**
     * Builds a multipart request from the profile fields and the optional picture. The URI is
     * turned into a File by UriFileResolver; any exception there is printed and the profile is
     * sent without a photo instead of stopping the save.
     */
    private void updateProfile(String userId, String email, String phone, String name) {
        MultipartBody.Part imagePart = null;
        try {
            if (selectedImageUri != null) {
                File imageFile = UriFileResolver.resolve(this, selectedImageUri);
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
                // The picture goes in a part named "photo", using the resolved file's name.
                imagePart = MultipartBody.Part.createFormData("photo", imageFile.getName(), requestFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody reqEmail = RequestBody.create(MediaType.parse("text/plain"), email);
        RequestBody reqUserId = RequestBody.create(MediaType.parse("text/plain"), userId);
        RequestBody reqName = RequestBody.create(MediaType.parse("text/plain"), name);
        RequestBody reqPhone = RequestBody.create(MediaType.parse("text/plain"), phone);
        // A constant "1" is sent as one more text part next to the profile fields.
        RequestBody downloadImage = RequestBody.create(MediaType.parse("text/plain"), "1");


        String deviceId = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device id also travels as a plain-text part of the multipart body.
        RequestBody reqDeviceId = RequestBody.create(MediaType.parse("text/plain"), deviceId);

        Call<ResponseStatus> call = RetrofitClient.getRetrofitInstance().create(ProfileApi.class).updateProfile(API_KEY, reqUserId, reqName, reqEmail, reqPhone, imagePart, downloadImage, reqDeviceId);
        call.enqueue(new Callback<ResponseStatus>() {
            @Override
            public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
                if (response.code() == 200) {
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        new ToastHelper(ProfileActivity.this).showSuccessToast(response.body().getData());
                        // On success the profile is reloaded, then the splash screen starts and
                        // this activity finishes, so the user leaves the profile screen after
                        // saving.
                        loadUserData();
                        Intent intent = new Intent(ProfileActivity.this, SplashScreenActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        new ToastHelper(ProfileActivity.this).showErrorToast(response.body().getData());
                    }

                } else {
                    new ToastHelper(ProfileActivity.this).showErrorToast(getString(R.string.something_went_wrong));
                }
                // Runs after both the success and the error branches, so the overlay shown by the
                // save button is always cleared.
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResponseStatus> call, Throwable t) {
                new ToastHelper(ProfileActivity.this).showErrorToast(getString(R.string.something_went_wrong));
                progressLayout.setVisibility(View.GONE);
                // String.valueOf logs "null" when the throwable carries no message.
                Log.e(TAG, String.valueOf(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * Clears the stored user fields and the subscription, sets LOGGED to false, writes false to a
     * separate login_status preferences file, and then asks the server to end this device's
     * session. The local state is cleared before the request, whatever the server answers.
     */
    public void logout() {
        // Remove user information
        AppStatusPreferences appStatusPreferences = new AppStatusPreferences(getApplicationContext());
        appStatusPreferences.remove("USER_COLUMN_NAME");
        appStatusPreferences.remove("USER_COLUMN_EMAIL");
        appStatusPreferences.remove("USER_COLUMN_STATUS");
        appStatusPreferences.remove("USER_COLUMN_PROFILE_IMAGE_URL");
        appStatusPreferences.remove("USER_COLUMN_USER_ID");
        appStatusPreferences.remove("SUBS_COLUMN_EXPIRE_TIME_ST");
        SubscriptionHelper.clearSubscription(this);
        // LOGGED is written as false instead of being removed, so a later read finds an explicit
        // signed-out value.
        appStatusPreferences.putBoolean("LOGGED", false);

        // Update login status
        SharedPreferences sharedPreferences = getSharedPreferences("login_status", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = sharedPreferences.edit();
        editor1.putBoolean("login_status", false);
        editor1.apply();
        editor1.commit();

        String deviceId = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);


        // The user id read when the screen opened (the stored one is removed above) and the
        // device's ANDROID_ID identify which session the server should end.
        Call<RatingModel> call = RetrofitClient.getRetrofitInstance().create(HomeContentApi.class).logOutUser(API_KEY, userId, deviceId);
        // Both callbacks are empty: the server's answer and any network failure are ignored,
        // because the local logout is already done.
        call.enqueue(new Callback<RatingModel>() {
            @Override
            public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {

            }

            @Override
            public void onFailure(Call<RatingModel> call, Throwable t) {

            }
        });

    }

    /**
     * Back uses the same slide-out animation as the toolbar's up arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * These listeners are set again each time the screen becomes visible; setOnClickListener
     * replaces the old listener, so they do not pile up.
     */
    @Override
    protected void onStart() {
        super.onStart();
        profileImageEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromGallery();
            }
        });

        deactivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeactivateDialog();
            }
        });
    }

    /**
     * Applies the theme and sets the layout direction from a Persian locale, which is
     * right-to-left, before setContentView so the inflated layout uses it. It then binds the
     * views, adjusts the fields for the login type, reads userId and wires the buttons before the
     * first profile load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.apply(this);

        Configuration configuration = getResources().getConfiguration();
        configuration.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("حساب من");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("لطفا صبر کنید");
        progressDialog.setCancelable(false);

        nameField = findViewById(R.id.name);
        emailField = findViewById(R.id.email);
        phoneField = findViewById(R.id.phone);
        saveButton = findViewById(R.id.saveButton);
        userImageView = findViewById(R.id.user_iv);
        profileImageEditView = findViewById(R.id.pro_pic_edit_image_view);
        progressLayout = findViewById(R.id.progress_bar);
        deactivateButton = findViewById(R.id.deactive_bt);
        setPasswordButton = findViewById(R.id.setPasswordBtn);
        activeDevicesButton = findViewById(R.id.your_active_devices);

        TextView smsLoginTxt = findViewById(R.id.sms_login_text);

        TextView textField = findViewById(R.id.textFiecld);
        TextView textFieldText = findViewById(R.id.textField);
        // Same view as the deactivateButton field; it is hidden here for phone logins.
        Button deactivateBtn = findViewById(R.id.deactive_bt);
        TextInputLayout emailLayout = findViewById(R.id.emailField);
        TextInputLayout phoneLayout = findViewById(R.id.phoneField);



       // The login type stored in Hawk picks the layout. Phone logins see the SMS note and can
       // edit email but not phone, and the deactivate button is hidden; other logins can edit
       // phone but not email.
       if(Hawk.get("LOGIN_TYPE").equals("phone")){
            smsLoginTxt.setVisibility(View.VISIBLE);
            textField.setVisibility(View.GONE);
            textFieldText.setVisibility(View.GONE);
            deactivateBtn.setVisibility(View.GONE);
            emailLayout.setEnabled(true);
            phoneLayout.setEnabled(false);
        }else{
            smsLoginTxt.setVisibility(View.GONE);
            textField.setVisibility(View.VISIBLE);
            emailLayout.setEnabled(false);
            phoneLayout.setEnabled(true);
        }



        // Must be read before loadUserData below and before any click, because every request sends
        // it.
        userId = new AppStatusPreferences(getApplicationContext()).getString("USER_COLUMN_USER_ID");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only email and name are required, checked in that order; an empty phone is sent
                // as it is.
                if (emailField.getText().toString().equals("")) {
                    Toast.makeText(ProfileActivity.this, "لطفا یک ایمیل درست وارد کنید", Toast.LENGTH_LONG).show();
                } else if (nameField.getText().toString().equals("")) {
                    Toast.makeText(ProfileActivity.this, "لطفا نام خود را وارد کنید", Toast.LENGTH_LONG).show();
                } else {
                    // The progress overlay is hidden again in both callbacks of updateProfile.
                    progressLayout.setVisibility(View.VISIBLE);
                    String email = emailField.getText().toString();
                    String phone = phoneField.getText().toString();
                    String name = nameField.getText().toString();
                    updateProfile(userId, email, phone, name);
                }


            }
        });

        setPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSetPasswordDialog();
            }
        });

        activeDevicesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ProfileActivity.this, ActiveDeviceActivity.class);

                // Custom slide animations for opening the active-devices screen, passed through
                // ActivityOptions.
                Bundle bundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();

                startActivity(intent, bundle);

            }
        });
        // The first load runs last, after userId and every view it fills have been set.
        loadUserData();
    }
}
