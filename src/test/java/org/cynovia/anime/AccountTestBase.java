package org.cynovia.anime;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;


import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

import app.account.AccountFragment;

import static java.nio.charset.StandardCharsets.UTF_8;

/** Helpers of the account, login and profile tests. */
abstract class AccountTestBase extends AppTestBase {

    /** The account tab, after logging in through the login screen when email is given. */
    protected View account(String email, String password) throws Exception {
        MainActivity main;
        if (email == null) {
            main = startApp();
        } else {
            LoginActivity login = start(LoginActivity.class, new Intent());
            type(login, R.id.email, email);
            type(login, R.id.password, password);
            click(login, R.id.signin);
            waitFor(() -> !prefs.getString("SUBS_COLUMN_STATUS").isEmpty());
            main = (MainActivity) open(nextStarted());
        }
        click(main, R.id.acc_nav);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof AccountFragment) return f.requireView();
        throw new AssertionError("no account tab");
    }

    /** What the server answers now to a request the app has not made. */
    protected String ask(String call) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "rest-api/v130/" + call).openConnection();
            c.setRequestProperty("API-KEY", "YOUR_API_KEY");
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected Intent clickRow(View v, int id) throws Exception {
        click(v.findViewById(id));
        return nextStarted();
    }

    protected Intent waitStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = nextStarted()) != null);
        return next[0];
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
