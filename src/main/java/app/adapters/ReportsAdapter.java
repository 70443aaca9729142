/*
 * Renders report entries (GetReportsModel) as cards with a title, a date, optional request text
 * and an optional support reply. Each card shows one of three status badges and a matching icon.
 * The reply and request lines get a colored leading span. Tapping the title opens PlayerActivity
 * for the entry's video. The context passed in must be an Activity, because the tap handler casts
 * it for the transition animation.
 */
package app.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import org.cynovia.anime.models.GetReportsModel;

public class ReportsAdapter extends RecyclerView.Adapter<ReportsAdapter.ReportViewHolder> {


    /**
     * This initial empty list is always replaced by the constructor's argument.
     */
    private List items = new ArrayList();

    private Context ctx;

    public ReportsAdapter(Context context, List<GetReportsModel> items) {
        this.items = items;
        ctx = context;

    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    public class ReportViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView adminReplyView;
        private TextView messageView;
        private TextView pendingIcon;
        private TextView resolvedIcon;
        private TextView cancelledIcon;
        private TextView dateView;
        ImageView verifiedIcon;
        public ReportViewHolder(View objectView) {
            super(objectView);
            titleView=objectView.findViewById(R.id.name);
            dateView=objectView.findViewById(R.id.date);
            messageView=objectView.findViewById(R.id.message);
            pendingIcon=objectView.findViewById(R.id.status);
            adminReplyView=objectView.findViewById(R.id.admin_reply);
            verifiedIcon=objectView.findViewById(R.id.verified);
            resolvedIcon=objectView.findViewById(R.id.status2);
            cancelledIcon=objectView.findViewById(R.id.status3);
        }
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        bind(holder,position);
    }


    public void bind(ReportViewHolder vh, int position){
        GetReportsModel item = (GetReportsModel) items.get(position);
        vh.titleView.setText(item.getname());
        vh.dateView.setText("تاریخ : "+ item.getdate());

        // Null and empty replies both hide the view, so a recycled row never keeps an older reply.
        if(item.getadmin_reply()!=null&&!item.getadmin_reply().equals("")) {
            String txt = "پاسخ پشتیبانی : "+item.getadmin_reply();
            // Colors characters 0 through 14 of txt opaque green (ARGB 0xFF00FF00). The text must
            // be at least 15 characters long, or setSpan throws IndexOutOfBoundsException.
            int len = 15;
            int color =  0xFF00FF00;
            Spannable wordtoSpan = new SpannableString(txt);
            wordtoSpan.setSpan(new ForegroundColorSpan(color), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.adminReplyView.setText(wordtoSpan, TextView.BufferType.SPANNABLE);
            vh.adminReplyView.setVisibility(View.VISIBLE);
        }
        else{
            vh.adminReplyView.setVisibility(View.GONE);
        }

        if(item.getmessage()!=null&&!item.getmessage().equals("")) {
            String txt = "متن درخواست : "+item.getmessage();
            // Same pattern as the reply: opaque cyan over characters 0 through 12, so txt must be
            // at least 13 characters long.
            int len = 13;
            int color =  0xFF00FFFF;
            Spannable wordtoSpan = new SpannableString(txt);
            wordtoSpan.setSpan(new ForegroundColorSpan(color), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.messageView.setText(wordtoSpan, TextView.BufferType.SPANNABLE);
            vh.messageView.setVisibility(View.VISIBLE);
        }
        else{
            vh.messageView.setVisibility(View.GONE);
        }
        // Status must be non-null. Only an exact "pending" or "resolved" selects those badges; any
        // other value, including empty, shows the cancelled badge and icon. Each branch sets all
        // three badges, so no badge from an earlier bind is left showing.
        if(item.getstatus().equals("pending")) {
            vh.pendingIcon.setVisibility(View.VISIBLE);
            vh.cancelledIcon.setVisibility(View.GONE);
            vh.resolvedIcon.setVisibility(View.GONE);
            vh.verifiedIcon.setImageResource(R.drawable.ic_baseline_new_releases_24);
        }
        else if(item.getstatus().equals("resolved")) {
            vh.resolvedIcon.setVisibility(View.VISIBLE);
            vh.pendingIcon.setVisibility(View.GONE);
            vh.cancelledIcon.setVisibility(View.GONE);
            vh.verifiedIcon.setImageResource(R.drawable.ic_baseline_verified_green);
        }
        else{
            vh.cancelledIcon.setVisibility(View.VISIBLE);
            vh.resolvedIcon.setVisibility(View.GONE);
            vh.pendingIcon.setVisibility(View.GONE);
            vh.verifiedIcon.setImageResource(R.drawable.ic_baseline_cancel_24);
        }
        // Every bind installs a new listener that captures this row's item.
        vh.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, PlayerActivity.class);
                intent.putExtra("vType",item.getvideo_type());
                intent.putExtra("id",item.getvideo_id());
                // NEW_TASK is needed for non-Activity starts. CLEAR_TOP makes an existing
                // PlayerActivity in the task receive the intent after the activities above it are
                // closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Throws ClassCastException when ctx is not an Activity.
                Bundle animation = ActivityOptions.makeCustomAnimation(
                        (Activity) ctx, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                ctx.startActivity(intent, animation);
            }
        });
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_report, parent, false);
        return new ReportViewHolder(v);
    }

}
