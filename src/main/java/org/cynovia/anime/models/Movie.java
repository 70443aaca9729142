/*
 * Adds the update_text and date_time keys to every field inherited from Video. FavouriteApi
 * returns its lists in this shape.
 */
package org.cynovia.anime.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.cynovia.anime.models.home_content.Video;

public class Movie extends Video {
    @Expose
    @SerializedName("update_text")
    private String updateText;
    @Expose
    @SerializedName("date_time")
    private String dateTime;

    public String getupdate_text() { return updateText; }
    public String getdate_time() { return dateTime; }
}
