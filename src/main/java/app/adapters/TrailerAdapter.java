/*
 * Shows trailer cards in a RecyclerView and opens TrailerActivity at the tapped position. The type
 * string chooses between the home and list layouts and decides whether the brief text is shown; it
 * is also sent to TrailerActivity together with the position. The context both inflates rows and
 * starts the activity, and it is cast to Activity for the transition animation.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.cynovia.anime.R;
import org.cynovia.anime.TrailerActivity;
import org.cynovia.anime.models.CommonModels;
import org.cynovia.anime.utils.MyAppClass;

public class TrailerAdapter extends RecyclerView.Adapter<TrailerAdapter.TrailerViewHolder> {
    private final Context context;
    /**
     * Raw list: bindTrailer casts each element to CommonModels, so an element of any other type
     * throws at bind time.
     */
    private final List trailers;
    String type;

    public TrailerAdapter(Context context, List trailers, String type) {
        this.context = context;
        this.trailers = trailers;
        this.type = type;
    }

    @NonNull
    public TrailerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Only "home" gets trailer_home_item; every other value, including "list", inflates
        // trailer_item.
        if (type.equals("home"))
            view = LayoutInflater.from(this.context).inflate(R.layout.trailer_home_item, parent, false);
        else {
            view = LayoutInflater.from(this.context).inflate(R.layout.trailer_item, parent, false);
        }
        return new TrailerViewHolder(view);
    }

    public void onBindViewHolder(TrailerViewHolder viewHolder, int position) {
        TrailerViewHolder trailerViewHolder = viewHolder;
        bindTrailer(trailerViewHolder, position);
    }

    public void bindTrailer(TrailerViewHolder viewHolder, int position) {
        CommonModels commonModels = (CommonModels) this.trailers.get(position);
        if (commonModels != null) {
            // trim() throws if the title is null; the same holds for the brief in the list branch.
            viewHolder.crewName.setText(commonModels.getTitle().trim());
            // The brief is only written for "list"; any other non-home type uses the same layout
            // but leaves releaseDate unset.
            if (this.type.equals("list")) {
                viewHolder.releaseDate.setText(commonModels.getBrief().trim());
            }
            Glide.with(MyAppClass.getAppContext()).load(commonModels.getImageUrl()).placeholder(R.drawable.poster_placeholder).into(viewHolder.castImage);
            viewHolder.castCrewLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    Intent intent = new Intent(TrailerAdapter.this.context, TrailerActivity.class);
                    // The position captured at bind time is sent as a string; for example, tapping
                    // the third card sends "2".
                    intent.putExtra("position", String.valueOf(position));
                    intent.putExtra("type", TrailerAdapter.this.type);
                    // The cast requires the adapter to be built with an Activity context. Because
                    // the start comes from that context, no NEW_TASK flag is needed.
                    Bundle animationBundle = ActivityOptions.makeCustomAnimation((Activity) TrailerAdapter.this.context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    TrailerAdapter.this.context.startActivity(intent, animationBundle);
                }
            });
        }
    }

    public int getItemCount() {
        return this.trailers.size();
    }

    public static class TrailerViewHolder extends RecyclerView.ViewHolder {
        ImageView castImage;
        TextView crewName;
        RelativeLayout castCrewLayout;
        TextView releaseDate;

        public TrailerViewHolder(View itemView) {
            super(itemView);
            // If a layout lacks release_date_tv, releaseDate is null, and only the list branch of
            // bindTrailer writes to it.
            castImage = itemView.findViewById(R.id.cast_iv);
            crewName = itemView.findViewById(R.id.crew_name_tv);
            releaseDate = itemView.findViewById(R.id.release_date_tv);
            castCrewLayout = itemView.findViewById(R.id.cast_crew_layout);
        }
    }
}
