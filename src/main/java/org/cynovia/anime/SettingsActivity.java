/*
 * Builds a Persian settings screen with a right-to-left layout. onCreate binds each row and
 * switch, fills in the cache size, watch count, version and contact text, and attaches listeners.
 * The dark-theme and notification switches write to the "push" shared preferences, while subtitle
 * appearance and the playback resume mode are read from and written to AppStatusPreferences
 * through two full-screen dialogs. The subtitle dialog keeps pending choices in three activity
 * fields until its submit button saves them. Terms link, contact text, share visibility and watch
 * history come from Hawk, and cache and history can be measured and cleared after a confirmation
 * dialog.
 */
package org.cynovia.anime;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import base.BaseActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.orhanobut.hawk.Hawk;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Call;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.MovieRequestApi;
import org.cynovia.anime.utils.AppStatusPreferences;
import org.cynovia.anime.utils.DimensionUtils;
import org.cynovia.anime.utils.MyAppClass;
import org.cynovia.anime.utils.ThemeHelper;
import org.cynovia.anime.utils.ToastHelper;

import history.WatchHistoryViewModel;

public class SettingsActivity extends BaseActivity {
    private SwitchCompat notifySwitch;
    private LinearLayout clearCacheLayout, updateCheckLayout, termsLayout, shareLayout,playingMethodLayout,subSettingLayout,movieRequestLayout,clearWatchHistoryLayout;
    private TextView cacheSizeText, appVersionText,watchHistoryText,contactUsText;
    /**
     * Obtained only when the user confirms clearing watch history, so it stays null until then.
     */
    private WatchHistoryViewModel watchHistoryViewModel;

    /**
     * Colour indices picked in the subtitle dialog, loaded from prefs each time it opens and saved
     * only on submit; the text index spans 0–6 and the background index 0–7, matching the name
     * arrays built in that dialog.
     */
    int textColorIndex;
    int backgroundColorIndex;

    /**
     * Working subtitle size for the dialog; the initial 20 is replaced by the stored TXT_SIZE on
     * every open, and the plus and minus buttons keep it between 1 and 99 in steps of 1.
     */
    double subtitleTextSize = 20;





    @Override
    public void onBackPressed() {

        // super finishes the activity first; overridePendingTransition then applies the slide
        // animation to that exit, the same pair the toolbar up button uses.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    /**
     * clear cache when user click on clear cache
     *
     * @param context in this case ApplicationContext
     */
    public static void clearAppCache(Context context) {
        // Only the internal cache directory is deleted, and any exception from the recursive
        // delete is swallowed here, so the boolean result and any failure never reach the caller.
        try {
            File dir = context.getCacheDir();
            deleteRecursively(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Depth-first delete: children go first because a directory can only be removed once empty,
     * and the directory passed in is itself deleted last. The first child that fails stops the
     * walk and returns false, leaving the remaining children in place; null or a path that is
     * neither file nor directory returns false.
     */
    public static boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
            return file.delete();
        } else if (file != null && file.isFile()) {
            return file.delete();
        } else {
            return false;
        }
    }


    /**
     * update and calculate cache
     */
    private void updateCacheSize() {
        // Internal and external cache sizes are summed before formatting, e.g. 3 MB plus 512 kB is
        // 3,670,016 bytes and shows "3.5 MB". If either directory cannot be listed the call
        // throws, and the callers wrap it in try.
        long size = 0;
        size += calculateDirectorySize(this.getCacheDir());
        size += calculateDirectorySize(this.getExternalCacheDir());
        cacheSizeText.setText("کش فعلی برنامه : " + formatFileSize(size));
    }

    private void updateWatchHistoryCount() {
        // The stored list's size minus one is shown, so a list of 5 entries shows 4 and a list of
        // 1 shows the plain label. A missing key gives null, and size() then throws, which the try
        // block in onCreate catches.
        int watchedCount= ((List) Hawk.get("poster_watch")).size()-1;
        if (watchedCount==0)
        watchHistoryText.setText("سابقه تماشای فیلم ها");
        else
        watchHistoryText.setText("فیلم های تماشا شده : "+watchedCount);

    }

    /**
     * Collects name, email, movie name and message and posts them through MovieRequestApi built on
     * the shared Retrofit instance. The dialog is non-cancelable, so back and outside taps do
     * nothing; it closes only from Close or after a request finishes. The row that opens it is
     * hidden in onCreate.
     */
    private void showMovieRequestDialog(boolean cancelable) {
        // Build the dialog using AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);

        // Inflate the layout for the dialog
        View dialogView = LayoutInflater.from(SettingsActivity.this).inflate(R.layout.movie_request_dialog, null);
        builder.setView(dialogView);

        // Create and show the dialog
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        // Views in the dialog
        final TextInputEditText nameInput = dialogView.findViewById(R.id.nameEditText);
        final TextInputEditText emailInput = dialogView.findViewById(R.id.emailEditText);
        final TextInputEditText movieNameInput = dialogView.findViewById(R.id.movieNameEditText);
        final TextInputEditText messageInput = dialogView.findViewById(R.id.messageEditText);
        final Button sendButton = dialogView.findViewById(R.id.sendButton);
        final Button closeButton = dialogView.findViewById(R.id.closeButton);
        final TextView title = dialogView.findViewById(R.id.title);

        // Set click listeners for the buttons
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get user input from the text fields
                String name = nameInput.getText().toString().trim();
                String email = emailInput.getText().toString().trim();
                String movieName = movieNameInput.getText().toString().trim();
                String message = messageInput.getText().toString().trim();

                // If any trimmed field is empty, nothing is sent, no message appears and the
                // dialog stays open for editing.
                if (name.isEmpty()||email.isEmpty()||movieName.isEmpty()||message.isEmpty()){

                }else {
                    // Call the API to submit the request
                    MovieRequestApi apiService = RetrofitClient.getRetrofitInstance().create(MovieRequestApi.class);
                    Call call = apiService.submitRequest("YOUR_API_KEY",name, email, movieName, message);

                    // Handle the API response
                    call.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            // Only HTTP 200 counts as success; every other status, including other
                            // 2xx codes, shows the generic error text. Both branches close the
                            // dialog afterwards.
                            if (response.code() == 200) {
                                // Request was successful
                                new ToastHelper(getApplicationContext()).showSuccessToast("درخواست ارسال شد.");
                            } else {
                                // Request failed
                                new ToastHelper(getApplicationContext()).showErrorToast(getResources().getString(R.string.something_went_text));
                            }
                            // After sending the request, dismiss the dialog
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            // Request failed
                            new ToastHelper(getApplicationContext()).showErrorToast(getResources().getString(R.string.something_went_text));
                            // Transport failures such as no network also close the dialog, so the
                            // user has to reopen it and type everything again to retry.
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The unit index is floor(log1024(size)): for 1536, log10(1536)/log10(1024) is about 1.06,
     * giving 1, and 1536/1024 = 1.5 formats as "1.5 kB"; 1000 gives index 0 and "1,000 Bytes". The
     * pattern shows at most one decimal, and the early return keeps log10 away from zero and
     * negative input.
     */
    public static String formatFileSize(long size) {
        if (size <= 0) return "0 Bytes";
        final String[] units = new String[]{"Bytes", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * get directory size to calculate cache
     */
    public long calculateDirectorySize(File directory) {
        long length = 0;
        for (File file : directory.listFiles()) {
            if (file != null && file.isDirectory())
                length += calculateDirectorySize(file);
            else if (file != null && file.isFile())
                length += file.length();
        }
        return length;
    }




    /**
     * Shows a full-screen subtitle preview: subtitletest carries the chosen text colour, size and
     * background, and subtitletest2's text colour mirrors the background so submit can read it
     * back. The size buttons and colour pickers change only the preview and the activity fields;
     * Submit writes all five values to AppStatusPreferences, while Close leaves storage untouched
     * and the next open reloads everything from prefs.
     */
    public void showSubtitleSettingsDialog() {
        final Dialog dialog = new Dialog(SettingsActivity.this, R.style.Dialogplaying);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Non-cancelable, so back and outside taps are ignored; only the close icon or Submit end
        // it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Centres the dialog window; the transparent background set above lets the layout draw its
        // own frame.
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);


        dialog.setContentView(R.layout.dialog_subtitle_setting);
        final AppStatusPreferences prefs=new AppStatusPreferences(getApplicationContext());



        ImageView closeButton = dialog.findViewById(R.id.close);
        ImageView backgroundImage = dialog.findViewById(R.id.img_bg);

        final TextView subtitletest= dialog.findViewById(R.id.subtitle_test);
        final TextView subtitletest2= dialog.findViewById(R.id.subtitle_test2);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        final TextView sizeText = dialog.findViewById(R.id.size_txt);
        ImageView sizeUpButton = dialog.findViewById(R.id.size_plus);
        ImageView sizeDownButton = dialog.findViewById(R.id.size_neg);
        // The preview starts from the stored size, colours and background, and the stored
        // background is also written as subtitletest2's text colour, the place submit later reads
        // it from.
        subtitletest.setTextSize(prefs.getInt("TXT_SIZE"));
        subtitletest.setTextColor(prefs.getInt("TXT_COLOR"));
        subtitletest.setBackgroundColor(prefs.getInt("BG_COLOR"));
        subtitletest2.setTextColor(prefs.getInt("BG_COLOR"));
        subtitleTextSize=prefs.getInt("TXT_SIZE");
        sizeText.setText(Double.toString(subtitleTextSize));
        sizeUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The != checks bound the size to 1..99 by single steps, e.g. 20 then plus gives
                // 21.0, shown as "21.0" because Double.toString is used for the label.
                if (subtitleTextSize!=99){
                    subtitleTextSize++;
                    sizeText.setText(Double.toString(subtitleTextSize));
                    subtitletest.setTextSize((float) subtitleTextSize);
                }
            }
        });

        sizeDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subtitleTextSize!=1){
                    subtitleTextSize--;
                    sizeText.setText(Double.toString(subtitleTextSize));
                    subtitletest.setTextSize((float) subtitleTextSize);
                }
            }
        });



        final EditText textColorField = dialog.findViewById(R.id.txt_color_spinner);
        final EditText backgroundColorField = dialog.findViewById(R.id.bg_color_spinner);


        // Order matters: each list position must match the switch case of the same index below,
        // and the background list has one extra leading entry for transparent.
        List<String> listsubtitlebg=new ArrayList<String>();

        listsubtitlebg.add("بی رنگ");
        listsubtitlebg.add("سیاه");
        listsubtitlebg.add("سفید");
        listsubtitlebg.add("خاکستری");
        listsubtitlebg.add("سبز");
        listsubtitlebg.add("قرمز");
        listsubtitlebg.add("آبی");
        listsubtitlebg.add("زرد");

        List<String> listtxtcolor=new ArrayList<String>();

        listtxtcolor.add("سیاه");
        listtxtcolor.add("سفید");
        listtxtcolor.add("خاکستری");
        listtxtcolor.add("سبز");
        listtxtcolor.add("قرمز");
        listtxtcolor.add("آبی");
        listtxtcolor.add("زرد");


        final String [] bgcolor=new String[listsubtitlebg.size()];
        for (int i=0;i<listsubtitlebg.size();i++){
            bgcolor[i]=listsubtitlebg.get(i);
        }
        final String [] txtcolor=new String[listtxtcolor.size()];
        for (int i=0;i<listtxtcolor.size();i++){
            txtcolor[i]=listtxtcolor.get(i);
        }
         // The stored codes index the name arrays directly, so a stored text code outside 0–6 or a
         // background code outside 0–7 makes the lookup throw.
         textColorIndex =prefs.getInt("txt_COLOR_CODE");
         backgroundColorIndex =prefs.getInt("BG_COLOR_CODE");
        textColorField.setText(txtcolor[prefs.getInt("txt_COLOR_CODE")]);

        textColorField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(SettingsActivity.this);

                // Passing -1 preselects no item. Tapping item i sets the tapped field's text from
                // the array, applies the colour of case i to the preview, records i and closes the
                // picker.
                final androidx.appcompat.app.AlertDialog.Builder dialog = alert.setSingleChoiceItems(txtcolor, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((TextView) v).setText(txtcolor[i]);
                        switch (i){
                            case 0:
                                subtitletest.setTextColor(Color.BLACK);
                                textColorIndex=i;
                                dialogInterface.dismiss();
                                break;
                            case 1:
                                subtitletest.setTextColor(Color.WHITE);
                                textColorIndex=i;
                                dialogInterface.dismiss();
                                break;
                            case 2:
                                subtitletest.setTextColor(Color.GRAY);
                                textColorIndex=i;
                                dialogInterface.dismiss();
                                break;
                            case 3:
                                subtitletest.setTextColor(Color.GREEN);
                                textColorIndex=i;
                                dialogInterface.dismiss();
                                break;
                            case 4:
                                subtitletest.setTextColor(Color.RED);
                                textColorIndex=i;
                                dialogInterface.dismiss();
                                break;
                            case 5:
                                subtitletest.setTextColor(Color.BLUE);
                                textColorIndex=i;
                                dialogInterface.dismiss();
                                break;
                            case 6:
                                subtitletest.setTextColor(Color.YELLOW);
                                textColorIndex=i;
                                dialogInterface.dismiss();
                                break;

                        }


                        textColorIndex=i;
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
            }
        });


        backgroundColorField.setText(bgcolor[prefs.getInt("BG_COLOR_CODE")]);
        backgroundColorField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(SettingsActivity.this);

                // Same pattern with eight entries: index 0 is transparent, and each case also sets
                // subtitletest2's text colour to the chosen colour so the background value
                // survives until submit.
                final androidx.appcompat.app.AlertDialog.Builder dialog = alert.setSingleChoiceItems(bgcolor, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((TextView) v).setText(bgcolor[i]);

                        switch (i){
                            case 0:
                                subtitletest.setBackgroundColor(Color.TRANSPARENT);
                                subtitletest2.setTextColor(Color.TRANSPARENT);
                                backgroundColorIndex=i;
                                dialogInterface.dismiss();
                                break;
                            case 1:
                                subtitletest.setBackgroundColor(Color.BLACK);
                                subtitletest2.setTextColor(Color.BLACK);
                                backgroundColorIndex=i;
                                dialogInterface.dismiss();
                                break;
                            case 2:
                                subtitletest.setBackgroundColor(Color.WHITE);
                                subtitletest2.setTextColor(Color.WHITE);
                                backgroundColorIndex=i;
                                dialogInterface.dismiss();
                                break;
                            case 3:
                                subtitletest.setBackgroundColor(Color.GRAY);
                                subtitletest2.setTextColor(Color.GRAY);
                                backgroundColorIndex=i;
                                dialogInterface.dismiss();
                                break;
                            case 4:
                                subtitletest.setBackgroundColor(Color.GREEN);
                                subtitletest2.setTextColor(Color.GREEN);
                                backgroundColorIndex=i;
                                dialogInterface.dismiss();
                                break;
                            case 5:
                                subtitletest.setBackgroundColor(Color.RED);
                                subtitletest2.setTextColor(Color.RED);
                                backgroundColorIndex=i;
                                dialogInterface.dismiss();
                                break;
                            case 6:
                                subtitletest.setBackgroundColor(Color.BLUE);
                                subtitletest2.setTextColor(Color.BLUE);
                                backgroundColorIndex=i;
                                dialogInterface.dismiss();
                                break;
                            case 7:
                                subtitletest.setBackgroundColor(Color.YELLOW);
                                subtitletest2.setTextColor(Color.YELLOW);
                                backgroundColorIndex=i;
                                dialogInterface.dismiss();
                                break;

                        }


                        backgroundColorIndex=i;
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();

            }
        });

        Button submitButton = dialog.findViewById(R.id.submit_setting);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Colours are read back from the preview views rather than recomputed from the
                // indices, so the saved TXT_COLOR and BG_COLOR are exactly what the preview shows.
                // The size is truncated to int, e.g. 21.0 becomes 21, and the indices are saved
                // alongside so the pickers can show the right names next time.
                int currentTxtColor =subtitletest.getCurrentTextColor();
                int currentBgColor=subtitletest2.getCurrentTextColor();
                prefs.putInt("TXT_SIZE",(int)subtitleTextSize);
                prefs.putInt("TXT_COLOR",currentTxtColor);
                prefs.putInt("BG_COLOR",currentBgColor);
                prefs.putInt("txt_COLOR_CODE", textColorIndex);
                prefs.putInt("BG_COLOR_CODE", backgroundColorIndex);

                dialog.dismiss();
            }
        });


        dialog.show();


    }

    /**
     * Three checkboxes behave as one radio group, since each click clears the other two. The
     * stored VIDEO_RESUME maps 2 to check, 1 to check2, and any other value, including 0 or an
     * unset key, to check3.
     */
    public void showPlayingMethodDialog() {
        final Dialog dialog = new Dialog(SettingsActivity.this, R.style.Dialogplaying);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);


        dialog.setContentView(R.layout.dialog_play_metod);

        ImageView closeButton = dialog.findViewById(R.id.close);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });


        final CheckBox check = dialog.findViewById(R.id.check);
        final CheckBox check2 = dialog.findViewById(R.id.check2);
        final CheckBox check3 = dialog.findViewById(R.id.check3);
        Button  resume = dialog.findViewById(R.id.resume);
        final AppStatusPreferences prefs=new AppStatusPreferences(getApplicationContext());
        // Reads the current mode so the dialog opens with the matching box ticked; nothing is
        // written until the resume button is pressed.
        int resumeMode = prefs.getInt("VIDEO_RESUME");
        if (resumeMode==1){
            check2.setChecked(true);
        }else if (resumeMode==2){
            check.setChecked(true);
        }else {
            check3.setChecked(true);
        }

        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the user unticks the only checked box, none is checked, nothing is written
                // and the previous VIDEO_RESUME stays, yet the dialog still closes.
                if (check.isChecked()){
                    prefs.putInt("VIDEO_RESUME",2);
                }
                else if (check2.isChecked()){
                    prefs.putInt("VIDEO_RESUME",1);
                }
                else if (check3.isChecked()){
                    prefs.putInt("VIDEO_RESUME",0);
                }

                dialog.dismiss();

            }
        });

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check2.setChecked(false);
                check3.setChecked(false);
            }
        });

        check2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check.setChecked(false);
                check3.setChecked(false);
            }
        });
        check3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check.setChecked(false);
                check2.setChecked(false);
            }
        });

        dialog.show();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme calls come before super.onCreate and setContentView so that the views inflated
        // from activity_settings use the dark theme.
        ThemeHelper.apply(this);
        setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        // Forces the layout direction from a Persian locale, which is right-to-left, and pushes
        // that configuration into the activity's resources.
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("تنظیمات");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        notifySwitch = findViewById(R.id.notify_switch);

        termsLayout = findViewById(R.id.tv_term);

        shareLayout = findViewById(R.id.share_layout);
        movieRequestLayout= findViewById(R.id.movieRequestLayout);
        cacheSizeText = findViewById(R.id.mychach);
        watchHistoryText = findViewById(R.id.mychach1);
        clearCacheLayout = findViewById(R.id.deletemychach);
        clearWatchHistoryLayout = findViewById(R.id.deletemychach2);
        updateCheckLayout = findViewById(R.id.updatecheck);
        playingMethodLayout = findViewById(R.id.playingmetod);
        appVersionText = findViewById(R.id.app_version);
        contactUsText = findViewById(R.id.contact_us);
        subSettingLayout = findViewById(R.id.sub_setting);

        // The share row and its divider are shown only when the stored value equals the string
        // "true"; a missing value hides them.
        if ("true".equals(Hawk.get("SHARE_VISIBLE"))){
            findViewById(R.id.line_1).setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
        }


        // Kept as the label if the package lookup fails, so the version row always shows some
        // text.
        String appVersion = "app version";
        try {
            PackageInfo packageInfo = MyAppClass.getAppContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersionText.setText("نسخه برنامه : " + appVersion);

        // Whatever Hawk stored under CONTACT_US is cast to CharSequence and shown as is.
        contactUsText.setText((CharSequence) Hawk.get("CONTACT_US"));



        // The "push" preferences hold both the "dark" theme flag and the "status" notification
        // flag.
        final SharedPreferences pref = getSharedPreferences("push", Context.MODE_PRIVATE);
        final SwitchCompat darkThemeSwitch = findViewById(R.id.day_night);
        // Set before the listener is attached, so this initial state does not write to preferences
        // or restart anything. The switch opens as "dark" holds, checked when nothing is saved.
        darkThemeSwitch.setChecked(pref.getBoolean("dark", true));
        darkThemeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView , boolean isChecked) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("dark", isChecked);
                editor.apply();
                // After the flag is saved, MainActivity is started and this activity finished so
                // the screens are rebuilt with the new setting, using the same slide animation as
                // back.
                Bundle bundle = ActivityOptions.makeCustomAnimation(SettingsActivity.this, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();

                startActivity(new Intent(SettingsActivity.this, MainActivity.class), bundle);
                finish();

            }
        });




        // Notifications default to on when "status" is unset; each toggle stores the new value,
        // saved by both apply and commit.
        boolean notificationsOn = pref.getBoolean("status", true);
        notifySwitch.setChecked(notificationsOn);
        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("status", isChecked);
                editor.apply();
                editor.commit();

            }
        });

        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The activity is started from the application context, which Android allows only
                // with FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP closes any activities above an existing
                // WebViewActivity in that task. The page URL comes from the TERMS value in Hawk.
                Intent intent = new Intent(MyAppClass.getAppContext(), WebViewActivity.class);
                intent.putExtra("url", (String) Hawk.get("TERMS"));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle animationOptions =
                        ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getAppContext().startActivity(intent, animationOptions);
            }

        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DimensionUtils.shareApp(SettingsActivity.this,"");

            }
        });


        subSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubtitleSettingsDialog();
            }
        });

        // The movie-request row is hidden here, so its listener only runs if the row is made
        // visible again elsewhere.
        movieRequestLayout.setVisibility(View.GONE);
        movieRequestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMovieRequestDialog(true);
            }
        });

        // Both labels share one try: if the cache size throws, the watch count is skipped too and
        // both keep their layout text.
        try {
            updateCacheSize();
            updateWatchHistoryCount();
        } catch (Exception e) {

        }


        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(SettingsActivity.this);
                alertDialogBuilder.setMessage("آیا می خواهید کش اپلیکیشن را پاک کنید؟")
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The confirmation closes first; after the delete, the size is
                                // recomputed so the label shows what remains, including the
                                // external cache, which clearAppCache does not touch.
                                dialog.dismiss();
                                try {
                                    clearAppCache(getApplicationContext());
                                    updateCacheSize();
                                    new ToastHelper(getApplicationContext()).showSuccessToast("کش برنامه با موفقیت پاک سازی شد.");
                                } catch (Exception e) {
                                    new ToastHelper(getApplicationContext()).showErrorToast("عملیات با خطا مواجه شد.");
                                }
                            }
                        })
                        .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        clearWatchHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(SettingsActivity.this);
                alertDialogBuilder.setMessage("تمامی سابقه تماشای شما و همچنین علامت های چشم پاک خواهد شد. آیا اطمینان دارید؟")
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // The view-model history is cleared first, then the stored watch
                                // marks and playback positions, and then the label is reset without
                                // recounting. The rest of Hawk (configuration, login type, downloads,
                                // searches) is no history and stays.
                                watchHistoryViewModel = ViewModelProviders.of(SettingsActivity.this).get(WatchHistoryViewModel.class);
                                watchHistoryViewModel.clearHistory();
                                Hawk.delete("poster_watch");
                                Hawk.delete("movie_watch");
                                // Hawk keeps its values in the "Hawk2" preferences, under their own keys.
                                for (String key : getSharedPreferences("Hawk2", MODE_PRIVATE).getAll().keySet()) {
                                    // Only keys starting with m_ or s_ are removed here; every
                                    // other key in those preferences is left as it is.
                                    if (key.startsWith("m_") || key.startsWith("s_")) Hawk.delete(key);
                                }
                                new ToastHelper(getApplicationContext()).showSuccessToast("سابقه تماشا با موفقیت پاک سازی شد.");
                                // Set directly to the label used for a count of zero, instead of
                                // recounting the list just deleted.
                                watchHistoryText.setText("سابقه تماشای فیلم ها");
                            }
                        })
                        .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        updateCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String appPackageName = getApplicationContext().getPackageName();
                try {
                    // Opens the store app's page for this package; if no app handles market URIs,
                    // ActivityNotFoundException falls back to the same page on the web.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        playingMethodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayingMethodDialog();


            }
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like back: it finishes with the slide animation and
        // consumes the event, while any other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
