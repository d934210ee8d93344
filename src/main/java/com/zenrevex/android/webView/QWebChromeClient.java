/*
 * Passes WebView chrome events to a WebChromeClientListener that is set after construction, and
 * uses the owning QWebView for full-screen content. Listener calls are skipped while no listener
 * is set. File chooser requests then go unhandled. Full-screen views are placed in the QWebView's
 * custom content FrameLayout, and the two views swap visibility when that content is shown and
 * again when it is hidden.
 */
package com.zenrevex.android.webView;

import android.content.Context;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Reports page progress, file chooser requests and geolocation prompts to the listener, and shows
 * full-screen content (video) in the custom content view.
 */
public class QWebChromeClient extends WebChromeClient {

    public interface WebChromeClientListener {
        void onProgressChanged(WebView view, int progress);

        void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

        void showGeolocationDisabledAlert();
    }

    private final QWebView mWebView;
    private WebChromeClientListener mListener;

    public QWebChromeClient(QWebView webView) {
        mWebView = webView;
    }

    public void setListener(WebChromeClientListener listener) {
        mListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mListener != null) {
            mListener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        if (mListener == null) {
            // Returning false tells the WebView that the chooser request was not handled here.
            return false;
        }
        // Only the first accepted MIME type is passed on, or an empty string when the page lists
        // none.
        String acceptType = params.getAcceptTypes().length > 0 ? params.getAcceptTypes()[0] : "";
        // Adapts the listener's single-Uri callback to the array that the WebView expects. A null
        // uri stays null rather than becoming an empty array.
        mListener.openFileChooser(uri -> filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri}), acceptType, null);
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        LocationManager locationManager = (LocationManager) mWebView.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Location counts as available when either the GPS provider or the network provider is on.
        boolean enabled = locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        if (!enabled && mListener != null) {
            mListener.showGeolocationDisabledAlert();
        }
        // Permission is granted only when location is available. The retain flag is false, so the
        // page is asked again on its next request.
        callback.invoke(origin, enabled, false);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        FrameLayout customContent = mWebView.getCustomContentView();
        if (customContent == null) {
            // With no container to show the view in, the WebView is told at once that the custom
            // view is hidden.
            callback.onCustomViewHidden();
            return;
        }
        customContent.addView(view);
        customContent.setVisibility(View.VISIBLE);
        // The page is hidden while the full-screen content shows. onHideCustomView makes it
        // visible again.
        mWebView.setVisibility(View.GONE);
    }

    @Override
    public void onHideCustomView() {
        FrameLayout customContent = mWebView.getCustomContentView();
        if (customContent != null) {
            customContent.removeAllViews();
            customContent.setVisibility(View.GONE);
        }
        mWebView.setVisibility(View.VISIBLE);
    }
}
