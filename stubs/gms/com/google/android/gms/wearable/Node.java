package com.google.android.gms.wearable;

/**
 * Stand-in for a wearable node: a paired device with its id and name.
 */
public final class Node {
    private final String id;
    private final String displayName;

    /**
     * In Play services Node is an interface; here it is a final class.
     */
    public Node(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
