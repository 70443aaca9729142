/*
 * Shows a list of blog posts in a RecyclerView, one card per post with a thumbnail, title and meta
 * description. The list given to the constructor is kept and read directly by getItemCount and
 * every bind. onCreateViewHolder inflates a card, onBindViewHolder hands it to bindBlog, and a tap
 * on a card's more button opens the post's full content in a dialog.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.R;
import org.cynovia.anime.models.home_content.Blog;
import org.cynovia.anime.utils.DetailDialogs;
import org.cynovia.anime.utils.MyAppClass;

public class BlogAdapter extends RecyclerView.Adapter<BlogAdapter.BlogViewHolder> {

    /**
     * Replaced by the constructor's list. The adapter keeps that reference, so changes the caller
     * makes to it appear here after the usual RecyclerView notify calls.
     */
    private List<Blog> blogs = new ArrayList<>();
    private int selectedPosition = RecyclerView.NO_POSITION;
    List<Blog> pendingBlogs = new ArrayList<>();
    private boolean userScrolled = true;
    private int spanCount = 2;
    private Context context;
    public class BlogViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailView;
        public TextView titleView;
        public RelativeLayout parentLayout;
        public TextView descView;
        Button moreButton;
        public View rootView;

        /**
         * Looks up the card's views once, so each rebind reuses them instead of searching the
         * layout again.
         */
        public BlogViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            thumbnailView = (ImageView) itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.name);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.lyt_parent);
            descView = (TextView) itemView.findViewById(R.id.desc);
            moreButton = (Button) itemView.findViewById(R.id.more);
        }
    }

    public BlogAdapter(Context context, List<Blog> movies) {
        this.blogs = movies;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return blogs.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                userScrolled = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(BlogViewHolder holder, int position) {
        bindBlog(holder, position);
    }

    /**
     * Fills a recycled card for the post at position. Text, image and click listener are all set
     * on every bind, so nothing from the card's previous post is left behind.
     */
    public void bindBlog(BlogViewHolder holder, int position) {
        final Blog blog = blogs.get(position);

        // Glide loads the thumbnail asynchronously into the card and shows the placeholder
        // drawable until the image arrives.
        Glide.with(MyAppClass.getAppContext())
                .load(blog.getthumbnail_url())
                .placeholder(R.drawable.poster_placeholder)
                .into(holder.thumbnailView);

        holder.titleView.setText(blog.getpost_title());
        holder.descView.setText(blog.getmeta_description());
        // The listener captures the post bound now. It passes the clicked view's context, so the
        // dialog opens in the screen that hosts the list.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailDialogs.showBlogDialog(blog.getpost_title(),
                        blog.getcontent(),
                        blog.getthumbnail_url(),
                        v.getContext());
            }
        });

    }

    @Override
    public BlogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the card gets the parent's layout
        // params while RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_blog, parent, false);
        return new BlogViewHolder(view);
    }
}
