// Stand-in for the NiceRatingBar library (com.kaelli.niceratingbar): five stars drawn on a Canvas,
// rating in half-star steps from 0.5 to 5 (default 5), set by touching or dragging across the stars.
package com.kaelli.niceratingbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NiceRatingBar extends View {
    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = 0xFFFFC107;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    public interface OnRatingChangedListener {
        void onRatingChanged(float rating);
    }

    private float rating = STAR_COUNT;
    private OnRatingChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public NiceRatingBar(Context context) {
        this(context, null);
    }

    public NiceRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRatingChangedListener(OnRatingChangedListener listener) {
        this.listener = listener;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        float r = Math.max(0.5f, Math.min(STAR_COUNT, Math.round(rating * 2) / 2f));
        if (r == this.rating) return;
        this.rating = r;
        invalidate();
        if (listener != null) listener.onRatingChanged(r);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int star = Math.round(24 * getResources().getDisplayMetrics().density);
        int w = resolveSize(star * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(star + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        float cell = cellWidth();
        if (cell > 0 && event.getActionMasked() != MotionEvent.ACTION_CANCEL) {
            // Each star is split in two halves; touching the left half gives x.5.
            float stars = (event.getX() - getPaddingLeft()) / cell;
            setRating((float) Math.ceil(stars * 2) / 2f);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellWidth();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(cell, height) / 2f * 0.9f;
        float cy = getPaddingTop() + height / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            buildStar(cx, cy, radius);
            float fill = Math.max(0, Math.min(1, rating - i));
            paint.setColor(COLOR_OFF);
            canvas.drawPath(star, paint);
            if (fill > 0) {
                int save = canvas.save();
                canvas.clipRect(cx - radius, cy - radius, cx - radius + 2 * radius * fill, cy + radius);
                paint.setColor(COLOR_ON);
                canvas.drawPath(star, paint);
                canvas.restoreToCount(save);
            }
        }
    }

    private void buildStar(float cx, float cy, float r) {
        star.reset();
        float inner = r * 0.45f;
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float len = p % 2 == 0 ? r : inner;
            float x = cx + (float) (Math.cos(angle) * len);
            float y = cy + (float) (Math.sin(angle) * len);
            if (p == 0) star.moveTo(x, y);
            else star.lineTo(x, y);
        }
        star.close();
    }
}
