// Stand-in for the BottomNavigationViewEx library (com.ittianyu.bottomnavigationviewex): the
// material BottomNavigationView with its shifting switches and a two-way link to a ViewPager.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewEx extends BottomNavigationView {
    private OnItemSelectedListener userListener;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    private boolean animationEnabled = true;
    /** True while a selection is being handled, so the page change it causes is not echoed back. */
    private boolean selecting;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The material widget has no switch for its label/icon selection animation, so the flag is
     * only stored; shifting (the visible movement) is controlled by the two methods below.
     */
    public void enableAnimation(boolean enable) {
        animationEnabled = enable;
    }

    /** Off: every item always shows its label (no shifting between labelled and unlabelled). */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LABEL_VISIBILITY_SELECTED : LABEL_VISIBILITY_LABELED);
    }

    /** Off: the selected item does not move sideways. */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /** Index of the item in the menu, or -1. */
    public int getMenuItemPosition(MenuItem item) {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == item.getItemId()) return i;
        }
        return -1;
    }

    /**
     * The app's listener is wrapped so that, once linked to a ViewPager, an accepted selection also
     * moves the pager to the item's index.
     */
    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        userListener = listener;
        super.setOnItemSelectedListener(item -> {
            selecting = true;
            try {
                boolean selected = userListener == null || userListener.onNavigationItemSelected(item);
                if (selected && viewPager != null) {
                    int position = getMenuItemPosition(item);
                    if (position >= 0 && viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position);
                    }
                }
                return selected;
            } finally {
                selecting = false;
            }
        });
    }

    /** Selecting an item changes the page, and changing the page selects the item at its index. */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null && pageListener != null) viewPager.removeOnPageChangeListener(pageListener);
        viewPager = pager;
        setOnItemSelectedListener(userListener);
        if (pager == null) return;
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Menu menu = getMenu();
                if (!selecting && position < menu.size() && getSelectedItemId() != menu.getItem(position).getItemId()) {
                    setSelectedItemId(menu.getItem(position).getItemId());
                }
            }
        };
        pager.addOnPageChangeListener(pageListener);
    }
}
