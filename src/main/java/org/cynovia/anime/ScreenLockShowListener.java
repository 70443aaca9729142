/*
 * Listener for the controller screen's fade-in on unlock. Its end callback does nothing, because
 * showScreenLock has already made the screen visible.
 */
package org.cynovia.anime;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ScreenLockShowListener
extends AnimatorListenerAdapter {
    final PlayerActivity activity;

    ScreenLockShowListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }
}
