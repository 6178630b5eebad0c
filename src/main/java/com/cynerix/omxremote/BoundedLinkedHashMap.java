/*
 * A LinkedHashMap from string keys to lists that drops its oldest-inserted entry whenever a put
 * pushes its size past SshService.listCacheLimit.
 */
package com.cynerix.omxremote;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BoundedLinkedHashMap extends LinkedHashMap<String, List> {
    final SshService service;

    BoundedLinkedHashMap(SshService service) {
        this.service = service;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, List> eldest) {
        // LinkedHashMap calls this after each put. Returning true evicts the eldest entry, so with
        // a limit of 3 a fourth put removes the first key.
        return this.size() > SshService.listCacheLimit;
    }
}
