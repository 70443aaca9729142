/*
 * Counts down for one server card: when it finishes without being cancelled, it shows that card's
 * seen icon and appends the server id to the Hawk list "movie_watch", which ServerAdapter reads on
 * later binds.
 */
package app.adapters;

import android.os.CountDownTimer;
import android.view.View;

import com.orhanobut.hawk.Hawk;

import java.util.List;

import org.cynovia.anime.models.CommonModels;

class WatchTimer extends CountDownTimer {
    final ServerAdapter adapter;
    final ServerAdapter.ServerHolder holder;
    final CommonModels models;

    WatchTimer(ServerAdapter adapter, long millisInFuture, long countDownInterval, ServerAdapter.ServerHolder holder, CommonModels models) {
        super(millisInFuture, countDownInterval);
        this.adapter = adapter;
        this.holder = holder;
        this.models = models;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        holder.seenIcon.setVisibility(View.VISIBLE);
        // Re-reads the stored list so ids added since the adapter last looked are kept.
        adapter.watchedList = (List) Hawk.get("movie_watch");
        adapter.watchedList.add(models.getId());
        Hawk.put("movie_watch", adapter.watchedList);
    }
}
