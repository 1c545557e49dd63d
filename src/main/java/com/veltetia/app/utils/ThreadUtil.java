package com.veltetia.app.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared background pool or on the main thread.
 */
public class ThreadUtil {
    /**
     * A cached pool starts a new thread whenever none is idle, so the thread count is not bounded.
     * Idle threads are reused.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper when the class loads, so posts always run on the main thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void runInThread(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public static void runInUIThread(Runnable task) {
        // On the main thread the task runs before this method returns. From any other thread it
        // runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }
}
