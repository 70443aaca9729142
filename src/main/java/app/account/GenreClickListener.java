/*
 * Opens a single-choice dialog of genre names when its view is tapped. GenreDialogClickListener
 * handles the pick, using the names and genre list kept here to set the fragment's genreId.
 */
package app.account;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

class GenreClickListener implements View.OnClickListener {

    final String[] genreNames;
    final List groupedGenreList;
    final SearchFragment searchFragment;

    GenreClickListener(SearchFragment searchFragment, String[] genreNames, List list) {
        this.searchFragment = searchFragment;
        this.genreNames = genreNames;
        this.groupedGenreList = list;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(searchFragment.activity);
        builder.setTitle("انتخاب ژانر");
        // -1 leaves no row preselected.
        builder.setSingleChoiceItems(genreNames, -1, new GenreDialogClickListener(this, view));
        builder.show();
    }
}
