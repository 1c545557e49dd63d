/*
 * Lets the top card of a CardLayoutManager stack be swiped sideways and animates the stack while
 * it moves. getMovementFlags allows swiping only for the first data item. onChildDraw tilts that
 * card and moves the cards below up toward the next level in step with the drag. onSwiped drops
 * the item and reports what is left, and clearView undoes the tilt.
 */
package com.veltetia.app.widget.slidecard;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltetia.app.Interface.OnResultClickListener;

/**
 * Swipe handling for the CardLayoutManager stack: only the top card can be swiped, left or right.
 * A swiped card is removed from the adapter's data and the listener receives the number of cards
 * left (an Integer), so the caller can fetch more when few remain and offer a refresh at 0.
 */
public class CardItemTouchHelperCallBack extends ItemTouchHelper.Callback {
    private static final float MAX_ROTATION = 15f;
    private final BaseQuickAdapter<?, ?> mAdapter;
    private OnResultClickListener mListener;

    public CardItemTouchHelperCallBack(BaseQuickAdapter<?, ?> adapter) {
        mAdapter = adapter;
    }

    public void setOnResultClickListener(OnResultClickListener listener) {
        mListener = listener;
    }

    private int dataPosition(RecyclerView.ViewHolder viewHolder) {
        // Subtracts the adapter's header count so the first data item is 0 even when headers
        // exist; a header row comes out negative and so can't be swiped.
        return viewHolder.getBindingAdapterPosition() - mAdapter.getHeaderLayoutCount();
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int swipe = dataPosition(viewHolder) == 0 ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        return makeMovementFlags(0, swipe);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = dataPosition(viewHolder);
        // A holder already detached reports NO_POSITION (-1), which lands outside the data range,
        // so nothing is removed; the listener is still told the current count.
        if (position >= 0 && position < mAdapter.getData().size()) {
            mAdapter.removeAt(position);
        }
        if (mListener != null) {
            mListener.onResult(mAdapter.getData().size());
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            return;
        }
        View card = viewHolder.itemView;
        float threshold = recyclerView.getWidth() * getSwipeThreshold(viewHolder);
        // With width 1000 and the callback's threshold of 0.5, the threshold is 500 px; dragging
        // 250 px gives ratio 0.5, a 7.5° tilt. The clamp keeps the tilt within ±15° past the
        // threshold, and a zero width avoids dividing by zero.
        float ratio = threshold > 0 ? Math.max(-1f, Math.min(1f, dX / threshold)) : 0f;
        card.setRotation(ratio * MAX_ROTATION);
        // lift the cards below toward the next level as the top card leaves
        float progress = Math.abs(ratio);
        int gapPx = recyclerView.getLayoutManager() instanceof CardLayoutManager
                ? ((CardLayoutManager) recyclerView.getLayoutManager()).transGapPx() : 0;
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            // CardLayoutManager adds the bottom card first, so the last child is the top card
            // (level 0); with three children, child 0 is level 2.
            int level = count - 1 - i;
            if (child == card || level <= 0) {
                continue;
            }
            // For level 1 at progress 0.5 the scale is 1 − 0.05 + 0.025 = 0.975 and the lift is
            // 0.5 × gap; at full progress the card reaches level 0's scale of 1 and no offset.
            float scale = 1 - level * CardLayoutManager.SCALE_GAP + progress * CardLayoutManager.SCALE_GAP;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationY((level - progress) * gapPx);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The rotation is set by onChildDraw, not by the helper, so it is reset here or a reused
        // view would keep its tilt.
        viewHolder.itemView.setRotation(0f);
    }
}
