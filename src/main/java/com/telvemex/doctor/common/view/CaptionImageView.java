/*
 * Draws the view's content description as a small centered caption over the bottom of its image.
 * It can only be inflated from layouts, as it has just the attribute constructor.
 */
package com.telvemex.doctor.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.telvemex.doctor.R;

/**
 * 只有图标的按钮: 图标下方写出它的 contentDescription (返回, 添加, 更多, 通知...)
 */
public class CaptionImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CaptionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.text_dark));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() != null) {
            // Drawn after super so the text sits on top; the baseline sits the paint's descent
            // plus 1 pixel above the bottom, keeping descenders inside the view.
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f, getHeight() - mPaint.descent() - 1, mPaint);
        }
    }
}
