// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a container around one
// content child. Pulling down while the content is at its top starts a refresh (the content stays
// lowered with a spinning arc above it until finishRefresh); reaching the end of a RecyclerView, or
// pulling up while the content is at its bottom, starts a load-more. A refresh clears the
// no-more-data state set by finishLoadMoreWithNoMoreData.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.view.ScrollingView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayDeque;

/**
 * The library lays out a header and a footer view, such as ClassicsHeader and ClassicsFooter,
 * around the content, and they can be swapped. This stub takes child 0 as the content and draws
 * only a grey arc in the gap the moved content leaves.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private final int touchSlop;
    /** Offset the content must be pulled to start a refresh, and is held at while refreshing. */
    private final int headerHeight;
    private float downY;
    /** 1 = pulling down, -1 = pulling up, 0 = not dragging. */
    private int dragMode;
    private float offset;
    private ValueAnimator animator;
    private RecyclerView watchedList;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float spin;

    private final RecyclerView.OnScrollListener endListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) startLoadMore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = Math.round(60 * density);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(2.5f * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFF999999);
    }

    // ------------------------------------------------------------------ RefreshLayout

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (refreshing) return false;
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (refreshing) {
            refreshing = false;
            if (dragMode == 0) animateOffset(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> finishRefresh(), delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(() -> finishLoadMore(), delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    // ------------------------------------------------------------------ triggers

    private void startRefresh() {
        refreshing = true;
        noMoreData = false;
        animateOffset(headerHeight);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private boolean canLoadMore() {
        return enableLoadMore && loadMoreListener != null && !loading && !refreshing && !noMoreData;
    }

    private void startLoadMore() {
        if (!canLoadMore()) return;
        loading = true;
        loadMoreListener.onLoadMore(this);
    }

    // ------------------------------------------------------------------ content and scrolling

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** The first scrollable view in the content (breadth first), else the content itself. */
    private View scrollTarget() {
        View content = content();
        ArrayDeque<View> queue = new ArrayDeque<>();
        if (content != null) queue.add(content);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v instanceof ScrollingView || v instanceof AbsListView || v instanceof ScrollView) return v;
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) queue.add(g.getChildAt(i));
            }
        }
        return content;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View target = scrollTarget();
        if (target instanceof RecyclerView) {
            watchedList = (RecyclerView) target;
            watchedList.removeOnScrollListener(endListener);
            watchedList.addOnScrollListener(endListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (watchedList != null) {
            watchedList.removeOnScrollListener(endListener);
            watchedList = null;
        }
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    private void setOffset(float value) {
        offset = value;
        View content = content();
        if (content != null) content.setTranslationY(value);
        invalidate();
    }

    private void animateOffset(float target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        animator.start();
    }

    // ------------------------------------------------------------------ touch

    private int checkDrag(float dy) {
        if (Math.abs(dy) <= touchSlop) return 0;
        View target = scrollTarget();
        if (target == null) return 0;
        if (dy > 0 && enableRefresh && !refreshing && !loading && !target.canScrollVertically(-1)) return 1;
        if (dy < 0 && canLoadMore() && !target.canScrollVertically(1)) return -1;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 0) dragMode = checkDrag(ev.getY() - downY);
                break;
            default:
                break;
        }
        return dragMode != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragMode = 0;
                return enableRefresh || enableLoadMore;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (dragMode == 0) dragMode = checkDrag(dy);
                if (dragMode == 1) {
                    if (animator != null) animator.cancel();
                    setOffset(Math.min(Math.max(0, dy) / 2f, headerHeight * 2));
                } else if (dragMode == -1) {
                    setOffset(Math.max(Math.min(0, dy) / 2f, -headerHeight));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                int mode = dragMode;
                dragMode = 0;
                if (mode == 1 && released && offset >= headerHeight) {
                    startRefresh();
                } else {
                    animateOffset(refreshing ? headerHeight : 0);
                    if (mode == -1 && released && offset <= -headerHeight / 2f) startLoadMore();
                }
                return true;
            }
            default:
                return true;
        }
    }

    // ------------------------------------------------------------------ indicator

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (offset == 0) return;
        float r = headerHeight / 6f;
        float cx = getWidth() / 2f;
        float cy = offset > 0 ? offset / 2f : getHeight() + offset / 2f;
        arcRect.set(cx - r, cy - r, cx + r, cy + r);
        float sweep = refreshing ? 270 : Math.min(1f, Math.abs(offset) / headerHeight) * 300;
        canvas.drawArc(arcRect, spin - 90, sweep, false, arcPaint);
        if (refreshing) {
            spin = (spin + 12) % 360;
            postInvalidateOnAnimation();
        }
    }
}
