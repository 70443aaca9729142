/*
 * Plays one looping promo video per row with a title, a close button and a call-to-action button
 * whose target depends on the item's ActionType. onBindViewHolder forwards to bindVideo, which
 * casts the item to VideoAct and calls the holder's bind. bind sets the video path, registers the
 * MediaPlayer listeners and wires both buttons on every bind. The close button casts the adapter's
 * context to Activity, so the adapter needs an activity context. Most action types fall through to
 * one shared startActivity at the end of the click handler, while "play" and "share" start their
 * own activities and are excluded from it.
 */
package app.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.cynovia.anime.PlayerActivity;
import org.cynovia.anime.ItemMovieActivity;
import org.cynovia.anime.LoginActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.SubscriptionActivity;
import org.cynovia.anime.WebViewActivity;
import org.cynovia.anime.models.VideoAct;
import org.cynovia.anime.utils.AppStatusPreferences;

public class VideoAdapter extends RecyclerView.Adapter {
    private List items;
    /**
     * The context this adapter was built with; its holders use it.
     */
    Context context;

    /**
     * The list comes first and the context second, the reverse of the other adapters here.
     */
    public VideoAdapter(List items,Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View view = layoutInflater.inflate(R.layout.video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideo((VideoViewHolder) holder, position);
    }

    /**
     * A list entry that is not a VideoAct throws ClassCastException here.
     */
    public void bindVideo(final VideoViewHolder holder, int position) {
        final VideoAct videoAct = (VideoAct) items.get(position);
        holder.bind(videoAct);

    }
    
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A non-static inner class, so its listeners read the adapter's context field directly.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        VideoView videoView;
        RelativeLayout watchNowButton;
        ImageView closeButton;
        TextView titleText;
        TextView playText;
        ProgressBar progressBar;

        public VideoViewHolder(View v) {
            super(v);
            videoView = v.findViewById(R.id.videoView);
            titleText = v.findViewById(R.id.VideoTitle);
            playText = v.findViewById(R.id.play_text);
            progressBar = v.findViewById(R.id.ProgreesVideo);
            watchNowButton = v.findViewById(R.id.watch_now_bt);
            closeButton = v.findViewById(R.id.close);

        }

        /**
         * setVideoPath starts preparation without blocking; each bind replaces the previous
         * listeners, so a recycled row reacts only to its current video.
         */
        void bind(final VideoAct video) {
            titleText.setText(video.videoTitle);
            playText.setText(video.ActionBtnText);

            videoView.setVideoPath(video.videoURL);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mp)
                {


                    // Scale the view so the video fills it at its own aspect ratio
                    progressBar.setVisibility(View.GONE);
                    // Playback starts only once preparation has finished; the progress bar shown
                    // while loading is hidden just before.
                    mp.start();
                    // Example: a 1920x1080 clip gives 1.78 and a 1080x1920 view gives 0.5625, so
                    // scale is about 3.16. The view is stretched 3.16x horizontally and the sides
                    // are cropped. A clip narrower than the view gives a scale below 1, and the
                    // view is stretched vertically by 1/scale instead. The other axis is reset to
                    // 1, since a recycled row may keep the scale of its earlier clip.
                    float videoRatio = mp.getVideoWidth() / (float) mp.getVideoHeight();
                    float screenRatio = videoView.getWidth() / (float) videoView.getHeight();
                    float scale = videoRatio / screenRatio;
                    if (scale >= 1f) {
                        videoView.setScaleX(scale);
                        videoView.setScaleY(1f);
                    } else {
                        videoView.setScaleX(1f);
                        videoView.setScaleY(1f / scale);
                    }
                }
            });


            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Restarting the same player on completion makes the clip loop forever.
                    mp.start();
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks every error as handled, so VideoView shows no error
                    // dialog and the completion listener, which would restart the player, is not
                    // called.
                    return true;
                }
            });
            // loading prog
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        // buffering started: show progress
                        progressBar.setVisibility(View.VISIBLE);
                        return true;
                    }
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        // buffering ended: hide progress
                        progressBar.setVisibility(View.GONE);
                        return true;
                    }
                    // Other info codes change nothing on screen.
                    return true;
                }
            });


            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Throws ClassCastException if the adapter was given a context that is not an
                    // Activity.
                    final Activity activity = (Activity)context;
                    activity.onBackPressed();
                }
            });



            watchNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = null;
                    Bundle bundle;
                    // Matching ignores case, so "Movie" and "MOVIE" both take this branch; a null
                    // ActionType throws NullPointerException on the first comparison.
                    if(video.ActionType.equalsIgnoreCase("tvseries") || video.ActionType.equalsIgnoreCase("movie")){

                        //Movie Or Series Clicked

                        AppStatusPreferences appStatusPreferences = new AppStatusPreferences(context);
                        // If login is mandatory and the user is not logged in, the login screen
                        // opens and the return skips the shared start below; this start sets no
                        // NEW_TASK flag, so it relies on an activity context.
                        if(appStatusPreferences.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")){

                            if(!appStatusPreferences.getBoolean("LOGGED")){
                                context.startActivity(new Intent(context, LoginActivity.class));
                                return;
                            }else{
                                intent=new Intent(context, PlayerActivity.class);
                            }
                        }else{
                            intent=new Intent(context, PlayerActivity.class);
                        }

                        // vType receives ActionType as stored, so "Movie" reaches PlayerActivity
                        // with its original casing.
                        intent.putExtra("vType",video.ActionType);
                        intent.putExtra("id",video.ActionId);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }else if(video.ActionType.equalsIgnoreCase("webview")){

                        //WebView Clicked
                        intent=new Intent(context, WebViewActivity.class);
                        intent.putExtra("url",video.ActionUrl);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }else if(video.ActionType.equalsIgnoreCase("external_browser")){


                        //External Browser Clicked.

                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video.ActionUrl));
                        // If no installed app can handle the parsed URL, the shared startActivity
                        // below throws ActivityNotFoundException, which this handler does not
                        // catch.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                    }else if(video.ActionType.equalsIgnoreCase("tv")){

                        //Tv Channel Clicked
                        AppStatusPreferences appStatusPreferences = new AppStatusPreferences(context);

                        if(appStatusPreferences.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")){
                            if(!appStatusPreferences.getBoolean("LOGGED")){
                                context.startActivity(new Intent(context, LoginActivity.class));
                                return;
                            }else{
                                intent=new Intent(context, PlayerActivity.class);
                            }
                        }else{
                            intent=new Intent(context, PlayerActivity.class);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("vType",video.ActionType);
                        intent.putExtra("id",video.ActionId);

                    }else if(video.ActionType.equalsIgnoreCase("genre")){

                        // Genre and country open the same list screen and differ only in the
                        // "type" extra; country also clears activities above an existing instance.
                        intent = new Intent(context, ItemMovieActivity.class);
                        intent.putExtra("id", video.ActionId);
                        intent.putExtra("title", video.videoTitle);
                        intent.putExtra("type", "genre");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }else if(video.ActionType.equalsIgnoreCase("country")){
                        intent = new Intent(context, ItemMovieActivity.class);
                        intent.putExtra("id", video.ActionId);
                        intent.putExtra("title", video.videoTitle);
                        intent.putExtra("type", "country");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                    }else if(video.ActionType.equalsIgnoreCase("sub")){
                        AppStatusPreferences appStatusPreferences = new AppStatusPreferences(context);
                        // Unlike the other branches there is no mandatory-login check: a logged-in
                        // user goes to subscriptions and anyone else to login.
                        if(appStatusPreferences.getBoolean("LOGGED")){
                            intent = new Intent(context, SubscriptionActivity.class);
                        }else{
                            intent = new Intent(context, LoginActivity.class);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                    }else if(video.ActionType.equalsIgnoreCase("play")){
                        // ActionUrl holds an app package name here. The market scheme is tried
                        // first; if no app handles it, ActivityNotFoundException is caught and the
                        // store's web page for the same package opens instead.
                        String appPackageName = video.ActionUrl;
                        try {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            bundle = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                            context.startActivity(intent, bundle);

                        } catch (android.content.ActivityNotFoundException anfe) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            bundle = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                            context.startActivity(intent, bundle);
                        }

                    }else if(video.ActionType.equalsIgnoreCase("share")){
                        Intent intent2 = new Intent(Intent.ACTION_SEND);
                        intent2.setType("text/plain");
                        // The stored LANDING_PAGE value is appended to the share text; when Hawk
                        // has no value for that key, concatenation appends the text "null".
                        String text = "\n\n" + context.getString(R.string.share_body) +com.orhanobut.hawk.Hawk.get("LANDING_PAGE");
                        intent2.putExtra(Intent.EXTRA_SUBJECT, "Share app");
                        intent2.putExtra(Intent.EXTRA_TEXT, text);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The flags sit on the inner intent, not on the chooser, so starting the
                        // chooser relies on an activity context.
                        context.startActivity(Intent.createChooser(intent2, "Share using"));
                    }else{
                        // unknown action type: nothing to open
                        return;
                    }
                    // "play" and "share" have already started their own activity; without this
                    // check "play" would open twice and "share" would pass a null intent, since
                    // intent is never assigned in that branch.
                    if(!video.ActionType.equalsIgnoreCase("play") && !video.ActionType.equalsIgnoreCase("share")) {
                        bundle = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                        context.startActivity(intent, bundle);
                    }

                }
            });
        }
    }
}
