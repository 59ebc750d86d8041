/*
 * Draws a fixed arc and makes it spin by rotating the whole target view instead of redrawing it at
 * new angles.
 */
package com.telvemex.doctor.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class SemiCircleSpinIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF arcRectF = new RectF(0, 0, getWidth(), getHeight());
        // Starting at -60 and sweeping 120 degrees ends at +60. That is a third of the circle
        // centred on the 3 o'clock direction, drawn without lines to the centre.
        canvas.drawArc(arcRectF, -60, 120, false, paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        long duration = 600;
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(getTarget(), "rotation", 0f, 180f, 360f);
        rotationAnim.setDuration(duration);
        rotationAnim.setRepeatCount(ValueAnimator.INFINITE);
        // Started here, so the returned animator is already running, making one full turn every
        // 600 ms and repeating forever.
        rotationAnim.start();
        animators.add(rotationAnim);

        return animators;
    }
}
