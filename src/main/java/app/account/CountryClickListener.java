/*
 * Opens a single-choice dialog of country names when its view is tapped.
 * CountryDialogClickListener handles the pick, using the names and country list kept here to set
 * the fragment's countryId.
 */
package app.account;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

class CountryClickListener implements View.OnClickListener {

    final String[] countryNames;
    final List list;
    final SearchFragment searchFragment;

    CountryClickListener(SearchFragment searchFragment, String[] countryNames, List list) {
        this.searchFragment = searchFragment;
        this.countryNames = countryNames;
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(searchFragment.activity);
        builder.setTitle("انتخاب کشور");
        // -1 leaves no row preselected.
        builder.setSingleChoiceItems(countryNames, -1, new CountryDialogClickListener(this, view));
        builder.show();
    }
}
