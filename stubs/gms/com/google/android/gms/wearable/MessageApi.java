package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the wearable message API. Sending succeeds only to a connected node; each message
 * sent is kept for that node, so it can be read back with getMessages.
 */
public class MessageApi {
    private final Map<String, List<MessageEvent>> messages = new HashMap<>();

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        final boolean sent = Wearable.NodeApi.isConnected(nodeId);
        if (sent) {
            synchronized (this) {
                messages.computeIfAbsent(nodeId, id -> new ArrayList<>()).add(new MessageEvent(path, data));
            }
        }
        return new PendingResult<SendMessageResult>(new SendMessageResult() {
            @Override
            public Status getStatus() {
                return new Status(sent);
            }
        });
    }

    public synchronized List<MessageEvent> getMessages(String nodeId) {
        return new ArrayList<>(messages.getOrDefault(nodeId, new ArrayList<>()));
    }

    public interface SendMessageResult extends Result {
    }
}
