/*
 * Maps one slider block: its slider_type text and the ordered list of Slide entries. The list is
 * null, not empty, when the key is missing.
 */
package org.cynovia.anime.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class Slider {
    @Expose
    @SerializedName("slider_type")
    private String sliderType;
    @Expose
    @SerializedName("slide_array_list")
    private ArrayList<Slide> slideArrayList;

    public String getSliderType() { return sliderType; }
    public ArrayList<Slide> getSlideArrayList() { return slideArrayList; }
}
