package com.server.auditor.ssh.client.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The hosts (local ids, in order) that a connection jumps through before its own host. */
public class ChainingHost implements Serializable {

    private final List<Long> hostIds = new ArrayList<>();

    public ChainingHost() {
    }

    public ChainingHost(List<Long> hostIds) {
        this.hostIds.addAll(hostIds);
    }

    public List<Long> getHostIds() {
        return hostIds;
    }

    public boolean isEmpty() {
        return hostIds.isEmpty();
    }
}
