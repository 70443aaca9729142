/*
 * Feeds Slide items to the auto image slider and turns a tap on a slide's go button into an
 * action. The action is chosen by the slide's action type, compared case-insensitively. bindSlide
 * sets the title, loads the image when its link is non-empty and wires the button to
 * openSlideAction. Most branches only build newIntent and fall through to one shared start on the
 * application context with a slide transition. The login redirects, "sub", the first "play"
 * attempt, "star" and "share" start or handle things themselves and return early, and an unknown
 * type does nothing.
 */
package app.adapters;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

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
import org.cynovia.anime.utils.MyAppClass;
import org.cynovia.anime.utils.AppStatusPreferences;

public class SlideAdapter extends SliderViewAdapter {
   /**
    * Raw list; bindSlide casts each element to Slide.
    */
   private List slides;

    public SlideAdapter(List slides) {
        this.slides = new ArrayList<>();
        // The caller's list is kept by reference, so this adapter reads whatever that list holds
        // at bind time.
        this.slides = slides;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public SlideViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with a null root, so the item has no parent layout params when it is created.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SlideViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The slider library hands over its base ViewHolder type. The cast holds because
        // onCreateViewHolder only ever returns SlideViewHolder.
        bindSlide((SlideViewHolder) viewHolder, position);

    }

    public void bindSlide(SlideViewHolder holder, int position) {
        final Slide slide = (Slide) slides.get(position);
        holder.titleView.setText(slide.getTitle());

        // An empty link skips Glide, so the view keeps whatever image a previous bind loaded. A
        // null link throws.
        if (!slide.getImageLink().isEmpty()) {
            Glide.with(MyAppClass.getAppContext())
                    .load(slide.getImageLink())
                    .placeholder(R.drawable.poster_placeholder).into(holder.image);}

        holder.goButton.setOnClickListener(view -> openSlideAction(slide, view));
    }



    class SlideViewHolder extends ViewHolder {
        View root;
        ImageView image;
        TextView titleView;
        TextView goButton;

        public SlideViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_auto_image_slider);
            titleView = itemView.findViewById(R.id.textView);
            goButton = itemView.findViewById(R.id.go);
            root = itemView;
        }
    }

    private void openSlideAction(final Slide slide,@NonNull View v) {

        Intent newIntent = null;

        // Movie and series slides open PlayerActivity with the action id. vType is the action type
        // as written, so "Movie" stays "Movie". When CONFIG_COLUMN_MANDATORY_LOGIN is true and
        // LOGGED is false, LoginActivity starts instead and the method returns.
        if (slide.getActionType().equalsIgnoreCase("tvseries") || slide.getActionType().equalsIgnoreCase("movie")) {
            AppStatusPreferences appStatusPreferences = new AppStatusPreferences(MyAppClass.getAppContext());
            if(appStatusPreferences.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                if(appStatusPreferences.getBoolean("LOGGED")) {
                    newIntent = new Intent(MyAppClass.getAppContext(), PlayerActivity.class);
                }
                else {
                    MyAppClass.getAppContext().startActivity(new Intent(MyAppClass.getAppContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return;
                }
            }
            else {
                newIntent = new Intent(MyAppClass.getAppContext(), PlayerActivity.class);
            }
            // NEW_TASK is needed because this intent is started from the application context
            // rather than an Activity.
            newIntent.putExtra("vType", slide.getActionType());
            newIntent.putExtra("id", slide.getActionId());
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        else if (slide.getActionType().equalsIgnoreCase("webview")) {
            newIntent = new Intent(MyAppClass.getAppContext(), WebViewActivity.class);
            newIntent.putExtra("url",slide.getActionUrl());
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else if (slide.getActionType().equalsIgnoreCase("external_browser")) {
            // Hands the action URL to whichever app handles ACTION_VIEW for it.
            newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(slide.getActionUrl()));
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        else if (slide.getActionType().equalsIgnoreCase("tv")) {
            // Same login gate and extras as the movie branch. vType again carries the type as
            // written, for example "TV".
            AppStatusPreferences appStatusPreferences = new AppStatusPreferences(MyAppClass.getAppContext());
            if(appStatusPreferences.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                if(appStatusPreferences.getBoolean("LOGGED")) {
                    newIntent = new Intent(MyAppClass.getAppContext(), PlayerActivity.class);
                }
                else {
                    MyAppClass.getAppContext().startActivity(new Intent(MyAppClass.getAppContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return;
                }
            }
            else {
                newIntent = new Intent(MyAppClass.getAppContext(), PlayerActivity.class);
            }
            newIntent.putExtra("vType", slide.getActionType());
            newIntent.putExtra("id", slide.getActionId());
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else if (slide.getActionType().equalsIgnoreCase("genre")) {
            // Genre and country both open ItemMovieActivity with the slide's id and title. They
            // differ only in the type extra, and country also sets CLEAR_TOP.
            newIntent = new Intent(MyAppClass.getAppContext(), ItemMovieActivity.class);

            newIntent.putExtra("id", slide.getActionId());
            newIntent.putExtra("title", slide.getTitle());
            newIntent.putExtra("type", "genre");
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else if (slide.getActionType().equalsIgnoreCase("country")) {
            newIntent = new Intent(MyAppClass.getAppContext(), ItemMovieActivity.class);
            newIntent.putExtra("id", slide.getActionId());
            newIntent.putExtra("title", slide.getTitle());
            newIntent.putExtra("type", "country");
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        else if (slide.getActionType().equalsIgnoreCase("sub")) {
            AppStatusPreferences appStatusPreferences = new AppStatusPreferences(MyAppClass.getAppContext());
            // Logged-in users get SubscriptionActivity and everyone else gets LoginActivity. The
            // intent is started here, not at the shared end of the method.
            if(appStatusPreferences.getBoolean("LOGGED")) {
                newIntent = new Intent(MyAppClass.getAppContext(), SubscriptionActivity.class);
            }
            else
                newIntent = new Intent(MyAppClass.getAppContext(), LoginActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle animationBundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                 MyAppClass.getAppContext().startActivity(newIntent, animationBundle);
                 return;

        }
        else if (slide.getActionType().equalsIgnoreCase("play")) {
            // Open the store app, falling back to the store web page
            String id = slide.getActionUrl();
            // startActivity throws ActivityNotFoundException when no app handles the market:
            // scheme. The catch then builds the store web URL with the same id, and the shared
            // start at the end of the method launches it.
            try {
                newIntent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + id));
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle animationBundle =
                                ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                 MyAppClass.getAppContext().startActivity(newIntent, animationBundle);
                return;
            } catch (android.content.ActivityNotFoundException anfe) {
                newIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + id));
            }
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        }
        else if (slide.getActionType().equalsIgnoreCase("star")) {
            // Handled by onStarAction with the tapped view; nothing else is started here.
            onStarAction(v);
            return;
        }
        else if (slide.getActionType().equalsIgnoreCase("share")) {

            // The text is two newlines, then the share_body string, then the LANDING_PAGE value
            // from Hawk. A missing key is appended as "null" by string concatenation.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // Add data to the intent, the receiving app will decide
            // what to do with it.
            String text = "\n\n" + MyAppClass.getAppContext().getString(R.string.share_body)
                    + Hawk.get("LANDING_PAGE");

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share app");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The chooser is started from the tapped view's context, not the application context.
            v.getContext().startActivity(Intent.createChooser(shareIntent, "Share using"));
            return;
        }
        else {
            // Unrecognised action types start nothing.
            return;
        }

        // Reached by movie or tvseries, tv, webview, external_browser, genre, country and the play
        // fallback. Each of these assigns newIntent, so it is non-null here.
        Bundle animationBundle =
                ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        MyAppClass.getAppContext().startActivity(newIntent, animationBundle);
    }

    private void onStarAction(View v) {
    }


}
