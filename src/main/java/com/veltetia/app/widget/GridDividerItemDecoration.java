package com.veltetia.app.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetia.app.utils.DisplayUtil;

/**
 * Spacing for a GridLayoutManager: spacingDp between columns and between rows, none at the outer
 * edges (callers pad the RecyclerView itself), columns kept equally wide. With a colour the gaps
 * are filled, giving grid lines.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpacingPx;
    private final int mInsetPx;
    private final int mColorRes;
    private final int mColorInt;
    private final Paint mPaint = new Paint();

    /**
     * Grid lines of spacingDp in the colour resource, e.g. (1.0F, R.color.color_F9F9F9).
     */
    public GridDividerItemDecoration(float spacingDp, int colorRes) {
        mSpacingPx = DisplayUtil.dip2px(spacingDp);
        mInsetPx = 0;
        mColorRes = colorRes;
        mColorInt = 0;
    }

    /**
     * Spacing of spacingDp, e.g. (20.0F, 2, 0): lines drawn in colorInt (0 = transparent, spacing
     * only), each shortened by insetDp at both ends.
     */
    public GridDividerItemDecoration(float spacingDp, int insetDp, int colorInt) {
        mSpacingPx = DisplayUtil.dip2px(spacingDp);
        mInsetPx = DisplayUtil.dip2px(insetDp);
        mColorRes = 0;
        mColorInt = colorInt;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        // A view being removed, or a layout manager that is not a grid, gets no offset.
        if (position == RecyclerView.NO_POSITION || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = lm.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = lm.getSpanSizeLookup();
        int column = lookup.getSpanIndex(position, spanCount);
        int span = lookup.getSpanSize(position);
        int row = lookup.getSpanGroupIndex(position, spanCount);
        // Example with 30px spacing and 3 columns: start/end are 0/20, 10/10 and 20/0. Every cell
        // gives up 20px, so widths stay equal, and each gap is 30px.
        int start = column * mSpacingPx / spanCount;
        int end = mSpacingPx - (column + span) * mSpacingPx / spanCount;
        if (lm.getOrientation() == RecyclerView.VERTICAL) {
            // Only rows after the first get space before them, so none is added before the first
            // row or after the last.
            outRect.set(start, row > 0 ? mSpacingPx : 0, end, 0);
        } else {
            outRect.set(row > 0 ? mSpacingPx : 0, start, 0, end);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A colour resource wins over the colour int. It is resolved from the context on every
        // draw.
        int color = mColorRes != 0 ? ContextCompat.getColor(parent.getContext(), mColorRes) : mColorInt;
        // A colour with alpha 0, including the default 0, draws nothing.
        if ((color >>> 24) == 0 || parent.getLayoutManager() == null) {
            return;
        }
        mPaint.setColor(color);
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bounds include the getItemOffsets space, so the four rectangles cover just the
            // gaps around this child.
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            int l = child.getLeft(), t = child.getTop(), r = child.getRight(), b = child.getBottom();
            // fill this cell's share of the gaps around it
            c.drawRect(bounds.left + mInsetPx, bounds.top, bounds.right - mInsetPx, t, mPaint);
            c.drawRect(bounds.left + mInsetPx, b, bounds.right - mInsetPx, bounds.bottom, mPaint);
            c.drawRect(bounds.left, t + mInsetPx, l, b - mInsetPx, mPaint);
            c.drawRect(r, t + mInsetPx, bounds.right, b - mInsetPx, mPaint);
        }
    }
}
