/*
 * Adds a genre's video list to AllGenre. getimage_url only delegates, so it returns the same value
 * as getImageUrl.
 */
package org.cynovia.anime.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class FeaturesGenreAndMovie extends AllGenre {
    @Expose
    @SerializedName("videos")
    private List<Video> videos;

    public List<Video> getVideos() { return videos; }
    public String getimage_url() { return getImageUrl(); }
}
