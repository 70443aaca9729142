/*
 * Maps one title in the lists the server sends. It is also the base class of Movie and
 * SingleDetails, so its keys are read for those responses too. Every field is a string filled by
 * Gson from the key named beside it, and nothing here converts types or sets defaults.
 */
package org.cynovia.anime.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Video {
    @Expose
    @SerializedName("videos_id")
    private String videosId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("slug")
    private String slug;
    /**
     * release, runtime, imdbrating and total_view hold numbers or dates only as text. Parse them
     * before comparing or doing arithmetic, and expect null or text that does not parse.
     */
    @Expose
    @SerializedName("release")
    private String release;
    @Expose
    @SerializedName("runtime")
    private String runtime;
    @Expose
    @SerializedName("video_quality")
    private String videoQuality;
    @Expose
    @SerializedName("imdbrating")
    private String imdbrating;
    /**
     * is_paid, is_tvseries, is_persian, is_ended and is_realise are flags held as strings, so
     * checks must compare the exact text.
     */
    @Expose
    @SerializedName("is_paid")
    private String isPaid;
    @Expose
    @SerializedName("is_tvseries")
    private String isTvseries;
    @Expose
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;
    @Expose
    @SerializedName("poster_url")
    private String posterUrl;
    @Expose
    @SerializedName("total_view")
    private String totalView;
    @Expose
    @SerializedName("is_persian")
    private String isPersian;
    @Expose
    @SerializedName("is_ended")
    private String isEnded;
    @Expose
    @SerializedName("is_realise")
    private String isRealise;

    public String getVideosId() { return videosId; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getSlug() { return slug; }
    public String getRelease() { return release; }
    public String getRuntime() { return runtime; }
    public String getVideoQuality() { return videoQuality; }
    public String getimdbrating() { return imdbrating; }
    public String getIsPaid() { return isPaid; }
    public String getIsTvseries() { return isTvseries; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public String getPosterUrl() { return posterUrl; }
    public String gettotal_view() { return totalView; }
    public String getisPersian() { return isPersian; }
    public String getisEnded() { return isEnded; }
    public String getisRealise() { return isRealise; }
}
