package org.cynovia.anime.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InactiveSubscription {
    @Expose
    @SerializedName("plan_title")
    private String planTitle;
    @Expose
    @SerializedName("payment_timestamp")
    private String paymentTimestamp;
    @Expose
    @SerializedName("start_date")
    private String startDate;
    @Expose
    @SerializedName("expire_date")
    private String expireDate;

    public String getPlanTitle() { return planTitle; }
    public String getPaymentTimestamp() { return paymentTimestamp; }
    public String getStartDate() { return startDate; }
    public String getExpireDate() { return expireDate; }
}
