/*
 * Lists payment records (GetpaymentsModel) as report cards showing the payer name and date.
 * bindPayment sets the same fixed labels, visibility and verified icon on every card, so only the
 * name and date come from the record. Tapping the name starts PlayerActivity for the paid video's
 * type and id, using the context passed to the constructor.
 */
package app.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.PlayerActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.models.GetpaymentsModel;

public class PaymentAdapter extends RecyclerView.Adapter {
    private List payments = new ArrayList();
    private Context context;

    public PaymentAdapter(Context context, List payments) {
        this.payments = payments;
        this.context = context;
    }

    /**
     * Caches each view of card_report that bindPayment touches, so binding needs no lookups.
     */
    public class PaymentViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView nameNioView;
        private TextView dateView;
        private TextView messageView;
        private TextView statusView;
        private TextView adminReplyView;
        ImageView verifiedIcon;
        private TextView status2View;
        private TextView status3View;

        public PaymentViewHolder(View v) {
            super(v);
            this.nameView = (TextView) v.findViewById(R.id.name);
            this.nameNioView = (TextView) v.findViewById(R.id.namenio);
            this.dateView = (TextView) v.findViewById(R.id.date);
            this.messageView = (TextView) v.findViewById(R.id.message);
            this.statusView = (TextView) v.findViewById(R.id.status);
            this.adminReplyView = (TextView) v.findViewById(R.id.admin_reply);
            this.verifiedIcon = (ImageView) v.findViewById(R.id.verified);
            this.status2View = (TextView) v.findViewById(R.id.status2);
            this.status3View = (TextView) v.findViewById(R.id.status3);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.payments.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPayment((PaymentViewHolder) holder, position);
    }

    public void bindPayment(PaymentViewHolder holder, final int position) {
        final GetpaymentsModel payment = (GetpaymentsModel) this.payments.get(position);
        holder.nameView.setText(payment.getname());
        // The date line joins the single_pay_15 string and the record's date directly, adding no
        // separator of its own.
        holder.dateView.setText(this.context.getString(R.string.single_pay_15) + payment.getdate());
        // Among the status and reply views only status2
        // is shown.
        holder.adminReplyView.setVisibility(View.GONE);
        // Visibility is set on every bind because holders are recycled, so each card ends in the
        // same state whatever it showed before.
        holder.messageView.setVisibility(View.GONE);
        holder.status2View.setVisibility(View.VISIBLE);
        holder.status2View.setText(this.context.getString(R.string.single_pay_14));
        holder.nameNioView.setText(this.context.getString(R.string.single_pay_13));
        holder.statusView.setVisibility(View.GONE);
        holder.status3View.setVisibility(View.GONE);
        // The verified icon is the green one for every record, since nothing in the bind varies
        // it.
        holder.verifiedIcon.setImageResource(R.drawable.ic_baseline_verified_green);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The listener reads the payment captured at bind time, not the list at click
                // time.
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("vType", payment.getvideo_type());
                intent.putExtra("id", payment.getvideo_id());
                // Opens the paid video's PlayerActivity with its type and id.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // context is cast to Activity here, so the adapter must be built with an Activity;
                // any other Context fails this cast at tap time.
                Bundle animationBundle = ActivityOptions.makeCustomAnimation((Activity) context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                context.startActivity(intent, animationBundle);
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each card uses the card_report layout, inflated without attaching to parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_report, parent, false);
        return new PaymentViewHolder(v);
    }
}
