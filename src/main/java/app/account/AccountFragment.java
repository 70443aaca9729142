package app.account;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.orhanobut.hawk.Hawk;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.cynovia.anime.BlogActivity;
import org.cynovia.anime.DownloadsActivity;
import org.cynovia.anime.FollowListActivity;
import org.cynovia.anime.InviteActivity;
import org.cynovia.anime.LoginActivity;
import org.cynovia.anime.MainActivity;
import org.cynovia.anime.PaymentsActivity;
import org.cynovia.anime.ProfileActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.ReportsActivity;
import org.cynovia.anime.SettingsActivity;
import org.cynovia.anime.SubscriptionActivity;
import org.cynovia.anime.WebViewActivity;
import org.cynovia.anime.nav_fragments.Activitywhatch;
import org.cynovia.anime.nav_fragments.FavoriteFragment;
import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.MovieRequestApi;
import org.cynovia.anime.utils.SubscriptionHelper;
import org.cynovia.anime.utils.ToastHelper;
import org.cynovia.anime.utils.AppStatusPreferences;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class AccountFragment extends Fragment {
    /**
     * Host activity, cast in onCreateView. The request dialog uses it as its context, and
     * LogoutListener uses it to finish the task.
     */
    MainActivity activity;

    private void showMovieRequestDialog(boolean user_info_on) {
        final Dialog dialog = new Dialog(activity, R.style.dialogman);
        // The no-title feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background means only the dialog layout itself is drawn, with no
        // default dialog frame around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        activity.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Gravity BOTTOM anchors the dialog to the bottom of the screen. The change only takes
        // effect once the attributes are written back with setAttributes.
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        dialog.setContentView(R.layout.movie_request_dialog);

        final TextInputEditText nameEditText = dialog.findViewById(R.id.nameEditText);
        final TextInputEditText emailEditText = dialog.findViewById(R.id.emailEditText);
        final TextInputEditText movieNameEditText = dialog.findViewById(R.id.movieNameEditText);
        final TextInputEditText messageEditText = dialog.findViewById(R.id.messageEditText);
        final Button sendButton = dialog.findViewById(R.id.sendButton);
        final Button closeButton = dialog.findViewById(R.id.closeButton);
        final RelativeLayout buttonsLayout = dialog.findViewById(R.id.buttns);
        final ProgressBar progressBar = dialog.findViewById(R.id.sendreport);
        final TextView titleText = dialog.findViewById(R.id.title);
        final RelativeLayout touchArea = dialog.findViewById(R.id.touch);

        // Tapping the area with id touch closes the dialog without sending, just like the close
        // button.
        touchArea.setOnClickListener(view -> dialog.dismiss());


        sendButton.setOnClickListener(v -> {
            // The spinner shows and the button row hides before validation. Every path below
            // either restores them or dismisses the dialog.
            progressBar.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.GONE);

            String name = nameEditText.getText().toString().trim();
            String email = emailEditText.getText().toString().trim();
            String movieName = movieNameEditText.getText().toString().trim();
            String message = messageEditText.getText().toString().trim();

            // All four trimmed fields must be non-empty. For example, a message of only spaces
            // trims to empty and fails the check. In that case the else branch only restores the
            // buttons and shows the user nothing.
            if (!name.isEmpty() && !email.isEmpty() && !movieName.isEmpty() && !message.isEmpty()) {

                // A service proxy is created from RetrofitClient's instance on each send.
                MovieRequestApi apiService = RetrofitClient.getRetrofitInstance().create(MovieRequestApi.class);

                apiService.submitRequest("YOUR_API_KEY", name, email, movieName, message).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        // Only 200 counts as success. Both callbacks restore the buttons and
                        // dismiss the dialog, so every reply closes it, unless the tab has
                        // already left its activity.
                        if (!isAdded()) return;
                        if (response.code() == 200) {
                            new ToastHelper(getContext()).showSuccessToast("درخواست ارسال شد.");
                        } else {
                            new ToastHelper(getContext()).showErrorToast(getResources().getString(R.string.something_went_text));
                        }
                        progressBar.setVisibility(View.GONE);
                        buttonsLayout.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        if (!isAdded()) return;
                        new ToastHelper(getContext()).showErrorToast(getResources().getString(R.string.something_went_text));
                        progressBar.setVisibility(View.GONE);
                        buttonsLayout.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    }
                });
            } else {
                progressBar.setVisibility(View.GONE);
                buttonsLayout.setVisibility(View.VISIBLE);
            }
        });

        closeButton.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Returns true when at least one activity accepts the intent as a default-category match. This
     * lets a caller pick a fallback instead of letting startActivity fail.
     */
    private boolean isIntentResolvable(Context context, Intent intent) {


        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be hosted by MainActivity; any other host throws ClassCastException
        // here.
        this.activity = (MainActivity) getActivity();
        // With a null parent, the layout_ attributes on the layout's root element are not applied.
        return inflater.inflate(R.layout.account_fragment, null);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // One animation bundle is built per view and shared by the screen-opening handlers below,
        // giving each a slide-in-left, slide-out-right transition.
        Bundle bundle = ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        AppStatusPreferences statusPreferences = new AppStatusPreferences(getContext());
        // Read once here. The sign-out handler uses this value, so it reflects login state at view
        // creation, not at click time.
        boolean isLogged = statusPreferences.getBoolean("LOGGED");

        LinearLayout userInfoLayout = v.findViewById(R.id.layoutnams);
        // Starts hidden and is shown only on the logged-in branch.
        userInfoLayout.setVisibility(View.GONE);

        if (isLogged) {

            userInfoLayout.setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.title)).setText(statusPreferences.getString("USER_COLUMN_NAME"));

            ImageView userImage = v.findViewById(R.id.user_iv);
            String imageURL = statusPreferences.getString("USER_COLUMN_PROFILE_IMAGE_URL");
            // Glide skips both disk and memory caches, so a changed image at the same URL is
            // fetched again on every view. The account icon shows while loading and if loading
            // fails.
            Glide.with(getContext()).load(imageURL).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).placeholder(R.drawable.ic_account_circle_black)
                    .error(R.drawable.ic_account_circle_black).into(userImage);

        } else {
            // For logged-out users, the rows that need an account are hidden. Their click handlers
            // are still attached below, but a GONE view cannot be tapped. The sign-out button text
            // becomes the login and sign-up label.
            v.findViewById(R.id.profile).setVisibility(View.GONE);
            v.findViewById(R.id.invite).setVisibility(View.GONE);
            v.findViewById(R.id.reports).setVisibility(View.GONE);
            v.findViewById(R.id.subscr).setVisibility(View.GONE);
            v.findViewById(R.id.fav).setVisibility(View.GONE);
            v.findViewById(R.id.follow).setVisibility(View.GONE);
            v.findViewById(R.id.payments).setVisibility(View.GONE);
            ((Button) v.findViewById(R.id.sign_out)).setText("ورود / ثبت نام");
        }

        v.findViewById(R.id.profile).setOnClickListener(vv -> openProfile(bundle, vv));
        v.findViewById(R.id.payments).setOnClickListener(vv -> openPayments(bundle, vv));
        v.findViewById(R.id.invite).setOnClickListener(vv -> openInvite(bundle, vv));
        v.findViewById(R.id.reports).setOnClickListener(vv -> openReports(bundle, vv));
        v.findViewById(R.id.shareapp).setOnClickListener(vv -> shareApp(vv));
        v.findViewById(R.id.conwhch).setOnClickListener(vv -> openWhatchActivity(bundle, vv));
        v.findViewById(R.id.support).setOnClickListener(vv -> openSupport(bundle, vv));
        v.findViewById(R.id.blog).setOnClickListener(vv -> openBlog(bundle, vv));
        v.findViewById(R.id.rate).setOnClickListener(vv -> rateApp(vv));
        // The downloads row is shown whatever the login state.
        v.findViewById(R.id.dls).setVisibility(View.VISIBLE);
        v.findViewById(R.id.dls).setOnClickListener(vv -> openDownloads(bundle, vv));
        v.findViewById(R.id.settings).setOnClickListener(vv -> openSettings(bundle, vv));
        v.findViewById(R.id.fav).setOnClickListener(vv -> openFavorites(bundle, vv));
        v.findViewById(R.id.follow).setOnClickListener(vv -> openFollowList(bundle, vv));
        v.findViewById(R.id.insta).setOnClickListener(vv -> openInstagram(vv));

        ((TextView) v.findViewById(R.id.code_team)).setText((CharSequence) Hawk.get("COPYRIGHT"));

        TextView status_txt = v.findViewById(R.id.subscr);
        TextView subscribe_date = v.findViewById(R.id.subscribe_date);
        ImageView subs_ic = v.findViewById(R.id.subscriber);


        // Subscription state comes from SubscriptionHelper. The expiry date comes from the
        // SUBS_COLUMN_EXPIRE_DATE preference in dd-MM-yyyy form.
        if (SubscriptionHelper.isSubscribed((Activity) getContext())) {
            status_txt.setText("تمدید اشتراک");

            String subs_expire_date = statusPreferences.getString("SUBS_COLUMN_EXPIRE_DATE");

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date date = null;
            try {
                date = sdf.parse(subs_expire_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar c = Calendar.getInstance();
            Date cDate = c.getTime();

            // Counts the days between now and the expiry date as an absolute value, plus one. For
            // example, 9 days 5 hours apart truncates to 9, and adding 1 gives 10.
            long diffInMillies = Math.abs(date.getTime() - cDate.getTime());
            long diff = 1 + TimeUnit.DAYS.convert(diffInMillies, TimeUnit.MILLISECONDS);

            // A count above 1200 shows the unlimited-subscription text. Otherwise it shows the
            // remaining-days text with the count, for example 10 days.
            subscribe_date.setText(diff == 0 ? "روز پایان اشتراک" : diff > 1200 ? "اشتراک نامحدود" : "اشتراک باقی مانده : " + String.valueOf(diff) + " روز");
            subs_ic.setVisibility(View.VISIBLE);
        } else {
            // Non-subscribers get no icon and no date line. The status row keeps the text from its
            // layout.
            subs_ic.setVisibility(View.GONE);
            subscribe_date.setVisibility(View.GONE);
        }
        // The subscription row stays clickable for everyone, because openSubscription rechecks
        // login when clicked.
        status_txt.setOnClickListener(vv -> openSubscription(statusPreferences, bundle, vv));
        v.findViewById(R.id.sign_out)
                .setOnClickListener(vv -> confirmLogout(isLogged, statusPreferences, bundle, vv));
    }

    private void openProfile(Bundle bundle, View vv) {
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openPayments(Bundle bundle, View vv) {
        Intent intent = new Intent(getActivity(), PaymentsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openSettings(Bundle bundle, View vv) {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openFavorites(Bundle bundle, View vv) {
        Intent intent = new Intent(getActivity(), FavoriteFragment.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openFollowList(Bundle bundle, View vv) {
        Intent intent = new Intent(getActivity(), FollowListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openInstagram(View vv) {
        Uri instagramUri = Uri.parse("https://www.instagram.com/");
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, instagramUri);
        instagramIntent.setPackage("com.instagram.android");
        // The explicit package targets the Instagram app. If nothing there resolves, the same URL
        // is sent without a package, so any app that handles it, such as a browser, can open it.
        if (isIntentResolvable(getContext(), instagramIntent)) {
            startActivity(instagramIntent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/")));
        }
    }

    private void openSubscription(AppStatusPreferences statusPreferences, Bundle bundle, View vv) {
        // Reads LOGGED again at click time. A logged-out user is sent to login along with the
        // login-first error toast.
        if (!statusPreferences.getBoolean("LOGGED")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            new ToastHelper(getActivity()).showErrorToast(getString(R.string.login_first));
        } else {
            Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent, bundle);
        }
    }

    /**
     * Negative-button handler: cancel closes the confirmation without running any logout step.
     */
    private static void cancelDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }

    private void confirmLogout(boolean isLogged, AppStatusPreferences statusPreferences, Bundle bundle, View vv) {
        // When logged in, the confirmation dialog's positive button runs LogoutListener. When
        // logged out, this row opens login, matching its relabeled text.
        if (isLogged) {
            new MaterialAlertDialogBuilder(getActivity(), R.style.AlertDialogTheme)
                    .setMessage("آیا می خواهید از حسابتان خارج شوید؟")
                    .setPositiveButton("بله", new LogoutListener(this, statusPreferences)).setNegativeButton("لغو", (dialogInterface, which) -> cancelDialog(dialogInterface, which)).create()
                    .show();
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent, bundle);
        }
    }

    private void openInvite(Bundle bundle, View vv) {
        Intent intent = new Intent(getActivity(), InviteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openReports(Bundle bundle, View vv) {
        Intent intent = new Intent(getActivity(), ReportsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void shareApp(View vv) {
        // The share row opens the movie request dialog, passing MainActivity's userInfoOn flag.
        showMovieRequestDialog(activity.userInfoOn);
    }

    private void openWhatchActivity(Bundle bundle, View vv) {
        Intent intent = new Intent(getActivity(), Activitywhatch.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openSupport(Bundle bundle, View vv) {
        // If SUPPORT_TYPE is "inapp", SUPPORT_LINK opens in WebViewActivity through the url extra.
        // Any other value hands the link to whatever app handles ACTION_VIEW for it.
        if (Hawk.get("SUPPORT_TYPE").equals("inapp")) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", (String) Hawk.get("SUPPORT_LINK"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent, bundle);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) Hawk.get("SUPPORT_LINK")));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // This branch starts the activity through the context with a newly built animation
            // bundle instead of the shared one. Both use the same slide animations.
            Bundle animationBundle = ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
            getContext().startActivity(intent, animationBundle);
        }
    }

    private void openBlog(Bundle bundle, View vv) {
        Intent intent = new Intent(getActivity(), BlogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void rateApp(View vv) {
        // A market: link opens a store app. If none is installed, startActivity throws
        // ActivityNotFoundException and the web store page opens instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
        }
    }

    private void openDownloads(Bundle bundle, View vv) {
        Intent intent = new Intent(getActivity(), DownloadsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }
}
