// Stand-in for the XXPermissions library: checks with ContextCompat.checkSelfPermission; missing
// permissions are requested from the context's Activity (through its ActivityResultRegistry, which
// calls ActivityCompat.requestPermissions, or ActivityCompat directly for a plain Activity). Without
// an Activity the current state is reported as is.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {
    /** Request code used for the app settings page opened by startPermissionActivity. */
    public static final int REQUEST_CODE = 1024;
    private static final AtomicInteger SEQ = new AtomicInteger();

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        if (permissions != null) {
            for (String p : permissions) if (p != null && !this.permissions.contains(p)) this.permissions.add(p);
        }
        return this;
    }

    public static boolean isGranted(Context context, String... permissions) {
        if (context == null || permissions == null) return false;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static boolean isGrantedPermission(Context context, String... permissions) {
        return isGranted(context, permissions);
    }

    /** Opens this app's system settings page (for result with REQUEST_CODE from an Activity). */
    public static void startPermissionActivity(Context context, String... permissions) {
        // This stub always opens the app details page, while the library picks a dedicated
        // settings page for special permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        Activity activity = findActivity(context);
        if (activity != null) {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * This stub checks only for a context and a non-empty list. In debug builds the library also
     * stops with an exception when a requested permission is not declared in the manifest.
     */
    public void request(final OnPermissionCallback callback) {
        if (context == null || permissions.isEmpty()) throw new IllegalArgumentException("context and permissions are required");
        final String[] perms = permissions.toArray(new String[0]);
        if (isGranted(context, perms)) {
            if (callback != null) callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        final Activity activity = findActivity(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                deliver(context, null, perms, null, callback);
            } else if (activity instanceof ComponentActivity) {
                requestFromRegistry((ComponentActivity) activity, perms, callback);
            } else {
                requestFromActivity(activity, perms, callback);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void requestFromRegistry(final Activity activity, final String[] perms, final OnPermissionCallback callback) {
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "XXPermissions#" + SEQ.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    deliver(activity, activity, perms, result, callback);
                });
        launcher[0].launch(perms);
    }

    /** A plain Activity gets no result hook, so the state is read again when it next resumes. */
    private static void requestFromActivity(final Activity activity, final String[] perms, final OnPermissionCallback callback) {
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                if (a != activity) return;
                app.unregisterActivityLifecycleCallbacks(this);
                deliver(activity, activity, perms, null, callback);
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) app.unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
        ActivityCompat.requestPermissions(activity, perms, 1025 + (SEQ.incrementAndGet() & 0xff));
    }

    /** Splits into granted/denied lists; a denial with no rationale to show counts as "never ask". */
    private static void deliver(Context ctx, Activity activity, String[] perms, Map<String, Boolean> result, OnPermissionCallback callback) {
        if (callback == null) return;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String p : new LinkedHashSet<>(Arrays.asList(perms))) {
            boolean ok = (result != null && Boolean.TRUE.equals(result.get(p)))
                    || (ctx != null && ContextCompat.checkSelfPermission(ctx, p) == PackageManager.PERMISSION_GRANTED);
            if (ok) {
                granted.add(p);
            } else {
                denied.add(p);
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) never = true;
            }
        }
        if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
        if (!denied.isEmpty()) callback.onDenied(denied, never);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
