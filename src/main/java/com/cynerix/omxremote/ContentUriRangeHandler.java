/*
 * Serves one content URI over HTTP with NanoHTTPD, whatever path is requested, reading it through
 * the context's content resolver. serve parses a "bytes=start-end" range header. It answers 206
 * with the slice wrapped in LimitedInputStream, 416 when the start lies past the end, or 200 with
 * the whole stream. The total size is taken from available() on the freshly opened stream.
 */
package com.cynerix.omxremote;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

/**
 * Handles retrieval of content from the content resolver, with basic byte range support.
 */
public class ContentUriRangeHandler extends NanoHTTPD {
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
    public Response serve(String uri, Method method, Map<String, String> headers, Map<String, String> parms, Map<String, String> files) {
        InputStream data;
        try {
            // The stream is opened fresh for each request; a missing URI yields a 500 with an
            // empty body.
            data = this.context.getContentResolver().openInputStream(this.uri);
        } catch (FileNotFoundException e) {
            return newFixedLengthResponse(Status.INTERNAL_ERROR, "text/plain", "");
        }
        long startFrom = 0;
        // An endAt of -1 means the range runs to the end of the data.
        long endAt = -1;
        String range = headers.get("range");
        if (range != null) {
            if (range.startsWith("bytes=")) {
                range = range.substring("bytes=".length());
                int minus = range.indexOf('-');
                // A start value is required, so "bytes=-500" stays unparsed with startFrom 0.
                // Parse errors are swallowed: "bytes=100-" sets startFrom to 100, then fails on
                // the empty end, leaving endAt at -1.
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
            // If available() fails, the size stays 0, so any range request then gets 416.
            bytesAvailable = data.available();
        } catch (IOException e) {
        }

        Response res;
        // Range found
        if (range != null && startFrom >= 0) {
            // The stream is closed because the 416 response carries no body to consume it.
            if (startFrom >= bytesAvailable) {
                try {
                    data.close();
                } catch (IOException e) {
                }
                res = newFixedLengthResponse(Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
                res.addHeader("Accept-Ranges", "bytes");
                res.addHeader("Content-Range", "bytes 0-0/" + bytesAvailable);
            } else {
                // Example: with 1000 bytes available, "bytes=200-" gives endAt 999 and length 800;
                // "bytes=200-5000" is clamped to the same values.
                if (endAt < 0 || endAt >= bytesAvailable) {
                    endAt = bytesAvailable - 1;
                }
                long newLen = endAt - startFrom + 1;
                // An end before the start, such as "bytes=500-100", gives 100-500+1 = -399, which
                // is clamped to 0.
                if (newLen < 0) {
                    newLen = 0;
                }

                InputStream limitedData = new LimitedInputStream(
                        this, data, newLen);
                try {
                    // Moves the wrapped stream to the range start; a failed skip is ignored.
                    limitedData.skip(startFrom);
                } catch (IOException e) {
                }
                res = newFixedLengthResponse(Status.PARTIAL_CONTENT, mimeType, limitedData, newLen);
                res.addHeader("Accept-Ranges", "bytes");
                res.addHeader("Content-Length", "" + newLen);
                res.addHeader("Content-Range", "bytes " + startFrom + "-"
                        + endAt + "/" + bytesAvailable);
            }
        } else {
            // Without a Range header the whole stream is sent with its available() length.
            res = newFixedLengthResponse(Status.OK, mimeType, data, bytesAvailable);
            res.addHeader("Accept-Ranges", "bytes");
            res.addHeader("Content-Length", "" + bytesAvailable);
        }
        return res;
    }
}
