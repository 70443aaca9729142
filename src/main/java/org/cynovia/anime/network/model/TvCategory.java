package org.cynovia.anime.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TvCategory {
    @Expose
    @SerializedName("live_tv_category")
    private String liveTvCategory;

    public String getLiveTvCategory() { return liveTvCategory; }
}
