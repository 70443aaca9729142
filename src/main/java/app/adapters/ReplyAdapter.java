/*
 * Lists comment replies (GetCommentsModel) as cards with name, date, text, profile image and an
 * admin badge. bindReply fills each card from its comment and loads the image with Glide. Tapping
 * the badge shows a success toast through ToastHelper.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.R;
import org.cynovia.anime.models.GetCommentsModel;
import org.cynovia.anime.utils.MyAppClass;
import org.cynovia.anime.utils.ToastHelper;

public class ReplyAdapter extends RecyclerView.Adapter {
    private List comments = new ArrayList();
    private Context context;

    public ReplyAdapter(Context context, List comments) {
        this.comments = comments;
        this.context = context;
    }

    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView dateView;
        private ImageView profileImage;
        private TextView commentView;
        private View parentLayout;
        private ImageView adminBadge;

        public ReplyViewHolder(View v) {
            super(v);
            this.nameView = v.findViewById(R.id.name);
            this.parentLayout = v.findViewById(R.id.lyt_parent);
            this.profileImage = v.findViewById(R.id.profile_img);
            this.dateView = v.findViewById(R.id.date);
            this.commentView = v.findViewById(R.id.comments);
            this.adminBadge = v.findViewById(R.id.verified);
        }
    }

    @Override
    public int getItemCount() {
        return this.comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindReply((ReplyViewHolder) holder, position);
    }

    public void bindReply(ReplyViewHolder holder, int position) {
        GetCommentsModel comment = (GetCommentsModel) this.comments.get(position);
        // Only the exact string "1" from getis_admin shows the badge, and any other value hides
        // it. A null value would throw here, because equals is called on it.
        if (comment.getis_admin().equals("1")) {
            holder.adminBadge.setVisibility(View.VISIBLE);
        } else {
            holder.adminBadge.setVisibility(View.GONE);
        }
        // The listener is attached on every card, but a badge set to GONE takes no taps, so only
        // admin replies show the toast.
        holder.adminBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastHelper toastHelper = new ToastHelper(context);
                // The toast text is a fixed string, not read from resources.
                toastHelper.showSuccessToast("ادمین تایید شده.");
            }
        });
        // If comment_at is null, the date view is cleared.
        if (comment.getcomment_at() != null) {
            holder.dateView.setText(comment.getcomment_at());
        } else {
            holder.dateView.setText("");
        }
        holder.nameView.setText(comment.getUserName());
        holder.commentView.setText(comment.getComments());
        // Glide uses the application context, so the load is not tied to the screen's lifecycle.
        Glide.with(MyAppClass.getAppContext()).load(comment.getUserImgUrl()).into(holder.profileImage);
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each reply uses the card_reply layout, inflated without attaching to parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_reply, parent, false);
        return new ReplyViewHolder(v);
    }
}
