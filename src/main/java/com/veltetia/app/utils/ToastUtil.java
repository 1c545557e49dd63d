/*
 * Shows short toasts on the UI thread, either plain text or a caller-supplied view. The toast
 * shown last is kept in a shared static field and cancelled before the next one is made.
 */
package com.veltetia.app.utils;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ToastUtil {
    /**
     * The last toast made by either method; it is only written inside the runnables passed to
     * ThreadUtil.runInUIThread.
     */
    private static Toast mToast;

    /**
     * Throws if ever reached, for example through reflection, since the class is meant to be used
     * only through its static methods.
     */
    private ToastUtil() {
        throw new AssertionError();
    }

    public static void show(final CharSequence cs) {
        ThreadUtil.runInUIThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mToast != null) {
                        mToast.cancel();
                        mToast = null;
                    }
                    // Built with empty text and then given cs through setText. A null cs throws
                    // inside the try, where the exception is only printed and no toast appears.
                    mToast = Toast.makeText(GlobalConfig.getAppContext(), "",
                            Toast.LENGTH_SHORT);
                    mToast.setText(cs.toString());
                    mToast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static void showView(View layoutView) {
        showView(layoutView, Gravity.CENTER, 0, 0);
    }

    public static void showView(View layoutView, int gravity) {
        showView(layoutView, gravity, 0, 0);
    }

    public static void showView(final View layoutView, final int gravity,
                                final int xOffset, final int yOffset) {
        ThreadUtil.runInUIThread(new Runnable() {

            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                    mToast = null;
                }
                mToast = Toast.makeText(GlobalConfig.getAppContext(), "",
                        Toast.LENGTH_SHORT);
                // The caller's view becomes the toast content. Unlike show, this runnable has no
                // try block, so exceptions here propagate.
                mToast.setView(layoutView);
                mToast.setGravity(gravity, xOffset, yOffset);
                // Sets a system UI flag on the toast's view so that it lays out as if full screen.
                mToast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                mToast.show();
            }
        });
    }
}
