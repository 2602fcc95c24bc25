// Plain stand-in for WeChat pay (a billing service, not rebuilt): WeChat counts as installed at a
// supported API level; sendReq keeps the last request and no payment is ever reported (unpaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    public static PayReq lastSentReq;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 570425345;
            }

            @Override
            public boolean sendReq(PayReq req) {
                lastSentReq = req;
                return true;
            }
        };
    }
}
