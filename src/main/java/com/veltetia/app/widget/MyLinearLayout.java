/*
 * A LinearLayout that can lock its size to a width:height ratio. The two-argument and
 * three-argument constructors read widthFloat, heightFloat and conversion from the
 * MyRelativeLayout styleable. onMeasure then swaps one measure spec for an exact size derived from
 * the other before normal measuring runs.
 */
package com.veltetia.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.veltetia.app.R;

public class MyLinearLayout extends LinearLayout {

    private float widthFloat;
    private float heightFloat;
    /**
     * Read only when both ratio values are non-zero, which the one-argument constructor never
     * sets. When true, width is derived from height; when false, height is derived from width.
     */
    private Boolean changeWidth;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyRelativeLayout);
        widthFloat = typedArray.getFloat(R.styleable.MyRelativeLayout_widthFloat, 0);
        heightFloat = typedArray.getFloat(R.styleable.MyRelativeLayout_heightFloat, 0);
        changeWidth = typedArray.getBoolean(R.styleable.MyRelativeLayout_conversion, false);
        typedArray.recycle();
    }

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyRelativeLayout, defStyleAttr, 0);
        widthFloat = typedArray.getFloat(R.styleable.MyRelativeLayout_widthFloat, 0);
        heightFloat = typedArray.getFloat(R.styleable.MyRelativeLayout_heightFloat, 0);
        changeWidth = typedArray.getBoolean(R.styleable.MyRelativeLayout_conversion, false);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both ratio values must be non-zero; otherwise measuring runs unchanged.
        if (widthFloat != 0 && heightFloat != 0) {
            if (changeWidth) {
                int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
                // Float division keeps the fraction until the int cast. For example, height 300 px
                // with widthFloat 16 and heightFloat 9 gives (300 / 9) * 16 = 533.3, truncated to
                // 533.
                int measureWidth = (int) ((measuredHeight / heightFloat) * widthFloat);
                widthMeasureSpec =
                        MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
                // For example, width 1080 px with a 16:9 ratio gives (1080 / 16) * 9 = 607.5,
                // truncated to 607 and passed on as an EXACTLY height.
                int measuredHeightView = (int) ((measuredWidth / widthFloat) * heightFloat);
                heightMeasureSpec =
                        MeasureSpec.makeMeasureSpec(measuredHeightView, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
