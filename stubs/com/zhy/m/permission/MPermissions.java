// Small stand-in for MPermissions, written for this app.
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MPermissions {
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) invoke(activity, requestCode, true);
        else activity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as from an interrupted request, counts as denied here, while the
        // library finds no denied entry and reports a grant.
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
        invoke(activity, requestCode, granted);
    }

    private static void invoke(Activity activity, int requestCode, boolean granted) {
        for (Method m : activity.getClass().getMethods()) {
            PermissionGrant g = m.getAnnotation(PermissionGrant.class);
            PermissionDenied d = m.getAnnotation(PermissionDenied.class);
            if (granted ? g != null && g.value() == requestCode : d != null && d.value() == requestCode) {
                try {
                    m.invoke(activity);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
