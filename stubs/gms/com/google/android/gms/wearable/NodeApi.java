package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wearable node API. No watch is connected until one is added with
 * addConnectedNode.
 */
public class NodeApi {
    private final List<Node> connectedNodes = new ArrayList<>();

    /**
     * Added by this stub and absent from the real NodeApi; nodes count as connected only once
     * added here, duplicates included.
     */
    public synchronized void addConnectedNode(Node node) {
        connectedNodes.add(node);
    }

    public synchronized boolean isConnected(String nodeId) {
        for (Node node : connectedNodes) {
            if (node.getId().equals(nodeId)) {
                return true;
            }
        }
        return false;
    }

    public synchronized PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final List<Node> nodes = new ArrayList<>(connectedNodes);
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
            @Override
            public List<Node> getNodes() {
                return nodes;
            }

            @Override
            public Status getStatus() {
                return new Status(true);
            }
        });
    }

    public interface GetConnectedNodesResult extends Result {
        List<Node> getNodes();
    }
}
