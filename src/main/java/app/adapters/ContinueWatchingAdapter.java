/*
 * Lists continue-watching entries in a RecyclerView, one card per watch-history item showing its
 * title and poster. onCreateViewHolder inflates the card and the holder caches its views.
 * onBindViewHolder hands each holder to bindContinueWatching, which fills it and attaches two
 * click listeners. Tapping the card starts PlayerActivity with the item's video type and id, and
 * tapping the delete icon asks WatchHistoryViewModel to delete a matching entry. The list passed
 * to the constructor is used as given, so its size and order decide what the RecyclerView shows.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import history.Application_Database_Watching_Item;
import history.WatchHistoryViewModel;

import org.cynovia.anime.PlayerActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.utils.MyAppClass;

public class ContinueWatchingAdapter extends RecyclerView.Adapter {
    /**
     * Filled by the delete listener from the tapped row's activity, so it stays null until the
     * first delete tap.
     */
    WatchHistoryViewModel viewModel;
    private Context context;
    private List items = new ArrayList();
    private int selectedIndex = -1;

    public ContinueWatchingAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public class ContinueWatchingViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView posterView;
        private RelativeLayout parentLayout;
        private ImageView deleteButton;

        public ContinueWatchingViewHolder(View v) {
            super(v);
            this.titleView = (TextView) v.findViewById(R.id.name);
            // Selecting the title lets TextView run a marquee ellipsize, which it only animates
            // for a selected or focused view.
            this.titleView.setSelected(true);
            this.posterView = (ImageView) v.findViewById(R.id.image);
            this.parentLayout = (RelativeLayout) v.findViewById(R.id.lyt_parent);
            this.deleteButton = (ImageView) v.findViewById(R.id.delete);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContinueWatching((ContinueWatchingViewHolder) holder, position);
    }

    public void bindContinueWatching(ContinueWatchingViewHolder holder, final int position) {
        // Entries are cast to Application_Database_Watching_Item. A null entry resets nothing, so
        // the holder keeps whatever an earlier bind put in it.
        final Application_Database_Watching_Item item = (Application_Database_Watching_Item) this.items.get(position);
        if (item != null) {
            holder.titleView.setText(item.getTitle());
            // The placeholder drawable fills the poster while Glide loads the image.
            Glide.with(MyAppClass.getAppContext()).load(item.getImageUrl()).placeholder(R.drawable.poster_placeholder).into(holder.posterView);
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra("vType", item.getVideoType());
                    intent.putExtra("id", item.getVideoId());
                    // NEW_TASK is needed
                    // because the adapter's context may not be an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle animationBundle = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    context.startActivity(intent, animationBundle);
                }
            });
            // Removes the entry from the watch history
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    // The view's context is cast to FragmentActivity, so the list must live in
                    // such an activity. The view model is scoped to that activity, so other code
                    // asking that activity for it gets the same instance.
                    viewModel = ViewModelProviders.of((FragmentActivity) view.getContext()).get(WatchHistoryViewModel.class);
                    // A new item is built from the entry's id, title, image URL and video type.
                    // The values 0.0f, 0L, an empty string and "mp4" fill the remaining
                    // constructor arguments, and this new object is what gets passed to delete.
                    Application_Database_Watching_Item watchItem = new Application_Database_Watching_Item(item.getVideoId(), item.getTitle(), item.getImageUrl(), 0.0f, 0L, "", item.getVideoType(), "mp4");
                    viewModel.delete(watchItem);
                }
            });
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public ContinueWatchingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against parent without attaching it, because RecyclerView adds rows
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_continue_watching, parent, false);
        return new ContinueWatchingViewHolder(v);
    }
}
