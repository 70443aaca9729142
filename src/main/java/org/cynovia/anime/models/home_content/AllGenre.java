/*
 * Extends Genre with a description, slug and image URL for the home screen's all_genre list. The
 * genre id and name come from the inherited fields, which Gson reads from genre_id and name.
 */
package org.cynovia.anime.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.cynovia.anime.models.single_details.Genre;

public class AllGenre extends Genre {
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("slug")
    private String slug;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    public String getDescription() { return description; }
    public String getSlug() { return slug; }
    public String getImageUrl() { return imageUrl; }
}
