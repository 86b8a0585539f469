/*
 * Adds the raw Apache HttpClient response to the response info; it is stored as given and starts
 * as null.
 */
package com.cyvofen.client.http.request;

import org.apache.http.HttpResponse;

public class ResponseParams extends ResponseInfo {
	
	private HttpResponse response;
	
	public void setResponse(HttpResponse response) {
		this.response = response;
	}
	
	public HttpResponse getResponse() {
		return response;
	}

}
