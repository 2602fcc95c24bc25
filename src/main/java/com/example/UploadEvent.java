/*
 * Event-bus message carrying one status code from the table below.
 */
package com.example;

/**
 * 上传及视频状态事件：1 成功，2 上传中，3 失败，6 本地视频解密完成，7 解密失败
 */
public class UploadEvent {
    private int code;

    public UploadEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
