/*
 * Keeps a static, unlocked list of weak references to open activities, so no entry keeps a page
 * alive. Activities are added once each by identity and are matched elsewhere by simple class
 * name. Each remove call drops at most one entry. removeALLActivity finishes every live activity
 * and then kills the process.
 */
package com.veltetia.app.base;

import android.app.Activity;

import com.veltetia.app.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityCollector {
    private static List<WeakReference<Activity>> listActivities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // The reference is created before the null check, but it is only stored when activity is
        // non-null and not registered yet.
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        // Duplicates are matched by reference; for a null activity, a cleared entry matches and
        // the method returns early.
        for (WeakReference<Activity> wk : listActivities) if (wk.get() == activity) return;
        if (activity != null) listActivities.add(activityRef);
    }

    /**
     * 关闭activity
     */
    public static void removeActivity(Activity activity) {
        // Breaking right after remove avoids the ConcurrentModificationException the for-each
        // iterator would throw on its next step, so at most one entry is removed per call.
        for (WeakReference<Activity> wk : listActivities) {
            if (wk != null && wk.get() != null && activity != null && wk.get() == activity) {
                listActivities.remove(wk);
                break;
            }
        }
    }

    public static void removeTheSpecifiedActivity(Activity activity) {
        for (WeakReference<Activity> wk : listActivities) {
            // Removes the first live entry that is not the given activity; the given activity
            // itself stays in the list.
            if (wk != null && wk.get() != null && activity != null && wk.get() != activity) {
                listActivities.remove(wk);
                break;
            }
        }
    }

    public static void removeTheSpecifiedActivity(Class classActivity) {
        for (WeakReference<Activity> wk : listActivities) {
            // Same rule, but by simple class name: the first live entry whose name differs from
            // the given class's name is removed.
            if (wk != null && wk.get() != null
                    && wk.get().getClass() != null
                    && classActivity != null
                    && !StringUtil.isEmpty(wk.get().getClass().getSimpleName())
                    && !StringUtil.isEmpty(classActivity.getSimpleName())
                    && !wk.get().getClass().getSimpleName().equals(classActivity.getSimpleName())) {
                listActivities.remove(wk);
                break;
            }
        }
    }

    /**
     * @param classActivity
     * @return true ===存在指定页面///////////// false ===不存在指定页面
     */
    public static boolean containActivity(Class classActivity) {
        // Matches by simple class name, so classes with the same simple name in different packages
        // count as one page.
        boolean rtnV = false;
        for (WeakReference<Activity> wk : listActivities) {
            if (wk != null
                    && wk.get() != null
                    && wk.get().getClass() != null
                    && classActivity != null
                    && !StringUtil.isEmpty(wk.get().getClass().getSimpleName())
                    && !StringUtil.isEmpty(classActivity.getSimpleName())
                    && wk.get().getClass().getSimpleName().equals(classActivity.getSimpleName())) {
                rtnV = true;
                break;
            }
        }
        return rtnV;
    }

    public static List<WeakReference<Activity>> getActivityStack() {
        return listActivities;
    }

    /**
     * Activities are finished in list order, and the process is then killed at once.
     */
    public static void removeALLActivity() {
        for (WeakReference<Activity> wk : listActivities) {
            if (wk.get() != null) {
                wk.get().finish();
            }
        }
        //结束进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
