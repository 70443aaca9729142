/*
 * Lists the user's active devices and lets each one be logged out. onCreate builds the shared
 * toolbar-and-list layout and resolves the user id from the intent or the stored preferences. It
 * also reads this device's ANDROID_ID. loadDevices then fills the devices list, which the inner
 * DeviceAdapter reads directly. A row's log-out button calls logOut with that row's model; on
 * success the screen either returns to login or drops the row. Both requests show the same error
 * toast on failure.
 */
package org.cynovia.anime;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.cynovia.anime.models.GetActiveDeviceModel;
import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.HomeContentApi;
import org.cynovia.anime.network.apis.ReportsApi;
import org.cynovia.anime.network.model.RatingModel;
import org.cynovia.anime.utils.AppStatusPreferences;
import org.cynovia.anime.utils.ToastHelper;

/**
 * The user's active devices, each with a log-out button. Opened from a login ("from" is "login")
 * past the device limit, a log-out sends the user back to the login screen to sign in again.
 */
public class ActiveDeviceActivity extends AppCompatActivity {
    /**
     * Shared between the network callbacks and DeviceAdapter. It changes only in replies, and each
     * change is followed by notifyDataSetChanged.
     */
    private final List<GetActiveDeviceModel> devices = new ArrayList<>();
    private final DeviceAdapter adapter = new DeviceAdapter();
    private String userId, deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the first inflated views use it.
        setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = showList(this, "دستگاه های فعال");
        // Without the extra (opened from the profile) the stored user is used.
        userId = getIntent().getStringExtra("user_id");
        if (userId == null)
            userId = new AppStatusPreferences(getApplicationContext()).getString("USER_COLUMN_USER_ID");
        // ANDROID_ID identifies this device to the server in both the list request and the log-out
        // request.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadDevices();
    }

    /**
     * Shows the toolbar and list layout under the title; the toolbar's up arrow goes back.
     */
    static RecyclerView showList(AppCompatActivity activity, String title) {
        // Static so that other screens, such as TrailerPageActivity, reuse the same layout. It
        // calls setContentView itself, so callers must not set their own.
        activity.setContentView(R.layout.activity_toolbar_list);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called just
        // above.
        activity.getSupportActionBar().setTitle(title);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        return activity.findViewById(R.id.recyclerView);
    }

    private void loadDevices() {
        RetrofitClient.getRetrofitInstance().create(ReportsApi.class).getUserActiveDevices("YOUR_API_KEY", userId, deviceId).enqueue(new Callback<List<GetActiveDeviceModel>>() {
            @Override
            public void onResponse(Call<List<GetActiveDeviceModel>> call, Response<List<GetActiveDeviceModel>> response) {
                // Only a 200 with a body replaces the list. Every other reply reuses onFailure
                // with a null throwable, which only shows the toast.
                if (response.code() == 200 && response.body() != null) {
                    // Clearing first keeps a reload from duplicating rows.
                    devices.clear();
                    devices.addAll(response.body());
                    adapter.notifyDataSetChanged();
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<GetActiveDeviceModel>> call, Throwable t) {
                new ToastHelper(ActiveDeviceActivity.this).showErrorToast(getString(R.string.error_toast));
            }
        });
    }

    private void logOut(GetActiveDeviceModel device) {
        RetrofitClient.getRetrofitInstance().create(HomeContentApi.class).logOutUserNew("YOUR_API_KEY", userId, deviceId, device.getToken()).enqueue(new Callback<RatingModel>() {
            @Override
            public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {
                // The status is compared ignoring case, so "Success" also counts.
                if (response.code() == 200 && response.body() != null && "success".equalsIgnoreCase(response.body().getStatus())) {
                    if ("login".equals(getIntent().getStringExtra("from"))) {
                        startActivity(new Intent(ActiveDeviceActivity.this, LoginActivity.class));
                        // finish removes this screen, so pressing back on the login screen does
                        // not return to the device list.
                        finish();
                    } else {
                        // Dropped here rather than reloaded: the list request may be answered from the HTTP cache.
                        devices.remove(device);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<RatingModel> call, Throwable t) {
                new ToastHelper(ActiveDeviceActivity.this).showErrorToast(getString(R.string.error_toast));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous ViewHolder subclass is enough because onBindViewHolder looks up its
            // views on itemView each time.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active_device, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            GetActiveDeviceModel device = devices.get(position);
            ((TextView) holder.itemView.findViewById(R.id.device_name)).setText(device.getDeviceModel() + " (" + device.getDeviceType() + ")\n" + device.getLastLogin());
            holder.itemView.findViewById(R.id.log_out).setOnClickListener(v -> logOut(device));
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }
    }
}
