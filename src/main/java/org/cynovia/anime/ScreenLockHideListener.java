/*
 * When the fade that locks the controls ends, hides the controller screen and shows the unlock
 * button, which showScreenLock hides again on unlock.
 */
package org.cynovia.anime;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ScreenLockHideListener
extends AnimatorListenerAdapter {
    final PlayerActivity activity;

    ScreenLockHideListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.activity.controllerScreen.setVisibility(View.GONE);
        this.activity.lockOpenButton.setVisibility(View.VISIBLE);
    }
}
