/*
 * Hosts the app's five main screens in a ViewPager driven by a bottom navigation bar, and runs the
 * start-up work for the main screen. onCreate inflates the layout, makes a text view open
 * WebViewActivity, then calls setupViewPager, checkLoginState and subscribeTopics in that order.
 * setupViewPager has to run after setContentView because it looks its views up in the inflated
 * layout. Taps on the navigation bar move the pager, and page changes check the matching menu
 * item, so the two stay in step both ways. Back does not leave at once; it opens a bottom dialog
 * whose buttons either finish the activity or keep it open.
 */
package org.cynovia.anime;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import app.account.AccountFragment;
import app.account.HomeFragment;
import app.account.MovieListFragment;
import app.account.TvSeriesListFragment;
import app.account.SearchFragment;

import org.cynovia.anime.utils.MyAppClass;
import org.cynovia.anime.utils.SubscriptionHelper;
import org.cynovia.anime.utils.AppStatusPreferences;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned each time showExitDialog builds a dialog, so these refer to the buttons of the most
     * recently shown dialog.
     */
    Button updateAppButton;
    Button goInAppButton;
    private ViewPager viewPager;
    private BottomNavigationView bottomNav;
    public boolean userInfoOn;

    private void setupViewPager() {
        bottomNav = findViewById(R.id.bottomify_nav);
        viewPager = findViewById(R.id.vp_horizontal_ntb);
        // A limit of 5 pages on each side is more than the four neighbours any of the five pages
        // can have, so every page stays in memory and switching tabs does not recreate fragments.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        setTheme(R.style.AppThemeDark);
        viewPager.setBackgroundColor(getResources().getColor(R.color.vulcan_blue));
        // Maps each menu item id to a fixed page index and scrolls there with animation; for
        // example, the search item moves to page 1, which the adapter fills with SearchFragment.
        // Every branch ends by returning true, which marks the tapped item as selected.
        bottomNav.setOnNavigationItemSelectedListener((MenuItem item) -> {

            switch (item.getItemId()) {

                case R.id.acc_nav:
                    viewPager.setCurrentItem(0, true);
                    break;

                case R.id.search_nav:
                    viewPager.setCurrentItem(1, true);
                    return true;

                case R.id.playlist2:
                    viewPager.setCurrentItem(2, true);
                    break;


                case R.id.clapperboard:
                    viewPager.setCurrentItem(3, true);
                    return true;

                case R.id.home_nav:
                    viewPager.setCurrentItem(4, true);
                    return true;
            }
            return true;

        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }

            // Menu item n is assumed to match page n, so the menu needs at least as many items as
            // there are pages.
            @Override
            public void onPageSelected(int position) {

                // Keep the bottom navigation in sync with the visible page
                bottomNav.getMenu().getItem(position).setChecked(true);
            }
        });

        // Opens on page 4, the HomeFragment, without animation; the page listener above is already
        // attached, so the navigation bar follows the change.
        viewPager.setCurrentItem(4);

    }

    // Pages in the same order as the bottom navigation items
    public static class MainPagerAdapter extends FragmentPagerAdapter {
        private MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call creates a new fragment, and FragmentPagerAdapter asks for one only when it
            // holds none for that position. The null return is reached only for positions outside
            // 0 to 4, which getCount excludes.
            switch (position) {
                case 0:
                    return new AccountFragment();
                case 1:
                    return new SearchFragment();
                case 2: {
                    return new TvSeriesListFragment();
                }
                case 3: {
                    return new MovieListFragment();
                }
                case 4:
                    return new HomeFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 5;
        }

    }

    private void subscribeTopics() {
        // Runs on every creation of the activity, so both topic subscriptions are requested again
        // each time.
        FirebaseMessaging.getInstance().subscribeToTopic("filmapp");
        FirebaseMessaging.getInstance().subscribeToTopic("filmbaz");
    }

    private void checkLoginState() {
        String LOGGED = "LOGGED";
        AppStatusPreferences appStatusPreferences = new AppStatusPreferences(MyAppClass.getAppContext());

        // The subscription refresh runs only when the stored LOGGED flag is true, so a signed-out
        // user triggers no refresh call.
        if (appStatusPreferences.getBoolean(LOGGED))
            SubscriptionHelper.refreshSubscriptionStatus(MainActivity.this);
    }

    // Bottom-aligned dialog: one button closes the activity, the other and the outside area dismiss it
    public void showExitDialog() {

        // A new dialog is built on every call; setCancelable(true) also lets the system back key
        // close it.
        final Dialog dialog = new Dialog(this,R.style.dialogman);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // BOTTOM gravity on the dialog window's attributes anchors it to the bottom edge, and the
        // attributes are written back so the change takes effect.
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialog.setContentView(R.layout.dialog_exit);
        goInAppButton = dialog.findViewById(R.id.goinapp);
        updateAppButton = dialog.findViewById(R.id.updateapp);
        updateAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the activity and replaces the default closing transition with the slide
                // animations.
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        goInAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A tap on the touch layout dismisses the dialog the same way as the stay button.
        RelativeLayout item = dialog.findViewById(R.id.touch);
        item
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Skips the dialog while the activity is already finishing, so a back press during the
        // close does not open one over it.
        if (!isFinishing()) {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LinearLayout linearLayout = findViewById(R.id.ipiran);
        TextView textView = findViewById(R.id.more);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With NEW_TASK and CLEAR_TOP, an existing WebViewActivity in the target task is
                // brought forward with the activities above it cleared, instead of another copy
                // being stacked.
                Intent goToIranServer = new Intent(MyAppClass.getAppContext(), WebViewActivity.class);
                goToIranServer.putExtra("url", "");
                goToIranServer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right)
                        .toBundle();
                startActivity(goToIranServer, bundle);

            }
        });

        setupViewPager();
        checkLoginState();
        subscribeTopics();


    }
}
