/*
 * A builder: with sets the activity, addRequestCode and permissions set up the request, and
 * request either asks Android for the missing permissions or calls the success method at once. The
 * activity's own onRequestPermissionsResult must forward to the static onRequestPermissionsResult,
 * which decides whether the request was granted or refused. Both paths use invokeAnnotated to call
 * the target's public no-argument method whose annotation carries the same request code.
 */
package org.obsaza.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and calls the target's method annotated with @PermissionSuccess or
 * @PermissionFail of the same request code.
 */
public class PermissionGen {
    private final Activity activity;
    /**
     * 0 if addRequestCode is never called.
     */
    private int requestCode;
    /**
     * Must be set before request; it is null until permissions is called.
     */
    private String[] permissions;

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Asks Android for the permissions not yet granted; when all are granted already, the
     * @PermissionSuccess method is called at once.
     */
    public void request() {
        List<String> denied = new ArrayList<String>();
        // Only permissions not yet granted are asked for: with CAMERA granted and RECORD_AUDIO
        // not, the dialog asks only for RECORD_AUDIO.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // The success method runs synchronously, before request returns.
            invokeAnnotated(activity, true, requestCode);
        } else {
            // Android's answer comes later to the activity's onRequestPermissionsResult, with this
            // same code.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        // An empty result means the request was cancelled, which counts as refused.
        boolean granted = grantResults.length > 0;
        // One refused permission makes the whole request refused: results {GRANTED, DENIED} give
        // false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        invokeAnnotated(target, granted, requestCode);
    }

    /**
     * Calls the target's method annotated @PermissionSuccess (granted) or @PermissionFail of requestCode.
     */
    private static void invokeAnnotated(Object target, boolean granted, int requestCode) {
        // getMethods lists only public methods, inherited ones included, so a private or protected
        // annotated method is never found.
        for (Method method : target.getClass().getMethods()) {
            PermissionSuccess success = method.getAnnotation(PermissionSuccess.class);
            PermissionFail fail = method.getAnnotation(PermissionFail.class);
            // Only the annotation that matches the outcome counts, and it must carry the same
            // request code.
            if (granted ? success != null && success.requestCode() == requestCode
                    : fail != null && fail.requestCode() == requestCode) {
                try {
                    // Invoked with no arguments, so the annotated method must take none.
                    method.invoke(target);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // An exception thrown inside the annotated method is printed and not rethrown.
                    e.printStackTrace();
                }
                // Stops at the first match; if several methods carry the same code, which one runs
                // depends on the order of getMethods, and that order is not specified.
                return;
            }
        }
    }
}
