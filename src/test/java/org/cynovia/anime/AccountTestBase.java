/*
 * Test helpers for account screens: they reach the account tab, logged in or not, and capture the
 * activities that clicks start.
 */
package org.cynovia.anime;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;


import app.account.AccountFragment;

/** Helpers of the account, login and profile tests. */
abstract class AccountTestBase extends AppTestBase {

    /** The account tab, after logging in through the login screen when email is given. */
    protected View account(String email, String password) throws Exception {
        // A null email skips the login screen and only starts the app.
        MainActivity main = email == null ? startApp() : login(email, password);
        click(main, R.id.acc_nav);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof AccountFragment) return f.requireView();
        throw new AssertionError("no account tab");
    }

    protected Intent clickRow(View v, int id) throws Exception {
        click(v.findViewById(id));
        return nextStarted();
    }

    protected Intent waitStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        // Each nextStarted call takes an intent off the queue, so the array keeps the first one
        // found and the short-circuit stops further calls that would drop it.
        waitFor(() -> next[0] != null || (next[0] = nextStarted()) != null);
        return next[0];
    }

    protected static boolean shown(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
