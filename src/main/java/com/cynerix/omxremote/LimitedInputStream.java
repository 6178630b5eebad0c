/*
 * Wraps the content stream for a ranged response. Reads pass through unchanged to the wrapped
 * stream, while available() reports the range length given at construction.
 */
package com.cynerix.omxremote;

import java.io.FilterInputStream;
import java.io.InputStream;

class LimitedInputStream extends FilterInputStream {
    final ContentUriRangeHandler owner;
    private final long limit;

    LimitedInputStream(ContentUriRangeHandler owner, InputStream data, long limit) {
        super(data);
        this.owner = owner;
        this.limit = limit;
    }

    // Reports the length of the requested range as the available byte count
    @Override
    public int available() {
        return (int) limit;
    }
}
