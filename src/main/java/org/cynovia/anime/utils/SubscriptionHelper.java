package org.cynovia.anime.utils;

import android.app.Activity;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.SubscriptionApi;
import org.cynovia.anime.network.model.ActiveStatusNew;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subscription decisions from the values stored after the server's last answer: a subscription
 * counts only while its status is "active" and its "dd-MM-yyyy" expiry day has not passed.
 */
public class SubscriptionHelper {

    public static boolean isSubscribed(Activity activity) {
        return isActiveAndNotExpired(activity);
    }

    public static boolean isSubscriptionValid(Context context) {
        return isActiveAndNotExpired(context);
    }

    public static boolean isSubscriptionActive(Context context) {
        return new AppStatusPreferences(context).getString("SUBS_COLUMN_STATUS").equals("active");
    }

    /**
     * True while the subscription is still valid, i.e. NOT expired; the callers go ahead on true.
     */
    public static boolean isSubscriptionExpired(Context context) {
        return isActiveAndNotExpired(context);
    }

    private static boolean isActiveAndNotExpired(Context context) {
        if (!isSubscriptionActive(context)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        try {
            Date expireDate = format.parse(new AppStatusPreferences(context).getString("SUBS_COLUMN_EXPIRE_DATE"));
            Date today = format.parse(format.format(new Date()));
            return !expireDate.before(today);
        } catch (ParseException e) {
            return false;
        }
    }

    public static void refreshSubscriptionStatus(Activity activity) {
        final Context context = activity.getApplicationContext();
        String userId = new AppStatusPreferences(context).getString("USER_COLUMN_USER_ID");
        Call<ActiveStatusNew> call = RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class).getActiveStatus("YOUR_API_KEY", userId);
        call.enqueue(new Callback<ActiveStatusNew>() {
            @Override
            public void onResponse(Call<ActiveStatusNew> call, Response<ActiveStatusNew> response) {
                if (response.code() == 200 && response.body() != null) {
                    ActiveStatusNew status = response.body();
                    AppStatusPreferences preferences = new AppStatusPreferences(context);
                    preferences.putString("SUBS_COLUMN_STATUS", status.getStatus());
                    preferences.putString("SUBS_COLUMN_PACKAGE_TITLE", status.getPackageTitle());
                    preferences.putString("SUBS_COLUMN_EXPIRE_DATE", status.getExpireDate());
                    preferences.putString("SUBS_COLUMN_EXPIRE_TIME_ST", status.getexpire_Time());
                    // Same int copy as LoginSMSActivity stores: the first nine characters.
                    preferences.putInt("SUBS_COLUMN_EXPIRE_TIME_INT", Integer.parseInt(status.getexpire_Time().substring(0, 9)));
                }
            }

            @Override
            public void onFailure(Call<ActiveStatusNew> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    public static void clearSubscription(Context context) {
        AppStatusPreferences preferences = new AppStatusPreferences(context);
        preferences.remove("SUBS_COLUMN_STATUS");
        preferences.remove("SUBS_COLUMN_PACKAGE_TITLE");
        preferences.remove("SUBS_COLUMN_EXPIRE_DATE");
        preferences.remove("SUBS_COLUMN_EXPIRE_TIME_ST");
        preferences.remove("SUBS_COLUMN_EXPIRE_TIME_INT");
    }
}
