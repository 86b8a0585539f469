package com.cyvofen.ireading.control.webview.model;

/**
 * A link a page hands to the web launcher: its type ("little_class" links are relative to the data
 * host), title and url.
 */
public class WebLink {
    public String type;
    public String title;
    public String url;
}
