/*
 * Binds CommonModels server entries to cards and routes taps to a ServerClickListener. Selection
 * is tracked in selectedHolder: a tap greys the previously selected card and cancels its timer
 * before the new holder is stored. Watched state lives in the Hawk list "movie_watch". bindServer
 * reads it to show the seen icon and stores a "0" list when it is absent, onServerClicked checks
 * it before starting a WatchTimer, and WatchTimer appends the id when its countdown ends.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.PlayerActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.models.CommonModels;
import org.cynovia.anime.models.EpiModel;
import org.cynovia.anime.utils.CustomCaptureActivity;
import org.cynovia.anime.utils.MyAppClass;
import org.cynovia.anime.utils.ToastHelper;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Lists the servers of one title. mode picks the layout and click handling. "download" uses
 * card_server_down and opens the download dialog. "server" adds the watched icon, the QR button
 * and the watch timer. In "tv" mode, row 0 starts playback when it is bound. context is always
 * cast to PlayerActivity.
 */
public class ServerAdapter extends RecyclerView.Adapter {
    private List items = new ArrayList<>();
    private Context context;
    final ServerHolder[] selectedHolder = {null};
    private ServerClickListener listener;
    /**
     * Set by WatchTimer to the list it has just extended in Hawk.
     */
    List watchedList = new ArrayList();
    /**
     * Seed list written to "movie_watch" the first time a server-mode bind finds no stored list.
     */
    List watchedIds = new ArrayList();
    private String mode;
    /**
     * Scratch flag, recomputed for each row bound in "server" mode.
     */
    Boolean watched;
    PlayerActivity detailsActivity;
    private ServerHolder firstHolder;


    public ServerAdapter(Context context, List items, String mode) {
        this.items = items;
        this.context = context;
        this.mode = mode;
    }

    public void setListener(ServerClickListener listener) {
        this.listener = listener;
    }

    public class ServerHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public CardView cardView;
        public ImageView seenIcon, qrIcon;
        /**
         * Countdown toward this card's watched mark; kept on the holder so resetHolder and a
         * repeat tap can cancel it.
         */
        CountDownTimer timer;


        public ServerHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);

            cardView = itemView.findViewById(R.id.card_view_home);
            seenIcon = itemView.findViewById(R.id.seen);
            // The download layout is not searched for a QR view, so qrIcon stays null there; only
            // "server" mode uses it.
            if (!mode.equals("download")) {
                qrIcon = itemView.findViewById(R.id.qr_code_send);
            }


        }
    }

    public interface ServerClickListener {
        void onServerSelected(View view, CommonModels object, int position, ServerHolder holder);

        void onStreamReady(String url);

        void onReset();
    }

    // Handles a click on a server card
    private void onServerClicked(int position, ServerHolder holder, CommonModels models, View view) {
        if (listener != null) {
            // The listener gets the entry looked up by position, the same one bindServer captured
            // as models for that position.
            listener.onServerSelected(view, (CommonModels)items.get(position), position, holder);
            // onReset is skipped for embed servers.
            if (!models.getServerType().equals("embed")) {
                listener.onReset();
            }
            // Reset previous selected holder
            resetHolder(selectedHolder[0], position);
            selectedHolder[0] = holder;
            PlayerActivity activity = (PlayerActivity) context;
            // Servers have no season, so an empty string is passed.
            activity.setPlayingName(models.getTitle(), "");
            // The clicked item's own watched state is read from "movie_watch". Any older timer
            // on this holder is cancelled first, so only one countdown runs per holder.
            if (mode.equals("server")&& !((List) Hawk.get("movie_watch", new ArrayList())).contains(models.getId())) {
                if (holder.timer != null) {
                    holder.timer.cancel();
                }

                // 300000 ms is five minutes; the 1000 ms tick does nothing because
                // WatchTimer.onTick is empty.
                holder.timer = new WatchTimer(this, 300000, 1000, holder, models);
                holder.timer.start();
            }
        }
    }

    // Handles a click on a download card
    private void onDownloadClicked(CommonModels models, View view) {
        if (listener != null) {
            // Only non-embed servers reach the dialog.
            if (models.getServerType().equals("embed")) {
                // Show error if not downloadable
                new ToastHelper(MyAppClass.getAppContext()).showErrorToast("این فایل قابل دانلود نیست.");
            } else {
                // Prepare download details
                EpiModel it = new EpiModel();
                // The server is turned into an episode for showDownloadDialog: season empty,
                // episode "_" plus the title, type forced to "mp4", the image reused as thumbnail,
                // and the paid flag copied into ghofl.
                it.setSeson("");
                it.setEpi("_" + models.getTitle());
                it.setid(models.getId());
                it.setserial(models.getTvName());
                it.setdown("1");
                it.setStreamURL(models.getStremURL());
                it.setServerType("mp4");
                it.setImageUrl(models.getImageUrl());
                it.setSubtitleList(models.getListSub());
                it.settumbnail(models.getImageUrl());
                it.setghofl(models.getIsPaid());
                it.setdescription(models.getdescription());
                // The file name is the show name and server title joined by "_", e.g. "Show" and
                // "HD" give "Show_HD".
                detailsActivity.showDownloadDialog(models.getTvName() + "_" + models.getTitle(), models.getStremURL(),it );
            }
        }
    }

    public void bindServer(ServerHolder holder, int position) {
        CommonModels models = (CommonModels)items.get(position);
        holder.nameView.setText(models.getTitle());

        // Playback starts from binding, not from a tap, so row 0 in "tv" mode calls playUrl each
        // time it is bound.
        if (position == 0 && mode.equals("tv")) {
            firstHolder = holder;
            ((PlayerActivity) context).playUrl(models.getStremURL(), models.getServerType(), context, models.getId());
            holder.nameView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            ((PlayerActivity) context).serverType = models.getServerType();
            if (listener != null) {
                listener.onStreamReady(models.getStremURL());
            }
        }



        if (mode.equals("server")) {
            // An id counts as watched if any stored entry equals it; when the key is absent the
            // row is unwatched and a list holding "0" is stored.
            List storedIds = (List) Hawk.get("movie_watch");
            watched = false;
            if (storedIds != null) {
                for (int i = 0; i < storedIds.size(); i++) {
                    if (storedIds.get(i).equals(models.getId())) {
                        watched = true;
                    }
                }
            } else {
                watchedIds.add("0");
                Hawk.put("movie_watch", watchedIds);
            }

            if (watched) {
                holder.seenIcon.setVisibility(View.VISIBLE);
            } else {
                holder.seenIcon.setVisibility(View.GONE);
            }
        }
        // Cards in "tv" mode get no click listener; only "server" and "download" set one.
        if (mode.equals("server")) {
            holder.qrIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Hawk.put("send_url_to_player", models.getStremURL());
                    // The name joins the show name and title with no separator.
                    Hawk.put("send_name_to_player", models.getTvName() + models.getTitle());
                    IntentIntegrator integrator = new IntentIntegrator((Activity) context);

                    integrator.setPrompt("آدرس سایت: watch.example\n لطفاً QR را اسکن کنید تا تصویر به تلویزیون شما منتقل شود.");
                    integrator.setOrientationLocked(true);
                    integrator.setCaptureActivity(CustomCaptureActivity.class);
                    integrator.initiateScan();
                }
            });
            holder.cardView.setOnClickListener(view -> onServerClicked(position, holder, models, view));
        } else if (mode.equals("download")) {
            holder.cardView.setOnClickListener(view -> onDownloadClicked(models, view));
        }


    }

    @Override
    public ServerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Set here so onDownloadClicked can reach the activity; the cast fails unless context is a
        // PlayerActivity.
        detailsActivity = (PlayerActivity) context;
        View view;
        // card_server_down is used only for "download"; every other mode shares card_server_two.
        if (mode.equals("download")) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_server_down, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_server_two, parent, false);
        }

        return new ServerHolder(view);
    }



    @Override
    public int getItemCount() {
        return  items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindServer((ServerHolder) holder, position);
    }

    public void resetHolder(ServerHolder holder, int newPosition) {
        // Null when nothing has been selected yet; cancelling the timer keeps a deselected card
        // from getting its watched mark later.
        if (holder != null) {
            // Update styles or states for deselected
            holder.nameView.setTextColor(context.getResources().getColor(R.color.grey_60));
            if (holder.timer != null) {
                holder.timer.cancel();
            }
        }
    }
}
