/*
 * Acts as the app's entry step. onCreate seeds the server URL, then loadConfiguration fetches the
 * configuration. Only a 200 with a body leads on: first to saveConfiguration, which copies each
 * field into AppStatusPreferences or Hawk and resets the Retrofit client, then to openNext, which
 * routes by the launch extras. On any other reply or a failure, the screen stays open and shows a
 * status message.
 */
package org.cynovia.anime;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.orhanobut.hawk.Hawk;

import org.cynovia.anime.network.RetrofitClient;
import org.cynovia.anime.network.apis.ConfigurationApi;
import org.cynovia.anime.network.model.config.Configuration;
import org.cynovia.anime.utils.AppStatusPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the server's configuration, stores the settings that the other screens read, then opens what
 * the extras "id" and "vType" ask for. SERVER_URL comes from R.string.server_url until one is stored.
 */
public class SplashScreenActivity extends AppCompatActivity {

    private AppStatusPreferences preferences;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        statusText = findViewById(R.id.status_text);
        preferences = new AppStatusPreferences(this);
        // Seeding only when the value is empty keeps a URL stored earlier from being overwritten
        // on each launch.
        if (preferences.getString("SERVER_URL").isEmpty()) {
            preferences.putString("SERVER_URL", getString(R.string.server_url));
        }
        loadConfiguration();
    }

    private void loadConfiguration() {
        // This request uses the client as it stood before this reply's proxy setting is applied.
        ConfigurationApi api = RetrofitClient.getRetrofitInstance().create(ConfigurationApi.class);
        api.getConfigurationData("YOUR_API_KEY").enqueue(new Callback<Configuration>() {
            @Override
            public void onResponse(Call<Configuration> call, Response<Configuration> response) {
                if (response.code() == 200 && response.body() != null) {
                    saveConfiguration(response.body());
                    // The order matters: openNext reads CONFIG_COLUMN_MANDATORY_LOGIN, which
                    // saveConfiguration has just written.
                    openNext();
                } else {
                    statusText.setText(getString(R.string.something_went_text));
                }
            }

            @Override
            public void onFailure(Call<Configuration> call, Throwable t) {
                statusText.setText(getString(R.string.no_internet));
            }
        });
    }

    private void saveConfiguration(Configuration config) {
        // Values read through AppStatusPreferences are stored there and the rest go to Hawk, so
        // each screen must read a key from the same store it was written to.
        preferences.putString("LOGIN_OPEN", config.getLoginOpen());
        preferences.putString("INTRO_VIDEO", config.getIntroVideo());
        preferences.putBoolean("CONFIG_COLUMN_MANDATORY_LOGIN", config.isMandatoryLogin());
        preferences.putString("VERSION_CODE", config.getVersionCode());
        preferences.putString("SUB_LINK", config.getSubLink());
        preferences.putString("IS_DOWNLOAD_FREE", config.getIsDownloadFree());
        Hawk.put("SHARE_VISIBLE", config.getShareVisible());
        Hawk.put("COUNTING_VISIBLE", config.getCountingVisible());
        Hawk.put("EXTERNAL_PLAYER", config.getExternalPlayer());
        Hawk.put("CONTACT_US", config.getContactUs());
        Hawk.put("TERMS", config.getTerms());
        Hawk.put("COPYRIGHT", config.getCopyright());
        Hawk.put("SUPPORT_TYPE", config.getSupportType());
        Hawk.put("SUPPORT_LINK", config.getSupportLink());
        Hawk.put("COUNTRY_VISIBLE", config.getCountryVisible());
        Hawk.put("LIVETV_VISIBLE", config.getLivetvVisible());
        Hawk.put("UPDATE_LINK", config.getUpdateLink());
        Hawk.put("LANDING_PAGE", config.getLandingPage());
        Hawk.put("GENRE_LIST", config.getGenreList());
        Hawk.put("COUNTRY_LIST", config.getCountryList());
        Hawk.put("no_item_found", config.getNoItemFound());
        Hawk.put("no_internet", config.getNoInternet());
        Hawk.put("SERVER_PROXY", config.getServerProxy());
        Hawk.put("SERVER_PROXY_USER", config.getServerProxyUser());
        Hawk.put("SERVER_PROXY_PASS", config.getServerProxyPass());
        // The calls after this one go through the proxy that the configuration names, if any.
        ServerConfig.enabled = config.getServerProxy() != null && !config.getServerProxy().isEmpty();
        // ServerConfig.enabled is set before this reset, so the flag already holds the new value
        // by the time RetrofitClient is reset.
        RetrofitClient.reset();
    }

    private void openNext() {
        String id = getIntent().getStringExtra("id");
        String vType = getIntent().getStringExtra("vType");
        Intent intent;
        // Only these three video types lead to playback. For example, id "42" with vType "web"
        // opens WebViewActivity with "42" as the url. A missing id, or any other type, opens
        // MainActivity.
        if (id != null && ("movie".equals(vType) || "tvseries".equals(vType) || "tv".equals(vType))) {
            // A guest is asked to log in first when the configuration makes login mandatory.
            intent = new Intent(this, preferences.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN") && !preferences.getBoolean("LOGGED")
                    ? LoginActivity.class : PlayerActivity.class);
            // Both vType and id are passed on, whichever of the two targets was chosen.
            intent.putExtra("vType", vType);
            intent.putExtra("id", id);
        } else if (id != null && "web".equals(vType)) {
            intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", id);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        // finish removes the splash screen, so pressing back on the next screen does not reopen
        // it.
        finish();
    }
}
