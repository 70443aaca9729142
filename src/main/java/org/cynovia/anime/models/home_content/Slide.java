/*
 * Maps one slide inside a Slider's slide_array_list: an id, title, image link and description,
 * plus four action fields. Every field is raw text filled by Gson and read through getters.
 */
package org.cynovia.anime.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Slide {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("image_link")
    private String imageLink;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * The action type, button text, id and URL arrive as separate strings. VideoAct has public
     * fields with matching names: ActionType, ActionBtnText, ActionId and ActionUrl.
     */
    @Expose
    @SerializedName("action_type")
    private String actionType;
    @Expose
    @SerializedName("action_btn_text")
    private String actionBtnText;
    @Expose
    @SerializedName("action_id")
    private String actionId;
    @Expose
    @SerializedName("action_url")
    private String actionUrl;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getImageLink() { return imageLink; }
    public String getDescription() { return description; }
    public String getActionType() { return actionType; }
    public String getActionBtnText() { return actionBtnText; }
    public String getActionId() { return actionId; }
    public String getActionUrl() { return actionUrl; }
}
