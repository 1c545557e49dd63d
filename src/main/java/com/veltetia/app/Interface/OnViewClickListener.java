/*
 * Single-method click callback that receives the clicked View and extends no Android listener
 * type.
 */
package com.veltetia.app.Interface;

import android.view.View;

public interface OnViewClickListener {
    void onClick(View view);
}
