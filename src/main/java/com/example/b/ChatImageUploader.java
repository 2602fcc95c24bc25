/*
 * Uploads a chat image through AvatarUploader.upload; on success it posts a ChatMessageEvent
 * holding FILE_HOST plus the key, which is the address the file was sent to.
 */
package com.example.b;

import android.content.Context;
import android.webkit.WebView;

import com.example.ChatMessageEvent;

/**
 * 聊天图片上传，成功后发送带图片地址的 ChatMessageEvent
 */
public class ChatImageUploader {

    public ChatImageUploader(Context context, WebView webView) {
    }

    public void upload(String filePath, String key) {
        AvatarUploader.upload(key, filePath, new ChatMessageEvent(AvatarUploader.FILE_HOST + key));
    }
}
