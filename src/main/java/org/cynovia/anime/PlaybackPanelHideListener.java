/*
 * When the speed panel's fade-out animation ends, sets the held activity's panel to GONE, so the
 * panel leaves the layout only after the fade.
 */
package org.cynovia.anime;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class PlaybackPanelHideListener
extends AnimatorListenerAdapter {
    final PlayerActivity activity;

    PlaybackPanelHideListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.activity.playbackPanel.setVisibility(View.GONE);
    }
}
