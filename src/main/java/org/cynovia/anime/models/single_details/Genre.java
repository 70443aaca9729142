/*
 * Maps a genre's genre_id and name from JSON, with setters for building one by hand. url has no
 * annotations and only a setter, so it cannot be read back through this class.
 */
package org.cynovia.anime.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Genre {
    @Expose
    @SerializedName("genre_id")
    private String genreId;
    @Expose
    @SerializedName("name")
    private String name;
    private String url;

    public String getGenreId() { return genreId; }
    public void setGenreId(String genreId) { this.genreId = genreId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setUrl(String url) { this.url = url; }
}
