package com.veltetia.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;

/**
 * dp/px conversion and small geometry helpers.
 */
public class DisplayUtil {

    /**
     * dp to px with the system display density, rounded to the nearest pixel.
     */
    public static int dip2px(float dpValue) {
        // The system Resources reflect the device display, not any per-context configuration.
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 then truncating rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.625 gives 26.25, plus 0.5 is 26.75, which becomes 26.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * dp to px with the density of the given context.
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Straight-line distance between two points.
     */
    public static float getDistanceBetween2Points(PointF p0, PointF p1) {
        // Math.hypot avoids the overflow of squaring large differences by hand.
        return (float) Math.hypot(p0.x - p1.x, p0.y - p1.y);
    }
}
