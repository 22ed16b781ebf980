package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wearable message API. Sending succeeds only to a connected node; each message
 * sent is kept for that node, so it can be read back with getMessages.
 */
public class MessageApi {
    private final List<String> nodeIds = new ArrayList<>();
    private final List<MessageEvent> messages = new ArrayList<>();

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        final boolean sent = Wearable.NodeApi.isConnected(nodeId);
        if (sent) {
            synchronized (this) {
                nodeIds.add(nodeId);
                messages.add(new MessageEvent(path, data));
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
        List<MessageEvent> result = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            if (nodeIds.get(i).equals(nodeId)) {
                result.add(messages.get(i));
            }
        }
        return result;
    }

    public interface SendMessageResult extends Result {
    }
}
