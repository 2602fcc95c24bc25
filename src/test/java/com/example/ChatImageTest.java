/*
 * Runs the chat image flow. The chat bridge starts MultiImageSelectorActivity, the test answers as
 * that selector, and then forwards its result to MainActivity. The tests check the upload, the
 * sendpic call made into the page, and the cancel and failure cases.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class ChatImageTest extends AppTest {

    private int select(boolean pick) throws Exception {
        // Key chat/7.jpg sets both the upload path and the URL later passed to sendpic.
        js("chat", "chatImage", "chat/7.jpg");
        Intent start = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), start.getComponent().getClassName());
        Activity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, start).setup().get();
        Intent picked = new Intent().setData(AvatarTest.jpeg(new File(activity.getCacheDir(), "p.jpg")));
        // Answers the activity the selector itself started, with either the JPEG or a cancel.
        shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivity(),
                pick ? Activity.RESULT_OK : Activity.RESULT_CANCELED, picked);
        // Hands the selector's result code and intent back to MainActivity, as the system would.
        shadowOf(activity).receiveResult(start, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // The selector's own result code, so a cancel can be checked to pass straight through.
        return shadowOf(selector).getResultCode();
    }

    @Test
    public void pickedImageIsUploadedAndSentToPage() throws Exception {
        select(true);
        waitFor(() -> lastUrl().startsWith("javascript:sendpic"));
        assertEquals("javascript:sendpic('http://cdn.example/chat/7.jpg')", lastUrl());
        assertTrue(loopback.received.containsKey("/chat/7.jpg"));
    }

    @Test
    public void cancelUploadsNothingAndFailureToasts() throws Exception {
        assertEquals(Activity.RESULT_CANCELED, select(false));
        // A null Toast means none has been shown at all so far, and nothing was uploaded.
        assertTrue(toast() == null && loopback.received.isEmpty());
        loopback.status = 500;
        select(true);
        awaitToast("上传失败");
    }
}
