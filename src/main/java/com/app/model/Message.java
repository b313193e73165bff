/*
 * The constructor's fields come either from the server through toMessages or from a typed reply in
 * sendReply. The rest are set afterwards: sendType stays 0 and the two flags stay false until a
 * setter changes them.
 */
package com.app.model;

/**
 * A message of a conversation. messageType is one of NewMessageChatAdapter.IMsgViewType; createDate
 * is "yyyy-MM-dd HH:mm:ss".
 */
public class Message {

    private String id;
    private String content;
    private int messageType;
    private String audioUrl;
    private int audioTime;
    private String imageUrl;
    private String createDate;
    /**
     * Stays null until setPreviousTime is called; nothing in this class derives it.
     */
    private String previousTime;
    /**
     * 1 sending, 2 sent, 3 failed.
     */
    private int sendType;
    /**
     * sendReply sets this to true together with sendType 1.
     */
    private boolean isLocationText;
    private boolean audioUnread;

    /**
     * Optional values differ by source: toMessages passes "" and 0 for absent audio or image
     * fields, while sendReply passes null and 0. id stays null for a local reply.
     */
    public Message(String id, String content, int messageType, String audioUrl, int audioTime, String imageUrl,
                   String createDate) {
        this.id = id;
        this.content = content;
        this.messageType = messageType;
        this.audioUrl = audioUrl;
        this.audioTime = audioTime;
        this.imageUrl = imageUrl;
        this.createDate = createDate;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getPreviousTime() {
        return previousTime;
    }

    public void setPreviousTime(String previousTime) {
        this.previousTime = previousTime;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    /**
     * True for a message shown locally before the server has it.
     */
    public boolean isLocationText() {
        return isLocationText;
    }

    public void setLocationText(boolean isLocationText) {
        this.isLocationText = isLocationText;
    }

    public void setAudioUnread(boolean audioUnread) {
        this.audioUnread = audioUnread;
    }
}
