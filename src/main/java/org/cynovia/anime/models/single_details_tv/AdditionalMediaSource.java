/*
 * Gson model for one media source entry, where each field is filled from the JSON key named in its
 * SerializedName annotation and marked with Expose for Gson setups that honor that annotation. The
 * getters and setters read and write the fields directly with no checks. Any key absent from the
 * JSON leaves its field null.
 */
package org.cynovia.anime.models.single_details_tv;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdditionalMediaSource {

    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("source")
    private String source;

    @Expose
    @SerializedName("live_tv_id")
    private String liveTvId;
    @Expose
    @SerializedName("label")
    private String label;

    @Expose
    @SerializedName("stream_key")
    private String streamKey;


    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }

    public String getLabel() {
        return label;
    }

    public String getLiveTvId() {
        return liveTvId;
    }

    public String getStreamKey() {
        return streamKey;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLiveTvId(String liveTvId) {
        this.liveTvId = liveTvId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStreamKey(String streamKey) {
        this.streamKey = streamKey;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
