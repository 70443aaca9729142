package org.cynovia.anime;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SwapViewsListener extends AnimatorListenerAdapter {
    final PlayerActivity activity;

    SwapViewsListener(PlayerActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * At animation end controllerScreen is hidden and lockOpenButton shown, so the swap follows the
     * animation.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        activity.controllerScreen.setVisibility(View.GONE);
        activity.lockOpenButton.setVisibility(View.VISIBLE);
    }
}
