package com.veltetia.app.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.veltetia.app.Interface.OnEnterResultsListener;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * EditText helpers.
 */
public class EditTextUtil {
    /* the watcher this util last put on each EditText, so a rebind replaces it instead of stacking */
    private static final Map<EditText, TextWatcher> WATCHERS = new WeakHashMap<>();

    /**
     * Reports the new text to the listener after every change. Calling it again for the same
     * EditText (e.g. a recycled list row) replaces the previous listener.
     */
    public static void addTextChangedListener(EditText editText, final OnEnterResultsListener listener) {
        // A null EditText is ignored, and nothing is registered.
        if (editText == null) {
            return;
        }
        // The old watcher is removed first so watchers do not stack on a reused view. The previous
        // listener stops receiving text.
        TextWatcher old = WATCHERS.remove(editText);
        if (old != null) {
            editText.removeTextChangedListener(old);
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A null listener still installs a watcher that does nothing, which clears the
                // earlier one.
                if (listener != null) {
                    // This also fires for text set by code, not only for typing.
                    listener.OnEnterResults(s.toString());
                }
            }
        };
        // The map has weak keys, so an entry goes away once its EditText is collected. The map is
        // not synchronized, so keep calls on the main thread.
        WATCHERS.put(editText, watcher);
        editText.addTextChangedListener(watcher);
    }
}
