/*
 * Sizes and places a DialogFragment's window from values set before it is shown. The title bar is
 * removed and outside-touch cancelling applied while the view is created. onStart runs once the
 * window exists and clears its background, then sets gravity, width and height from fractions of
 * the screen. The setters only store values, so a change made after onStart is not applied until
 * the next onStart.
 */
package com.veltetia.app.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's dialogs: the layout comes from {@link #getLayoutRes()}, its views are bound in
 * {@link #bindView(View)}. Type 0 sits at the bottom across the whole width, type 1 in the centre;
 * width and height are fractions of the screen.
 */
public abstract class BaseDialog extends DialogFragment {
    /**
     * Any value other than 1 gives bottom gravity, not only 0.
     */
    private int dialogType = 0;
    /**
     * Zero or less means MATCH_PARENT, the full screen width.
     */
    private float widthScale = 0;
    private float heightScale = 0;
    /**
     * Used only when heightScale is not positive. It caps the height, and below the cap the dialog
     * wraps its content.
     */
    private float maxHeightScale = 0;
    private boolean cancelOutside = true;

    public abstract int getLayoutRes();

    public abstract void bindView(View v);

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public void setWidthScale(float widthScale) {
        this.widthScale = widthScale;
    }

    public void setHeightScale(float heightScale) {
        this.heightScale = heightScale;
    }

    public void setMaxHeightScale(float maxHeightScale) {
        this.maxHeightScale = maxHeightScale;
    }

    public void setCancelOutside(boolean cancelOutside) {
        this.cancelOutside = cancelOutside;
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window feature has to be requested before content is added, which is why it is
            // done here and not in onStart.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(cancelOutside);
        }
        View view = inflater.inflate(getLayoutRes(), container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = dialogType == 1 ? Gravity.CENTER : Gravity.BOTTOM;
        // Example: a 1080 px wide screen with widthScale 0.8 gives 864 px, and the cast truncates
        // any fraction.
        params.width = widthScale > 0 ? (int) (metrics.widthPixels * widthScale) : WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (heightScale > 0) {
            params.height = (int) (metrics.heightPixels * heightScale);
        } else if (maxHeightScale > 0 && getView() != null) {
            getView().measure(View.MeasureSpec.makeMeasureSpec(params.width > 0 ? params.width : metrics.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int max = (int) (metrics.heightPixels * maxHeightScale);
            if (getView().getMeasuredHeight() > max) {
                params.height = max;
            }
        }
        window.setAttributes(params);
    }
}
