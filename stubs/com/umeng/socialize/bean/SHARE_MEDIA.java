// Plain stand-in for the share service's platforms (not rebuilt).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only four of the library's platforms exist in this stub.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
