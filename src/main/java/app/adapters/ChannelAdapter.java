/*
 * Shows channels in a RecyclerView and starts playback when a row is tapped. The type string
 * chooses one of three row layouts. bindChannel fills the name and thumbnail and routes the row
 * click to openChannel, which checks the paid flag and the subscription before building an intent
 * for WebViewActivity or PlayerActivity. animateFadeIn keeps lastAnimatedPosition across all
 * bindings, so each position fades in only the first time scrolling reaches it. The constructor
 * stores the caller's list itself, so getItemCount follows any later change the caller makes to
 * it.
 */
package app.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.cynovia.anime.PlayerActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.WebViewActivity;
import org.cynovia.anime.network.model.Channel;
import org.cynovia.anime.utils.MyAppClass;
import org.cynovia.anime.utils.SubscriptionHelper;
import org.cynovia.anime.utils.ToastHelper;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {
    /**
     * Raw list: bindChannel casts each element to Channel, so an element of any other type throws
     * ClassCastException at bind time.
     */
    private List channels;
    private  Context context;
    /**
     * Compared with equals in onCreateViewHolder, so it must be non-null; "page" and "home" select
     * their own layouts and every other value gets the third layout.
     */
    String type;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastAnimatedPosition = -1; // To track the last animated position

    public ChannelAdapter(Context context, List channels, String type) {
        this.context = context;
        this.channels = channels;
        this.type = type;

    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (type.equals("page")) {
            view = LayoutInflater.from(this.context).inflate(R.layout.card_live_tv, parent, false);
        } else if (type.equals("home")) {
            view = LayoutInflater.from(this.context).inflate(R.layout.card_live_tv_home, parent, false);
        } else {
            view = LayoutInflater.from(this.context).inflate(R.layout.cars_channels_search, parent, false);
        }

        return new ChannelViewHolder(view);
    }

    /**
     * Opens a channel. A null channel or isPaid shows an error toast. "1" requires the
     * subscription checks below, and any other value plays without them. context must be an
     * Activity here because of the cast.
     */
    private void openChannel(Channel channel, View view) {

        if (channel != null && channel.getIsPaid() != null) {
            if (channel.getIsPaid().equals("1")) {

                if (SubscriptionHelper.isSubscriptionActive((Activity) context)) {
                    // In this branch, playback needs both helper checks to return true; a false
                    // from either one shows the same error toast.
                    if (SubscriptionHelper.isSubscriptionExpired(context)) {
                        Intent intent;
                        // embed streams open in WebViewActivity with only the URL. Other stream
                        // types go to PlayerActivity with type, URL and title.
                        if (channel.getStreamFrom().equals("embed")) {
                            intent = new Intent(MyAppClass.getAppContext(), WebViewActivity.class);
                            intent.putExtra("url", channel.getStreamUrl());
                        } else {
                            intent = new Intent(MyAppClass.getAppContext(), PlayerActivity.class);
                            intent.putExtra("stream_Type", channel.getStreamFrom());
                            intent.putExtra("stream_url", channel.getStreamUrl());
                            intent.putExtra("stream_title", channel.getTvName());

                        }

                        // The intent is started from the application context rather than an
                        // Activity, which needs FLAG_ACTIVITY_NEW_TASK or startActivity throws.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle animationBundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                        MyAppClass.getAppContext().startActivity(intent, animationBundle);
                    } else {
                        // please subscription
                        ToastHelper toastHelper = new ToastHelper(MyAppClass.getAppContext());
                        toastHelper.showErrorToast("این شبکه اشتراکی است.");

                    }
                } else {
                    // please subscription
                    ToastHelper toastHelper = new ToastHelper(MyAppClass.getAppContext());
                    toastHelper.showErrorToast("این شبکه اشتراکی است.");
                }
            } else {
                // Any isPaid value other than "1" skips the subscription checks and builds the
                // same two kinds of intent as the paid path.
                Intent intent;
                // getStreamFrom is compared with equals, so a null stream source throws
                // NullPointerException here and on the paid path.
                if (channel.getStreamFrom().equals("embed")) {
                    intent = new Intent(MyAppClass.getAppContext(), WebViewActivity.class);
                    intent.putExtra("url", channel.getStreamUrl());
                } else {
                    intent = new Intent(MyAppClass.getAppContext(), PlayerActivity.class);
                    intent.putExtra("stream_Type", channel.getStreamFrom());
                    intent.putExtra("stream_url", channel.getStreamUrl());
                    intent.putExtra("stream_title", channel.getTvName());

                }

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle animationBundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getAppContext().startActivity(intent, animationBundle);
            }
        } else {
            ToastHelper toastHelper = new ToastHelper(MyAppClass.getAppContext());
            toastHelper.showErrorToast("خطا");

        }

    }

    private void animateFadeIn(View view, int position) {
        // Example: binding positions 0, 1 and 2 animates each one; scrolling back and rebinding 1
        // does nothing because 1 <= 2. The counter is never reset, so after the list is replaced,
        // positions already passed do not animate again.
        if (position > lastAnimatedPosition) { // Animate only new items
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade);
            view.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });

        super.onAttachedToRecyclerView(recyclerView);

    }


    public void onBindViewHolder(ChannelViewHolder viewHolder, int position) {
        ChannelViewHolder channelViewHolder = viewHolder;

        bindChannel(channelViewHolder, position);
    }

    public void bindChannel(ChannelViewHolder viewHolder, int position) {
        // A null element skips the text and image setup, so its recycled holder keeps the previous
        // row's name and thumbnail.
        Channel channel = (Channel) this.channels.get(position);
        if (channel != null) {
            viewHolder.name.setText(channel.getTvName());
            Glide.with(this.context).load(channel.getThumbnailUrl()).placeholder(R.drawable.poster_placeholder).into(viewHolder.image);
        }
        // The listener is attached even when channel is null, so tapping such a row reaches
        // openChannel's error-toast branch.
        viewHolder.parentLayout.setOnClickListener(view -> openChannel(channel, view));

        animateFadeIn(viewHolder.itemView, position);

    }

    public int getItemCount() {
        return this.channels.size();
    }

    /**
     * All three row layouts must contain the name, image and lyt_parent ids; if one is missing,
     * the field is null and bindChannel throws.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        RelativeLayout parentLayout;
        ImageView image;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.image);
            parentLayout = itemView.findViewById(R.id.lyt_parent);

        }
    }
}
