package com.google.android.gms.wearable;

/**
 * Stand-in for a message between paired devices: its path and its data.
 */
public final class MessageEvent {
    private final String path;
    private final byte[] data;

    public MessageEvent(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
