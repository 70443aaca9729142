package app.account;

import ff.b_2;
import ff.c0_2;
import ff.d_2;

import org.cynovia.anime.network.model.RatingModel;

/**
 * Callback for the logout request; local session data is cleared before any reply arrives.
 */
class LogoutCallback implements d_2 {
    final LogoutListener listener;
    LogoutCallback(LogoutListener logoutListener) {
        this.listener = logoutListener;
    }

    @Override
    public void a(b_2 call, c0_2 apiResponse) {
        ((RatingModel) apiResponse.a()).getStatus().equalsIgnoreCase("success");
    }

    @Override
    public void b(b_2 call, Throwable th) {
    }
}
