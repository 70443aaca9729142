package org.cynovia.anime.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseStatus extends RatingModel {
    @Expose
    @SerializedName("data")
    private String data;

    public String getData() { return data; }
}
