// Stand-in for Android-PickerView's options result listener.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** Indices picked in the three columns (0 for a column that is not shown). */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
