/*
 * Handles a row picked in the genre dialog: shows its name in the tapped field, stores the
 * matching genre id in the fragment for the next search, then closes the dialog.
 */
package app.account;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.cynovia.anime.models.single_details.Genre;

class GenreDialogClickListener implements DialogInterface.OnClickListener {

    final GenreClickListener clickListener;
    final View view;

    GenreDialogClickListener(GenreClickListener clickListener, View view) {
        this.clickListener = clickListener;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ((TextView) view).setText(clickListener.genreNames[i]);
        // Index 0 is the "all genres" entry
        if (i != 0) {
            // Row i maps to groupedGenreList entry i - 1, so row 3 reads entry 2; parseInt throws
            // NumberFormatException on a non-numeric id.
            clickListener.searchFragment.genreId = Integer.parseInt(((Genre) clickListener.groupedGenreList.get(i - 1)).getGenreId());
        } else {
            clickListener.searchFragment.genreId = 0;
        }
        dialogInterface.dismiss();
    }
}
