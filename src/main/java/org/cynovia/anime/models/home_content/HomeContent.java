/*
 * Maps the whole home screen response: three slider blocks sharing the Slider type, plus lists of
 * genres, countries, featured channels and genres with their videos. A missing key leaves its
 * field null, so check each getter's result before use.
 */
package org.cynovia.anime.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class HomeContent {
    @Expose
    @SerializedName("slider")
    private Slider slider;
    @Expose
    @SerializedName("slidersecond")
    private Slider slidersecond;
    @Expose
    @SerializedName("trailer")
    private Slider trailer;
    @Expose
    @SerializedName("all_genre")
    private List<AllGenre> allGenre;
    @Expose
    @SerializedName("all_country")
    private List<AllCountry> allCountry;
    @Expose
    @SerializedName("featured_tv_channel")
    private List<FeaturedTvChannel> featuredTvChannel;
    @Expose
    @SerializedName("features_genre_and_movie")
    private List<FeaturesGenreAndMovie> featuresGenreAndMovie;
    /**
     * homeContentId has no annotations and only a setter, so it is set by hand and cannot be read
     * back here.
     */
    private int homeContentId;

    public Slider getSlider() { return slider; }
    public Slider getslidersecond() { return slidersecond; }
    public Slider gettrailer() { return trailer; }
    public List<AllGenre> getAllGenre() { return allGenre; }
    public List<AllCountry> getAllCountry() { return allCountry; }
    public List<FeaturedTvChannel> getFeaturedTvChannel() { return featuredTvChannel; }
    public List<FeaturesGenreAndMovie> getFeaturesGenreAndMovie() { return featuresGenreAndMovie; }
    public void setHomeContentId(int homeContentId) { this.homeContentId = homeContentId; }
}
