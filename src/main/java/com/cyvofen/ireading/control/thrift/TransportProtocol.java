/*
 * Wraps another transport with length-prefixed framing. Writes collect in a buffer until the
 * no-argument a() sends a 4-byte big-endian size followed by the buffered bytes. Reads first
 * consume such a header and then return at most the bytes left in the current frame. close drops
 * the buffer, so the next write starts a fresh one.
 */
package com.cyvofen.ireading.control.thrift;

import com.microsoft.thrifty.ThriftIOException;
import com.microsoft.thrifty.a.d_2;

public class TransportProtocol extends d_2{
	private final d_2 transport;
	private com.microsoft.thrifty.b.c_2 writeBuffer;
	/**
	 * The number of bytes still unread in the current incoming frame.
	 */
	private int pendingFrameSize;

	public TransportProtocol(d_2 client){
		this.transport = client;
	}

	@Override
	public void a(String string )
	{
        transport.a(string);
	}

	@Override
	public void close() throws ThriftIOException {
        transport.close();
		writeBuffer = null;
	}

	@Override
	public int a(byte[] buffer, int offset, int length)
			throws ThriftIOException
	{
		// A header that decodes to 0 or to a negative number, which happens when the top bit is
		// set, is skipped and the next header is read.
		while (pendingFrameSize <= 0) {
			// Read the 4 byte frame size
			readFrameHeader();
		}

		// For example, with 300 bytes left, a request for 1024 reads at most 300, so a read never
		// crosses into the next frame.
		int bytesToRead = Math.min(length, pendingFrameSize);

		int read = transport.a(buffer, offset, bytesToRead);
		pendingFrameSize -= read;
		return read;
	}



	private void readFrameHeader() throws ThriftIOException {
		byte[] header = new byte[4];
		int got = 0;
		while (got < header.length) {
			int n = transport.a(header, got, header.length - got);
			if (n <= 0) {
				throw new ThriftIOException("End of stream while reading frame header");
			}
			got += n;
		}
		// The header is big-endian: bytes 00 00 01 2C give 300.
		pendingFrameSize =
				(header[0] & 0xFF) << 24 |
                        (header[1] & 0xFF) << 16 |
                        (header[2] & 0xFF) << 8  |
                        (header[3] & 0xFF);
	}

	@Override
	public void b(byte[] bytes, int offset, int length) throws ThriftIOException
	{
		if (writeBuffer == null) {
			// Created on first write with a capacity of at least 32 bytes, or the first write's
			// length if that is larger.
			writeBuffer = new com.microsoft.thrifty.b.c_2(Math.max(length, 32));
		}

		writeBuffer.write(bytes, offset, length);
	}

	@Override
	public void a() throws ThriftIOException
	{
		// Write the 4 byte frame size, then the buffered frame
		int pendingSize = writeBuffer == null ? 0 : writeBuffer.size();
		// If nothing was written, pendingSize is 0 and a header of four zero bytes is sent with no
		// body.
		byte[] header = new byte[] {
				(byte) ((pendingSize >> 24) & 0xFF),
				(byte) ((pendingSize >> 16) & 0xFF),
				(byte) ((pendingSize >> 8) & 0xFF),
				(byte) (pendingSize & 0xFF)
		};
		transport.a(header);

		if (pendingSize > 0) {
			transport.b(writeBuffer.a(), 0, pendingSize);
			// Resetting empties the buffer so that the next frame holds only bytes written after
			// this flush.
			writeBuffer.reset();
		}

		transport.a();
	}

    public d_2 getTransport() {
        return transport;
    }
}
