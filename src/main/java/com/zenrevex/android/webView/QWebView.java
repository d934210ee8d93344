/*
 * A WebView with JavaScript, DOM storage and geolocation turned on. It creates its own
 * WebViewClient and WebChromeClient, and callers reach them only through their listener setters.
 * Both clients call back into this view: QWebViewClient checks isAllowedUrl before a navigation,
 * and QWebChromeClient takes the custom content view for full-screen content. Domains are stored
 * in lower case and compared with a lower-cased host.
 */
package com.zenrevex.android.webView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * A WebView that stays on a set of domains (and their subdomains) and reports its events to the
 * hosting activity.
 */
public class QWebView extends WebView {
    private final QWebViewClient mWebViewClient = new QWebViewClient(this);
    private final QWebChromeClient mWebChromeClient = new QWebChromeClient(this);
    /**
     * Lower-case domain names, filled only by setDomainsSet.
     */
    private final Set<String> mDomains = new HashSet<>();
    private boolean mAllowAnyDomain = false;
    private FrameLayout mCustomContentView;

    public QWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public QWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        setWebViewClient(mWebViewClient);
        setWebChromeClient(mWebChromeClient);
    }

    public void setWebViewClientListener(QWebViewClient.WebViewClientListener listener) {
        mWebViewClient.setListener(listener);
    }

    public void setWebChromeClientListener(QWebChromeClient.WebChromeClientListener listener) {
        mWebChromeClient.setListener(listener);
    }

    public void setDomainsSet(Set<String> domains) {
        // Replaces the whole set. A null argument leaves the set empty, so only setAllowAnyDomain
        // can then allow a url.
        mDomains.clear();
        if (domains != null) {
            for (String domain : domains) {
                mDomains.add(domain.toLowerCase(Locale.US));
            }
        }
    }

    public void setAllowAnyDomain(boolean allowAnyDomain) {
        mAllowAnyDomain = allowAnyDomain;
    }

    public void setCustomContentView(FrameLayout customContentView) {
        mCustomContentView = customContentView;
    }

    public FrameLayout getCustomContentView() {
        return mCustomContentView;
    }

    /** Whether the url may open in this view: any domain when allowed, else one of the set or a subdomain. */
    public boolean isAllowedUrl(Uri uri) {
        if (mAllowAnyDomain) {
            return true;
        }
        String host = uri.getHost();
        // Urls without a host, such as mailto: links, are never allowed unless any domain is
        // allowed.
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        for (String domain : mDomains) {
            // The dot prefix limits matches to real subdomains. With "example.com" in the set,
            // "m.example.com" matches, but "badexample.com" does not.
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }
}
