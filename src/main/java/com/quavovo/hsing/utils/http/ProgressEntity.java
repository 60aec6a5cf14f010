/*
 * Every byte of the wrapped entity passes through a FilterOutputStream subclass made anew on each
 * writeTo call, so the count restarts with each write. Before each chunk it checks the Future.
 * After the chunk reaches the real stream, it passes the running total to the listener.
 */
package com.quavovo.hsing.utils.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Future;

/**
 * Wraps a request body and reports the bytes written so far; once task is cancelled the write stops.
 */
class ProgressEntity extends HttpEntityWrapper {

    interface ProgressListener {
        void onWritten(long current);
    }

    private final Future task;
    private final ProgressListener listener;

    ProgressEntity(Future task, HttpEntity entity, ProgressListener listener) {
        super(entity);
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(new FilterOutputStream(out) {
            private long written;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // A null task is never treated as cancelled, and the check runs once per chunk, so
                // a cancel takes effect before the next chunk rather than in the middle of one.
                if (task != null && task.isCancelled()) {
                    throw new IOException("cancelled");
                }
                out.write(b, off, len);
                written += len;
                listener.onWritten(written);
            }

            @Override
            public void write(int b) throws IOException {
                // Single bytes take the array path, so they are counted and checked for cancel as
                // well.
                write(new byte[]{(byte) b}, 0, 1);
            }
        });
    }
}
