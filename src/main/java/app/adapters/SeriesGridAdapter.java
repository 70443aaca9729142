/*
 * Fills a grid of poster cards from a list of CommonModels with a title, a rating text, a release
 * date, status badges and a watched mark. onBindViewHolder reads the status flags as the strings
 * "true" or anything else, loads the poster with Glide, and for "tvseries" items shows the same
 * image in two extra views. The watched mark comes from a list kept in Hawk under "poster_watch",
 * matched against the item id. Tapping the poster opens PlayerActivity with the item's video type
 * and id. The fields watchedIds and watched are shared by every bind rather than kept per row.
 */
package app.adapters;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.PlayerActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.models.CommonModels;

public class SeriesGridAdapter extends RecyclerView.Adapter {
    List items;
    Context context;
     /**
      * One "0" is appended on every bind; the list is written to Hawk only when "poster_watch" has
      * no value yet.
      */
     List<String> watchedIds = new ArrayList<>();
     /**
      * Holds a result only for the duration of one bind; it is reset to false before each scan.
      */
     Boolean watched;

    public SeriesGridAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start even when context is not an activity; the bundle
     * carries the slide-in and slide-out animation built at bind time.
     */
    private void openDetails(CommonModels model, Bundle bundle, View view) {

        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("vType", model.getVideoType());
        intent.putExtra("id", model.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent, bundle);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_image_series, parent, false);
        return new SeriesViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SeriesViewHolder seriesViewHolder = (SeriesViewHolder) holder;
        final CommonModels model = (CommonModels) items.get(position);

        // These getters must not return null, since trim and equals are called on them directly
        // and would throw NullPointerException.
        seriesViewHolder.qualityText.setText(model.getimdb().trim());
        seriesViewHolder.releaseDateText.setText(model.getReleaseDate());
        seriesViewHolder.nameText.setText(model.getTitle());

        // Only the exact string "true" shows a badge; "True", "1" or any other value hides it.
        if (model.getisPersian().equals("true")) {
            seriesViewHolder.persianBadge.setVisibility(View.VISIBLE);
        } else {
            seriesViewHolder.persianBadge.setVisibility(View.GONE);
        }

        if (model.getisEnded().equals("true")) {
            seriesViewHolder.endedText.setVisibility(View.VISIBLE);
        } else {
            seriesViewHolder.endedText.setVisibility(View.GONE);
        }

        if (model.getisRealise().equals("true")) {
            seriesViewHolder.releaseStatusText.setVisibility(View.VISIBLE);
        } else {
            seriesViewHolder.releaseStatusText.setVisibility(View.GONE);
        }

        com.bumptech.glide.Glide.with(context)
                .load(model.getImageUrl())
                .placeholder(R.drawable.poster_placeholder)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(seriesViewHolder.posterImage)
        ;
        // Both branches set visibility because rows are recycled; without the else, a movie row
        // reused from a series row would still show the two extra images.
        if (model.getVideoType().equals("tvseries")) {
            seriesViewHolder.secondImage.setVisibility(View.VISIBLE);
            seriesViewHolder.thirdImage.setVisibility(View.VISIBLE);

            com.bumptech.glide.Glide.with(context).load(model.getImageUrl()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(seriesViewHolder.secondImage);
            com.bumptech.glide.Glide.with(context).load(model.getImageUrl()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(seriesViewHolder.thirdImage);
        } else {
            seriesViewHolder.secondImage.setVisibility(View.GONE);
            seriesViewHolder.thirdImage.setVisibility(View.GONE);
        }
        final Bundle bundle = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();

        seriesViewHolder.posterImage.setOnClickListener(view -> openDetails(model, bundle, view));
        // watched is reset here so a match found for the item previously bound to this row does
        // not carry over.
        watchedIds.add("0");
        watched = false;

        // The loop calls equals on each stored entry with the item id, so a match needs both to be
        // equal objects of the same type; it keeps scanning after a match, which leaves the result
        // unchanged.
        List watchedList = (List) com.orhanobut.hawk.Hawk.get("poster_watch");
        if (watchedList!=null){
            for (int i = 0; i < watchedList.size(); i++) {
                if (watchedList.get(i).equals(model.getId())) {
                    watched = true;
                }
            }
        }else {
            // On the first bind with no stored list, this seeds "poster_watch" with watchedIds,
            // which then holds a single "0".
            com.orhanobut.hawk.Hawk.put("poster_watch", watchedIds);
        }

        if (watched)
            seriesViewHolder.seenIcon.setVisibility(View.VISIBLE);
        else
            seriesViewHolder.seenIcon.setVisibility(View.GONE);
    }

    /**
     * Its own itemView field hides the one inherited from RecyclerView.ViewHolder, but both refer
     * to the same view passed to the constructor.
     */
    public class SeriesViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView posterImage, seenIcon, secondImage, thirdImage;
        TextView nameText, qualityText, releaseDateText, endedText, releaseStatusText;
        ImageView persianBadge;
        CardView topLayout;

        public SeriesViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            endedText = itemView.findViewById(R.id.ended);
            releaseStatusText = itemView.findViewById(R.id.realise);
            posterImage = itemView.findViewById(R.id.image);
            seenIcon = itemView.findViewById(R.id.seen);
            secondImage = itemView.findViewById(R.id.image2);
            thirdImage = itemView.findViewById(R.id.image3);
            nameText = itemView.findViewById(R.id.name);
            qualityText = itemView.findViewById(R.id.quality_tv);
            releaseDateText = itemView.findViewById(R.id.release_date_tv);
            persianBadge = itemView.findViewById(R.id.is_persian);
            topLayout = itemView.findViewById(R.id.top_layout);
        }
    }
}
