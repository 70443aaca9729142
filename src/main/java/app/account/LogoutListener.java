/*
 * Carries out logout when the confirm button is pressed. It sends the server logout request
 * asynchronously, then, without waiting, clears local login state and restarts the app at the
 * splash screen. State is cleared in three places: the login_status shared preferences, the user
 * and subscription keys of AppStatusPreferences, and SubscriptionHelper.
 */
package app.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.cynovia.anime.SplashScreenActivity;
import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.HomeContentApi;
import org.cynovia.anime.utils.SubscriptionHelper;
import org.cynovia.anime.utils.ToastHelper;
import org.cynovia.anime.utils.AppStatusPreferences;

// listener for the confirm button of the logout dialog
class LogoutListener implements DialogInterface.OnClickListener {

    /**
     * The fragment supplies the context, the activity to finish and the MainActivity reference.
     * The preferences supply the user id for the server call.
     */
    final AccountFragment fragment;
    final AppStatusPreferences prefs;

    LogoutListener(AccountFragment accountFragment, AppStatusPreferences statusPreferences) {

        this.fragment = accountFragment;
        this.prefs = statusPreferences;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The device's Android ID is sent together with the stored user id in the logout request.
        String androidId = Settings.Secure.getString(this.fragment.getContext().getContentResolver(), "android_id");
        // The request is enqueued, not awaited. The lines below run at once, and LogoutCallback
        // leaves state unchanged whatever the outcome.
        RetrofitClient.getRetrofitInstance().create(HomeContentApi.class).logOutUser("YOUR_API_KEY", this.prefs.getString("USER_COLUMN_USER_ID"), androidId).enqueue(new LogoutCallback(this));
        new ToastHelper(this.fragment.getContext()).showSuccessToast("خروج از حساب با موفقیت انجام شد.");
        SharedPreferences.Editor editor = this.fragment.getActivity().getSharedPreferences("login_status", Context.MODE_PRIVATE).edit();
        editor.putBoolean("login_status", false);
        editor.apply();
        editor.commit();
        AppStatusPreferences statusPreferences = new AppStatusPreferences(this.fragment.getContext());
        statusPreferences.remove("USER_COLUMN_NAME");
        statusPreferences.remove("USER_COLUMN_EMAIL");
        statusPreferences.remove("USER_COLUMN_STATUS");
        statusPreferences.remove("USER_COLUMN_PROFILE_IMAGE_URL");
        statusPreferences.remove("USER_COLUMN_USER_ID");
        statusPreferences.remove("SUBS_COLUMN_EXPIRE_TIME_ST");
        // A LOGGED value of false is what AccountFragment reads to build its logged-out layout the
        // next time it runs.
        statusPreferences.putBoolean("LOGGED", Boolean.valueOf(false));
        SubscriptionHelper.clearSubscription(this.fragment.getActivity());
        // Starts the splash screen, then finishAffinity closes this activity and those below it
        // with the same affinity, so the old account screens do not stay on the back stack.
        Intent intent = new Intent(this.fragment.getActivity(), SplashScreenActivity.class);
        this.fragment.startActivity(intent);
        this.fragment.activity.finishAffinity();
    }
}
