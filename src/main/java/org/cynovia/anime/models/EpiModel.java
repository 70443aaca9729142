/*
 * Maps one episode from a season's JSON list, and is also filled by hand for a downloaded entry.
 * Annotated fields come straight from the JSON keys named beside them, all as text, including the
 * episode and season numbers. path is the only field without annotations, and it is reached only
 * through its setter and getter.
 */
package org.cynovia.anime.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** An episode, or a download entry (path is the local file). */
public class EpiModel {
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * Episode and season numbers arrive as strings, so ordering them needs parsing; comparing the
     * text puts "10" before "2".
     */
    @Expose
    @SerializedName("epi")
    private String epi;
    @Expose
    @SerializedName("seson")
    private String seson;
    @Expose
    @SerializedName("serial")
    private String serial;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    @Expose
    @SerializedName("server_type")
    private String serverType;
    @Expose
    @SerializedName("stream_url")
    private String streamURL;
    @Expose
    @SerializedName("ghofl")
    private String ghofl;
    @Expose
    @SerializedName("tumbnail")
    private String tumbnail;
    @Expose
    @SerializedName("down")
    private String down;
    @Expose
    @SerializedName("add_date")
    private String addDate;
    /**
     * description can be set but has no getter, and addDate has a getter but no setter.
     */
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * This is the same SubtitleModel list that CommonModels reads from list_sub, read here from
     * subtitle_list.
     */
    @Expose
    @SerializedName("subtitle_list")
    private List<SubtitleModel> subtitleList;
    private String path;

    public String getid() { return id; }
    public void setid(String id) { this.id = id; }
    public String getEpi() { return epi; }
    public void setEpi(String epi) { this.epi = epi; }
    public String getSeson() { return seson; }
    public void setSeson(String seson) { this.seson = seson; }
    public String getserial() { return serial; }
    public void setserial(String serial) { this.serial = serial; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getServerType() { return serverType; }
    public void setServerType(String serverType) { this.serverType = serverType; }
    public String getStreamURL() { return streamURL; }
    public void setStreamURL(String streamURL) { this.streamURL = streamURL; }
    public String getghofl() { return ghofl; }
    public void setghofl(String ghofl) { this.ghofl = ghofl; }
    public String gettumbnail() { return tumbnail; }
    public void settumbnail(String tumbnail) { this.tumbnail = tumbnail; }
    public String getdown() { return down; }
    public void setdown(String down) { this.down = down; }
    public String getadd_date() { return addDate; }
    public void setdescription(String description) { this.description = description; }
    public List<SubtitleModel> getSubtitleList() { return subtitleList; }
    public void setSubtitleList(List<SubtitleModel> subtitleList) { this.subtitleList = subtitleList; }
    public String getpath() { return path; }
    public void setpath(String path) { this.path = path; }
}
