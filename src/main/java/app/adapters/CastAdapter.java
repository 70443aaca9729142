/*
 * Binds a list of CastCrew entries into name-and-photo cards in a RecyclerView, and opens an actor
 * dialog when a card is tapped. onCreateViewHolder inflates each card and stores the context in
 * the activity field. bindCrew sets the trimmed name, loads the photo with Glide and wires the
 * click. The click passes the member's id, name and image URL, plus that stored activity, to
 * DetailDialogs.showActorDialog.
 */
package app.adapters;

import android.content.Context;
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

import org.cynovia.anime.PlayerActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.models.CastCrew;
import org.cynovia.anime.utils.DetailDialogs;
import org.cynovia.anime.utils.MyAppClass;

/**
 * Cast row on the details screen. The context must be a PlayerActivity, because
 * onCreateViewHolder casts it.
 */
public class CastAdapter extends RecyclerView.Adapter<CastAdapter.CastViewHolder> {

    private final Context context;
    /**
     * Raw list: bindCrew casts each element to CastCrew, so an element of any other type fails
     * when it is bound.
     */
    private final List crew;
    /**
     * Assigned on every onCreateViewHolder call. RecyclerView creates a holder before binding it,
     * so this is already set when a click listener from bindCrew can fire.
     */
    PlayerActivity activity;
    private int selectedPosition = -1;

    public CastAdapter(Context context, List crew) {
        this.context = context;
        this.crew = crew;
    }

    @Override
    public int getItemCount() {
        return crew.size();
    }


    @Override
    public void onBindViewHolder(CastViewHolder viewHolder, int position) {
        bindCrew(viewHolder, position);
    }

    public void bindCrew(CastViewHolder viewHolder, int position) {
        final CastCrew member = (CastCrew) crew.get(position);
        // A null entry skips all binding, so a recycled holder keeps the name, photo and click
        // listener of the item it showed before.
        if (member != null) {
            viewHolder.nameView.setText(member.getName().trim());
            // Glide is keyed to the application context, so the load is not tied to the activity's
            // lifecycle. The account placeholder shows until the image arrives or when the URL
            // fails.
            Glide.with(MyAppClass.getAppContext())
                    .load((member.getImageUrl()))
                    .placeholder(R.drawable.ic_account_circle_black).into(viewHolder.photo);
            viewHolder.container.setOnClickListener(view -> showCrewDetails(member, view));
        }
    }

    private void showCrewDetails(final CastCrew item, @NonNull View view) {

        DetailDialogs.showActorDialog(item.getId(), item.getName(), item.getImageUrl(), activity);
    }



    @Override
    public CastViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A context that is not a PlayerActivity throws ClassCastException here.
        activity  = (PlayerActivity) context;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_cast_crew_item, viewGroup, false);
        return new CastViewHolder(view);
    }

    public static class CastViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        TextView nameView;
        RelativeLayout container;

        public CastViewHolder ( View view) {
            super(view);
            photo = view.findViewById(R.id.cast_iv);
            nameView  = view.findViewById(R.id.crew_name_tv);
            container = view.findViewById(R.id.cast_crew_layout);
        }
    }

}
