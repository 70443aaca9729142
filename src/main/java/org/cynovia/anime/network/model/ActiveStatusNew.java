package org.cynovia.anime.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActiveStatusNew {
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("package_title")
    private String packageTitle;
    @Expose
    @SerializedName("expire_date")
    private String expireDate;
    @Expose
    @SerializedName("expire_time")
    private String expireTime;

    public String getStatus() { return status; }
    public String getPackageTitle() { return packageTitle; }
    public String getExpireDate() { return expireDate; }
    public String getexpire_Time() { return expireTime; }
}
