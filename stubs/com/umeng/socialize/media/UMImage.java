// Plain stand-in for the share service's image (not rebuilt): it keeps the drawable's id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
