/*
 * Adds length framing to a Thrifty transport. Writes collect in a buffer, and flush sends a 4-byte
 * big-endian length followed by those bytes, then flushes the inner transport. Reads first take a
 * length header, then return at most that many bytes from the inner transport before reading the
 * next header. setUrl expects the inner transport to be a ThriftHttpTransport.
 */
package com.cyvofen.ireading.control.rpc;

import com.microsoft.thrifty.transport.Transport;
import com.microsoft.thrifty.util.UnsafeByteArrayOutputStream;

import java.io.EOFException;
import java.io.IOException;

/**
 * Wraps another stream, prefixing each flushed frame with its 4-byte big-endian length.
 *
 */
public class FramedStream extends Transport {

    private final Transport inner;

    /**
     * Bytes left in the current incoming frame; zero or less forces a new header read.
     */
    private int remaining;
    private UnsafeByteArrayOutputStream buffer;

    public FramedStream(Transport inner) {
        this.inner = inner;
    }

    /**
     * Throws ClassCastException if the inner transport is any other type.
     */
    public void setUrl(String url) {
        ((ThriftHttpTransport) inner).setUrl(url);
    }

    @Override
    public void close() throws IOException {
        inner.close();

        buffer = null;
    }

    @Override
    public int read(byte[] buf, int start, int length) throws IOException {
        // A loop, so zero-length frames are skipped: their header sets remaining to 0 and another
        // header is read.
        while (remaining <= 0) {
            readFrameHeader();
        }

        // Caps the read at the frame boundary, so the next frame's header is never returned as
        // payload.
        int realReadCount = Math.min(length, remaining);
        int read = inner.read(buf, start, realReadCount);
        if (read > 0) {
            remaining -= read;
        }
        return read;
    }

    private void readFrameHeader() throws IOException {
        final byte[] frameSize = new byte[4];
        int got = 0;
        while (got < frameSize.length) {
            // Short reads are allowed; the loop keeps reading until all 4 header bytes arrive.
            int n = this.inner.read(frameSize, got, frameSize.length - got);
            if (n <= 0) {
                throw new EOFException("End of stream while reading frame header");
            }
            got += n;
        }

        // For example, header bytes 00 00 01 02 give a frame length of 258.
        this.remaining = ((frameSize[0] & 0xff) << 24) | ((frameSize[1] & 0xff) << 16)
                | ((frameSize[2] & 0xff) << 8) | (frameSize[3] & 0xff);
    }

    @Override
    public void write(byte[] buf, int start, int length) throws IOException {
        if (buffer == null) {
            buffer = new UnsafeByteArrayOutputStream(Math.max(length, 32));
        }

        buffer.write(buf, start, length);
    }

    @Override
    public void flush() throws IOException {
        // Flushing with nothing written still sends a header of length 0.
        final int frameSize = buffer == null ? 0 : buffer.size();

        final byte[] frameHeaderData = new byte[4];
        frameHeaderData[0] = (byte) ((frameSize >> 24) & 0xff);
        frameHeaderData[1] = (byte) ((frameSize >> 16) & 0xff);
        frameHeaderData[2] = (byte) ((frameSize >> 8) & 0xff);
        frameHeaderData[3] = (byte) (((frameSize)) & 0xff);

        inner.write(frameHeaderData);

        if (frameSize > 0) {
            inner.write(buffer.getBuffer(), 0, frameSize);
            // Empties the buffer so the next frame starts with no bytes.
            buffer.reset();
        }

        inner.flush();
    }

    public Transport getInner() {
        return this.inner;
    }
}
