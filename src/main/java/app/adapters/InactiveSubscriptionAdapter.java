/*
 * Adapts a list of inactive subscriptions for a RecyclerView. onCreateViewHolder inflates one
 * subscription row into a SubscriptionViewHolder, which looks up its five text views once.
 * onBindViewHolder then hands each position to bindSubscription, which fills those views from the
 * entry at that index. The list and context are kept exactly as passed in, so later changes to the
 * list appear only after the caller notifies the adapter.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.cynovia.anime.R;
import org.cynovia.anime.network.model.InactiveSubscription;

/**
 * Lists inactive subscriptions, one row per entry. Dates are shown exactly as the model returns
 * them, with no formatting.
 */
public class InactiveSubscriptionAdapter extends RecyclerView.Adapter<InactiveSubscriptionAdapter.SubscriptionViewHolder> {
    /**
     * This is a raw list: each entry is cast to InactiveSubscription when bound, so an entry of
     * any other type fails at bind time with a ClassCastException.
     */
    private List subscriptions;
    private Context context;

    public InactiveSubscriptionAdapter(List subscriptions, Context context) {
        this.subscriptions = subscriptions;
        this.context = context;
    }

    @NonNull
    public SubscriptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the layout params from the
        // row XML and leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.subscription_layout, parent, false);
        return new SubscriptionViewHolder(view);
    }

    /**
     * The holder already has the right type, because the adapter is parameterised with
     * SubscriptionViewHolder, so no cast is needed before bindSubscription.
     */
    public void onBindViewHolder(SubscriptionViewHolder viewHolder, int position) {
        SubscriptionViewHolder subscriptionViewHolder = viewHolder;
        bindSubscription(subscriptionViewHolder, position);
    }

    public void bindSubscription(SubscriptionViewHolder viewHolder, int position) {
        InactiveSubscription subscription = (InactiveSubscription) this.subscriptions.get(position);
        // Null entries are not bound.
        if (subscription != null) {
            // Serial numbers are 1-based, so position 0 shows "1". Concatenating with "" makes
            // this a string, because setText with an int would be read as a resource id.
            viewHolder.serialNo.setText("" + (position + 1));
            viewHolder.plan.setText(subscription.getPlanTitle());
            viewHolder.purchaseDate.setText(subscription.getPaymentTimestamp());
            viewHolder.fromDate.setText(subscription.getStartDate());
            viewHolder.toDate.setText(subscription.getExpireDate());
        }
    }

    public int getItemCount() {
        return this.subscriptions.size();
    }

    /**
     * Holds the row's views so that bindSubscription does not search the view hierarchy on every
     * bind.
     */
    public class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        TextView serialNo;
        TextView plan;
        TextView purchaseDate;
        TextView fromDate;
        TextView toDate;

        public SubscriptionViewHolder(View itemView) {
            super(itemView);
            serialNo = itemView.findViewById(R.id.serial_no_tv);
            plan = itemView.findViewById(R.id.plan_tv);
            purchaseDate = itemView.findViewById(R.id.purchase_date_tv);
            fromDate = itemView.findViewById(R.id.from_tv);
            toDate = itemView.findViewById(R.id.to_tv);
        }
    }
}
