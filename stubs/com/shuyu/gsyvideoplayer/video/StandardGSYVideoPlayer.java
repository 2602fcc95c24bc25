// Plain stand-in for the GSYVideoPlayer library (a renderer, not rebuilt).
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.*;
import android.widget.FrameLayout;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import java.util.*;

public class StandardGSYVideoPlayer extends FrameLayout {
    private static final Map<StandardGSYVideoPlayer, Boolean> LIVE = new WeakHashMap<>();
    protected String mUrl;
    protected int mState;
    boolean tip, rotate, land, anim;
    VideoAllCallBack cb;
    private final View fullBtn;

    public StandardGSYVideoPlayer(Context c) { this(c, null); }

    public StandardGSYVideoPlayer(Context c, AttributeSet a) {
        super(c, a);
        fullBtn = new View(c);
        addView(fullBtn, new LayoutParams(48, 48, Gravity.BOTTOM | Gravity.END));
    }

    /**
     * No media is decoded or drawn in this stub, unlike GSYVideoPlayer; nothing here ever sets the
     * state to 2, so onVideoPause never changes it.
     */
    public boolean setUp(String url, boolean cache, String title) {
        mUrl = url; mState = 0; LIVE.put(this, true);
        return url != null;
    }

    public int getCurrentState() { return mState; }
    public void onVideoPause() { if (mState == 2) mState = 5; }
    public void release() { mState = 0; LIVE.remove(this); }
    public static void releaseAllVideos() { for (StandardGSYVideoPlayer p : new ArrayList<>(LIVE.keySet())) p.release(); }
    public void setNeedShowWifiTip(boolean b) { tip = b; }
    public void setRotateViewAuto(boolean b) { rotate = b; }
    public void setLockLand(boolean b) { land = b; }
    public void setShowFullAnimation(boolean b) { anim = b; }
    public View getFullscreenButton() { return fullBtn; }
    public void setVideoAllCallBack(VideoAllCallBack c) { cb = c; }

    public StandardGSYVideoPlayer startWindowFullscreen(Context c, boolean actionBar, boolean statusBar) {
        ViewGroup root = ((Activity) c).findViewById(android.R.id.content);
        StandardGSYVideoPlayer full;
        try { full = getClass().getConstructor(Context.class).newInstance(c); } catch (Exception e) { throw new RuntimeException(e); }
        full.setUp(mUrl, false, "");
        full.cb = cb;
        root.addView(full, new LayoutParams(-1, -1));
        full.fullBtn.setOnClickListener(v -> {
            root.removeView(full);
            full.release();
            if (cb != null) cb.onQuitFullscreen(full.mUrl);
        });
        return full;
    }
}
