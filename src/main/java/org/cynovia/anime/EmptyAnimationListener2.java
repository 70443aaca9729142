/*
 * Animator listener bound to a PlayerActivity. Its end callback takes no action, so finishing the
 * animation changes no view state.
 */
package org.cynovia.anime;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class EmptyAnimationListener2 extends AnimatorListenerAdapter {
    final PlayerActivity activity;

    EmptyAnimationListener2(PlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }
}
