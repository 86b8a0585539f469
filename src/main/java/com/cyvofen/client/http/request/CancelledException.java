/*
 * Reports a cancelled request as an IOException, so existing I/O error handling also catches
 * cancellation.
 */
package com.cyvofen.client.http.request;

import java.io.IOException;

public class CancelledException extends IOException {

	private static final long serialVersionUID = 6712119810502114101L;

	public CancelledException() {
		super("request cancelled.");
	}


	public CancelledException(String message) {
		super(message);
	}

	public CancelledException(String message, Throwable cause) {
		// The cause is attached afterwards through initCause.
		super(message);
		initCause(cause);
	}

}
