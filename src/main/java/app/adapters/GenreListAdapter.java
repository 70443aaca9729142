/*
 * Renders genre-style entries as coloured tiles and opens the item screen for a tapped tile.
 * screenType picks the layout. "home" uses a tile with a visible icon; any other value uses a
 * second layout, hides the icon and loads the image into the long cover view instead. Tile
 * backgrounds come from a rotating palette that advances on every bind, so colours follow bind
 * order rather than list position. A tap starts ItemMovieActivity with the entry's id and title
 * and the adapter-wide itemType, using slide animations that need context to be an Activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.cynovia.anime.ItemMovieActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.models.CommonModels;
import org.cynovia.anime.utils.MyAppClass;

public class GenreListAdapter extends RecyclerView.Adapter<GenreListAdapter.GenreViewHolder> {

    /**
     * Must be an Activity, because the click handler casts it to build the transition animation.
     */
    private Context context;
    private List<CommonModels> items;
    /**
     * Index of the next palette entry. It is shared by all rows and advanced once per bind.
     */
    private int colorIndex = 0;
    /**
     * Sent as the "type" extra on every tap, and is the same for all entries in this adapter.
     */
    private String itemType;
    private int lastPosition = -1;
    private boolean userScrolled = true;
    /**
     * Compared with "home" in both onCreateViewHolder and bindItem. It must be non-null, since
     * equals is called on it.
     */
    private String screenType;
    private int spanCount=2;
    public GenreListAdapter(Context context, List<CommonModels> items,String itemType,String screenType) {
        this.context = context;
        this.items = items;
        this.itemType=itemType;
        this.screenType=screenType;
    }

    public class GenreViewHolder extends RecyclerView.ViewHolder {

        ImageView posterView;
        ImageView longPosterView;
        TextView briefView;
        TextView titleView;
        LinearLayout itemLayout;
        RelativeLayout backgroundView;
        CardView cardView;

        public GenreViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.genre_name_tv);
            briefView = (TextView) itemView.findViewById(R.id.genre_name_tv2);
            posterView = (ImageView) itemView.findViewById(R.id.icon);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            longPosterView = (ImageView) itemView.findViewById(R.id.longcover);
            backgroundView = (RelativeLayout) itemView.findViewById(R.id.backcolors);
        }
    }

    // Function to get the next color
    private int nextColor() {
        // Cycles through seven colour resources and wraps before reading. After colorg7 is
        // returned, colorIndex is 7, so the next call resets it to 0 and returns colorg1.
        int[] colors = {
                R.color.colorg1,
                R.color.colorg2,
                R.color.colorg3,
                R.color.colorg4,
                R.color.colorg5,
                R.color.colorg6,
                R.color.colorg7
        };

        if (colorIndex >= colors.length) {
            colorIndex = 0;
        }

        int color = colors[colorIndex];
        colorIndex++;

        return color;
    }

    @Override
    public GenreViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        // The layout is chosen once per holder, so the non-home layout must also contain the long
        // cover view that bindItem loads into.
        if(screenType.equals("home")) {
             v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_genre_item, viewGroup, false);
        } else {
             v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_genre_item_2, viewGroup, false);
        }
        GenreViewHolder holder = new GenreViewHolder(v);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                userScrolled = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(GenreViewHolder holder, int position) {

        bindItem(holder, position);
    }

    /**
     * The brief line is hidden first and shown only when the brief is non-null and non-empty. This
     * keeps a recycled tile from showing an older brief.
     */
    public void bindItem(GenreViewHolder holder, int position) {
        final CommonModels item = items.get(position);

        if (item != null) {
            // A colour is drawn on every bind, so a tile scrolled off and back on can come back in
            // a different colour.
            int color = nextColor();
            holder.backgroundView.setBackgroundResource(color);
            holder.titleView.setText(item.getTitle());
            holder.briefView.setVisibility(View.GONE);

            if(item.getBrief()!=null) {
                if (item.getBrief().equals("")) {
                    holder.briefView.setVisibility(View.GONE);

                } else {
                    holder.briefView.setVisibility(View.VISIBLE);
                    holder.briefView.setText(item.getBrief());
                }
            }
            Glide.with(MyAppClass.getAppContext()).load(item.getImageUrl())
                    .into(holder.posterView);


            // The listener captures this entry, so a tap opens the entry currently shown in the
            // tile. The id and title go along as extras.
            holder.backgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ItemMovieActivity.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("type",itemType);


                    // makeCustomAnimation needs the Activity to build the slide-in and slide-out
                    // options. The resulting bundle is passed to startActivity so the new screen
                    // animates in.
                    Bundle transitionAnimationBundle = ActivityOptions.makeCustomAnimation((Activity) context,
                            R.anim.slide_in_left,
                            R.anim.slide_out_right).toBundle();
                    context.startActivity(intent, transitionAnimationBundle);
                }
            });
        }

        // Runs after the entry block, so every rebind resets the icon's visibility for the current
        // screen type. Non-home tiles load the same image into the long cover instead.
        if(screenType.equals("home")) {
            holder.posterView.setVisibility(View.VISIBLE);
        } else {
            holder.posterView.setVisibility(View.GONE);
            Glide.with(MyAppClass.getAppContext()).load(item.getImageUrl())
                    .into(holder.longPosterView);
        }
    }

}
