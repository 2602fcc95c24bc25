// Small take-photo lib stand-in, written for this app.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.*;
import java.io.*;

public class TakePhotoImpl implements TakePhoto {
    private Activity a;
    private TakeResultListener l;
    private Uri uri;
    private CropOptions crop;
    private CompressConfig cc;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        a = activity;
        l = listener;
    }

    /**
     * Ignores the saved state, whereas the library restores the pending uri and options from it.
     */
    public void onCreate(Bundle state) {}

    public void onPickFromCaptureWithCrop(Uri outUri, CropOptions options) {
        uri = outUri;
        crop = options;
        a.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri), 7101);
    }

    public void onPickFromGalleryWithCrop(Uri outUri, CropOptions options) {
        uri = outUri;
        crop = options;
        a.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 7102);
    }

    /**
     * showDialog is ignored here, whereas the library shows a progress dialog while compressing.
     */
    public void onEnableCompress(CompressConfig config, boolean showDialog) { cc = config; }

    /**
     * Crops the centre to the aspect ratio itself, whereas the library opens a crop screen.
     */
    public void onActivityResult(int code, int result, Intent data) {
        if (code != 7101 && code != 7102) return;
        if (result != Activity.RESULT_OK) {
            l.takeCancel();
            return;
        }
        File out;
        try (InputStream in = code == 7101 ? new FileInputStream(uri.getPath())
                : a.getContentResolver().openInputStream(data.getData())) {
            Bitmap b = BitmapFactory.decodeStream(in);
            int w = b.getWidth(), h = b.getHeight(), x = crop.aspectX, y = crop.aspectY;
            if (x > 0 && y > 0) {
                int cw = Math.min(w, h * x / y), ch = Math.min(h, w * y / x);
                b = Bitmap.createBitmap(b, (w - cw) / 2, (h - ch) / 2, cw, ch);
            }
            if (crop.outputX > 0) b = Bitmap.createScaledBitmap(b, crop.outputX, crop.outputY, true);
            File f = out = new File(uri.getPath());
            save(b, 90, f);
            if (cc != null) {
                float s = Math.min(1f, (float) cc.maxPixel / Math.max(w = b.getWidth(), h = b.getHeight()));
                b = Bitmap.createScaledBitmap(b, (int) (w * s), (int) (h * s), true);
                out = new File(f.getParent(), "compress_" + f.getName());
                int q = 100;
                do save(b, q -= 10, out); while (out.length() > cc.maxSize && q > 10);
                if (!cc.reserveRaw) f.delete();
            }
        } catch (Exception e) {
            l.takeFail(null, "图片处理失败: " + e);
            return;
        }
        l.takeSuccess(new TResult(new TImage(out.getPath())));
    }

    private void save(Bitmap b, int q, File f) throws IOException {
        try (OutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, q, o);
        }
    }
}
