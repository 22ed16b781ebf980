package com.google.android.gms.common.api;

/**
 * Stand-in for the status of a Google Play services call.
 */
public final class Status {
    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
