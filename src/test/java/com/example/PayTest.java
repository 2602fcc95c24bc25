/*
 * Checks the payment bridge. A fixed order goes to getParams, and the test inspects the signed XML
 * the app posts for a unified order and the request it hands the payment SDK. pay() plants the
 * canned XML answer, makes the call, waits for the progress dialog to close and returns the posted
 * body.
 */
package com.example;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.example.b.PrefsHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yingedu.yxzjzc.Activity.R;

import org.junit.*;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.net.*;
import java.security.MessageDigest;

public class PayTest extends AppTest {
    private static final String ORDER = "{\"appName\":\"内科\",\"orderID\":\"A1\",\"price\":3}";
    /**
     * Static because the URL handler factory can be set only once per JVM, and a second call
     * throws an Error.
     */
    private static boolean httpsOnLoopback;

    @Before
    public void sendHttpsToLoopback() {
        if (!httpsOnLoopback) {
            httpsOnLoopback = true;
            URL.setURLStreamHandlerFactory(p -> !p.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws java.io.IOException {
                    // Reissues each https request as plain http to the same host and file, so the
                    // loopback server answers it.
                    return new URL("http", url.getHost(), url.getFile()).openConnection();
                }
            });
        }
        // Cleared before every test so that a request left over from an earlier test cannot
        // satisfy the checks.
        WXAPIFactory.lastSentReq = null;
    }

    private String pay(String answer) throws Exception {
        loopback.answers.put("/pay/unifiedorder", answer.getBytes());
        js("android", "getParams", ORDER);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return new String(loopback.received.get("/pay/unifiedorder"), UTF_8);
    }

    private static void assertSign(String sign, String pairs) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest((pairs + "&key=YOUR_WX_API_KEY").getBytes(UTF_8));
        assertEquals(String.format("%032X", new BigInteger(1, md5)), sign);
    }

    @Test
    public void signedOrderPostedAndPrepayIdSent() throws Exception {
        String xml = pay("<xml><return_code>SUCCESS</return_code><prepay_id>wx42</prepay_id></xml>");
        waitFor(() -> WXAPIFactory.lastSentReq != null);
        PayReq req = WXAPIFactory.lastSentReq;
        assertEquals("wx42", req.prepayId);
        // Turns each <tag>value</tag> into &tag=value, then splits off the wrapper and the
        // trailing sign. For example, <xml><a>1</a><sign>S</sign></xml> gives "", "a=1" and "S".
        String[] order = xml.replaceAll("<(\\w+)>([^<]*)</\\1>", "&$1=$2").split("<xml>&|&sign=|</xml>");
        assertTrue(order[1], order[1].matches(".*&out_trade_no=A1App&.*&total_fee=300&trade_type=APP"));
        assertSign(order[2], order[1]);
        assertSign(req.sign, "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp);
        assertEquals(ORDER, PrefsHelper.get(activity, "orderInfo", ""));
        assertEquals(activity.getString(R.string.jump_to_wx), toast());
    }

    @Test
    public void answerWithoutPrepayIdSendsNothing() throws Exception {
        pay("<xml><return_code>FAIL</return_code></xml>");
        assertNull(WXAPIFactory.lastSentReq);
    }
}
