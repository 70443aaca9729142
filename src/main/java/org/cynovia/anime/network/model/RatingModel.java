package org.cynovia.anime.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RatingModel {
    @Expose
    @SerializedName("status")
    private String status;

    public String getStatus() { return status; }
}
