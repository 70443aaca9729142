/*
 * Shows CommonModel entries as poster cards with title, rating text, release date and several
 * badges, and passes taps to an optional OnPosterClickListener. bind sets each badge from string
 * flags on the item and shows two extra stacked images for series. A card is marked as seen when
 * the item's video id is in the Hawk list "poster_watch"; when that list is absent, the adapter
 * stores its own watchedIds list there. Each holder registers its click listener once, and the
 * listener reads the item at the holder's current adapter position when tapped.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.R;
import org.cynovia.anime.network.model.CommonModel;
import org.cynovia.anime.utils.MyAppClass;

public class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.PosterViewHolder> {

    List items;
    /**
     * Optional; while it is null, taps are ignored.
     */
    private OnPosterClickListener clickListener;
    private int lastPosition = -1;

    private boolean animate = true;
    Context context;

    private int spanCount = 2;


    public interface OnPosterClickListener {
        void onItemClick(CommonModel item);
    }


    public void setOnPosterClickListener(PosterAdapter.OnPosterClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public PosterAdapter(List<CommonModel> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                animate = false;
                super.onScrollStateChanged(rv, newState);

            }

        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(PosterViewHolder holder, int position) {
        bind(holder, position);
    }

    /**
     * Shared by all binds rather than kept per row; each bind appends "0" to it before it may be
     * written to Hawk.
     */
    List watchedIds = new ArrayList();
    /**
     * Reset at the start of each bind's watch check and set only if the item's video id appears in
     * the stored list.
     */
    Boolean hasWatched;
    Boolean watched;

    public void bind(PosterViewHolder vh, int position) {
        CommonModel item = (CommonModel) items.get(position);
        if (item != null) {
            vh.nameView.setText(item.getTitle());
            // getimdb must not return null, since trim is called on its result.
            vh.qualityView.setText(item.getimdb().trim());
            vh.releaseDateView.setText(item.getRelease());

            Glide.with(MyAppClass.getAppContext()).load(item.getThumbnailUrl())
                    .placeholder(R.drawable.poster_placeholder)
                    .into(vh.imageView);
            // Both labels get their text here; the series check below decides which one stays
            // visible.
            vh.quality4View.setText("سریال");
            vh.quality3View.setText("سینمایی");

            // Each flag must equal the lowercase string "true" exactly; any other value, such as
            // "True", hides the badge, and a null flag throws.
            if (item.getisPersian().equals("true")) {
                vh.persianIcon.setVisibility(View.VISIBLE);
            } else {
                vh.persianIcon.setVisibility(View.GONE);
            }


            if (item.getisEnded().equals("true")) {
                vh.endedView.setVisibility(View.VISIBLE);
            } else {
                vh.endedView.setVisibility(View.GONE);
            }
            if (item.getisRealise().equals("true")) {
                vh.releaseStatusView.setVisibility(View.VISIBLE);
            } else {
                vh.releaseStatusView.setVisibility(View.GONE);
            }
            // Series are marked by the string "1". A series gets the thumbnail in two more image
            // views and the series label; any other item gets the film label and has the extra
            // images hidden.
            if (item.getIsTvseries().equals("1")) {
                Glide.with(MyAppClass.getAppContext()).load(item.getThumbnailUrl()).into(vh.image2View);
                Glide.with(MyAppClass.getAppContext()).load(item.getThumbnailUrl()).into(vh.image3View);
                vh.quality4View.setVisibility(View.VISIBLE);
                vh.quality3View.setVisibility(View.GONE);
                vh.image2View.setVisibility(View.VISIBLE);
                vh.image3View.setVisibility(View.VISIBLE);

            } else {
                vh.image2View.setVisibility(View.GONE);
                vh.image3View.setVisibility(View.GONE);
                vh.quality4View.setVisibility(View.GONE);
                vh.quality3View.setVisibility(View.VISIBLE);
            }

            watchedIds.add("0");
            hasWatched = false;
            watched = false;
            // The stored ids are read on every bind. Each entry is cast to String, and any match
            // sets hasWatched.
            List remainList = Hawk.get("poster_watch");
            // Hidden on every bind and not shown again anywhere in bind.
            vh.completedIcon.setVisibility(View.GONE);
            if (remainList != null) {
                for (int i = 0; i < remainList.size(); i++) {
                    if (((String) remainList.get(i)).equals(item.getVideosId())) {
                        hasWatched = true;
                    }
                }
            } else {
                // Seeds storage so later binds find a list. What gets stored is this adapter's
                // watchedIds at this moment.
                Hawk.put("poster_watch", watchedIds);
            }

            if (hasWatched) {
                vh.seenIcon.setVisibility(View.VISIBLE);
            } else {
                vh.seenIcon.setVisibility(View.GONE);
            }
        }

    }


    public class PosterViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView releaseDateView;
        public TextView qualityView;
        public TextView quality3View;
        public TextView quality4View;
        public TextView releaseStatusView;
        public TextView endedView;
        public ImageView seenIcon;
        public ImageView completedIcon;
        public ImageView imageView;
        public ImageView image2View;
        public ImageView image3View;
        public ImageView persianIcon;
        public RelativeLayout parentLayout;


        public PosterViewHolder(View v) {
            super(v);
            endedView = v.findViewById(R.id.ended);
            releaseStatusView = v.findViewById(R.id.realise);
            imageView = v.findViewById(R.id.image);
            image2View = v.findViewById(R.id.image2);
            image3View = v.findViewById(R.id.image3);
            quality3View = v.findViewById(R.id.quality_tv3);
            quality4View = v.findViewById(R.id.quality_tv4);
            nameView = v.findViewById(R.id.name);
            seenIcon = v.findViewById(R.id.seen);
            completedIcon = v.findViewById(R.id.completedic);

            // The selected state is what lets a marquee-configured TextView scroll its text.
            nameView.setSelected(true);

            parentLayout = v.findViewById(R.id.lyt_parent);
            qualityView = v.findViewById(R.id.quality_tv);
            releaseDateView = v.findViewById(R.id.release_date_tv);
            persianIcon = v.findViewById(R.id.is_persian);
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when tapped, not captured at bind, so inserts or
                    // removals made since then still map to the right item. NO_POSITION means the
                    // holder is no longer tied to a row.
                    if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        clickListener.onItemClick((CommonModel) items.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    @Override

    public PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        View v = LayoutInflater.from(context).inflate(R.layout.card_home_view, parent, false);
        return new PosterViewHolder(v);
    }
}
