package com.google.android.gms.common.api;

/**
 * Stand-in for a pending Google Play services call. The stand-in's calls are done at once, so
 * await returns the result that is already there.
 */
public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }
}
