package org.cynovia.anime.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActiveSubscription extends InactiveSubscription {
    @Expose
    @SerializedName("subscription_id")
    private String subscriptionId;

    public String getSubscriptionId() { return subscriptionId; }
}
