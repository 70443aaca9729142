/*
 * Holds a genre with its list of titles, built by hand: no field carries Gson annotations, so
 * values arrive only through the setters. image can be written but has no getter, so it cannot be
 * read back.
 */
package org.cynovia.anime.models;

import java.util.List;

public class GenreModel {
    private String id;
    private String name;
    private String image;
    private String description;
    private List<CommonModels> list;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setimage(String image) { this.image = image; }
    public String getdescription() { return description; }
    public void setdescription(String description) { this.description = description; }
    public List<CommonModels> getList() { return list; }
    public void setList(List<CommonModels> list) { this.list = list; }
}
