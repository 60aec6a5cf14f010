/*
 * Wraps an OkHttp request body to report upload progress. writeTo routes the wrapped body's bytes
 * through a counting sink that adds up each chunk written and calls the listener with the total
 * length and the bytes sent so far. Content type and length come from the wrapped body.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.utils.http.HttpRequest;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

public class ProgressRequestBody extends RequestBody {
    private RequestBody delegate;
    private HttpRequest.ResponseListener listener;
    private long cachedLength;

    public ProgressRequestBody(RequestBody requestBody, HttpRequest.ResponseListener listener) {
        this.delegate = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        try {
            // Zero is treated as not cached, so an empty body asks the delegate every time, while
            // -1 from the delegate is cached; an IOException returns -1 without caching.
            if (cachedLength == 0) cachedLength = delegate.contentLength();
            return cachedLength;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A fresh counting sink is made on each writeTo, so the count restarts if the body is
        // written again; the flush pushes the last buffered bytes through the counter.
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        delegate.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    private final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        CountingSink(Sink delegate) {
            super(delegate);
            // onStart fires when the sink is built, at the start of each writeTo and before any
            // bytes.
            listener.onStart();
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);

            bytesWritten += byteCount;
            // Reported after each chunk reaches the wrapped sink; e.g. chunks of 8192 and 4096
            // bytes give a second call of 12288.
            listener.onProgress(contentLength(), bytesWritten);
        }
    }
}
