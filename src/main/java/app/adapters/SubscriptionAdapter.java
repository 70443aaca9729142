/*
 * Lists a user's active subscriptions, one row per subscription. Each row shows a running serial
 * number, the plan title, the payment time, and the start and expiry dates. The context passed to
 * the constructor also receives the callbacks: row taps and action-button taps are forwarded to it
 * as a SubscriptionActionListener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.cynovia.anime.R;
import org.cynovia.anime.network.model.ActiveSubscription;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.SubscriptionViewHolder> {

    private List<ActiveSubscription> subscriptions;
    private SubscriptionActionListener listener;
    private Context context;

    public SubscriptionAdapter(List<ActiveSubscription> subscriptions, Context context) {
        this.subscriptions = subscriptions;
        this.context = context;
        // This cast throws ClassCastException unless the context implements
        // SubscriptionActionListener, so the hosting screen has to implement it.
        this.listener = (SubscriptionActionListener) context;
    }

    public class SubscriptionViewHolder extends RecyclerView.ViewHolder {

        TextView serialNoView;
        TextView planView;
        TextView purchaseDateView;
        TextView fromDateView;
        TextView toDateView;
        Button actionButton;

        public SubscriptionViewHolder(View itemView) {
            super(itemView);

            serialNoView = (TextView) itemView.findViewById(R.id.serial_no_tv);
            planView = (TextView) itemView.findViewById(R.id.plan_tv);
            purchaseDateView = (TextView) itemView.findViewById(R.id.purchase_date_tv);
            fromDateView = (TextView) itemView.findViewById(R.id.from_tv);
            toDateView = (TextView) itemView.findViewById(R.id.to_tv);
            actionButton = (Button) itemView.findViewById(R.id.action_bt);

            // Both listeners are set once when the holder is created, not on each bind. The action
            // button looks up its row only when tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRowClick();
                    }
                }
            });

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition gives the row's current position at tap time, so the
                        // id sent matches the subscription now shown in this recycled row. The
                        // position is passed on so the caller can update that row.
                        listener.onActionClick(subscriptions.get(getAdapterPosition()).getSubscriptionId(), getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    @Override
    public void onBindViewHolder(SubscriptionViewHolder recyclerViewHolder, int i) {
        int pos = i;
        SubscriptionViewHolder holder = (SubscriptionViewHolder) recyclerViewHolder;
        bindSubscription(holder, pos);
    }

    public void bindSubscription(SubscriptionViewHolder holder, int position) {
        ActiveSubscription subscription = subscriptions.get(position);

        if (subscription != null) {
            // Serial numbers are one-based and follow list order, so the row at position 0 shows
            // 1.
            holder.serialNoView.setText((position + 1) + "");
            holder.planView.setText(subscription.getPlanTitle());
            // Payment time and dates are shown exactly as the strings supplied, with no
            // formatting.
            holder.purchaseDateView.setText(subscription.getPaymentTimestamp());
            holder.fromDateView.setText(subscription.getStartDate());
            holder.toDateView.setText(subscription.getExpireDate());
        }
    }

    @Override
    public SubscriptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the adapter's context against viewGroup, without attaching, so
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.active_subscription_layout, viewGroup, false);
        SubscriptionViewHolder holder = new SubscriptionViewHolder(v);
        return holder;
    }

    /**
     * Implemented by the screen that hosts the list. onRowClick carries no row information, while
     * onActionClick carries the subscription id and the row position.
     */
    public interface SubscriptionActionListener {
        void onRowClick();

        void onActionClick(String id, int position);
    }
}
