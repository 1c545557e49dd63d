// Stand-in for the tag cloud library's adapter (com.moxun.tagcloudlib): supplies one view per tag
// and tells the view showing them when the tags change.
package com.moxun.tagcloudlib.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class TagsAdapter {
    private Runnable onDataSetChanged;

    public abstract int getCount();

    public abstract View getView(Context context, int position, ViewGroup parent);

    public abstract Object getItem(int position);

    public abstract int getPopularity(int position);

    public abstract void onThemeColorChanged(View view, int themeColor);

    public final void notifyDataSetChanged() {
        if (onDataSetChanged != null) onDataSetChanged.run();
    }

    void setOnDataSetChanged(Runnable listener) {
        onDataSetChanged = listener;
    }
}
