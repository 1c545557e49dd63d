/*
 * Wraps XXPermissions requests in RxJava Observables that emit true when all requested permissions
 * are granted and false on a denial, with presets for camera, storage, location and other groups.
 * When a permission is denied permanently, or is still missing after a return with request code
 * 1024, it shows a dialog. The dialog lists the affected permission groups and has a button
 * leading to the app's permission settings. The context and permissions of the latest subscription
 * live in static fields read by onActivityResult and showDialog, so only that last request can be
 * re-checked.
 */
package com.veltetia.app.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.veltetia.app.Interface.OnViewClickListener;
import com.veltetia.app.R;
import com.veltetia.app.base.BaseActivity;
import com.veltetia.app.ui.find.dialog.DynamicTipDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 权限工具类
 */
public class PermissionsUtils {

    /**
     * Set when an observable is subscribed, not when it is created; each subscription overwrites
     * both, and they stay null until the first one.
     */
    private static Context mContext;
    private static String[] mPermissions;

    /**
     * 获取权限
     *
     * @param context
     * @param permissions
     * @return
     */
    public static Observable<Boolean> checkPermissions(Context context, String... permissions) {
        // A null context falls back to the application context, and showDialog then skips the
        // dialog.
        Context finalContext = context == null ? GlobalConfig.getAppContext() : context;
        // Observable.create is cold: nothing is requested until subscribe, and every subscriber
        // triggers its own request.
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                mContext = finalContext;
                mPermissions = permissions;
                XXPermissions.with(finalContext).permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // true only when every permission was granted; otherwise onDenied follows
                        // with false. The stream never completes.
                        if (all) emitter.onNext(true);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Every denial emits false; the settings dialog is shown only when never
                        // is true.
                        emitter.onNext(false);
                        if (never) {
                            showDialog();
                        }
                    }
                });
            }
        });

        // The request starts on an io scheduler thread, and subscribers receive results on the
        // Android main thread.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 检查相机 和存储权限
     *
     * @param activity
     * @return
     */
    public static Observable<Boolean> checkCamera(Activity activity) {
        // Camera plus write storage only; checkCameraAndStorage adds read storage as well.
        return checkPermissions(activity, Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 检查存储权限
     *
     * @param activity
     * @return
     */
    public static Observable<Boolean> checkStorage(Activity activity) {
        // The storage group array is passed straight through as the varargs array.
        return checkPermissions(activity, Permission.Group.STORAGE);
    }

    /**
     * 检查相机 和存储 读取权限
     *
     * @param activity
     * @return
     */
    public static Observable<Boolean> checkCameraAndStorage(Activity activity) {
        return checkPermissions(activity, Permission.CAMERA, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * @param activity
     * @return
     */
    public static Observable<Boolean> checkCallPhone(Activity activity) {
        return checkPermissions(activity, Permission.CALL_PHONE);
    }


    /**
     * 检查定位权限
     *
     * @param context
     * @return
     */
    public static Observable<Boolean> checkLocation(Context context) {
        return checkPermissions(context, Permission.Group.LOCATION);
    }


    /**
     * 屏幕常亮权限
     *
     * @return
     */
    public static Observable<Boolean> checkWakeLock(Activity activity) {
        // A plain permission string; transformText has no group name for it, so a dialog for it
        // would list nothing.
        return checkPermissions(activity, "android.permission.WAKE_LOCK");
    }

    /**
     * 处理是否获取权限返回
     *
     * @param requestCode
     */
    public static void onActivityResult(int requestCode) {
        // Works on the statics from the last subscribed request; any exception thrown while
        // checking is printed and swallowed.
        if (requestCode == 1024) {
            try {
                // If still missing, the settings dialog is shown again; if granted,
                // checkPermissions builds a new observable for the same context and permissions.
                if (!XXPermissions.isGrantedPermission(mContext, mPermissions)) {
                    showDialog();
                } else {
                    checkPermissions(mContext, mPermissions);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void showDialog() {
        // The dialog needs a screen to show in; an application context has none.
        if (!(mContext instanceof BaseActivity)) return;
        // Copied into a list for transformText, which turns the permissions into one readable name
        // per group.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mPermissions.length; i++) {
            list.add(mPermissions[i]);
        }
        // The group names are joined one per line into the string resource used as the dialog
        // body.
        String text = mContext.getString(R.string.permission_name_list_tip, TextUtils.join("\n", transformText(mContext, list)));

        // Shown through the activity's support fragment manager, which is why the BaseActivity
        // check above is needed.
        new DynamicTipDialog().
                setTitle("我们需要以下权限").setShowTitle(true)
                .setText(text).setLeftBtn("取消").setRightBtn("去设置")
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转应用详细页面，会自动选择包名
                        if (v.getId() == R.id.tv_dynamic_tip_rightbtn) {
                            // Opens the settings page for the permissions of the last request.
                            XXPermissions.startPermissionActivity(mContext, mPermissions);
                        }
                    }
                }).show(((BaseActivity) mContext).getSupportFragmentManager());
    }

    /**
     * 转换权限说明
     *
     * @param context
     * @param data
     * @return
     */
    public static List<String> transformText(Context context, List<String> data) {
        // One entry per group, in the order each group first appears, with contains skipping
        // repeats. Example: CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE gives the camera
        // name followed by the storage name.
        List<String> permissionsText = new ArrayList<>();
        for (String permission : data) {
            switch (permission) {
                case Permission.READ_CALENDAR:
                case Permission.WRITE_CALENDAR:
                    String calendar = context.getString(R.string.permission_name_calendar);
                    if (!permissionsText.contains(calendar)) {
                        permissionsText.add(calendar);
                    }
                    break;
                case Permission.READ_CALL_LOG:
                case Permission.ANSWER_PHONE_CALLS:
                case Permission.READ_PHONE_NUMBERS:
                case Permission.READ_PHONE_STATE:
                case Permission.CALL_PHONE:
                case Permission.WRITE_CALL_LOG:
                case Permission.USE_SIP:
                case Permission.PROCESS_OUTGOING_CALLS:
                case Permission.ADD_VOICEMAIL:
                    String phone = context.getString(R.string.permission_name_phone);
                    if (!permissionsText.contains(phone)) {
                        permissionsText.add(phone);
                    }
                    break;
                case Permission.CAMERA:
                    String camera = context.getString(R.string.permission_name_camera);
                    if (!permissionsText.contains(camera)) {
                        permissionsText.add(camera);
                    }
                    break;
                case Permission.WRITE_CONTACTS:
                case Permission.READ_CONTACTS:
                    String contacts = context.getString(R.string.permission_name_contacts);
                    if (!permissionsText.contains(contacts)) {
                        permissionsText.add(contacts);
                    }
                    break;
                case Permission.ACCESS_FINE_LOCATION:
                case Permission.ACCESS_COARSE_LOCATION:
                    String location = context.getString(R.string.permission_name_location);
                    if (!permissionsText.contains(location)) {
                        permissionsText.add(location);
                    }
                    break;
                case Permission.RECORD_AUDIO:
                    String microphone = context.getString(R.string.permission_name_microphone);
                    if (!permissionsText.contains(microphone)) {
                        permissionsText.add(microphone);
                    }
                    break;
                case Permission.READ_SMS:
                case Permission.RECEIVE_WAP_PUSH:
                case Permission.RECEIVE_MMS:
                case Permission.RECEIVE_SMS:
                case Permission.SEND_SMS:
                    String sms = context.getString(R.string.permission_name_sms);
                    if (!permissionsText.contains(sms)) {
                        permissionsText.add(sms);
                    }
                    break;
                case Permission.READ_EXTERNAL_STORAGE:
                case Permission.WRITE_EXTERNAL_STORAGE:
                    String storage = context.getString(R.string.permission_name_storage);
                    if (!permissionsText.contains(storage)) {
                        permissionsText.add(storage);
                    }
                    break;
                case Permission.BODY_SENSORS:
                    String sensors = context.getString(R.string.permission_name_sensors);
                    if (!permissionsText.contains(sensors)) {
                        permissionsText.add(sensors);
                    }
                    break;
                // Permissions not listed, such as WAKE_LOCK, add nothing, so an input made only of
                // those yields an empty list.
                default:
                    break;
            }
        }
        return permissionsText;
    }

}
