/*
 * Maps one logged-in device from JSON: its token, device type and model, and last login time, all
 * kept as raw text. Fields have getters only, so Gson fills them by reflection.
 */
package org.cynovia.anime.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetActiveDeviceModel {
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("device_type")
    private String deviceType;
    @Expose
    @SerializedName("device_model")
    private String deviceModel;
    @Expose
    @SerializedName("last_login")
    private String lastLogin;

    public String getToken() { return token; }
    public String getDeviceType() { return deviceType; }
    public String getDeviceModel() { return deviceModel; }
    public String getLastLogin() { return lastLogin; }
}
