/*
 * Maps one payment record's name, date, video type and video id from JSON, read-only through
 * getters. GetReportsModel extends it, so renaming a key here changes report parsing too.
 */
package org.cynovia.anime.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetpaymentsModel {
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("video_type")
    private String videoType;
    @Expose
    @SerializedName("video_id")
    private String videoId;

    public String getname() { return name; }
    public String getdate() { return date; }
    public String getvideo_type() { return videoType; }
    public String getvideo_id() { return videoId; }
}
