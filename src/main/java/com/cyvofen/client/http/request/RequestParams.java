/*
 * Extends the request info with the Apache HttpClient POST, target host and file a request uses;
 * each is a plain settable field that starts as null.
 */
package com.cyvofen.client.http.request;

import java.io.File;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpPost;

public class RequestParams extends RequestInfo {
	
	private HttpPost post;
	private HttpHost host;
	private File file;
	
	public void setPost(HttpPost post) {
		this.post = post;
	}
	
	public HttpPost getPost() {
		return post;
	}
	
	public void setHost(HttpHost host) {
		this.host = host;
	}
	
	public HttpHost getHost() {
		return host;
	}
	
	public void setFile(File file) {
		this.file = file;
	}
	
	public void setFilePath(String path){
		// Replaces any File set earlier.
		file = new File(path);
	}
	
	public File getFile() {
		return file;
	}
	
	public String getFileAbsolutePath(){
		// Throws NullPointerException if no file has been set.
		return file.getAbsolutePath();
	}
}
