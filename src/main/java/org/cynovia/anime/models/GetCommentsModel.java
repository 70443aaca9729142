/*
 * Maps one comment on a title from JSON: the commenter's id, name and picture, the comment text,
 * its time and the reply_id value. Every field is a string set only by Gson. The getters mix camel
 * case with the JSON's snake case, such as getcomment_at.
 */
package org.cynovia.anime.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCommentsModel {
    @Expose
    @SerializedName("comments_id")
    private String commentsId;
    @Expose
    @SerializedName("videos_id")
    private String videosId;
    @Expose
    @SerializedName("user_id")
    private String userId;
    @Expose
    @SerializedName("user_name")
    private String userName;
    @Expose
    @SerializedName("user_img_url")
    private String userImgUrl;
    @Expose
    @SerializedName("comments")
    private String comments;
    @Expose
    @SerializedName("comment_at")
    private String commentAt;
    @Expose
    @SerializedName("reply_id")
    private String replyId;
    /**
     * The flags is_liked, spoil, is_subscriber and is_admin arrive as text rather than booleans,
     * so callers compare strings and must handle null when a key is missing.
     */
    @Expose
    @SerializedName("is_liked")
    private String isLiked;
    @Expose
    @SerializedName("spoil")
    private String spoil;
    @Expose
    @SerializedName("is_subscriber")
    private String isSubscriber;
    @Expose
    @SerializedName("is_admin")
    private String isAdmin;

    public String getCommentsId() { return commentsId; }
    public String getVideosId() { return videosId; }
    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getUserImgUrl() { return userImgUrl; }
    public String getComments() { return comments; }
    public String getcomment_at() { return commentAt; }
    public String getReplyId() { return replyId; }
    public String getis_liked() { return isLiked; }
    public String getspoil() { return spoil; }
    public String getis_subscriber() { return isSubscriber; }
    public String getis_admin() { return isAdmin; }
}
