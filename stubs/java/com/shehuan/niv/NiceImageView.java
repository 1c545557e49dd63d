// Stand-in for the NiceImageView library (com.shehuan.niv): an image view clipped to a circle or to
// rounded corners, with an optional border. Layout attributes is_circle, corner_radius, border_width
// and border_color are read by name when the app declares them as <attr>s.
package com.shehuan.niv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Only these four settings take effect here. The library also offers per-corner radii, an inner
 * border and a mask colour, which this stub ignores.
 */
public class NiceImageView extends AppCompatImageView {
    private boolean isCircle;
    private int cornerRadius;
    private int borderWidth;
    private int borderColor = Color.WHITE;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NiceImageView(Context context) {
        this(context, null);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        if (attrs != null) {
            TypedArray a = obtain(context, attrs, "is_circle");
            if (a != null) {
                isCircle = a.getBoolean(0, false);
                a.recycle();
            }
            a = obtain(context, attrs, "corner_radius");
            if (a != null) {
                cornerRadius = a.getDimensionPixelSize(0, 0);
                a.recycle();
            }
            a = obtain(context, attrs, "border_width");
            if (a != null) {
                borderWidth = a.getDimensionPixelSize(0, 0);
                a.recycle();
            }
            a = obtain(context, attrs, "border_color");
            if (a != null) {
                borderColor = a.getColor(0, borderColor);
                a.recycle();
            }
        }
    }

    /** Looks up an app attribute by name; null when the app does not declare it. */
    private static TypedArray obtain(Context context, AttributeSet attrs, String name) {
        // The library declares these attributes itself. Here the name must be declared in the
        // app's own resources, or the lookup gives id 0 and the field keeps its default.
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        return id == 0 ? null : context.obtainStyledAttributes(attrs, new int[]{id});
    }

    public void isCircle(boolean isCircle) {
        this.isCircle = isCircle;
        invalidate();
    }

    public void setCornerRadius(int cornerRadiusDp) {
        this.cornerRadius = dp(cornerRadiusDp);
        invalidate();
    }

    public void setBorderWidth(int borderWidthDp) {
        this.borderWidth = dp(borderWidthDp);
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0 || (!isCircle && cornerRadius <= 0 && borderWidth <= 0)) {
            super.onDraw(canvas);
            return;
        }
        float half = borderWidth / 2f;
        clipPath.reset();
        if (isCircle) {
            clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            rect.set(0, 0, w, h);
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            if (isCircle) {
                canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - half, borderPaint);
            } else {
                rect.set(half, half, w - half, h - half);
                float r = Math.max(0, cornerRadius - half);
                canvas.drawRoundRect(rect, r, r, borderPaint);
            }
        }
    }
}
