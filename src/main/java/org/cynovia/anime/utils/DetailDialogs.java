/*
 * Builds two dark dialogs anchored to the bottom of the screen. The first shows an actor's photo,
 * name and a paged grid of their titles. The second renders a blog post's HTML in a WebView under
 * a title and image. For actors, showActorDialog resets paging, wires the grid and asks
 * loadActorMovies for page 1, which fetches asynchronously and appends; a scroll listener requests
 * each later page. The list, adapter, progress bar, page counter and both paging flags live in
 * PlayerActivity fields, so those fields hold one actor dialog's state, and each newly opened
 * dialog overwrites it.
 */
package org.cynovia.anime.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SeriesGridAdapter;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Objects;

import org.cynovia.anime.PlayerActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.models.CommonModels;
import org.cynovia.anime.models.home_content.Video;
import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.MovieApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static helpers for dialogs opened from a PlayerActivity. The actor dialog keeps its list,
 * adapter and paging state in that activity's fields.
 */
public abstract class DetailDialogs {

    /**
     * ctx must be a PlayerActivity, or the cast throws. Paging restarts at page 1, and
     * isLastActorPage, which marks that the last page was reached, is cleared.
     */
    public static void showActorDialog(String starId, String starName, String imageUrl,Context ctx) {

        PlayerActivity activity = (PlayerActivity) ctx;
        activity.currentPage = 1;
        activity.isLastActorPage=false;

        // No title bar and a transparent window background, so the layout's own black back view is
        // what shows; setCancelable(true) lets the back key close the dialog.
        Dialog dialog = new Dialog(activity, R.style.PauseDialogdark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        activity.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // Gravity.BOTTOM anchors the dialog window to the screen bottom, and the changed
        // attributes only take effect once written back with setAttributes.
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        // The content view must be set before the findViewById calls below, since they search
        // inside this layout.
        dialog.setContentView(R.layout.dialog_actor);

        RelativeLayout dialog_back = dialog.findViewById(R.id.back);
        dialog_back.setBackgroundColor(activity.getResources().getColor(R.color.black));

        ImageView image_view_comment_dialog_close =
                dialog.findViewById(R.id.image_view_comment_dialog_close);
        ImageView img_actor = dialog.findViewById(R.id.img_actor);
        TextView actor_name = dialog.findViewById(R.id.actor_name);
        // Kept on the activity because loadActorMovies only receives the activity and needs these
        // views to show progress and reveal the grid.
        activity.actorMoviesRecycler = dialog.findViewById(R.id.actor_movies);
        activity.mainProgress = dialog.findViewById(R.id.actor_progress);
        actor_name.setText(starName);
        // Glide is bound to the application context rather than the dialog, and the account
        // placeholder shows until the photo loads.
        Glide.with(MyAppClass.getAppContext()).load(imageUrl).placeholder(R.drawable.ic_account_circle_black).into(img_actor);
        image_view_comment_dialog_close.setOnClickListener(v -> dismissActorDialog(dialog, v));

        // Column count is read once, when the dialog opens: 6 columns in landscape, 3 otherwise.
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.gridLayoutManager = new GridLayoutManager(activity, 6, RecyclerView.VERTICAL, false);
        } else {
            activity.gridLayoutManager = new GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false);
        }

        activity.actorMoviesRecycler.setLayoutManager(activity.gridLayoutManager);
        activity.actorMoviesRecycler.removeAllViews();
        // The shared actorMovies list still holds the previous actor's titles, so it is emptied
        // before the new adapter is built over the same list object.
        activity.actorMovies.clear();
        activity.actorMoviesRecycler.setHasFixedSize(true);
        activity.actorMoviesRecycler.setNestedScrollingEnabled(false);

        // The adapter wraps the activity's list itself, so items appended in loadActorMovies
        // appear after notifyDataSetChanged without a new adapter.
        activity.movieAdapter = new SeriesGridAdapter(activity, activity.actorMovies);
        activity.actorMoviesRecycler.setAdapter(activity.movieAdapter);

        // Load the next page once the list can no longer scroll down.
        activity.actorMoviesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // isLoading blocks repeat requests while one is in flight, and isLastActorPage
                // stops paging after a short page.
                if (!recyclerView.canScrollVertically(1) && !activity.isLoading && !activity.isLastActorPage) {
                    // Example: after page 1 arrives, currentPage becomes 2 before the request; if
                    // that request fails, the callback steps it back to 1 so the next scroll
                    // retries page 2.
                    activity.currentPage++;
                    activity.isLoading = true;
                    loadActorMovies(starId, activity.currentPage,activity);
                }
            }
        });

        // isLoading is set before the first request so a scroll event arriving while page 1 is in
        // flight starts no second request.
        activity.isLoading = true;
        loadActorMovies(starId, activity.currentPage,activity);

        // The dialog appears while page 1 is still loading, with the progress bar made visible by
        // loadActorMovies.
        dialog.show();
    }

    /**
     * Uses the same window setup as the actor dialog, but never casts ctx and keeps no state
     * outside the dialog.
     */
    public static void showBlogDialog(String title, String content, String imageUrl,Context ctx) {
        Dialog dialog = new Dialog(ctx, R.style.PauseDialogdark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_blog);

        RelativeLayout dialog_back = dialog.findViewById(R.id.back);
        dialog_back.setBackgroundColor(ctx.getResources().getColor(R.color.black));

        TextView blog_title = dialog.findViewById(R.id.blog_title);
        WebView blog_content = dialog.findViewById(R.id.blog_content);
        // JavaScript and DOM storage are on for scripts in the post body, and a plain
        // WebViewClient makes tapped links load inside this WebView instead of another app.
        blog_content.getSettings().setJavaScriptEnabled(true);
        blog_content.getSettings().setDomStorageEnabled(true);
        blog_content.setWebViewClient(new WebViewClient());
        // The content string is inserted unchanged inside an RTL page with a black background,
        // white justified text and a font loaded from the app's assets.
        String styledContent = "<html dir='rtl'><head><style>" +
                "@font-face {" +
                "font-family: 'CustomFont';" +
                "src: url('file:///android_asset/fonts/sans.ttf');" +
                "}" +
                "body {" +
                "background-color: black; " +
                "color: white; " +
                "direction: rtl; " +
                "text-align: justify; " +
                "font-family: 'CustomFont';" +
                "}" +
                "</style></head><body>" +
                content +  // محتوای HTML اضافه می‌شود
                "</body></html>";

        // بارگذاری محتوای HTML در WebView
        blog_content.loadDataWithBaseURL(null, styledContent, "text/html", "UTF-8", null);
        ImageView blog_image = dialog.findViewById(R.id.image);
        ImageView image_view_comment_dialog_close =
                dialog.findViewById(R.id.image_view_comment_dialog_close);
        image_view_comment_dialog_close.setOnClickListener(v -> dismissBlogDialog(dialog, v));
        blog_title.setText(title);
        // The poster placeholder shows until the header image loads.
        Glide.with(MyAppClass.getAppContext()).load(imageUrl).placeholder(R.drawable.poster_placeholder).into(blog_image);
        dialog.show();
    }

    //---------------------------------ACTOR DIALOG METHODS START---------------------------------

    private static void loadActorMovies(String starId, int currentPage,Context ctx) {

        // ctx must be a PlayerActivity. Results are appended to actorMovies, so pages
        // accumulate in one list.
        PlayerActivity activity = (PlayerActivity) ctx;
        // Progress is shown for every page request, not just the first, and each callback path
        // below hides it again.
        activity.mainProgress.setVisibility(View.VISIBLE);
        MovieApi apiService = RetrofitClient.getRetrofitInstance().create(MovieApi.class);
        // The request carries the key, the star id and the page number, where 1 is the first page.
        Call<List<Video>> call = apiService.getMovieByStarId("YOUR_API_KEY", starId,currentPage);
        // enqueue runs the request in the background, and Retrofit delivers the callbacks on
        // Android's main thread, so the views and fields below are touched there.
        call.enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {

                // Only status 200 appends items. Any other status, or a failure, clears isLoading,
                // hides progress and steps currentPage back, so the next scroll asks for the
                // same page again.
                if (response.code() == 200) {
                    activity.isLoading = false;
                    activity.mainProgress.setVisibility(View.GONE);
                    // requireNonNull throws if a 200 response has no body; otherwise each Video is
                    // copied into a CommonModels for the grid adapter.
                    for (int i = 0; i < Objects.requireNonNull(response.body()).size(); i++) {
                        Video video = response.body().get(i);
                        CommonModels commonModels = new CommonModels();
                        commonModels.setImageUrl(video.getThumbnailUrl());
                        commonModels.setTitle(video.getTitle());
                        // The quality field receives the same rating value as the imdb field.
                        commonModels.setQuality(video.getimdbrating());
                        commonModels.setimdb(video.getimdbrating());
                        commonModels.setReleaseDate(video.getRelease());
                        commonModels.setisPersian(video.getisPersian());
                        commonModels.setisEnded(video.getisEnded());
                        commonModels.setisRealise(video.getisRealise());
                        // Only the exact string "1" maps to "tvseries"; any other value maps to
                        // "movie", and a null value makes equals throw.
                        commonModels.setVideoType(video.getIsTvseries().equals("1") ? "tvseries" : "movie");
                        commonModels.setId(video.getVideosId());
                        activity.actorMovies.add(commonModels);
                    }
                    // A page shorter than 15 items ends paging. Example: 15 items leave the flag
                    // clear, so the next scroll asks for another page; 7 items set it, and later
                    // scrolls request nothing.
                    if (response.body().size() < 15) {
                        activity.isLastActorPage = true;
                    }
                    // The whole list is refreshed after the appends, and the grid is revealed.
                    activity.movieAdapter.notifyDataSetChanged();
                    activity.actorMoviesRecycler.setVisibility(View.VISIBLE);
                } else {
                    activity.isLoading = false;
                    activity.mainProgress.setVisibility(View.GONE);
                    activity.currentPage--;
                }
            }

            @Override
            public void onFailure(Call<List<Video>> call, Throwable t) {
                activity.isLoading = false;
                activity.mainProgress.setVisibility(View.GONE);
                activity.currentPage--;
            }
        });
    }

    /**
     * v is the clicked close icon, passed by the click lambda; only the dialog is needed to close
     * it.
     */
    private static void dismissActorDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }
    //---------------------------------ACTOR DIALOG METHODS END---------------------------------

    //---------------------------------BLOG DIALOG METHODS START---------------------------------
    private static void dismissBlogDialog(Dialog dialog, View v) {

        dialog.dismiss();

    }
    //---------------------------------BLOG DIALOG METHODS END---------------------------------
}
