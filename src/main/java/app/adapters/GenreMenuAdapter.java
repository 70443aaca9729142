/*
 * Lists a title's genres as tappable labels, each opening ItemMovieActivity for that genre. The
 * list passed in is shown as is. Each bind sets the label text and a click listener that sends the
 * genre's id and name with the type fixed to "genre".
 */
package app.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.cynovia.anime.ItemMovieActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.models.single_details.Genre;
import org.cynovia.anime.utils.MyAppClass;

public class GenreMenuAdapter extends RecyclerView.Adapter<GenreMenuAdapter.GenreMenuViewHolder> {

    private List<Genre>genres;
    private Activity activity;
    public GenreMenuAdapter(List<Genre>list, Activity activity) {
        this.genres=list;
        this.activity=activity;
    }

    public class GenreMenuViewHolder extends RecyclerView.ViewHolder{
        private final TextView titleView;
        /**
         * Only the title label is looked up, and it also serves as the tap target.
         */
        public GenreMenuViewHolder(View v) {
            super(v);
           titleView=v.findViewById(R.id.text_view_item_genre_title);
        }
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }

    @Override
    public void onBindViewHolder(GenreMenuViewHolder holder, int position) {
        bindGenre(holder, position);
    }

    /**
     * Both the label text and its click listener are set on every bind, so a recycled label is
     * tied to the genre now at position.
     */
    public void bindGenre(GenreMenuViewHolder holder,int position){
        holder.titleView.setText(genres.get(position).getName());
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyAppClass.getAppContext(), ItemMovieActivity.class);
                intent.putExtra("id",genres.get(position).getGenreId());
                intent.putExtra("title", genres.get(position).getName());
                intent.putExtra("type","genre");

                // The intent is started from the application context rather than an Activity.
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The slide animation bundle is built from the same context and passed to
                // startActivity.
                Bundle transitionAnimationBundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(),
                        R.anim.slide_in_left,
                        R.anim.slide_out_right).toBundle();
                MyAppClass.getAppContext().startActivity(intent, transitionAnimationBundle);

            }
        });
    }

    @Override
    public GenreMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_genre, null);
        return new GenreMenuViewHolder(view);
    }
}
