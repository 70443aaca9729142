/*
 * Shows a series' seasons as collapsible cards, each expanding to a horizontal strip of its
 * episodes. The first season is expanded when bound. Tapping a card's header or its icon toggles
 * it, and expanding one card collapses the card expanded before it, which is tracked in
 * expandedHolder. Expanding goes through loadEpisodePages, which builds the episode list and
 * rebuilds the shared heightAnimator that the expand paths then start. Seasons longer than
 * pageSize show 50 episodes at a time with a strip of page buttons, and onNumberSelected swaps in
 * the chosen page.
 */
package app.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.R;
import org.cynovia.anime.models.EpiModel;
import org.cynovia.anime.models.SesonModel;
import org.cynovia.anime.models.single_details.Genre;

/**
 * Implements NumberAdapter.NumberSelectListener so the page strips it creates can report a chosen
 * page back through onNumberSelected.
 */
public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.SeasonViewHolder> implements NumberAdapter.NumberSelectListener {

    /**
     * The seasons of this adapter's series.
     */
    private List<SesonModel> seasons;
    /**
     * Page buttons for the season paged most recently: one Genre per page, with ids "0", "1", …
     * and an empty name and url.
     */
    List<Genre> pageItems = new ArrayList<>();

    /**
     * heightDp converted to pixels for the current display, used as the end height of the expand
     * animation. For example, 205 dp at a density of 2.0 gives 410 px.
     */
    float pixelHeight;
    float heightDp = 205.0F;

    /**
     * Shared by all cards. bindSeason and loadEpisodePages replace it, and the expand paths start
     * whichever instance is stored here at that moment.
     */
    ValueAnimator heightAnimator;
    /**
     * Episodes per page, and also the size above which a season is paged. A season of exactly 50
     * still shows as one list.
     */
    static int pageSize = 50;
    Context context;
    /**
     * Set to a card's position when that card is tapped closed, and reset once collapseSeason runs
     * its animation. collapseSeason compares it with the position being expanded.
     */
    int expandedPosition = 100;
    String seriesKey;

    public SeasonAdapter(Context context, List<SesonModel> list, String seriesKey) {
        this.context = context;
        this.seasons = list;
        this.seriesKey = seriesKey;
    }

    public static class SeasonViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        RecyclerView episodesList;
        ImageView moreIcon, downloadAllIcon;
        LinearLayout moreLayout;
        RelativeLayout backgenreLayout, episodesContainer;
        RecyclerView pagesList;

        public SeasonViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            episodesList = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            moreIcon = (ImageView) itemView.findViewById(R.id.btn_more);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.more);
            downloadAllIcon = (ImageView) itemView.findViewById(R.id.download_all);
            backgenreLayout = (RelativeLayout) itemView.findViewById(R.id.backgenre);
            pagesList = (RecyclerView) itemView.findViewById(R.id.recyclerViewpages);
            episodesContainer = (RelativeLayout) itemView.findViewById(R.id.sesonepisodes);
        }
    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }

    @Override
    public void onBindViewHolder(SeasonViewHolder holder, int position) {
        bindSeason(holder, position);
    }

    /**
     * Single slot for the card expanded last. bindSeason sets it for position 0 and every expand
     * sets it. The next expand passes it to collapseSeason before overwriting it.
     */
    final SeasonViewHolder[] expandedHolder = {null};
    /**
     * Shrinks a previously expanded card from its measured height to 0 over 400 ms. The container
     * is hidden only when the animation ends, so its content stays drawn while it shrinks. Nothing
     * happens for a null holder, or when expandedPosition equals position. That is the case when
     * the card being reopened is the one last tapped closed, so it is not collapsed straight after
     * reopening.
     */
    private void collapseSeason(SeasonViewHolder holder,int position) {
        if(holder!=null && expandedPosition != position){
            holder.moreIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.plus_box_outline));
            ValueAnimator heightAnimator = ValueAnimator.ofInt(holder.episodesContainer.getMeasuredHeight(), 0);
            heightAnimator.setDuration(400);
            heightAnimator.addUpdateListener(animation -> {
                updateCollapsingHeight(holder, animation);
            });
            heightAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    holder.episodesContainer.setVisibility(View.GONE);
                }
            });
            heightAnimator.start();
            expandedPosition = 100;
        }
    }

    /**
     * Writes each animated value into the container's layout height. requestLayout is needed for
     * the new height to be measured and drawn.
     */
    private static void updateCollapsingHeight(SeasonViewHolder holder, ValueAnimator animation) {
        int animatedValue = (int) animation.getAnimatedValue();
        holder.episodesContainer.getLayoutParams().height = animatedValue;
        holder.episodesContainer.requestLayout();
    }


    /**
     * Same height update as updateCollapsingHeight, used by the header's collapse animation.
     */
    private static void updateCollapsingHeightFromToggle(SeasonViewHolder holder, ValueAnimator animation) {
        int animatedValue = (int) animation.getAnimatedValue();
        holder.episodesContainer.getLayoutParams().height = animatedValue;
        holder.episodesContainer.requestLayout();
    }

    /**
     * Applies the header's expand animation, growing the container from 0 toward the animator's
     * end height.
     */
    private static void updateExpandingHeightFromToggle(SeasonViewHolder holder, ValueAnimator animation) {
        int animatedValue = (int) animation.getAnimatedValue();
        holder.episodesContainer.getLayoutParams().height = animatedValue;
        holder.episodesContainer.requestLayout();
    }

    /**
     * Handles header taps. A visible container is collapsed and its position recorded in
     * expandedPosition. A hidden one is reloaded, shown and grown, and the card expanded before it
     * is collapsed.
     */
    private void toggleSeason(SeasonViewHolder holder,int position, View view) {
            if (holder.episodesContainer.getVisibility() == View.VISIBLE) {
                expandedPosition = position;
                holder.moreIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.plus_box_outline));
                // Collapse the layout
                ValueAnimator heightAnimator = ValueAnimator.ofInt(holder.episodesContainer.getMeasuredHeight(), 0);
                heightAnimator.setDuration(400);
                heightAnimator.addUpdateListener(animation -> {
                    updateCollapsingHeightFromToggle(holder, animation);
                });
                heightAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.episodesContainer.setVisibility(View.GONE);
                    }
                });
                heightAnimator.start();

            } else {
                // Expand the layout
                loadEpisodePages(holder, position);
                holder.moreIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.minus_box_outline));
                // Runs the fresh heightAnimator field that loadEpisodePages builds.
                // loadEpisodePages has to run first so a paged season grows to 255 dp, not 205 dp.
                heightAnimator.setDuration(400);
                heightAnimator.addUpdateListener(animation -> {
                    updateExpandingHeightFromToggle(holder, animation);
                });
                heightAnimator.start();
                // Visibility is set after the animator starts, and the animator drives the height
                // up from 0.
                holder.episodesContainer.setVisibility(View.VISIBLE);
                // Collapses the card expanded before this one, then records this card as the
                // expanded one. The order matters because collapseSeason needs the old reference.
                collapseSeason(expandedHolder[0],position);
                expandedHolder[0] = holder;
            }
    }

    private static void updateCollapsingHeightFromButton(SeasonViewHolder holder, ValueAnimator animation) {
        int animatedValue = (int) animation.getAnimatedValue();
        holder.episodesContainer.getLayoutParams().height = animatedValue;
        holder.episodesContainer.requestLayout();
    }

    private static void updateExpandingHeightFromButton(SeasonViewHolder holder, ValueAnimator animation) {
        int animatedValue = (int) animation.getAnimatedValue();
        holder.episodesContainer.getLayoutParams().height = animatedValue;
        holder.episodesContainer.requestLayout();
    }

    /**
     * Handles icon taps with the same collapse and expand steps as toggleSeason, using its own
     * height helpers. Here the minus icon is set after the animation starts.
     */
    private void toggleSeasonByButton(SeasonViewHolder holder, int position, View view) {
        if (holder.episodesContainer.getVisibility() == View.VISIBLE) {
            expandedPosition = position;
            holder.moreIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.plus_box_outline));
            // Collapse the layout
            ValueAnimator heightAnimator = ValueAnimator.ofInt(holder.episodesContainer.getMeasuredHeight(), 0);
            heightAnimator.setDuration(400);
            heightAnimator.addUpdateListener(animation -> {
                updateCollapsingHeightFromButton(holder, animation);
            });
            heightAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    holder.episodesContainer.setVisibility(View.GONE);
                }
            });

            heightAnimator.start();

        } else {
            // Expand the layout
            loadEpisodePages(holder, position);
            // Uses the animator that loadEpisodePages has just built, whose end height already
            // reflects whether the season is paged.
            heightAnimator.setDuration(400);
            heightAnimator.addUpdateListener(animation -> {
                updateExpandingHeightFromButton(holder, animation);
            });
            heightAnimator.start();
            holder.episodesContainer.setVisibility(View.VISIBLE);
            holder.moreIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.minus_box_outline));
            collapseSeason(expandedHolder[0], position);
            expandedHolder[0] = holder;
        }


    }


    /**
     * Binds a season card. Only position 0 is expanded here, and every other card starts hidden,
     * so a recycled card that was expanded comes back closed.
     */
    public void bindSeason(SeasonViewHolder holder, int position) {
        final SesonModel season = seasons.get(position);

        holder.titleView.setText(season.getName());

        if (position == 0) {
            loadEpisodePages(holder, position);
            holder.episodesContainer.setVisibility(View.VISIBLE);
            holder.moreIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.minus_box_outline));
            expandedHolder[0] = holder;
        } else {
            holder.episodesContainer.setVisibility(View.GONE);
        }
        // pixelHeight is recomputed from heightDp on every bind, so it follows the display
        // density. heightDp keeps the last value loadEpisodePages set.
        Resources r = context.getResources();
        pixelHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                heightDp,
                r.getDisplayMetrics()
        );

        // A fresh animator from 0 to the current pixel height; each expand builds its own in
        // loadEpisodePages.
        heightAnimator = ValueAnimator.ofInt(0, (int) pixelHeight);

        // Header and icon listeners are both set on every bind, capturing this holder and
        // position.
        holder.moreLayout.setOnClickListener(v -> {

            toggleSeason(holder, position, v);

        });

        holder.moreIcon.setOnClickListener(v -> {
            toggleSeasonByButton(holder,position,v);
        });
    }


    @Override
    public SeasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_seson, parent, false);
        return new SeasonViewHolder(view);
    }


    /**
     * Fills the card's episode strip for the season at position. Seasons longer than pageSize get
     * a 255 dp container, a page strip and the first page of 50 episodes. Shorter ones hide the
     * page strip and list all their episodes. Both paths build a new heightAnimator and mark the
     * season loaded.
     */
    public void loadEpisodePages(SeasonViewHolder holder, int position) {
        EpisodeAdapter episodeAdapter = null;
        SesonModel season = seasons.get(position);
        if (seasons.get(position).getList().size() > pageSize) {
            heightDp = 255.0F;
            Resources r = context.getResources();
            pixelHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, r.getDisplayMetrics());
            heightAnimator = ValueAnimator.ofInt(0, (int) pixelHeight);

            holder.pagesList.setVisibility(View.VISIBLE);     // 50 is the internal page size

            // Each paged season gets its own list, so an earlier season's page strip keeps its pages.
            pageItems = new ArrayList<>();
            // The page count rounds up: 120 episodes give ceil(2.4) = 3 pages, and the last page
            // holds 20.
            seasons.get(position).setpages((int) Math.ceil(seasons.get(position).getList().size() / (double) pageSize));
            for (int i = 0; i < seasons.get(position).getpages(); i++) {
                Genre genre = new Genre();
                genre.setGenreId(String.valueOf(i));
                genre.setName("");
                genre.setUrl("");
                pageItems.add(genre);
            }
            // The page adapter gets the holder and position so onNumberSelected knows which card
            // and season to refill.
            NumberAdapter numberAdapter = new NumberAdapter(pageItems, holder, position);
            holder.pagesList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            holder.pagesList.setAdapter(numberAdapter);
            numberAdapter.setListener(this);

            holder.pagesList.setItemViewCacheSize(25);
            List<EpiModel> episodes = new ArrayList<>();
            // Copies the first page, indices 0 to 49. The season has more than pageSize episodes
            // here, so all of them exist.
            for (int i = 0; i < pageSize; i++) {
                episodes.add(seasons.get(position).getList().get(i));
            }
            episodeAdapter = new EpisodeAdapter(context, episodes, seriesKey);
            holder.episodesList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        } else {
            // A fresh animator, so listeners of an earlier expand do not run again.
            heightAnimator = ValueAnimator.ofInt(0, (int) pixelHeight);
            // The card may have shown a paged season before.
            holder.pagesList.setVisibility(View.GONE);
            episodeAdapter = new EpisodeAdapter(context, season.getList(), seriesKey);
            holder.episodesList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        }

        holder.episodesList.setAdapter(episodeAdapter);
        // Keeps up to 50 off-screen episode views, one page's worth, ready for reuse without
        // rebinding.
        holder.episodesList.setItemViewCacheSize(50);
        // The context must implement EpisodeAdapter.EpisodeActionListener, or this cast throws
        // ClassCastException.
        episodeAdapter.setListener((EpisodeAdapter.EpisodeActionListener) context);
        seasons.get(position).setloaded(1);
    }

    @Override
    public void onNumberSelected(int number, SeasonViewHolder holder, int position) {
        int start = number * pageSize;

        List<EpiModel> episodes = new ArrayList<>();
        if (start + pageSize > seasons.get(position).getList().size()) {
            for (int i = start; i < seasons.get(position).getList().size(); i++) {
                episodes.add(seasons.get(position).getList().get(i));
            }
        } else {
            for (int i = start; i < start + pageSize; i++) {
                episodes.add(seasons.get(position).getList().get(i));
            }
        }

        // A new adapter replaces the strip's contents, and the page strip itself is left as it is.
        // The same listener cast on the context applies here.
        EpisodeAdapter episodeAdapter = new EpisodeAdapter(context, episodes, seriesKey);
        holder.episodesList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.episodesList.setAdapter(episodeAdapter);
        episodeAdapter.setListener((EpisodeAdapter.EpisodeActionListener) context);

    }
}
