/*
 * Extends Channel with the description and poster URL from one channel's details, both read-only
 * text filled by Gson. Every other channel field comes from Channel.
 */
package org.cynovia.anime.models.single_details_tv;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.cynovia.anime.network.model.Channel;

/** A live TV channel as SingleDetailsApi.getSingleDetailsTv answers it. */
public class SingleDetailsTv extends Channel {
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("poster_url")
    private String posterUrl;

    public String getDescription() { return description; }
    public String getPosterUrl() { return posterUrl; }
}
