/*
 * Stand-in for FlycoBanner's BaseAnimator (the library isn't served by Maven Central): a subclass
 * fills animatorSet in setAnimation(view); the banner plays it on the selected indicator.
 */
package com.flyco.banner.anim;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

public abstract class BaseAnimator {

    protected AnimatorSet animatorSet = new AnimatorSet();

    public abstract void setAnimation(View view);

    public void playOn(View view) {
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(200);
        animatorSet.start();
    }
}
