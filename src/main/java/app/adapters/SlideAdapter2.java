/*
 * Feeds an auto image slider with Slide items and acts on a tap on each slide's image according to
 * the slide's action type. The screen string, fixed at construction, chooses the layout and
 * decides whether the description view exists and is filled, so the holder and onBindViewHolder
 * depend on the same value. Most branches of the click lambda only build an intent and fall
 * through to one shared start from the application context with slide animations. The
 * subscription, share and store-app branches start their own activity and return. Login-gated
 * branches may redirect to LoginActivity instead, and an unknown action type does nothing.
 */
package app.adapters;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.PlayerActivity;
import org.cynovia.anime.ItemMovieActivity;
import org.cynovia.anime.LoginActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.SubscriptionActivity;
import org.cynovia.anime.WebViewActivity;
import org.cynovia.anime.models.home_content.Slide;
import org.cynovia.anime.utils.AppStatusPreferences;
import org.cynovia.anime.utils.MyAppClass;

public class SlideAdapter2 extends SliderViewAdapter<SlideAdapter2.SlideViewHolder> {
    /**
     * The empty list is replaced by the constructor's argument; the raw parameter is assigned to
     * this typed field without a check, so a wrong element type fails only at the cast in
     * onBindViewHolder.
     */
    private List<Slide> slides = new ArrayList<>();
    String screen;

    public SlideAdapter2(List slides, String screen) {
        this.slides = slides;
        this.screen = screen;
    }

    @Override
    public SlideViewHolder onCreateViewHolder(ViewGroup parent) {
        View inflate;
        // Inflating with a null root means the root layout_* attributes of the slide layout are
        // not applied; "home" selects the layout that has a details view.
        if (screen.equals("home"))
            inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_sec_2, null);
        else
            inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_sec, null);
        return new SlideViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(SlideViewHolder viewHolder, int position) {
        SlideViewHolder slideViewHolder = viewHolder;
        Slide slide = (Slide)this.slides.get(position);

        slideViewHolder.title.setText(slide.getTitle());
        // details is only looked up for "home"; for other screens it is null, and this guard keeps
        // it from being touched.
        if(screen.equals("home"))
            slideViewHolder.details.setText(slide.getDescription());

        // A null link throws here. An empty link skips loading, so a recycled image view keeps its
        // earlier picture.
        if (!slide.getImageLink().isEmpty()) {
            Glide.with(MyAppClass.getAppContext()).load(slide.getImageLink()).placeholder(R.drawable.poster_placeholder).into(slideViewHolder.image);
        }
        slideViewHolder.image.setOnClickListener(view -> {

            Intent intent = null;

            // The comparisons ignore case, so "Movie" and "movie" both open PlayerActivity.
            if (slide.getActionType().equalsIgnoreCase("tvseries") || slide.getActionType().equalsIgnoreCase("movie")){

                AppStatusPreferences appStatusPreferences = new AppStatusPreferences(MyAppClass.getAppContext());
                // Example: with mandatory login on and LOGGED false, the login screen opens and
                // return skips the shared start, so intent is never used while null.
                if (appStatusPreferences.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                    if (appStatusPreferences.getBoolean("LOGGED")) {
                        intent = new Intent(MyAppClass.getAppContext(), PlayerActivity.class);
                    } else {
                        MyAppClass.getAppContext().startActivity(new Intent(MyAppClass.getAppContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        return;
                    }
                } else {
                    intent = new Intent(MyAppClass.getAppContext(), PlayerActivity.class);
                }

                // vType carries the action type exactly as it was received, which lets
                // PlayerActivity tell a movie from a series with the same id key.
                intent.putExtra("vType", slide.getActionType());
                intent.putExtra("id", slide.getActionId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }else if (slide.getActionType().equalsIgnoreCase("webview")) {
                intent = new Intent(MyAppClass.getAppContext(), WebViewActivity.class);
                intent.putExtra("url", slide.getActionUrl());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (slide.getActionType().equalsIgnoreCase("external_browser")) {
                // Opens the action URL in whatever app handles the view intent. An unparseable or
                // missing URL is only discovered when the activity is started.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(slide.getActionUrl()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if (slide.getActionType().equalsIgnoreCase("tv")) {
                // Same login gating as the movie and series branch, passing "tv" as vType.
                AppStatusPreferences appStatusPreferences = new AppStatusPreferences(MyAppClass.getAppContext());

                if (appStatusPreferences.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                    if (appStatusPreferences.getBoolean("LOGGED")) {
                        intent = new Intent(MyAppClass.getAppContext(), PlayerActivity.class);
                    } else {
                        MyAppClass.getAppContext().startActivity(new Intent(MyAppClass.getAppContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        return;
                    }
                } else {
                    intent = new Intent(MyAppClass.getAppContext(), PlayerActivity.class);
                }

                intent.putExtra("vType", slide.getActionType());
                intent.putExtra("id", slide.getActionId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }else  if (slide.getActionType().equalsIgnoreCase("genre")) {
                intent = new Intent(MyAppClass.getAppContext(), ItemMovieActivity.class);
                intent.putExtra("id", slide.getActionId());
                intent.putExtra("title", slide.getTitle());
                intent.putExtra("type", "genre");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }else if (slide.getActionType().equalsIgnoreCase("country")) {
                intent = new Intent(MyAppClass.getAppContext(), ItemMovieActivity.class);
                intent.putExtra("id", slide.getActionId());
                intent.putExtra("title", slide.getTitle());
                intent.putExtra("type", "country");
                // setFlags replaces any earlier flags, unlike the addFlags used in the genre
                // branch; here both flags are set together.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else if (slide.getActionType().equalsIgnoreCase("sub")) {
                AppStatusPreferences appStatusPreferences = new AppStatusPreferences(MyAppClass.getAppContext());

                // Only LOGGED is checked, not the mandatory-login setting; either target is
                // started here with the animation bundle, and return skips the shared start.
                if (appStatusPreferences.getBoolean("LOGGED")) {
                    intent = new Intent(MyAppClass.getAppContext(), SubscriptionActivity.class);
                } else {
                    intent = new Intent(MyAppClass.getAppContext(), LoginActivity.class);
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle animationBundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getAppContext().startActivity(intent, animationBundle);
                return;
            } else if (slide.getActionType().equalsIgnoreCase("play")) {
                // For this action the URL field holds an app package name, which is appended to
                // the store query.
                final String appPackageName = slide.getActionUrl();

                try {
                    // The store-app scheme is tried first. If no activity handles it,
                    // ActivityNotFoundException builds a web-page intent instead, and the shared
                    // start below launches that.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle animationBundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    MyAppClass.getAppContext().startActivity(intent, animationBundle);
                    return;
                } catch (ActivityNotFoundException anfe) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            } else if (slide.getActionType().equalsIgnoreCase("share")) {

                Intent share = new Intent(Intent.ACTION_SEND);

                share.setType("text/plain");
                // The stored landing page is appended right after the share body string, with no
                // separator between them.
                String text = "\n\n" + MyAppClass.getAppContext().getString(R.string.share_body) + Hawk.get("LANDING_PAGE");

                share.putExtra(Intent.EXTRA_SUBJECT, "Share app");
                share.putExtra(Intent.EXTRA_TEXT, text);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Launch sharing dialog
                view.getContext().startActivity(Intent.createChooser(share, "Share using"));
                return;
            } else {
                return;
            }


            // Reached only by branches that assigned intent without returning: movie, series, tv,
            // webview, external browser, genre, country, and the store web fallback.
            Bundle animationBundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
            MyAppClass.getAppContext().startActivity(intent, animationBundle);

        });

    }

    @Override
    public int getCount() {
        return this.slides.size();
    }

    class SlideViewHolder extends SliderViewAdapter.ViewHolder {
        ImageView image;
        View rootView;
        TextView title;
        TextView details;

        public SlideViewHolder(View rootView) {
            super(rootView);
            image = rootView.findViewById(R.id.iv_auto_image_slider);
            title = rootView.findViewById(R.id.textView);
            // details is assigned only on the home screen and stays null otherwise, which matches
            // the guard in onBindViewHolder.
            if(screen.equals("home")){
            details = rootView.findViewById(R.id.details);
            }
            this.rootView = rootView;
        }
    }

}
