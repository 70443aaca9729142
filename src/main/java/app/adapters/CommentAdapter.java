/*
 * Lists comments in a RecyclerView, one card per GetCommentsModel, and shows who wrote each
 * comment, its like state, any spoiler cover, and subscriber and admin badges. On every bind,
 * bindComment reads the stored user id from AppStatusPreferences and compares it with the
 * comment's user id to choose the card background. A tap on the reply count calls back into the
 * PlayerActivity captured in onCreateViewHolder. A tap on the spoiler button fades the cover out
 * over 500 ms. Because holders are recycled, each badge and icon is set on both branches of its
 * check, so no state is left over from a previous comment.
 */
package app.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.PlayerActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.models.GetCommentsModel;
import org.cynovia.anime.utils.AppStatusPreferences;
import org.cynovia.anime.utils.MyAppClass;
import org.cynovia.anime.utils.ToastHelper;

/**
 * Adapter for comments on the details screen. It must be created with a PlayerActivity context,
 * which is cast when a holder is created and used to open reply dialogs.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    /**
     * Raw list: each element is cast to GetCommentsModel in bindComment, so an element of any
     * other type fails at bind time.
     */
    private List comments;
    /**
     * Reassigned on every onCreateViewHolder call, and used by the reply listeners to open the
     * reply dialog.
     */
    PlayerActivity detailsActivity;
    private Context context;
    View commentView;
    CommentViewHolder commentHolder;


    public CommentAdapter(Context context, List comments) {
        this.comments = new ArrayList();
        this.comments = comments;
        this.context = context;
    }

    @NonNull
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Throws ClassCastException if context is not a PlayerActivity.
        detailsActivity = (PlayerActivity) context;
        commentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_comment, parent, false);

        commentHolder = new CommentViewHolder(commentView);
        return commentHolder;
    }

    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        bindComment(holder, position);
    }

    public void bindComment(final CommentViewHolder holder, final int position) {
        final GetCommentsModel info = (GetCommentsModel) this.comments.get(position);
        holder.replyCount.setText(info.getReplyId() + " پاسخ ");
        holder.userName.setText(info.getUserName());
        holder.commentText.setText(info.getComments());
        // A null timestamp writes an empty string instead of skipping the call, so a recycled card
        // never shows the previous comment's date.
        if (info.getcomment_at() != null) {
            holder.date.setText(info.getcomment_at());
        } else {
            holder.date.setText("");
        }

        // Highlight the current user's own comments
        AppStatusPreferences appStatusPreferences = new AppStatusPreferences(context);
        String userId = appStatusPreferences.getString("USER_COLUMN_USER_ID");
        // When no user id is stored, neither background is applied, so only a signed-in user's
        // comments are compared against their id.
        if (userId != null && !userId.equals("")) {
            if (userId.equals(info.getUserId())) {
                holder.backLayout.setBackground(this.context.getResources().getDrawable(R.drawable.dialog_radiusa_strok3));
            } else {
                holder.backLayout.setBackground(this.context.getResources().getDrawable(R.drawable.dialog_radiusa_strok));
            }
        }

        // Set like/dislike icons
        if (info.getis_liked().equals("0")) {
            holder.likedIcon.setVisibility(View.VISIBLE);
            holder.likedIcon.setImageResource(R.drawable.thumb_down);
        } else if (info.getis_liked().equals("1")) {
            holder.likedIcon.setVisibility(View.VISIBLE);
            holder.likedIcon.setImageResource(R.drawable.thumb_up);
        } else {
            holder.likedIcon.setVisibility(View.GONE);
        }

        // Handle spoiler
        if (info.getspoil().equals("1")) {
            // getspoil, getis_subscriber and getis_admin are compared with equals, so each must
            // return non-null. Only "1" shows the element, opaque again after an earlier reveal.
            holder.spoilerLayout.animate().cancel();
            holder.spoilerLayout.setAlpha(1f);
            holder.spoilerLayout.setVisibility(View.VISIBLE);
        } else {
            holder.spoilerLayout.setVisibility(View.GONE);
        }

        // Handle subscriber badge
        if (info.getis_subscriber().equals("1")) {
            holder.subscriberBadge.setVisibility(View.VISIBLE);
        } else {
            holder.subscriberBadge.setVisibility(View.GONE);
        }

        // Spoiler show button click listener with fade-out animation
        holder.showSpoilerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the holder is rebound during the fade, the cancel in the spoiler branch runs
                // this end callback first; that is why VISIBLE is set after the cancel and not
                // before it.
                holder.spoilerLayout.animate()
                        .alpha(0f)  // Fade out the layout
                        .setDuration(500L)  // Set animation duration
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                holder.spoilerLayout.setVisibility(View.GONE); // Hide the layout after animation ends
                            }
                        });
            }
        });

        // Handle verified badge
        if (info.getis_admin().equals("1")) {
            holder.verifiedBadge.setVisibility(View.VISIBLE);
        } else {
            holder.verifiedBadge.setVisibility(View.GONE);
        }

        // Click listener for the verified badge (Admin Check)
        holder.verifiedBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper toastHelper = new ToastHelper(context);
                toastHelper.showSuccessToast("ادمین تایید شده.");
            }
        });

        // Load user profile image
        Glide.with(MyAppClass.getAppContext()).load(info.getUserImgUrl()).into(holder.profileImage);

        // Handle reply button click to show reply dialog
        holder.replyCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the dialog once the activity is finishing, because a new dialog window can
                // no longer be attached to it.
                if (!detailsActivity.isFinishing()) {
                    // The dialog receives the video id and the comment id, so a reply is linked
                    // both to the video and to this comment.
                    detailsActivity.showReplyDialog(info.getVideosId(), info.getCommentsId());
                }
            }
        });
    }


    public int getItemCount() {
        return this.comments.size();
    }

    /**
     * card_comment must contain every id looked up below; if one is missing, the field is null and
     * bindComment throws when it touches it.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private TextView userName;
        private ImageView profileImage;
        private TextView date;
        private TextView commentText;
        private TextView replyCount;
        private ImageView verifiedBadge;
        RelativeLayout spoilerLayout;
        Button showSpoilerButton;
        private ImageView likedIcon;
        private ImageView subscriberBadge;
        LinearLayout backLayout;

        public CommentViewHolder(View itemView) {
            super(itemView);
            this.userName = itemView.findViewById(R.id.name);
            this.profileImage = itemView.findViewById(R.id.profile_img);
            this.date = itemView.findViewById(R.id.date);
            this.commentText = itemView.findViewById(R.id.comments);
            this.replyCount = itemView.findViewById(R.id.tv_replay);
            verifiedBadge = itemView.findViewById(R.id.verified);
            spoilerLayout = itemView.findViewById(R.id.spoil);
            showSpoilerButton = itemView.findViewById(R.id.show);
            likedIcon = itemView.findViewById(R.id.liked_comment);
            subscriberBadge = itemView.findViewById(R.id.subscriber_badge);
            backLayout = itemView.findViewById(R.id.back);
        }
    }
}
