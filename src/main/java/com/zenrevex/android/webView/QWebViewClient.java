/*
 * Keeps navigation inside the owning QWebView when its isAllowedUrl accepts the url, and otherwise
 * hands the url to a WebViewClientListener. Page start and finish events are also passed to that
 * listener. Every listener call is skipped while no listener is set.
 */
package com.zenrevex.android.webView;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps pages of the allowed domains in the WebView and hands every other link to the listener.
 */
public class QWebViewClient extends WebViewClient {

    public interface WebViewClientListener {
        void onPageLoadStarted(String url);

        void onPageLoadFinished(String url);

        void openExternalSite(String url);
    }

    private final QWebView mWebView;
    private WebViewClientListener mListener;

    public QWebViewClient(QWebView webView) {
        mWebView = webView;
    }

    public void setListener(WebViewClientListener listener) {
        mListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Passes the newer request-based callback to the string version, so both callbacks follow
        // one rule.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mWebView.isAllowedUrl(Uri.parse(url))) {
            // False lets the WebView load the url itself.
            return false;
        }
        if (mListener != null) {
            mListener.openExternalSite(url);
        }
        // True stops the load in this view, even when no listener is there to open the url
        // elsewhere.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mListener != null) {
            mListener.onPageLoadStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mListener != null) {
            mListener.onPageLoadFinished(url);
        }
    }
}
