/*
 * A RelativeLayout that keeps a fixed width:height ratio. The attribute-taking constructors read
 * widthFloat, heightFloat and conversion once. At measure time, onMeasure replaces either the
 * width or the height spec with an EXACTLY size computed from the other, then lets RelativeLayout
 * lay out the children inside it.
 */
package com.veltetia.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.veltetia.app.R;

public class MyRelativeLayout extends RelativeLayout {

    private float widthFloat;
    private float heightFloat;
    /**
     * Consulted only when both ratio values are non-zero, which the one-argument constructor never
     * sets. true means width follows height; false means height follows width.
     */
    private Boolean changeWidth;

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyRelativeLayout);
        widthFloat = typedArray.getFloat(R.styleable.MyRelativeLayout_widthFloat, 0);
        heightFloat = typedArray.getFloat(R.styleable.MyRelativeLayout_heightFloat, 0);
        changeWidth = typedArray.getBoolean(R.styleable.MyRelativeLayout_conversion, false);
        typedArray.recycle();
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyRelativeLayout, defStyleAttr, 0);
        widthFloat = typedArray.getFloat(R.styleable.MyRelativeLayout_widthFloat, 0);
        heightFloat = typedArray.getFloat(R.styleable.MyRelativeLayout_heightFloat, 0);
        changeWidth = typedArray.getBoolean(R.styleable.MyRelativeLayout_conversion, false);
        typedArray.recycle();
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio value left at 0 disables the lock, and both incoming specs pass through
        // untouched.
        if (widthFloat != 0 && heightFloat != 0) {
            if (changeWidth) {
                int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
                // Width is height divided by heightFloat and scaled by widthFloat, then truncated.
                // For example, 400 px tall at 3:4 gives (400 / 4) * 3 = 300 px.
                int measureWidth = (int) ((measuredHeight / heightFloat) * widthFloat);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
                // Height is width divided by widthFloat and scaled by heightFloat, then truncated.
                // For example, 1000 px wide at 3:2 gives (1000 / 3) * 2 = 666.7, so 666 px.
                int measuredHeightView = (int) ((measuredWidth / widthFloat) * heightFloat);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeightView, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
