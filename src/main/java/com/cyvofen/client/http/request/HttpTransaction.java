/*
 * Holds the state of one request/response exchange: info and parameter objects for each side, plus
 * interceptors kept in the order they were added. All fields start non-null, and the getters
 * return the live objects, not copies.
 */
package com.cyvofen.client.http.request;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HttpTransaction {

	protected RequestInfo requestInfo = new RequestInfo();
	protected ResponseInfo responseInfo = new ResponseInfo();

	private LinkedList<Interceptor> interceptors = new LinkedList<Interceptor>();

	private RequestParams requestParams = new RequestParams();
	private ResponseParams responseParams = new ResponseParams();

	public RequestInfo getRequestInfo() {
		return requestInfo;
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

	public List<Interceptor> getInterceptors() {
		// Read-only view; interceptors are added through addInterceptor.
		return Collections.unmodifiableList(interceptors);
	}

	public void addInterceptor(Interceptor interceptor) {
		// Null is ignored, so the list never contains null.
		if (interceptor != null) {
			interceptors.add(interceptor);
		}
	}

	public RequestParams getRequestParams() {
		return requestParams;
	}

	public ResponseParams getResponseParams() {
		return responseParams;
	}
}
