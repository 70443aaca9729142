/*
 * Extends Country with an image URL, so one entry of the home screen's all_country list carries an
 * id, a name and an image.
 */
package org.cynovia.anime.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.cynovia.anime.models.single_details.Country;

public class AllCountry extends Country {
    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    public String getImageUrl() { return imageUrl; }
}
