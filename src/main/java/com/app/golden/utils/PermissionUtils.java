/*
 * Runtime permission check that answers through a two-method callback; the prompt uses the fixed
 * request code 4444, and the missing list comes from a per-permission ContextCompat check.
 */
package com.app.golden.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    private static final int REQUEST_CODE = 4444;

    public interface PermissionCallback {
        void onGrantedAll();

        void onDeny(List<String> listDeniedPermission);
    }

    /**
     * All granted calls onGrantedAll. Otherwise the missing ones are asked for and reported to
     * onDeny; the next check after the user grants them passes.
     */
    public void checkPermission(Context context, List<String> listPermission, PermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : listPermission) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // An empty input list also ends here, counted as all granted.
        if (denied.isEmpty()) {
            callback.onGrantedAll();
            return;
        }
        // A context that is not an Activity cannot show the prompt, but onDeny is still called.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, denied.toArray(new String[0]), REQUEST_CODE);
        }
        // Called at once, before the user answers the prompt, with the permissions that were
        // missing at check time.
        callback.onDeny(denied);
    }
}
