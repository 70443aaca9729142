/*
 * Maps one subtitle track from JSON as a language label and a URL, both text and read-only.
 */
package org.cynovia.anime.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubtitleModel {
    @Expose
    @SerializedName("language")
    private String language;
    @Expose
    @SerializedName("url")
    private String url;

    public String getLanguage() { return language; }
    public String getUrl() { return url; }
}
