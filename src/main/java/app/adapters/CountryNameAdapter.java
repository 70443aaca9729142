/*
 * Shows a list of Country names as tappable text rows, each opening ItemMovieActivity filtered by
 * that country. onBindViewHolder delegates to bindCountry, which sets the name and a click
 * listener that sends the country id, the name and the type "country". The activity is started
 * from the application context, not from the activity passed to the constructor; this class stores
 * that activity but does not read it.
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
import org.cynovia.anime.models.single_details.Country;
import org.cynovia.anime.utils.MyAppClass;

public class CountryNameAdapter extends RecyclerView.Adapter {
    private List countries;
    private Activity activity;

    public CountryNameAdapter(List countries, Activity activity) {
        this.countries = countries;
        this.activity = activity;
    }

    /**
     * Holds only the title view from the item_genre layout.
     */
    public class GenreViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        public GenreViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.text_view_item_genre_title);
        }
    }

    @Override
    public int getItemCount() {
        return this.countries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCountry((GenreViewHolder) holder, position);
    }

    public void bindCountry(GenreViewHolder genreHolder, final int position) {
        // Each list entry is cast to Country. The listener below reads the list again at the
        // position captured during this bind.
        genreHolder.titleView.setText(((Country) this.countries.get(position)).getName());
        genreHolder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyAppClass.getAppContext(), ItemMovieActivity.class);
                intent.putExtra("id", ((Country) countries.get(position)).getCountryId());
                intent.putExtra("title", ((Country) countries.get(position)).getName());
                intent.putExtra("type", "country");
                // FLAG_ACTIVITY_NEW_TASK is what a context that is not an activity
                // needs in order to start one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle animationBundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getAppContext().startActivity(intent, animationBundle);
            }
        });
    }

    @Override
    public GenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null root, so layout_* attributes on the item's root are not
        // turned into layout params at this point.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_genre, null);
        return new GenreViewHolder(row);
    }
}
