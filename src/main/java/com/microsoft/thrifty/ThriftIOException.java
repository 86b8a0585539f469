/*
 * Checked IOException subtype that the struct adapters and write methods declare; its constructors
 * pass message and cause straight through to IOException.
 */
package com.microsoft.thrifty;

import java.io.IOException;

/**
 * Thrifty 封装的IOException
 */
public class ThriftIOException extends IOException {
    public ThriftIOException() {
        super();
    }

    public ThriftIOException(String message) {
        super(message);
    }

    public ThriftIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public ThriftIOException(Throwable cause) {
        super(cause);
    }
}
