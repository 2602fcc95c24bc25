// Small take-photo lib stand-in, written for this app.
package com.jph.takephoto.permission;

import static android.Manifest.permission.*;
import static com.jph.takephoto.permission.PermissionManager.TPermissionType.*;

import android.app.Activity;
import com.jph.takephoto.app.TakePhoto.TakeResultListener;
import com.jph.takephoto.model.*;
import java.lang.reflect.Method;
import java.util.stream.*;

public class PermissionManager {
    public enum TPermissionType { GRANTED, DENIED, WAIT, NOT_NEED }

    /**
     * method is ignored, so gallery picks also ask for the camera, whereas the library asks for it
     * only on capture.
     */
    public static TPermissionType checkPermission(TContextWrap w, Method method) {
        Activity a = w.getActivity();
        String[] need = Stream.of(CAMERA, WRITE_EXTERNAL_STORAGE).filter(p -> a.checkSelfPermission(p) != 0)
                .toArray(String[]::new);
        if (need.length == 0) return GRANTED;
        a.requestPermissions(need, 7103);
        return WAIT;
    }

    public static TPermissionType onRequestPermissionsResult(int code, String[] perms, int[] results) {
        return code != 7103 ? NOT_NEED
                : results.length > 0 && IntStream.of(results).allMatch(r -> r == 0) ? GRANTED : DENIED;
    }

    public static void handlePermissionsResult(Activity a, TPermissionType t, InvokeParam p, TakeResultListener l) {
        try {
            if (t == GRANTED && p != null) p.getMethod().invoke(p.getProxy(), p.getArgs());
        } catch (Exception e) {
            l.takeFail(null, e.toString());
        }
        if (t == DENIED) l.takeFail(null, "拍照或存储权限被拒绝");
    }
}
