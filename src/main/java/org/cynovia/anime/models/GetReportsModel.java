/*
 * Maps one report: the admin's reply, the message and the status. Gson also fills the name, date,
 * video type and video id inherited from GetpaymentsModel.
 */
package org.cynovia.anime.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetReportsModel extends GetpaymentsModel {
    @Expose
    @SerializedName("admin_reply")
    private String adminReply;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("status")
    private String status;

    public String getadmin_reply() { return adminReply; }
    public String getmessage() { return message; }
    public String getstatus() { return status; }
}
