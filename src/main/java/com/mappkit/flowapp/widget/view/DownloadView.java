package com.mappkit.flowapp.widget.view;

/**
 * Base download button view; the app only uses its class name as a log tag.
 */
public class DownloadView {
}
