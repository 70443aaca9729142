/*
 * Shows trailers in a ViewPager2, opening at the page index passed in the intent. The "type" extra
 * selects the source list: "home" takes the trailers held by HomeFragment, and any other value
 * takes those held by TrailerPageActivity. Each CommonModels item is copied into a VideoAct, with
 * several model fields reused for other purposes, and the resulting pages go to a VideoAdapter.
 */
package org.cynovia.anime;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.adapters.VideoAdapter;

import app.account.HomeFragment;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.models.CommonModels;
import org.cynovia.anime.models.VideoAct;

public class TrailerActivity extends AppCompatActivity {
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
        String position = getIntent().getStringExtra("position");
        String type = getIntent().getStringExtra("type");

        // The "position" extra must be a numeric string; Integer.parseInt throws
        // NumberFormatException for anything else, including null.
        int startPosition = Integer.parseInt(position);


        ViewPager2 viewPager = findViewById(R.id.MainViewPager);
        List<VideoAct> pages = new ArrayList<>();

        videoList = type.equals("home") ? HomeFragment.getTrailers() : TrailerPageActivity.getTrailers();

        if (videoList != null) {

            for (int i = 0; i < videoList.size(); i++) {
                VideoAct video = new VideoAct();
                // The model's fields are remapped: the description becomes the video URL, the
                // video type becomes ActionType, and the release date, file size and poster URL
                // fill the action button text, id and URL.
                video.videoURL = videoList.get(i).getdescription();
                video.videoTitle = videoList.get(i).getTitle();
                video.videoID = videoList.get(i).getId();
                video.ActionType = videoList.get(i).getVideoType();
                video.ActionBtnText = videoList.get(i).getReleaseDate();
                video.ActionId = videoList.get(i).getFileSize();
                video.ActionUrl = videoList.get(i).getPosterUrl();
                pages.add(video);

            }
        } else {
            // The adapter below is still set, with no pages.
            onBackPressed();
        }


        VideoAdapter videoAdapter = new VideoAdapter(pages, this);
        viewPager.setAdapter(videoAdapter);
        // Jumps straight to the requested page without animation; a position of "3" opens the
        // fourth trailer.
        viewPager.setCurrentItem(startPosition, false);


    }
}
