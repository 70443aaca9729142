package org.cynovia.anime;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideViewListener extends AnimatorListenerAdapter {
    final DetailsActivity activity;

    HideViewListener(DetailsActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Hides DetailsActivity.controlsLayout only once the animation ends, so it stays visible while
     * animating.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        activity.controlsLayout.setVisibility(View.GONE);
    }
}
