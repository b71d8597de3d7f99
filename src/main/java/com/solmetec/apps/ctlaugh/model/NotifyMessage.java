package com.solmetec.apps.ctlaugh.model;

/**
 * EventBus message. Progress events carry the position and the total: milliseconds for playback,
 * bytes for downloads.
 */
public class NotifyMessage {
    private final NotifyType type;
    private final String message;
    private int progress;
    private int total;

    public NotifyMessage(NotifyType type, String message) {
        this.type = type;
        this.message = message;
    }

    public NotifyMessage(NotifyType type, String message, int progress, int total) {
        this(type, message);
        this.progress = progress;
        this.total = total;
    }

    public NotifyType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public int getProgress() {
        return progress;
    }

    public int getTotal() {
        return total;
    }
}
