package com.veltetia.app.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetia.app.utils.DisplayUtil;

/**
 * Divider for a LinearLayoutManager list: a gap of the given height (dp) between items (none
 * after the last one), optionally filled with a colour. orientation is the list's orientation
 * (RecyclerView.VERTICAL = 1: gap below each item, HORIZONTAL = 0: gap right of each item). The
 * start/end margins (dp) shorten the drawn line at its two ends, e.g. to indent it past an avatar.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final int mHeightPx;
    private final int mStartMarginPx;
    private final int mEndMarginPx;
    private final int mColorRes;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Coloured divider, e.g. (1, 1.0f, R.color.color_ECECEC).
     */
    public RecyclerViewDivider(int orientation, float heightDp, int colorRes) {
        this(orientation, heightDp, 0, 0, colorRes);
    }

    /**
     * Transparent spacing of heightDp between items, e.g. (0, 5.0F, 2, 0); the two margins only
     * shape the (invisible) line.
     */
    public RecyclerViewDivider(int orientation, float heightDp, int startMarginDp, int endMarginDp) {
        this(orientation, heightDp, startMarginDp, endMarginDp, 0);
    }

    /**
     * Coloured divider indented by startMarginDp/endMarginDp, e.g. (VERTICAL, 1, 65, 10, color).
     */
    public RecyclerViewDivider(int orientation, float heightDp, float startMarginDp, float endMarginDp, int colorRes) {
        mOrientation = orientation;
        // A positive height never ends up as 0 px, even when the dp value converts to 0; it
        // becomes at least 1 px. A height of 0 or less gives no gap at all.
        mHeightPx = heightDp > 0 ? Math.max(1, DisplayUtil.dip2px(heightDp)) : 0;
        mStartMarginPx = DisplayUtil.dip2px(startMarginDp);
        mEndMarginPx = DisplayUtil.dip2px(endMarginDp);
        mColorRes = colorRes;
        mPaint.setStyle(Paint.Style.FILL);
        // The real colour is set in each onDraw from the parent's context, because no Context
        // exists here.
        mPaint.setColor(Color.TRANSPARENT);
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION, as for a view being removed, counts as last and gets no gap. The gap after
        // the final item is left out so the list does not end with spacing.
        return position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == RecyclerView.HORIZONTAL) {
            outRect.set(0, 0, mHeightPx, 0);
        } else {
            outRect.set(0, 0, 0, mHeightPx);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Either no colour resource was given (the four-argument constructor) or there is no gap.
        // The offsets alone then make the spacing.
        if (mColorRes == 0 || mHeightPx == 0) {
            return;
        }
        mPaint.setColor(ContextCompat.getColor(parent.getContext(), mColorRes));
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == RecyclerView.HORIZONTAL) {
                // Adding the translation lets the line follow items while they animate.
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                int top = parent.getPaddingTop() + mStartMarginPx;
                int bottom = parent.getHeight() - parent.getPaddingBottom() - mEndMarginPx;
                c.drawRect(left, top, left + mHeightPx, bottom, mPaint);
            } else {
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                // Margins count from the padding: width 1080 px, no padding, margins 65 dp and 10
                // dp at density 3 give a line from 195 px to 1050 px.
                int left = parent.getPaddingLeft() + mStartMarginPx;
                int right = parent.getWidth() - parent.getPaddingRight() - mEndMarginPx;
                c.drawRect(left, top, right, top + mHeightPx, mPaint);
            }
        }
    }
}
