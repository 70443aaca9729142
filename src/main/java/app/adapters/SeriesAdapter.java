/*
 * Binds CommonModels items into poster cards and, on tap, launches PlayerActivity with the item's
 * details as extras. bindSeries sets the title and, for style "second", the description. It
 * toggles three badges from "true"/"false" string flags and loads the poster, repeating it into
 * two extra image views for video type "tvseries". It also fills the imdb and release-date text
 * and shows a seen icon. The seen state comes from a list of id strings stored in Hawk under
 * "poster_watch". When that key is absent, a bind writes this adapter's watchedIds list there.
 */
package app.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.PlayerActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.models.CommonModels;
import org.cynovia.anime.utils.MyAppClass;

public class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.SeriesViewHolder> {

    private Context context;
    /**
     * Replaced by the constructor argument. bindSeries casts each element to CommonModels.
     */
    private List items = new ArrayList();
    private int position = -1;
    private boolean initialScroll = true;
    private int columnCount = 2;
    /**
     * Shared across binds, reset to false and recomputed for each item in bindSeries.
     */
    Boolean isWatched;
    /**
     * Gets "0" appended on every bind. It is written to Hawk only when "poster_watch" is missing.
     */
    List watchedIds = new ArrayList();
    String style;


    public SeriesAdapter(Context context, List items, String style) {
        this.items = items;
        this.context = context;
        this.style = style;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                initialScroll = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(SeriesViewHolder holder, int position) {
        bindSeries(holder, position);
    }

    public void bindSeries(SeriesViewHolder holder, int position) {

        final CommonModels n = (CommonModels) items.get(position);
        holder.titleView.setText(n.getTitle());

        // Only style "second" sets descView. For any other style it keeps the layout's text or the
        // text from an earlier bind.
        if (style.equals("second")) {
            holder.descView.setText(n.getdescription());
            // Inter-word justification exists only from API 26; older devices keep the default
            // alignment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                holder.descView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            }
        }
        // Flags arrive as strings, and only the exact value "true" shows the badge; "True" or "1"
        // hide it. A null getter result throws.
        if (n.getisPersian().equals("true"))
            holder.persianIcon.setVisibility(View.VISIBLE);
        else
            holder.persianIcon.setVisibility(View.GONE);

        if (n.getisEnded().equals("true"))
            holder.endedLabel.setVisibility(View.VISIBLE);
        else
            holder.endedLabel.setVisibility(View.GONE);

        if (n.getisRealise().equals("true"))
            holder.realisedLabel.setVisibility(View.VISIBLE);
        else
            holder.realisedLabel.setVisibility(View.GONE);



        Glide.with(MyAppClass.getAppContext())
                .load((n.getImageUrl()))
                .placeholder(R.drawable.poster_placeholder).into(holder.poster);

        // For "tvseries" the same image URL is loaded into poster2 and poster3 and both are shown.
        // Every other type hides them, so a recycled holder does not keep a previous series' extra
        // images.
        if (n.getVideoType().equals("tvseries")) {
            holder.poster2.setVisibility(View.VISIBLE);
            holder.poster3.setVisibility(View.VISIBLE);
            Glide.with(MyAppClass.getAppContext())
                    .load((n.getImageUrl())).into(holder.poster2);
            Glide.with(MyAppClass.getAppContext())
                    .load((n.getImageUrl())).into(holder.poster3);
        }
        else{
            holder.poster2.setVisibility(View.GONE);
            holder.poster3.setVisibility(View.GONE);}

        // The imdb text is trimmed before display, and the release date is shown as given.
        holder.qualityView.setText(n.getimdb().trim());
        holder.releaseDateView.setText(n.getReleaseDate());


        // Each bind sets a fresh listener that captures this item n, replacing the one left on a
        // recycled holder.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra("vType", n.getVideoType());
                    intent.putExtra("id", n.getId());
                    intent.putExtra("anime_title", n.getTitle());
                    intent.putExtra("anime_img", n.getImageUrl());
                    intent.putExtra("anime_Poster", n.getPosterUrl());
                    intent.putExtra("anime_Type", n.getServerType());
                    intent.putExtra("anime_Date", n.getReleaseDate());
                    intent.putExtra("anime_imdb", n.getimdb());
                    intent.putExtra("anime_description", n.getdescription());
                    intent.putExtra("anime_jp_name", n.getslug());
                    intent.putExtra("anime_runtime",n.getruntime() );
                    intent.putExtra("anime_total_view",n.gettotal_view() );
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                    // Casts context to Activity to build the transition options, so a non-Activity
                    // context throws ClassCastException on tap.
                    Bundle animationBundle =
                            ActivityOptions.makeCustomAnimation(((Activity) context), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    context.startActivity(intent, animationBundle);
                }
        });
        watchedIds.add("0");
        isWatched = false;
        // Null when "poster_watch" has never been written.
        List watched =  (List) Hawk.get("poster_watch");
        // The completed icon is hidden on every bind, whatever the item.
        holder.completedIcon.setVisibility(View.GONE);

        if (watched != null) {
            // Linear scan comparing each stored id with n.getId(). For example, stored ["0","42"]
            // and id "42" sets isWatched. Every stored element must be a String, or the cast
            // throws.
            for (int i = 0; i < watched.size(); i++) {
                String s = (String) watched.get(i);
                if (s.equals(n.getId())) {
                    isWatched = true;
                }
            }
        }
        else {
            // Seeds the key with watchedIds. On this adapter's first bind, that list holds a
            // single "0".
            Hawk.put("poster_watch", watchedIds);

        }
        if (isWatched) {
            holder.seenIcon.setVisibility(View.VISIBLE);
        } else {
            holder.seenIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public SeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the card itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_home_view_series, parent, false);

        return new SeriesViewHolder(view);

    }

    /**
     * Inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class SeriesViewHolder extends RecyclerView.ViewHolder {
        public ImageView poster;
        public ImageView poster2;
        public ImageView poster3;
        public RelativeLayout clickArea;
        public ImageView completedIcon;
        public TextView endedLabel;
        public TextView realisedLabel;
        public ImageView seenIcon;
        public TextView titleView;
        public TextView descView;
        public ImageView persianIcon;
        public TextView qualityView;
        public TextView releaseDateView;

        public SeriesViewHolder(View itemView) {
            super(itemView);

            endedLabel = itemView.findViewById(R.id.ended);
            realisedLabel = itemView.findViewById(R.id.realise);
            poster = itemView.findViewById(R.id.image);
            poster2 = itemView.findViewById(R.id.image2);
            poster3 = itemView.findViewById(R.id.image3);
            seenIcon = itemView.findViewById(R.id.seen);
            titleView = itemView.findViewById(R.id.name);
            completedIcon = itemView.findViewById(R.id.completedic);
            clickArea = itemView.findViewById(R.id.clickd);
            descView = itemView.findViewById(R.id.desc);
            qualityView = itemView.findViewById(R.id.quality_tv);
            persianIcon = itemView.findViewById(R.id.is_persian);
            releaseDateView = itemView.findViewById(R.id.release_date_tv);

        }
    }

}
