/*
 * Renders home-screen genre sections. Each section has a title, a nested horizontal list of
 * SeriesAdapter cards, a "more" button and an overlay image. bindGenre builds a fresh
 * SeriesAdapter from the GenreModel's list on each bind and fades out the overlay once the inner
 * list reaches its right end. It shows the button unless the model's description is "nomore". A
 * tap on the button goes to openMovieList, which reads that same description field to pick the
 * extras for ItemMovieActivity.
 */
package app.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.cynovia.anime.ItemMovieActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.models.GenreModel;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.GenreViewHolder> {

    /**
     * Raw list whose elements bindGenre casts to GenreModel.
     */
    List items;

    Context context;

    public GenreAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(GenreViewHolder holder, int position) {
        bindGenre(holder, position);
    }

    public static class GenreViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        RecyclerView moviesList;
        Button moreButton;
        LinearLayout background;
        ImageView imageView;

        public GenreViewHolder(View itemView) {
            super(itemView);

            nameView  = itemView.findViewById(R.id.tv_name);
            moviesList = itemView.findViewById(R.id.recyclerView);
            moreButton = itemView.findViewById(R.id.btn_more);
            background = itemView.findViewById(R.id.backgenre);
            imageView = itemView.findViewById(R.id.image);
        }
    }

    public void bindGenre(final GenreViewHolder holder, int position) {
        final GenreModel model = (GenreModel) items.get(position);
        holder.nameView.setText(model.getName());
        // Alpha and visibility are restored on each bind. A recycled holder may still be faded and
        // GONE from the scroll listener below.
        holder.imageView.setAlpha(1.0f);
        holder.imageView.setVisibility(View.VISIBLE);

        // A new inner adapter is made for every bind, so the row always shows this model's list.
        // Style "main" means SeriesAdapter leaves the description text alone, because it fills
        // that only for "second".
        SeriesAdapter adapter = new SeriesAdapter(context, model.getList(), "main");
        holder.moviesList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        holder.moviesList.setAdapter(adapter);
        // Keeps up to 50 off-screen inner cards bound instead of handing them back for rebinding.
        holder.moviesList.setItemViewCacheSize(50);
        holder.moviesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollHorizontally(1) is false once the inner list sits at its right end, for
                // example after a fling stops on the last card. Any state change there starts a
                // 500 ms fade to alpha 0, and the view is set GONE when the fade ends.
                if(!recyclerView.canScrollHorizontally(1))
                    holder.imageView.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            holder.imageView.setVisibility(View.GONE);
                        }
                    });
            }
        });

        // The description doubles as a control value, and "nomore" hides the button.
        // getdescription() must not return null, or equals throws.
        if(model.getdescription().equals("nomore"))
            holder.moreButton.setVisibility(View.GONE);
        else
            holder.moreButton.setVisibility(View.VISIBLE);

        holder.moreButton.setOnClickListener(view -> openMovieList(model, view));

        // Button text colour and row background are reapplied on every bind from app resources.
        holder.moreButton.setTextColor(context.getResources().getColor(android.R.color.white));
        holder.background.setBackgroundColor(context.getResources().getColor(R.color.vulcan_blue));

    }

    private void openMovieList(GenreModel model, @NonNull View v) {

        Intent newIntent = new Intent(context, ItemMovieActivity.class);

        // Extras depend on the description. "movies" gives type movie and a fixed title with no
        // id. "series" gives type series, a fixed title and id "1". Any other value gives type
        // genre with the model's own id and name.
        if (model.getdescription().equals("movies")) {
            newIntent.putExtra("title", "جدید ترین سینمایی ها");
            newIntent.putExtra("type", "movie");
        } else if (model.getdescription().equals("series")) {
            newIntent.putExtra("title", "سریال های بروز شده");
            newIntent.putExtra("type", "series");
            newIntent.putExtra("id", "1");
        } else {

            newIntent.putExtra("id", model.getId());
            newIntent.putExtra("title", model.getName());
            newIntent.putExtra("type", "genre");
        }

        // No FLAG_ACTIVITY_NEW_TASK is set, so this start relies on context being an Activity. The
        // transition slides in from the left and out to the right.
        Bundle animationBundle = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        context.startActivity(newIntent, animationBundle);

    }

    @Override
    public GenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with the parent's context and attachToRoot false, because RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_genre_home, parent, false);

        return new GenreViewHolder(view);

    }

}
