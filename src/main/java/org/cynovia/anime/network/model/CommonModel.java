package org.cynovia.anime.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.cynovia.anime.models.home_content.Video;

/** A search result (not models.CommonModels). */
public class CommonModel extends Video {
    @Expose
    @SerializedName("imdb")
    private String imdb;

    public String getimdb() { return imdb; }
}
