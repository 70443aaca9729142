/*
 * Shows a row of numbered cells, 1 up to the list size, for one season row and reports taps to a
 * NumberSelectListener. A tap passes the zero-based position as the page, together with the
 * SeasonViewHolder and group index given to the constructor. It then moves the lite highlight from
 * the previous cell to the tapped one. selectedPosition lets bindNumber redraw the highlight on
 * whichever holder shows that position after recycling.
 */
package app.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.cynovia.anime.R;
import org.cynovia.anime.utils.MyAppClass;

public class NumberAdapter extends RecyclerView.Adapter {
    List items;

    /**
     * The holder last drawn highlighted, kept so a tap can turn it back to bg_genre.
     */
    final NumberHolder[] selectedHolder = {null};
    /**
     * Position of the highlighted cell; the first cell until another is picked.
     */
    int selectedPosition = 0;
    private NumberSelectListener listener;
    SeasonAdapter.SeasonViewHolder source;
    /**
     * Returned unchanged as seasonPosition in every callback.
     */
    int numberGroup;

    public static class NumberHolder extends RecyclerView.ViewHolder {
        public TextView numberView;

        public NumberHolder(View v) {
            super(v);
            numberView = v.findViewById(R.id.text_view_item_genre_title);
        }
    }

    public NumberAdapter(List items, SeasonAdapter.SeasonViewHolder source, int numberGroup) {
        this.items = items;
        this.source = source;
        this.numberGroup = numberGroup;
    }

    public interface NumberSelectListener {
        void onNumberSelected(int page, SeasonAdapter.SeasonViewHolder season, int seasonPosition);
    }

    // Helper to reset highlight on a holder
    private void resetHighlight(NumberHolder holder) {
        if (holder != null) {
            holder.numberView.setBackground(MyAppClass.getAppContext().getResources().getDrawable(R.drawable.bg_genre));
        }
    }

    // Handles a click on a number cell
    private void onNumberClicked(int position, NumberHolder holder, View view) {
        // Without a listener a tap changes nothing, not even the highlight.
        if (listener != null) {
            listener.onNumberSelected(position, source, numberGroup);
            // Reset previous selected holder
            resetHighlight(selectedHolder[0]);
            // Set new selected holder
            selectedHolder[0] = holder;
            selectedPosition = position;
            holder.numberView.setBackground(MyAppClass.getAppContext().getResources().getDrawable(R.drawable.bg_genre_lite));
        }
    }



    public void setListener(NumberSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNumber((NumberHolder) holder, position);
    }

    public void bindNumber(NumberHolder holder, int position) {
        // Cells are labelled from 1: position 0 reads "1", position 4 reads "5".
        int cellNumber = position + 1;
        View cell = holder.numberView;
        Resources resources = MyAppClass.getAppContext().getResources();

        // Highlight the selected cell, the first one at the start
        if (position == selectedPosition) {
            cell.setBackground(resources.getDrawable(R.drawable.bg_genre_lite));
            // Rebinding the selected position points selectedHolder at whichever holder now shows
            // it.
            selectedHolder[0] = holder;
        } else {
            cell.setBackground(resources.getDrawable(R.drawable.bg_genre));
        }
        holder.numberView.setText(String.valueOf(cellNumber));

        // The lambda captures this bind's position, so a recycled holder reports its new position.
        holder.numberView.setOnClickListener(v -> onNumberClicked(position, holder, v));
    }

    @Override
    public NumberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_number, parent, false);
        return new NumberHolder(view);
    }
}
