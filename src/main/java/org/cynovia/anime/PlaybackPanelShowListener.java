/*
 * Listener for the speed panel's fade-in. Its end callback does nothing, because
 * togglePlaybackPanel makes the panel visible before the animation starts.
 */
package org.cynovia.anime;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PlaybackPanelShowListener
extends AnimatorListenerAdapter {
    final PlayerActivity activity;

    PlaybackPanelShowListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }
}
