/*
 * Holds a video and a slide-style action in public fields, assigned directly without Gson
 * annotations.
 */
package org.cynovia.anime.models;

public class VideoAct {
    public String videoURL;
    public String videoTitle;
    public String videoID;
    public String ActionType;
    public String ActionBtnText;
    public String ActionId;
    public String ActionUrl;
}
