/*
 * Maps a country's country_id and name from JSON. AllCountry extends it, and SingleDetails lists
 * it for a title.
 */
package org.cynovia.anime.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Country {
    @Expose
    @SerializedName("country_id")
    private String countryId;
    @Expose
    @SerializedName("name")
    private String name;

    public String getCountryId() { return countryId; }
    public String getName() { return name; }
}
