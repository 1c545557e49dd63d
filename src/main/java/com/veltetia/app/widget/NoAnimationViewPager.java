package com.veltetia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose plain setCurrentItem jumps without the smooth-scroll animation. Touch handling
 * is switched by a flag.
 */
public class NoAnimationViewPager extends ViewPager {

    private boolean scrollable;

    public NoAnimationViewPager(Context context) {
        super(context);
        scrollable = false;
    }

    public NoAnimationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollable = false;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument form always jumps. Callers that want animation must pass true to the
        // two-argument form.
        super.setCurrentItem(item, false);
    }

    public void setScrollable(boolean scrollable){
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Both touch methods hand on to the pager's own handling only while the flag is set. When
        // it is false, touches are not intercepted or consumed, and they pass to the children and
        // parents.
        return scrollable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollable && super.onTouchEvent(event);
    }
}
