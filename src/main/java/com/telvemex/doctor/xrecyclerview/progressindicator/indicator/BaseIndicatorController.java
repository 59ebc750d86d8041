/*
 * Base for loading-indicator drawers. A subclass draws with draw(canvas, paint) inside the target
 * view's size and supplies its animators. setTarget must be called before getWidth or getHeight,
 * which read the target's size.
 */
package com.telvemex.doctor.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * 加载指示器的画法: draw 在目标 View 的大小内作画, createAnimation 给出转动目标 View 的动画.
 */
public abstract class BaseIndicatorController {

    private View mTarget;

    public void setTarget(View target) {
        mTarget = target;
    }

    public View getTarget() {
        return mTarget;
    }

    public int getWidth() {
        return mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget.getHeight();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimation();
}
