/*
 * Stand-in for FlycoAnimation's BaseAnimatorSet (the library isn't served by Maven Central):
 * a subclass fills animatorSet in setAnimation(view); the dialogs play it on their views.
 */
package com.flyco.animation;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;

public abstract class BaseAnimatorSet {

    protected AnimatorSet animatorSet = new AnimatorSet();

    public abstract void setAnimation(View view);

    /** Plays the animation on the view; end (may be null) runs when it has finished. */
    public void playOn(View view, final Runnable end) {
        // No duration, delay or interpolator is applied here; FlycoAnimation's set applies its
        // configured duration to the whole set.
        animatorSet = new AnimatorSet();
        setAnimation(view);
        if (end != null) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    end.run();
                }
            });
        }
        animatorSet.start();
    }
}
