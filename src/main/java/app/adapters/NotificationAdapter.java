/*
 * Lists notification items (Slide objects) as cards, and opens a bottom dialog for one when its
 * reply view is tapped. bindNotification fills a card and highlights it if its id is in the list
 * stored with Hawk under "notofocation_watch". On a tap it calls showNotificationDialog and adds
 * the id to that stored list. The dialog's action button routes by action type to PlayerActivity,
 * WebViewActivity, ItemMovieActivity, SubscriptionActivity, LoginActivity, an external viewer, a
 * store page or a share chooser, with login checks read from AppStatusPreferences. The stored id
 * list is shared state that every bind reads and that a tap writes when it stores an id.
 */
package app.adapters;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.PlayerActivity;
import org.cynovia.anime.ItemMovieActivity;
import org.cynovia.anime.LoginActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.SubscriptionActivity;
import org.cynovia.anime.WebViewActivity;
import org.cynovia.anime.models.home_content.Slide;
import org.cynovia.anime.utils.AppStatusPreferences;
import org.cynovia.anime.utils.MyAppClass;

public class NotificationAdapter extends RecyclerView.Adapter {
    /**
     * Set on each bind to whether the item being bound was found among the stored ids, so it only
     * holds the result of the latest bind.
     */
    boolean isWatched;
    /**
     * Scratch flag for the reply listener that records whether the tapped id is already stored.
     */
    boolean isNotified;
    private ArrayList items = new ArrayList();
    /**
     * Overwritten with the stored list on each reply tap before it is used, so its initial empty
     * list is not read.
     */
    List watchedIds = new ArrayList();
    /**
     * Collects ids only while Hawk has no list under the key, and becomes the stored list on that
     * first save.
     */
    List pendingIds = new ArrayList();
    /**
     * Both this and lastHolder point to the most recently created card and holder, since each
     * onCreateViewHolder call overwrites them.
     */
    View cardView;
    private Context context;
    NotificationViewHolder lastHolder;

    public NotificationAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView description;
        private ImageView image;
        private TextView date;
        private TextView replyButton;
        private ImageView verifiedBadge;
        RelativeLayout spoilerLayout;
        Button showButton;
        private ImageView likedBadge;
        private ImageView subscriberBadge;
        private View parentLayout;
        LinearLayout backLayout;

        public NotificationViewHolder(View v) {
            super(v);
            this.title = (TextView) v.findViewById(R.id.name);
            this.parentLayout = v.findViewById(R.id.lyt_parent);
            this.image = (ImageView) v.findViewById(R.id.profile_img);
            this.date = (TextView) v.findViewById(R.id.date);
            this.description = (TextView) v.findViewById(R.id.comments);
            this.replyButton = (TextView) v.findViewById(R.id.tv_replay);
            this.verifiedBadge = (ImageView) v.findViewById(R.id.verified);
            this.spoilerLayout = (RelativeLayout) v.findViewById(R.id.spoil);
            this.showButton = (Button) v.findViewById(R.id.show);
            this.likedBadge = (ImageView) v.findViewById(R.id.liked_comment);
            this.subscriberBadge = (ImageView) v.findViewById(R.id.subscriber_badge);
            this.backLayout = (LinearLayout) v.findViewById(R.id.back);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNotification((NotificationViewHolder) holder, position);
    }

    /**
     * Builds and shows a dialog with the notification's title and description. actionType must be
     * non-null, because equals and equalsIgnoreCase are called on it. An exact-case "nothing"
     * hides the action button, while any other value leaves the button visible with the routing
     * below.
     */
    public void showNotificationDialog(final String title, final String description, final String actionType, final String actionId, final String actionUrl) {
        final Dialog dialog = new Dialog(this.context, R.style.PauseDialogdark);
        // FEATURE_NO_TITLE must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets the back key cancel the dialog.
        dialog.setCancelable(true);
        // A fully transparent background, so only the layout's own shapes show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window fills the screen with its content anchored to the bottom.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Changing lp only takes effect once window.setAttributes writes it back on the next line.
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        // The content is set after the window setup and before any findViewById, because the
        // dialog's views exist only once the layout is set.
        dialog.setContentView(R.layout.dialog_notification);
        RelativeLayout clicked = (RelativeLayout) dialog.findViewById(R.id.clicked);
        TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView dialog_desc = (TextView) dialog.findViewById(R.id.dialog_desc);
        ImageView closeDialog = (ImageView) dialog.findViewById(R.id.dialog_close);
        Button goInApp = (Button) dialog.findViewById(R.id.goinapp);
        dialog_desc.setText(description);
        dialog_title.setText(title);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        clicked.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        if (actionType.equals("nothing")) {
            goInApp.setVisibility(View.GONE);
        }
        final AppStatusPreferences statusP = new AppStatusPreferences(MyAppClass.getAppContext());
        // Opens the target of the notification according to its action type
        goInApp.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                Intent target;
                // tvseries and movie open PlayerActivity with vType and id. When login is
                // mandatory and the user is not logged in, LoginActivity opens instead.
                if (actionType.equalsIgnoreCase("tvseries") || actionType.equalsIgnoreCase("movie")) {
                    if (statusP.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                        if (statusP.getBoolean("LOGGED")) {
                            Intent intent = new Intent(MyAppClass.getAppContext(), PlayerActivity.class);
                            intent.putExtra("vType", actionType);
                            intent.putExtra("id", actionId);
                            // This logged-in path adds only NEW_TASK. The path without mandatory
                            // login below uses setFlags with NEW_TASK and CLEAR_TOP, which
                            // replaces any earlier flags.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle animationBundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                            MyAppClass.getAppContext().startActivity(intent, animationBundle);
                            return;
                        }
                        // LoginActivity starts without the animation bundle, and the tapped id is
                        // not passed on.
                        MyAppClass.getAppContext().startActivity(new Intent(MyAppClass.getAppContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        return;
                    }
                    Intent intent = new Intent(MyAppClass.getAppContext(), PlayerActivity.class);
                    intent.putExtra("vType", actionType);
                    intent.putExtra("id", actionId);
                    // NEW_TASK is what lets a context that is not an activity start
                    // one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle animationBundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    MyAppClass.getAppContext().startActivity(intent, animationBundle);
                    return;
                }
                // Example: actionType "Genre" with actionId "7" matches the genre branch without
                // regard to case and opens ItemMovieActivity with id "7", the dialog title and
                // type "genre".
                if (actionType.equalsIgnoreCase("webview")) {
                    target = new Intent(MyAppClass.getAppContext(), WebViewActivity.class);
                    target.putExtra("url", actionUrl);
                } else if (actionType.equalsIgnoreCase("external_browser")) {
                    // actionUrl goes to whatever app handles ACTION_VIEW for that URI. If no app
                    // can open it, the startActivity at the end throws ActivityNotFoundException.
                    target = new Intent("android.intent.action.VIEW", Uri.parse(actionUrl));
                } else if (actionType.equalsIgnoreCase("tv")) {
                    // This uses the same login rule as tvseries and movie, but the player intent
                    // gets the shared NEW_TASK and CLEAR_TOP flags at the end. vType carries
                    // actionType as received, in its original case.
                    if (!statusP.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                        target = new Intent(MyAppClass.getAppContext(), PlayerActivity.class);
                    } else if (statusP.getBoolean("LOGGED")) {
                        target = new Intent(MyAppClass.getAppContext(), PlayerActivity.class);
                    } else {
                        MyAppClass.getAppContext().startActivity(new Intent(MyAppClass.getAppContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        return;
                    }
                    target.putExtra("vType", actionType);
                    target.putExtra("id", actionId);
                } else {
                    if (actionType.equalsIgnoreCase("genre")) {
                        target = new Intent(MyAppClass.getAppContext(), ItemMovieActivity.class);
                        target.putExtra("id", actionId);
                        target.putExtra("title", title);
                        target.putExtra("type", "genre");
                    } else if (actionType.equalsIgnoreCase("country")) {
                        target = new Intent(MyAppClass.getAppContext(), ItemMovieActivity.class);
                        target.putExtra("id", actionId);
                        target.putExtra("title", title);
                        target.putExtra("type", "country");
                    } else if (actionType.equalsIgnoreCase("sub")) {
                        // Only LOGGED is checked here, not CONFIG_COLUMN_MANDATORY_LOGIN. A
                        // logged-out user is sent to LoginActivity with no extras.
                        if (statusP.getBoolean("LOGGED")) {
                            target = new Intent(MyAppClass.getAppContext(), SubscriptionActivity.class);
                        } else {
                            target = new Intent(MyAppClass.getAppContext(), LoginActivity.class);
                        }
                    } else if (actionType.equalsIgnoreCase("music")) {
                        // For music, nothing is started and the dialog stays open.
                        return;
                    } else {
                        // Of the remaining types, play opens a store page and share opens a
                        // chooser. For star the share test is false, so star, like any type not
                        // listed, returns without starting anything.
                        if (actionType.equalsIgnoreCase("play")) {
                            try {
                                // The market: scheme is tried first with actionUrl as the id
                                // parameter, which needs an installed app that handles that
                                // scheme.
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + actionUrl));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Bundle animationBundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                                MyAppClass.getAppContext().startActivity(intent, animationBundle);
                                return;
                            } catch (ActivityNotFoundException anfe) {
                                // When nothing handles market:, the same package id is opened as
                                // an https store page instead.
                                Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + actionUrl));
                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Bundle animationBundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                                MyAppClass.getAppContext().startActivity(intent2, animationBundle);
                                return;
                            }
                        } else if (!actionType.equalsIgnoreCase("star") && actionType.equalsIgnoreCase("share")) {
                            Intent sharingIntent = new Intent("android.intent.action.SEND");
                            sharingIntent.setType("text/plain");
                            // The message is two newlines, then the share_body string, then
                            // whatever Hawk holds under LANDING_PAGE appended directly. If Hawk
                            // returns null there, string concatenation appends the text "null".
                            String shareBody = "\n\n" + MyAppClass.getAppContext().getString(R.string.share_body) + Hawk.get("LANDING_PAGE");
                            sharingIntent.putExtra("android.intent.extra.SUBJECT", "Share app");
                            sharingIntent.putExtra("android.intent.extra.TEXT", shareBody);
                            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // This is started from the button's own context through a chooser
                            // titled "Share using", so the user picks the target app each time.
                            view.getContext().startActivity(Intent.createChooser(sharingIntent, "Share using"));
                            return;
                        } else {
                            return;
                        }
                    }
                }
                // Reached by webview, external_browser, tv, genre, country and sub, and each of
                // those paths assigns target.
                target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle animationBundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getAppContext().startActivity(target, animationBundle);
            }
        });
        dialog.show();
    }

    /**
     * Entries are cast to Slide and stored ids to String. The highlight is decided by comparing
     * each stored id with slide.getId().
     */
    public void bindNotification(final NotificationViewHolder holder, int position) {
        final Slide slide = (Slide) this.items.get(position);
        holder.title.setText(slide.getTitle());
        Glide.with(MyAppClass.getAppContext()).load(slide.getImageLink()).into(holder.image);
        // isWatched and the background are reset first because holders are recycled. Without this,
        // a card reused for an unseen item would keep the previous item's highlight.
        this.isWatched = false;
        holder.backLayout.setBackground(null);
        // This local list shadows the watchedIds field. Only the reply listener writes the field.
        List watchedIds = (List) Hawk.get("notofocation_watch");
        if (watchedIds != null) {
            for (int i = 0; i < watchedIds.size(); i++) {
                if (((String) watchedIds.get(i)).equals(slide.getId())) {
                    this.isWatched = true;
                    // The loop stops at the first match, so a duplicated id changes nothing.
                    holder.backLayout.setBackground(this.context.getResources().getDrawable(R.drawable.dialog_radiusa_strok));
                    break;
                }
            }
        }
        holder.description.setText(slide.getDescription());
        // Shows the notification and remembers its id as seen
        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The highlight is applied at once, matching what the next bind of this item shows
                // once its id is stored.
                holder.backLayout.setBackground(NotificationAdapter.this.context.getResources().getDrawable(R.drawable.dialog_radiusa_strok));
                NotificationAdapter.this.showNotificationDialog(slide.getTitle(), slide.getDescription(), slide.getActionType(), slide.getActionId(), slide.getActionUrl());
                NotificationAdapter.this.isNotified = false;
                // Stored ids are reloaded on each tap, so ids saved by other cards or by earlier
                // taps are seen. Example: with ["3","5"] stored, tapping id "5" finds it and saves
                // nothing, and tapping "8" saves ["3","5","8"].
                NotificationAdapter.this.watchedIds = (List) Hawk.get("notofocation_watch");
                if (NotificationAdapter.this.watchedIds != null) {
                    for (int i = 0; i < NotificationAdapter.this.watchedIds.size(); i++) {
                        if (((String) NotificationAdapter.this.watchedIds.get(i)).equals(slide.getId())) {
                            NotificationAdapter.this.isNotified = true;
                            break;
                        }
                    }
                    if (!NotificationAdapter.this.isNotified) {
                        NotificationAdapter.this.watchedIds.add(slide.getId());
                        Hawk.put("notofocation_watch", NotificationAdapter.this.watchedIds);
                        return;
                    }
                    return;
                }
                // This is reached only when Hawk returns null for the key, so the first tapped id
                // starts a new stored list. After that save, later taps find the list and take the
                // branch above.
                NotificationAdapter.this.pendingIds.add(slide.getId());
                Hawk.put("notofocation_watch", NotificationAdapter.this.pendingIds);
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card is inflated against parent without attaching it, because RecyclerView adds rows
        // itself.
        this.cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_notif, parent, false);
        this.lastHolder = new NotificationViewHolder(this.cardView);
        return this.lastHolder;
    }
}
