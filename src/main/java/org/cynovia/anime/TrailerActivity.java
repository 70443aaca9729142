package org.cynovia.anime;

import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import app.adapters.VideoAdapter;

import app.account.HomeFragment;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.models.CommonModels;
import org.cynovia.anime.models.VideoAct;

/**
 * Pages through trailers taken from HomeFragment when "type" is "home", otherwise from
 * TrailerPageActivity. It opens at the index passed as "position".
 */
public class TrailerActivity extends androidx.appcompat.app.AppCompatActivity {
    private List<CommonModels> videoList = new ArrayList<>();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trailer_activity);
        String currentposition = getIntent().getStringExtra("position");
        String type = getIntent().getStringExtra("type");

        // "position" must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException on null or other text. A null "type" throws at the comparison
        // below.
        int templatInt = Integer.parseInt(currentposition);


        ViewPager2 vpPage = findViewById(R.id.MainViewPager);
        List<VideoAct> mItems = new ArrayList<>();

        videoList = type.equals("home") ? HomeFragment.getTrailers() : TrailerPageActivity.getTrailers();

        if (videoList != null) {

            // Fields are copied under different names: the description becomes the video URL, the
            // release date the button text, the file size the action id and the poster URL the
            // action URL.
            for (int i = 0; i < videoList.size(); i++) {
                VideoAct VideoAct = new VideoAct();
                VideoAct.videoURL = videoList.get(i).getdescription();
                VideoAct.videoTitle = videoList.get(i).getTitle();
                VideoAct.videoID = videoList.get(i).getId();
                VideoAct.ActionType = videoList.get(i).getVideoType();
                VideoAct.ActionBtnText = videoList.get(i).getReleaseDate();
                VideoAct.ActionId = videoList.get(i).getFileSize();
                VideoAct.ActionUrl = videoList.get(i).getPosterUrl();
                mItems.add(VideoAct);

            }
        } else {
            // The adapter below is still set, with an empty mItems.
            onBackPressed();
        }


        VideoAdapter videoAdapter = new VideoAdapter(mItems, this);
        vpPage.setAdapter(videoAdapter);
        vpPage.setCurrentItem(templatInt, false);


    }
}
