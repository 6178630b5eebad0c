package com.cynerix.omxremote;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import a.a.a.a_2;
import a.a.a.m;
import a.a.a.n;
import a.a.a.p;

/**
 * Handles retrieval of content from the content resolver, with basic byte range support.
 */
public class ContentUriRangeHandler extends a_2 {
    private String mimeType;
    private Uri uri;
    private Context context;

    public ContentUriRangeHandler(int port, String mimeType, Uri uri, Context context) {
        super(port);
        this.mimeType = mimeType;
        this.uri = uri;
        this.context = context;
    }

    @Override
    public n a(String uri, m method, Map<String, String> headers, Map<String, String> parms, Map<String, String> files) {
        InputStream data;
        try {
            data = this.context.getContentResolver().openInputStream(this.uri);
        } catch (FileNotFoundException e) {
            return new n(p.INTERNAL_ERROR, "text/plain", "");
        }
        long startFrom = 0;
        long endAt = -1;
        String range = headers.get("range");
        if (range != null) {
            if (range.startsWith("bytes=")) {
                range = range.substring("bytes=".length());
                int minus = range.indexOf('-');
                if (minus > 0) {
                    try {
                        startFrom = Long.parseLong(range.substring(0, minus));
                        endAt = Long.parseLong(range.substring(minus + 1));
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }

        long bytesAvailable = 0;
        try {
            bytesAvailable = data.available();
        } catch (IOException e) {
        }

        n res;
        // Range found
        if (range != null && startFrom >= 0) {
            if (startFrom >= bytesAvailable) {
                res = new n(p.RANGE_NOT_SATISFIABLE, "text/plain", "");
                res.a("Accept-Ranges", "bytes");
                res.a("Content-Range", "bytes 0-0/" + bytesAvailable);
            } else {
                if (endAt < 0) {
                    endAt = bytesAvailable - 1;
                }
                long newLen = endAt - startFrom + 1;
                if (newLen < 0) {
                    newLen = 0;
                }

                final long dataLen = newLen;
                InputStream limitedData = new LimitedInputStream(
                        this, data, dataLen);
                try {
                    limitedData.skip(startFrom);
                } catch (IOException e) {
                }
                res = new n(p.PARTIAL_CONTENT, mimeType, limitedData);
                res.a("Accept-Ranges", "bytes");
                res.a("Content-Length", "" + dataLen);
                res.a("Content-Range", "bytes " + startFrom + "-"
                        + endAt + "/" + bytesAvailable);
            }
        } else {
            res = new n(p.OK, mimeType, data);
            res.a("Accept-Ranges", "bytes");
            res.a("Content-Length", "" + bytesAvailable);
        }
        return res;
    }
}
