/*
 * Carries the picture URL that ChatImageUploader posts on the event bus after a chat image upload
 * succeeds.
 */
package com.example;

public class ChatMessageEvent {
    private String picUrl;

    public ChatMessageEvent(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
