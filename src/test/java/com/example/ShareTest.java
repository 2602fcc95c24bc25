/*
 * Checks the share, QR-code and page-opening bridge calls and the analytics session logs. Each
 * test calls a bridge method through js() and inspects one effect: the board left in
 * ShareAction.showing and the toasts its callback gives, the saved image and its media-scan
 * broadcast, or the started activity and the page it loads.
 */
package com.example;

import static com.umeng.socialize.bean.SHARE_MEDIA.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.example.Activity.*;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yingedu.yxzjzc.Activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.*;

public class ShareTest extends AppTest {

    private void qrCode(int which, int message) throws Exception {
        js("android", "showErweima", which);
        awaitToast(activity.getString(message));
    }

    /**
     * Starts the target activity from the exact intent the main activity sent, so the URL and
     * JavaScript checks test what that intent yields.
     */
    private void opens(String page, Class<? extends Activity> type) throws Exception {
        js("android", page, "");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        WebView view = (WebView) shadowOf(Robolectric.buildActivity(type, started).setup().get()).getContentView();
        assertEquals("http://exam.example/" + page, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void shareBoardResultsToast() throws Exception {
        // showing is static, so it is reset here to keep an earlier test's board from passing this
        // test.
        ShareAction.showing = null;
        js("android", "share", "");
        ShareAction board = ShareAction.showing;
        assertArrayEquals(new SHARE_MEDIA[]{WEIXIN, WEIXIN_CIRCLE, QQ, QZONE}, board.displayList);
        assertEquals("提供在线题库、押题密卷、考前冲刺等服务。", board.text);
        assertEquals("【示例学堂】一站式执业职称考试平台！", board.title);
        assertEquals("http://exam.example/share/singleproductcollection", board.targetUrl);
        assertEquals(R.drawable.logo, board.media.resId);
        // Each outcome toasts the platform's enum name followed by a result word.
        board.callback.onResult(WEIXIN);
        assertEquals("WEIXIN 分享成功", toast());
        board.callback.onError(QQ, null);
        assertEquals("QQ 分享失败", toast());
        board.callback.onCancel(QZONE);
        assertEquals("QZONE 分享取消", toast());
    }

    @Test
    public void refusedShareToasts() throws Exception {
        ShareAction.showing = null;
        // With CALL_PHONE denied, share has to ask first, and a denied answer must toast and never
        // show the board.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        js("android", "share", "");
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(321, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(toast().startsWith("权限不足"));
        assertNull(ShareAction.showing);
    }

    @Test
    public void qrCodeIsSaved() throws Exception {
        byte[] png = {1, 2, 3};
        loopback.answers.put("/AppQrcodePicture/qrcode.png", png);
        qrCode(0, R.string.saving_photo_success);
        Path saved = Paths.get(Constants.EXTERNAL_STORAGE_PATH, "QRCode.png");
        assertArrayEquals(png, Files.readAllBytes(saved));
        // The media-scan broadcast must carry the saved file's own path.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.toString(), scan.getData().getPath());
    }

    @Test
    public void qrCodeFails() throws Exception {
        // No answer is planted here, so saving must end in the failure toast.
        qrCode(1, R.string.saving_photo_failed);
    }

    @Test
    public void pagesOpenInTheirActivities() throws Exception {
        opens("information", InformationActivity.class);
        opens("product", ProductActivity.class);
    }

    @Test
    public void analyticsLogSessions() {
        // The activity starts out already resumed, so entry 0 is the resume log and the pause adds
        // entry 1.
        assertEquals("onResume MainActivity", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
        controller.pause();
        assertEquals("onPause MainActivity", ShadowLog.getLogsForTag("MobclickAgent").get(1).msg);
    }
}
