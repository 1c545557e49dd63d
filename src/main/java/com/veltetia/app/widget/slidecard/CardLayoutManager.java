package com.veltetia.app.widget.slidecard;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the first MAX_SHOW_COUNT items out as a stack of cards: item 0 on top, each lower card
 * scaled down by SCALE_GAP and moved down by TRANS_Y_GAP_DP per level. The given ItemTouchHelper
 * (built on CardItemTouchHelperCallBack) is attached to the list, and its own swipe detection
 * drags the top card away, so taps on the card's buttons still work.
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {
    public static final int MAX_SHOW_COUNT = 3;
    public static final float SCALE_GAP = 0.05f;
    /**
     * Per level below the top card.
     */
    public static final int TRANS_Y_GAP_DP = 15;

    private final RecyclerView mRecyclerView;
    private final ItemTouchHelper mItemTouchHelper;

    public CardLayoutManager(RecyclerView recyclerView, ItemTouchHelper itemTouchHelper) {
        mRecyclerView = recyclerView;
        mItemTouchHelper = itemTouchHelper;
        // swipes on the top card are detected by the helper; attaching again later is a no-op
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass rebuilds the stack from scratch: all views go to scrap and only the shown
        // ones are taken back.
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        int gapPx = transGapPx();
        // Items past MAX_SHOW_COUNT get no view at all.
        int shown = Math.min(count, MAX_SHOW_COUNT);
        // bottom card first so the top card (position 0) is drawn last and gets the touches
        for (int position = shown - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            // Every card is centred in the space inside the padding; scale and translation below
            // make the stack.
            int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2;
            int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            // A reused view may still carry the swipe's offset and tilt, so both are cleared.
            view.setTranslationX(0);
            view.setRotation(0);
            // Position 0 keeps scale 1. Position 2 gets scale 0.90 and moves down by twice the
            // gap.
            view.setScaleX(1 - position * SCALE_GAP);
            view.setScaleY(1 - position * SCALE_GAP);
            view.setTranslationY(position * gapPx);
        }
    }

    int transGapPx() {
        // Rounded to the nearest pixel: 15 dp at density 3 is 45 px.
        return (int) (TRANS_Y_GAP_DP * mRecyclerView.getResources().getDisplayMetrics().density + 0.5f);
    }
}
