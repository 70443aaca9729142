/*
 * Shows notifications in a bottom sheet. onCreateView inflates the list layout, gives the
 * RecyclerView a vertical LinearLayoutManager and starts an asynchronous home-content request. The
 * list stays empty until a reply arrives; the slides of the reply's slider then become the rows of
 * a NotificationAdapter.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.NotificationAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.cynovia.anime.R;
import org.cynovia.anime.models.home_content.HomeContent;
import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.HomeContentApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bottom sheet listing the notifications from the server.
 */
public class NotificationsDialog extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_notifications_list, container, false);
        final RecyclerView recyclerView = view.findViewById(R.id.notif_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RetrofitClient.getRetrofitInstance().create(HomeContentApi.class).getnotifContent("YOUR_API_KEY").enqueue(new Callback<HomeContent>() {
            @Override
            public void onResponse(Call<HomeContent> call, Response<HomeContent> response) {
                // isAdded guards against a reply that arrives after the fragment has left its
                // activity, when getContext would return null. A non-200 code, or a missing body
                // or slider, leaves the list empty.
                if (isAdded() && response.code() == 200 && response.body() != null && response.body().getSlider() != null) {
                    recyclerView.setAdapter(new NotificationAdapter(getContext(), response.body().getSlider().getSlideArrayList()));
                }
            }

            @Override
            public void onFailure(Call<HomeContent> call, Throwable t) {
            }
        });
        return view;
    }
}
