/*
 * Stand-in for the Yuntongxun IM SDK's ECMessage (the IM cloud can't be had here): a chat message
 * with its type, direction, sender, receiver, text body, extra data for the receiving app and time.
 */
package com.yuntongxun.ecsdk;

public class ECMessage {

    /** 序号会存进会话表, 顺序不可改 */
    public enum Type {
        TXT, VOICE, FILE, IMAGE, VIDEO, LOCATION
    }

    public enum Direction {
        SEND, RECEIVE
    }

    private final Type type;
    private Direction direction;
    private String from;
    private String to;
    /**
     * The body is plain text here, where the SDK's body is an ECMessageBody object suited to the
     * message type.
     */
    private String body;
    private String userData;
    private long msgTime;

    public ECMessage(Type type, Direction direction) {
        this.type = type;
        this.direction = direction;
    }

    public Type getType() {
        return type;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }
}
