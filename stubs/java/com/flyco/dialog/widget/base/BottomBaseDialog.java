/*
 * Stand-in for FlycoDialog's BottomBaseDialog (the library isn't served by Maven Central): a
 * full-width dialog at the bottom of the screen; when built with an animateView, that view plays
 * getWindowInAs() on show and getWindowOutAs() on dismiss.
 */
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {

    private View mAnimateView;

    public BottomBaseDialog(Context context, View animateView) {
        super(context);
        mAnimateView = animateView;
        mWidthScale = 1f;
        mGravity = Gravity.BOTTOM;
    }

    public BottomBaseDialog(Context context) {
        this(context, null);
    }

    protected BaseAnimatorSet getWindowInAs() {
        // Both hooks return null here and ActionSheetDialog does not override them, so an
        // animateView is never animated, unlike FlycoDialog, whose action sheet animates that
        // view.
        return null;
    }

    protected BaseAnimatorSet getWindowOutAs() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mAnimateView != null && getWindowInAs() != null) {
            getWindowInAs().playOn(mAnimateView, null);
        }
    }

    @Override
    public void dismiss() {
        if (isShowing() && mAnimateView != null && getWindowOutAs() != null) {
            getWindowOutAs().playOn(mAnimateView, null);
        }
        super.dismiss();
    }
}
