/*
 * Handles the reply to the server logout request. Neither callback changes app state, so the local
 * logout in LogoutListener goes ahead whether the call succeeds, fails or returns no body.
 */
package app.account;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import org.cynovia.anime.network.model.RatingModel;

class LogoutCallback implements Callback {
    final LogoutListener listener;
    LogoutCallback(LogoutListener logoutListener) {
        this.listener = logoutListener;
    }

    @Override
    public void onResponse(Call call, Response apiResponse) {
        if (apiResponse.body() != null) ((RatingModel) apiResponse.body()).getStatus().equalsIgnoreCase("success");
    }

    @Override
    public void onFailure(Call call, Throwable t) {
    }
}
