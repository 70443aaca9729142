/*
 * Holds one list entry for the app's screens, and also one playable server of a title, since both
 * JSON shapes are read into this class. Gson fills the annotated fields from the keys named beside
 * them, and the unannotated fields are set by hand through their setters. Server entries carry
 * serverType, tvName, stremURL and listSub, while list entries carry the title, image and
 * descriptive fields. A field whose key the JSON lacks stays null.
 */
package org.cynovia.anime.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** List item of the screens; a title's servers also come from the server in this shape. */
public class CommonModels {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    private String brief;
    @Expose
    @SerializedName("description")
    private String description;
    private String videoType;
    private String releaseDate;
    private String fileSize;
    private String posterUrl;
    /**
     * A flag held as text rather than a boolean, so compare its string value and expect null when
     * the key is absent.
     */
    @Expose
    @SerializedName("is_paid")
    private String isPaid;
    private String imdb;
    private String slug;
    private String quality;
    private String runtime;
    private String totalView;
    private String isPersian;
    private String isEnded;
    private String isRealise;
    private String updateText;
    private String dateTime;
    /**
     * The server fields start here. They have getters but no setters, so their values come only
     * from parsed JSON.
     */
    @Expose
    @SerializedName("server_type")
    private String serverType;
    @Expose
    @SerializedName("tv_name")
    private String tvName;
    /**
     * The Java name keeps this spelling, so read the JSON stream_url value through getStremURL.
     */
    @Expose
    @SerializedName("stream_url")
    private String stremURL;
    /**
     * Subtitles offered for this server; null rather than an empty list when the JSON has no
     * list_sub key.
     */
    @Expose
    @SerializedName("list_sub")
    private List<SubtitleModel> listSub;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getBrief() { return brief; }
    public void setBrief(String brief) { this.brief = brief; }
    public String getdescription() { return description; }
    public void setdescription(String description) { this.description = description; }
    public String getVideoType() { return videoType; }
    public void setVideoType(String videoType) { this.videoType = videoType; }
    public String getReleaseDate() { return releaseDate; }
    public void setReleaseDate(String releaseDate) { this.releaseDate = releaseDate; }
    public String getFileSize() { return fileSize; }
    public void setFileSize(String fileSize) { this.fileSize = fileSize; }
    public String getPosterUrl() { return posterUrl; }
    public void setPosterUrl(String posterUrl) { this.posterUrl = posterUrl; }
    public String getIsPaid() { return isPaid; }
    public void setIsPaid(String isPaid) { this.isPaid = isPaid; }
    public String getimdb() { return imdb; }
    public void setimdb(String imdb) { this.imdb = imdb; }
    public String getslug() { return slug; }
    public void setslug(String slug) { this.slug = slug; }
    /**
     * quality, updateText and dateTime have setters but no getters here, so values written through
     * them cannot be read back through this class.
     */
    public void setQuality(String quality) { this.quality = quality; }
    public String getruntime() { return runtime; }
    public void setruntime(String runtime) { this.runtime = runtime; }
    public String gettotal_view() { return totalView; }
    public void settotal_view(String totalView) { this.totalView = totalView; }
    public String getisPersian() { return isPersian; }
    public void setisPersian(String isPersian) { this.isPersian = isPersian; }
    public String getisEnded() { return isEnded; }
    public void setisEnded(String isEnded) { this.isEnded = isEnded; }
    public String getisRealise() { return isRealise; }
    public void setisRealise(String isRealise) { this.isRealise = isRealise; }
    public void setupdate_text(String updateText) { this.updateText = updateText; }
    public void setdate_time(String dateTime) { this.dateTime = dateTime; }
    public String getServerType() { return serverType; }
    public String getTvName() { return tvName; }
    public String getStremURL() { return stremURL; }
    public List<SubtitleModel> getListSub() { return listSub; }
}
