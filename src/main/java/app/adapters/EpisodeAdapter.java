/*
 * Binds each EpiModel in the list to a card_episode_item row and routes its taps: the card and the
 * play icon both go through playEpisode, the download button through onDownloadClicked, and the QR
 * button starts a barcode scan. Playback is shared with PlayerActivity. Non-embed episodes are
 * handed to it through releasePlayer, setStreamUrl and preparePlayer, while embed episodes are
 * only reported to the EpisodeActionListener. selectedHolder remembers the row drawn as playing so
 * the next play or bind can clear it, and bindEpisode reads the activity's playing id to restore
 * that highlight after recycling. Watched marks come from Hawk keys "s_" plus the episode id.
 */
package app.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cynovia.anime.PlayerActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.SubscriptionActivity;
import org.cynovia.anime.models.EpiModel;
import org.cynovia.anime.utils.AppStatusPreferences;
import org.cynovia.anime.utils.CustomCaptureActivity;
import org.cynovia.anime.utils.MyAppClass;
import org.cynovia.anime.utils.SubscriptionHelper;
import org.cynovia.anime.utils.ToastHelper;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Episode list inside PlayerActivity; context is always cast to it. Mode "4" hides play and turns
 * download into opening the link externally.
 */
public class EpisodeAdapter extends RecyclerView.Adapter {
    /**
     * Optional; when null, embed taps do nothing, but non-embed taps still start playback.
     */
    private EpisodeActionListener listener;

    List episodes;
    private String mode;
    Context context;
    /**
     * One slot holding the row currently drawn as playing, or null; playEpisode and bindEpisode
     * write it, and resetPlayingHolder clears the row it points to.
     */
    final EpisodeHolder[] selectedHolder = {null};
    int actionCount = 0;
    EpisodeHolder holder;

    /**
     * Scratch value for bindEpisode: the stored playback position of the row being bound, set back
     * to 0 once read so it does not carry over to the next row.
     */
    long savedProgress = 0;
    /**
     * Set on each download attempt just before showDownloadDialog; downloadName joins serial,
     * episode and season with underscores, e.g. serial "A", episode "5", season "2" gives "A_5_2".
     */
    String downloadName;
    String streamUrl;
    /**
     * Assigned in onCreateViewHolder; the download and reset paths use it, and they can only run
     * from a row shown by a created holder.
     */
    PlayerActivity detailsActivity;


    public EpisodeAdapter(Context context, List episodes, String mode) {
        this.context = context;
        this.episodes = episodes;
        this.mode = mode;
    }

    public void setListener(EpisodeActionListener listener) {
        this.listener = listener;
    }

    public static class EpisodeHolder extends RecyclerView.ViewHolder {
        public TextView title, playStatusView ,newBadge, qrButton;
        public RelativeLayout parentLayout;
        public ImageView posterImage, thumbnailImage, seenIcon;
        public Button downloadButton;
        public ProgressBar progressBar;
        ImageView playButton;

        public EpisodeHolder(View v) {
            super(v);
            title = v.findViewById(R.id.name);
            playStatusView = v.findViewById(R.id.play_status_tv);
            parentLayout = v.findViewById(R.id.lyt_parent);
            posterImage = v.findViewById(R.id.image);
            thumbnailImage = v.findViewById(R.id.image2);
            playButton = v.findViewById(R.id.play_episode);
            seenIcon = v.findViewById(R.id.seen);
            downloadButton = v.findViewById(R.id.episode_download);
            progressBar = v.findViewById(R.id.progress);
            newBadge = v.findViewById(R.id.is_new);
            qrButton = v.findViewById(R.id.qr_code_send);
        }
    }


    public interface EpisodeActionListener {
        /**
         * action is "embed" or "normal", chosen in playEpisode from the episode's server type; the
         * adapter's whole list and the tapped holder are passed along.
         */
        void onAction(String action, EpiModel episode, int position, EpisodeHolder holder, List episodes);
    }

    /**
     * Play-icon tap; it takes the same path as a tap on the card.
     */
    private void onEpisodeClicked(EpisodeHolder holder, EpiModel episode, int position, View view) {
        playEpisode(holder, episode, position, view);
    }

    private void onDownloadClicked(EpiModel episode, View view) {
        // Embed streams cannot be saved: in mode "4" they open in an external viewer through
        // ACTION_VIEW, otherwise an error toast is shown.
        if (episode.getServerType().equals("embed")) {
            if (mode.equals("4")) {
                // Open embed using external app/browser
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(episode.getStreamURL()));
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle animationBundle =
                        ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left,
                                R.anim.slide_out_right).toBundle();

                MyAppClass.getAppContext().startActivity(browserIntent, animationBundle);
            } else {
                new ToastHelper(MyAppClass.getAppContext()).showErrorToast("این فایل قابل دانلود نیست.");
            }
        } else {
            // Handle direct download
            AppStatusPreferences status = new AppStatusPreferences(view.getContext());
            // When downloads are free, every direct episode goes straight to the dialog; otherwise
            // getghofl decides: "0" downloads without a subscription, any other value needs one.
            if (status.getString("IS_DOWNLOAD_FREE").equals("1")) {
                streamUrl = episode.getStreamURL();
                downloadName = episode.getserial() + "_" + episode.getEpi() + "_" + episode.getSeson();
                // A missing stream URL cancels the download without any message.
                if (streamUrl == null) return;
                detailsActivity.showDownloadDialog(downloadName, streamUrl, episode);
            } else {
                if (!episode.getghofl().equals("0")) {
                    // With no subscription at all the user is sent to SubscriptionActivity with
                    // the slide animation, and the tap ends there.
                    if (!PlayerActivity.hasActiveSubscription()) {
                        new ToastHelper(MyAppClass.getAppContext()).showErrorToast("برای دانلود محتوا باید اشتراک خریداری کنید.");
                        detailsActivity.startActivity(new Intent(detailsActivity, SubscriptionActivity.class));
                        detailsActivity.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                        return;
                    }
                    // When isSubscriptionExpired returns false, the status is refreshed through
                    // the activity and no dialog is shown on this tap; the dialog follows only
                    // when it returns true.
                    if (!SubscriptionHelper.isSubscriptionExpired(context)) {
                        SubscriptionHelper.refreshSubscriptionStatus(detailsActivity);
                        return;
                    }
                    streamUrl = episode.getStreamURL();
                    downloadName = episode.getserial() + "_" + episode.getEpi() + "_" + episode.getSeson();
                    if (streamUrl == null) return;
                    detailsActivity.showDownloadDialog(downloadName, streamUrl, episode);
                } else {
                    streamUrl = episode.getStreamURL();
                    downloadName = episode.getserial() + "_" + episode.getEpi() + "_" + episode.getSeson();
                    if (streamUrl == null) return;
                    detailsActivity.showDownloadDialog(downloadName, streamUrl, episode);
                }
            }
        }
    }

    private void onItemClicked(EpisodeHolder holder, EpiModel episode, int position, View view) {
        playEpisode(holder, episode, position, view);
    }

    // Clears the playing state of the given holder
    private void resetPlayingHolder(EpisodeHolder holder) {
        // disableAudioTrackButton runs even when there is no previous holder.
        detailsActivity.disableAudioTrackButton();
        if (holder != null) {
            holder.title.setTextColor(context.getResources().getColor(R.color.white));
            holder.playStatusView.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Listeners are re-attached on every bind because the lambdas capture this bind's episode and
     * position; a recycled holder keeps the old ones until replaced.
     */
    public void bindEpisode(EpisodeHolder holder, int position) {
        EpiModel episode = (EpiModel)episodes.get(position);
        holder.title.setText(episode.getEpi());

        Glide.with(MyAppClass.getAppContext())
                .load(episode.getImageUrl())
                .into(holder.posterImage);

        Glide.with(MyAppClass.getAppContext())
                .load(episode.gettumbnail())
                .placeholder(R.drawable.poster_placeholder)
                .into(holder.thumbnailImage);
        actionCount = 1;
        if (episode.getghofl().equals("2") && new AppStatusPreferences(context).getBoolean("LOGGED") && SubscriptionHelper.isSubscriptionActive((Activity) context) && SubscriptionHelper.isSubscriptionExpired(context)) {
            actionCount++;
        }

         // Any stored value above 0 under "s_" plus the id counts as watched; the value itself is
         // not displayed.
         if (Hawk.get("s_" + episode.getid()) != null) {
            savedProgress = (Long) Hawk.get("s_" + episode.getid());
         }

        if (savedProgress > 0) {
            holder.seenIcon.setVisibility(View.VISIBLE);
            savedProgress = 0;
        } else {
            holder.seenIcon.setVisibility(View.GONE);
        }

        holder.parentLayout.setOnClickListener(view -> onItemClicked(holder, episode, position, view));

        holder.playButton.setOnClickListener(view -> onEpisodeClicked(holder, episode, position, view));

        // getdown "0" hides the download button; the mode "4" block at the end can show it again.
        if (episode.getdown().equals("0")) {
            holder.downloadButton.setVisibility(View.GONE);
        } else {
            holder.downloadButton.setVisibility(View.VISIBLE);
        }

        holder.qrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stream URL and a name built as serial_season_episode are parked in Hawk
                // before the scan starts; this order differs from downloadName, which is
                // serial_episode_season.
                Hawk.put("send_url_to_player", episode.getStreamURL());
                Hawk.put("send_name_to_player", episode.getserial() + "_" + episode.getSeson() + "_" + episode.getEpi());
                // The integrator is built on the hosting activity, so the scan result comes back
                // to that activity.
                IntentIntegrator integrator = new IntentIntegrator((Activity) context);

                integrator.setPrompt("آدرس سایت: watch.example\n لطفاً QR را اسکن کنید تا تصویر به تلویزیون شما منتقل شود.");
                integrator.setOrientationLocked(true);
                integrator.setCaptureActivity(CustomCaptureActivity.class);
                integrator.initiateScan();
            }
        });
        holder.downloadButton.setOnClickListener(view -> onDownloadClicked(episode, view));

        // Show "NEW" badge if episode is new
        String firstDateString = episode.getadd_date();
        // A date that does not match dd-MM-yyyy leaves firstDate null, which hides the badge.
        Date firstDate = null;
        try {
            firstDate = new SimpleDateFormat("dd-MM-yyyy").parse(firstDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date secondDate = Calendar.getInstance().getTime();

        if (firstDate == null) {
            holder.newBadge.setVisibility(View.GONE);
        } else {
            // Math.abs treats future dates like past ones. Whole days are truncated and then 1 is
            // added, so the badge shows for less than two full days: 36 hours gives 1 + 1 = 2
            // (shown), 50 hours gives 2 + 1 = 3 (hidden).
            long diffInMillis = Math.abs(firstDate.getTime() - secondDate.getTime());
            long differenceDays = TimeUnit.DAYS.convert(diffInMillis, TimeUnit.MILLISECONDS);
            long totalDays = differenceDays + 1;

            if (totalDays < 3) {
                holder.newBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }
        }

        // --- Update playing status ---
        int currentId =((PlayerActivity) context).getPlayingEpisodeId();
        // A playing id of 0 matches no row. On a match the previously playing row is cleared
        // before this one takes the highlight.
        if (currentId != 0 && episode.getid().equalsIgnoreCase(String.valueOf(currentId))) {
            resetPlayingHolder(selectedHolder[0]);
            holder.title.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.playStatusView.setText("درحال پخش");
            holder.playStatusView.setVisibility(View.VISIBLE);
            selectedHolder[0] = holder;
        } else if (holder == selectedHolder[0]) {
            // The row shown as playing was recycled for another episode.
            holder.title.setTextColor(context.getResources().getColor(R.color.white));
            holder.playStatusView.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.VISIBLE);
        }

        // Runs last so it overrides the play-button and download-button visibility set above.
        if (mode.equals("4")) {
            holder.playButton.setVisibility(View.GONE);
            holder.downloadButton.setText("خرید و دانلود قانونی");
            holder.downloadButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public EpisodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here because resetPlayingHolder, reached from bindEpisode and playEpisode, and
        // the download path all call into detailsActivity.
        detailsActivity = (PlayerActivity)context;
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_episode_item, parent, false);
        return new EpisodeHolder(v);
    }

    public void playEpisode(EpisodeHolder holder, EpiModel episode, int position, View view) {
        // Embed episodes only notify the listener; the built-in player is left untouched.
        if (episode.getServerType().equalsIgnoreCase("embed")) {
            if (listener != null) {
                listener.onAction("embed", episode, position, holder, episodes);
            }
        } else {
            // For other types the listener hears first, then the activity releases the current
            // player before the new name and URL are set and preparePlayer starts it.
            if (listener != null) {
                listener.onAction("normal", episode, position, holder, episodes);
            }
            ((PlayerActivity) context).releasePlayer();
            ((PlayerActivity) context).setPlayingName(episode.getEpi(), episode.getSeson());
            ((PlayerActivity) context).setStreamUrl(episode.getStreamURL());
            ((PlayerActivity)context).preparePlayer();
            // Unlike bindEpisode, a tap also hides the play icon of the row that is now playing.
            resetPlayingHolder(selectedHolder[0]);
            holder.title.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.playStatusView.setText("درحال پخش");
            holder.playStatusView.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.GONE);
            selectedHolder[0] = holder;
        }
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEpisode((EpisodeHolder) holder, position);
    }
}
