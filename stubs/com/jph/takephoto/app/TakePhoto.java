// Small take-photo lib stand-in, written for this app.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.*;

public interface TakePhoto {
    void onCreate(Bundle state);
    void onActivityResult(int code, int result, Intent data);
    void onPickFromCaptureWithCrop(Uri outUri, CropOptions options);
    void onPickFromGalleryWithCrop(Uri outUri, CropOptions options);
    void onEnableCompress(CompressConfig config, boolean showDialog);

    interface TakeResultListener {
        void takeSuccess(TResult result);
        void takeFail(TResult result, String msg);
        void takeCancel();
    }
}
