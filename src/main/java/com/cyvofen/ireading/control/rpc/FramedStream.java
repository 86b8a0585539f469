package com.cyvofen.ireading.control.rpc;

import com.h.a.c.d_2;
import com.h.a.d.c_2;
import com.h.a.i_2;

/**
 * Wraps another stream, prefixing each flushed frame with its 4-byte big-endian length.
 *
 */
public class FramedStream extends d_2 {

    private final d_2 inner;

    private int remaining;
    private c_2 buffer;

    public FramedStream(d_2 inner) {
        this.inner = inner;
    }

    @Override
    public void a(String url) {
        inner.a(url);
    }

    @Override
    public void close() throws i_2 {
        inner.close();

        buffer = null;
    }

    @Override
    public int a(byte[] buf, int start, int length) throws i_2 {
        while (remaining <= 0) {
            readFrameHeader();
        }

        int realReadCount = Math.min(length, remaining);
        int read = inner.a(buf, start, realReadCount);
        if (read > 0) {
            remaining -= read;
        }
        return read;
    }

    private void readFrameHeader() throws i_2 {
        final byte[] frameSize = new byte[4];
        this.inner.a(frameSize, 0, frameSize.length);

        this.remaining = ((frameSize[0] & 0xff) << 24) | ((frameSize[1] & 0xff) << 16)
                | ((frameSize[2] & 0xff) << 8) | (frameSize[3] & 0xff);
    }

    @Override
    public void b(byte[] buf, int start, int length) throws i_2 {
        if (buffer == null) {
            buffer = new c_2(Math.max(length, 32));
        }

        buffer.write(buf, start, length);
    }

    @Override
    public void a() throws i_2 {
        final int frameSize = buffer == null ? 0 : buffer.size();

        final byte[] frameHeaderData = new byte[4];
        frameHeaderData[0] = (byte) ((frameSize >> 24) & 0xff);
        frameHeaderData[1] = (byte) ((frameSize >> 16) & 0xff);
        frameHeaderData[2] = (byte) ((frameSize >> 8) & 0xff);
        frameHeaderData[3] = (byte) (((frameSize)) & 0xff);

        inner.a(frameHeaderData);

        if (frameSize > 0) {
            inner.b(buffer.a(), 0, frameSize);
            buffer.reset();
        }

        inner.a();
    }

    public d_2 getInner() {
        return this.inner;
    }
}
