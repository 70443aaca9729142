/*
 * Extends Video with the detail lists for one title: genres, countries, cast and crew, servers as
 * CommonModels, and seasons as SesonModel lists of episodes. Each list is null rather than empty
 * when its key is missing, so check it before iterating. The nested entries reuse classes from
 * other responses, so changing one of those classes changes this parse too.
 */
package org.cynovia.anime.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;
import org.cynovia.anime.models.CastCrew;
import org.cynovia.anime.models.CommonModels;
import org.cynovia.anime.models.SesonModel;
import org.cynovia.anime.models.home_content.Video;

/** A movie or series as SingleDetailsApi.getSingleDetails answers it; videos are its servers. */
public class SingleDetails extends Video {
    @Expose
    @SerializedName("genre")
    private List<Genre> genre;
    @Expose
    @SerializedName("country")
    private List<Country> country;
    @Expose
    @SerializedName("cast_and_crew")
    private List<CastCrew> castAndCrew;
    @Expose
    @SerializedName("videos")
    private List<CommonModels> videos;
    @Expose
    @SerializedName("season")
    private List<SesonModel> season;

    public List<Genre> getGenre() { return genre; }
    public List<Country> getCountry() { return country; }
    public List<CastCrew> getCastAndCrew() { return castAndCrew; }
    public List<CommonModels> getVideos() { return videos; }
    public List<SesonModel> getSeason() { return season; }
}
