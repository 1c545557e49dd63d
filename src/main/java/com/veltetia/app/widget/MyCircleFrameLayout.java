/*
 * Draws a filled circle centred in the view, behind its children, and can force the measured size
 * to a fixed ratio. The setters only store values and ask for a redraw or a new layout. onMeasure
 * turns one measured side into an exact size for both sides, and onDraw reads the stored colour
 * and alpha on each draw.
 */
package com.veltetia.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * FrameLayout that paints a filled circle (colour + alpha) behind its children and keeps a fixed
 * aspect ratio (height / width). By default the height follows the width; with
 * setChangeWidth(true) the width follows the height instead.
 */
public class MyCircleFrameLayout extends FrameLayout {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColor = 0;
    private int mAlpha = 255;
    private float mAspectRatio = 0f;
    private boolean mChangeWidth = false;

    public MyCircleFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public MyCircleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCircleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips its own onDraw by default, so without this call the circle is never
        // painted. Children draw after onDraw, which keeps the circle behind them.
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /** Circle colour as a colour int. */
    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    /** Circle opacity, 0 (invisible) to 255. */
    public void setCircleAlpha(int alpha) {
        mAlpha = Math.max(0, Math.min(255, alpha));
        invalidate();
    }

    /** height / width; 0 or less turns the ratio off. */
    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    public void setChangeWidth(boolean changeWidth) {
        mChangeWidth = changeWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, width 200 px with ratio 0.5 gives height 100 px, and with
        // setChangeWidth(true) a height of 100 px gives width 200 px. The spec size is used
        // whatever its mode.
        if (mAspectRatio > 0) {
            if (mChangeWidth) {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(height / mAspectRatio), MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(width * mAspectRatio), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAlpha == 0 || (mColor >>> 24) == 0) {
            return;
        }
        mPaint.setColor(mColor);
        // setAlpha replaces the colour's own alpha, so 0x80FF0000 with the default 255 is drawn
        // fully opaque. A colour alpha of 0 still hides the circle through the check above.
        mPaint.setAlpha(mAlpha);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the shorter side, so a 200 × 100 view draws a circle 100 px across,
        // centred.
        canvas.drawCircle(cx, cy, Math.min(cx, cy), mPaint);
    }
}
