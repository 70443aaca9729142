package org.cynovia.anime.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class SubscriptionHistory {
    @Expose
    @SerializedName("active_subscription")
    private List<ActiveSubscription> activeSubscription;
    @Expose
    @SerializedName("inactive_subscription")
    private List<InactiveSubscription> inactiveSubscription;

    public List<ActiveSubscription> getActiveSubscription() { return activeSubscription; }
    public List<InactiveSubscription> getInactiveSubscription() { return inactiveSubscription; }
}
