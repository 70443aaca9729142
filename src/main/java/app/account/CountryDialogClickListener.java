/*
 * Handles a row picked in the country dialog: shows its name in the tapped field, stores the
 * matching country id in the fragment for the next search, then closes the dialog.
 */
package app.account;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.cynovia.anime.models.single_details.Country;

class CountryDialogClickListener implements DialogInterface.OnClickListener {

    final CountryClickListener listener;
    final View view;

    CountryDialogClickListener(CountryClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ((TextView) view).setText(listener.countryNames[i]);
        // Index 0 is the "all countries" entry
        if (i != 0) {
            // Row i maps to list entry i - 1, so row 2 reads entry 1; parseInt throws
            // NumberFormatException on a non-numeric id.
            listener.searchFragment.countryId = Integer.parseInt(((Country) listener.list.get(i - 1)).getCountryId());
        } else {
            listener.searchFragment.countryId = 0;
        }
        dialogInterface.dismiss();
    }
}
