/*
 * Shows one row per live TV category: a title, a horizontal list of that category's channels
 * driven by ChannelAdapter, and a "more" button that opens the whole category. RecyclerView calls
 * onCreateViewHolder to inflate a row and find its three views once, then onBindViewHolder hands
 * the row to bindCategory, which fills it for the item at that position. The button goes through
 * openCategory, which starts ItemTVActivity with the category id, its title and the fixed type
 * "TV".
 */
package app.adapters;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.cynovia.anime.ItemTVActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.network.model.LiveTvCategory;
import org.cynovia.anime.utils.MyAppClass;

public class LiveTvCategoryAdapter extends RecyclerView.Adapter {
    private Context context;
    private List categories;

    public LiveTvCategoryAdapter(Context context, List categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * The activity is started from the application context rather than an activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is set; a non-activity context cannot start an activity without it.
     */
    private static void openCategory(LiveTvCategory category, View view) {
        Intent intent = new Intent(MyAppClass.getAppContext(), ItemTVActivity.class);
        intent.putExtra("id", category.getLiveTvCategoryId());
        intent.putExtra("title", category.getTitle());
        intent.putExtra("type", "TV");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        MyAppClass.getAppContext().startActivity(intent, bundle);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoryViewHolder) holder, position);
    }

    public void bindCategory(CategoryViewHolder holder, int position) {

        // A null entry skips every step below, so the row keeps whatever title, channel list and
        // click listener it showed when last bound.
        LiveTvCategory category = (LiveTvCategory) categories.get(position);

        if (category != null) {
            holder.titleText.setText(category.getTitle());

            // A fresh layout manager and ChannelAdapter are made on each bind, so a recycled row
            // always shows the channels of its current category.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            ChannelAdapter channelAdapter = new ChannelAdapter(context, category.getChannels(), "home");
            holder.recyclerView.setLayoutManager(linearLayoutManager);
            holder.recyclerView.setAdapter(channelAdapter);
            holder.recyclerView.setHasFixedSize(true);

            holder.moreButton.setTextColor(context.getResources().getColor(android.R.color.white));
            // The lambda captures this bind's category; rebinding the row replaces the listener,
            // so the button always opens the category now shown.
            holder.moreButton.setOnClickListener(view -> openCategory(category, view));
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_livetv_category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }


    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        RecyclerView recyclerView;
        Button moreButton;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_name);
            moreButton = itemView.findViewById(R.id.btn_more);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

}
