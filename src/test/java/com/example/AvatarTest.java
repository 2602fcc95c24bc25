/*
 * Drives each way of setting an avatar: camera, gallery and the preset grid. It checks the image
 * the app PUTs to Loopback under /head/42.jpg, the Toast and the page reload. A 500 status checks
 * the failure Toast.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.example.c.AvatarChoiceWindow;
import com.yingedu.yxzjzc.Activity.R;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

public class AvatarTest extends AppTest {

    /**
     * Writes a real 600×400 JPEG to the file and returns its file Uri, so the app has an actual
     * image to process.
     */
    static Uri jpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    private Intent click(int button) throws Exception {
        // Sets user ID 42 through the bridge first, matching the expected upload path
        // /head/42.jpg.
        js("android", "getUserID", "42");
        // Relies on the avatar source popup being the most recently shown popup.
        popup().getContentView().findViewById(button).performClick();
        idle();
        // The activity the click launched, or null if there was none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Bitmap uploaded(String toast) throws Exception {
        awaitToast(toast);
        // Throws if nothing was PUT to this path, since body would then be null.
        byte[] body = loopback.received.get("/head/42.jpg");
        return BitmapFactory.decodeByteArray(body, 0, body.length);
    }

    private void assertAvatar() throws Exception {
        Bitmap sent = uploaded("上传成功！");
        // Whatever the 600×400 source, the uploaded avatar must be 100×100.
        assertEquals(100, sent.getWidth());
        assertEquals(100, sent.getHeight());
        // The page must be reloaded exactly once after a successful upload.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    private void grid(int position) throws Exception {
        click(R.id.btn_head_default);
        assertTrue(popup() instanceof AvatarChoiceWindow && popup().isShowing());
        ((GridView) popup().getContentView()).performItemClick(null, position, position);
    }

    @Test
    public void cameraPhotoIsCroppedCompressedAndUploaded() throws Exception {
        Intent capture = click(R.id.btn_head_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The app chooses where the camera writes, and the test places its JPEG at that path
        // before returning RESULT_OK.
        String photo = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        jpeg(new File(photo));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertAvatar();
        // The photo file itself ends up 300 pixels wide, half of the 600 written.
        assertEquals(300, BitmapFactory.decodeFile(photo).getWidth());
    }

    @Test
    public void galleryPictureIsUploaded() throws Exception {
        Intent pick = click(R.id.btn_head_gallery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(jpeg(new File(activity.getCacheDir(), "p.jpg"))));
        assertAvatar();
    }

    @Test
    public void defaultHeadFromGridIsUploaded() throws Exception {
        grid(2);
        int p = uploaded("上传成功！").getPixel(10, 10);
        // Sums the red, green and blue distances from the expected color and compares that sum
        // with 0 using delta 20, so JPEG drift of up to 20 in total passes.
        assertEquals(0, Math.abs(Color.red(p) - 0xFD) + Math.abs(Color.green(p) - 0xD8) + Math.abs(Color.blue(p) - 0x35), 20);
    }

    @Test
    public void failedUploadToasts() throws Exception {
        // Loopback still stores the PUT body but answers 500, so the app must report a failure.
        loopback.status = 500;
        grid(0);
        // The decoded image is ignored here; the call only waits for the Toast and checks that a
        // body arrived.
        uploaded("上传失败");
    }
}
