/*
 * Maps one season from JSON: its name and the list of EpiModel episodes it holds.
 */
package org.cynovia.anime.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class SesonModel {
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("list")
    private List<EpiModel> list;
    /**
     * pages and loaded have no annotations and are set by hand; loaded has no getter.
     */
    private int pages;
    private int loaded;

    public String getName() { return name; }
    public List<EpiModel> getList() { return list; }
    public int getpages() { return pages; }
    public void setpages(int pages) { this.pages = pages; }
    public void setloaded(int loaded) { this.loaded = loaded; }
}
