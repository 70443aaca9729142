/*
 * Maps one blog post from JSON as a title, meta description, content and thumbnail URL, all
 * read-only text. TvSeriesApi returns pages of it, and the getters keep the snake-case JSON names,
 * such as getpost_title.
 */
package org.cynovia.anime.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Blog {
    @Expose
    @SerializedName("post_title")
    private String postTitle;
    @Expose
    @SerializedName("meta_description")
    private String metaDescription;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    public String getpost_title() { return postTitle; }
    public String getmeta_description() { return metaDescription; }
    public String getcontent() { return content; }
    public String getthumbnail_url() { return thumbnailUrl; }
}
