/*
 * Shows the URL passed to getInstance in a WebView with JavaScript turned on, handling link
 * navigation inside the view.
 */
package com.mappkit.flowapp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Page that shows one web address in a WebView; links open in the same view.
 */
public class WebPageFragment extends Fragment {
    private static final String KEY_URL = "url";

    /**
     * The URL rides in the arguments Bundle, which the system restores when it recreates the
     * fragment.
     */
    public static WebPageFragment getInstance(String url) {
        WebPageFragment fragment = new WebPageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links load in this WebView instead of being handed to another
        // app.
        webView.setWebViewClient(new WebViewClient());
        // getArguments is non-null only for instances made by getInstance.
        webView.loadUrl(getArguments().getString(KEY_URL));
        return webView;
    }
}
