package org.cynovia.anime;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideViewListener extends AnimatorListenerAdapter {
    final PlayerActivity activity;

    HideViewListener(PlayerActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Hides PlayerActivity.playbackPanel only once the animation ends, so it stays visible while
     * animating.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        activity.playbackPanel.setVisibility(View.GONE);
    }
}
