package org.cynovia.anime;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.HomeFragment;
import app.adapters.TrailerAdapter;

import java.util.List;

import org.cynovia.anime.models.CommonModels;

/**
 * Every trailer of the home content, which HomeFragment already holds when its more button opens
 * this screen. TrailerActivity pages through the same list when a trailer here is opened.
 */
public class TrailerPageActivity extends AppCompatActivity {

    public static List<CommonModels> getTrailers() {
        return HomeFragment.getTrailers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = ActiveDeviceActivity.showList(this, "تریلر ها");
        // The list rows trim the brief, which trailer slides do not carry.
        for (CommonModels trailer : getTrailers())
            if (trailer.getBrief() == null) trailer.setBrief("");
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new TrailerAdapter(this, getTrailers(), "list"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
