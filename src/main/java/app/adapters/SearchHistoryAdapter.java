/*
 * Shows past search terms as rows. Tapping a row reruns that search, and its delete icon drops the
 * term. Both actions go through static members of SearchFragment. A tap sets the fragment's search
 * text to the item's title. A delete removes the title from SearchFragment.lastSearches, saves
 * that list to Hawk under "last_search_list", then calls loadSearchHistory.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.account.SearchFragment;

import com.orhanobut.hawk.Hawk;

import java.util.List;

import org.cynovia.anime.R;
import org.cynovia.anime.models.CommonModels;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.SearchHistoryViewHolder> {

    List items;
    Context context;

    View rowView;

    String primaryText,secondaryText,tertiaryText;

    public SearchHistoryAdapter(Context context, List<CommonModels> items, String primaryText, String secondaryText, String tertiaryText) {
        this.context = context;
        this.items = items;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
    }

    /**
     * Only the item's title is passed on; the view argument is not read.
     */
    private static void searchAgain(CommonModels item,View view){
        SearchFragment.setSearchText(item.getTitle());
    }
    /**
     * Does nothing while lastSearches is null. Entries are removed by title, and the shortened
     * list is saved to Hawk before the history is reloaded.
     */
    private static void removeFromHistory(CommonModels item,View view){
        if(SearchFragment.lastSearches!=null) {
            SearchFragment.lastSearches.remove(item.getTitle());
            Hawk.put("last_search_list", SearchFragment.lastSearches);
            SearchFragment.loadSearchHistory();
        }
    }
    @Override
    public SearchHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // rowView keeps a reference only to the most recently inflated row.
        rowView = LayoutInflater.from(context).inflate(R.layout.search_history_iteme, parent, false);
        SearchHistoryViewHolder viewHolder = new SearchHistoryViewHolder(rowView);
        return viewHolder;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SearchHistoryViewHolder holder, int position) {
        bind(holder,position);
    }
    public void bind(SearchHistoryViewHolder vh, int position){
        CommonModels item = (CommonModels) items.get(position);

        // A null item returns without changes, leaving a recycled holder's text and listeners as
        // they were.
        if(item!=null) {
            vh.cardLayout.setOnClickListener(v -> {
                searchAgain(item,v);
            });

            vh.titleView.setText(item.getTitle());
            vh.deleteButton.setOnClickListener(v -> {
                removeFromHistory(item,v);
            });
        }

    }
    public static class SearchHistoryViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView deleteButton;
        ConstraintLayout cardLayout;
        public SearchHistoryViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.genre_name_tv);
            cardLayout = view.findViewById(R.id.card_view);
            deleteButton = view.findViewById(R.id.delet_search);

        }
    }
}
