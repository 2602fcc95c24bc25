// Plain stand-in for the GSYVideoPlayer library (a renderer, not rebuilt).
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String s, Object... o);
    void onClickStartIcon(String s, Object... o);
    void onClickStartError(String s, Object... o);
    void onClickStop(String s, Object... o);
    void onClickStopFullscreen(String s, Object... o);
    void onClickResume(String s, Object... o);
    void onClickResumeFullscreen(String s, Object... o);
    void onClickSeekbar(String s, Object... o);
    void onClickSeekbarFullscreen(String s, Object... o);
    void onAutoComplete(String s, Object... o);
    void onEnterFullscreen(String s, Object... o);
    void onQuitFullscreen(String s, Object... o);
    void onQuitSmallWidget(String s, Object... o);
    void onEnterSmallWidget(String s, Object... o);
    void onTouchScreenSeekVolume(String s, Object... o);
    void onTouchScreenSeekPosition(String s, Object... o);
    void onTouchScreenSeekLight(String s, Object... o);
    void onPlayError(String s, Object... o);
}
