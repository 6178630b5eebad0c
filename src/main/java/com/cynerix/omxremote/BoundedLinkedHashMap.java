package com.cynerix.omxremote;

import java.util.LinkedHashMap;
import java.util.Map;

class BoundedLinkedHashMap extends LinkedHashMap<String, Integer> {
    final SshService service;

    BoundedLinkedHashMap(SshService service) {
        this.service = service;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Integer> eldest) {
        return this.size() > SshService.retryLimit;
    }
}
