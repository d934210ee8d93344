/*
 * An abstract activity that hosts one QWebView and loads no initial fragment. onCreate wires the
 * progress bar, the full-screen content container, both client listeners and the domain set into
 * the web view, then either restores saved web view state or loads getDefaultUrl(). The page
 * start, finish and progress callbacks drive the progress bar, and a file-chooser request keeps a
 * pending callback that onActivityResult later completes. Cookie syncing runs between onResume and
 * onPause, and back presses step through web history before the base activity's handling.
 */
package com.zenrevex.android.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zenrevex.android.fragment.QBaseFragment;
import com.zenrevex.android.util.logger.Logger;
import com.zenrevex.android.webView.QWebChromeClient;
import com.zenrevex.android.webView.QWebView;
import com.zenrevex.android.webView.QWebViewClient;
import com.zenrevex.easyshift.R;

import java.util.Set;

/**
 * An activity meant for launching a WebView
 */
public abstract class QBaseWebViewActivity extends QBaseActivity implements
        QWebViewClient.WebViewClientListener,
        QWebChromeClient.WebChromeClientListener {
    private static final String TAG = "QBaseWebViewActivity";

    /**
     * Request code that ties the chooser started in openFileChooser to the matching branch in
     * onActivityResult.
     */
    private static final int RESULT_CODE_FILE_UPLOAD = 1001;

    // Manager object to keep the cookies synced while the activity is resumed
    private CookieSyncManager mCookieSyncManager = null;

    // We will need to access these on various UI events
    private ValueCallback<Uri> mUploadMessage = null;    // pending file upload callback
    private QWebView mWebView = null;                   // wrapper for chromium webview
    private ProgressBar mProgressBar = null;

    /**
     * Handed to the web view once, in onCreate, through setDomainsSet.
     */
    protected abstract Set<String> getDomainsSet();

    protected abstract String getDefaultUrl();

    /**
     * A replacement layout must still contain the quri_webview, webview_progress_bar and
     * fullscreen_custom_content views, because onCreate looks them up and calls the web view
     * directly.
     */
    @Override
    // Default behavior. If child wants to override, they have to override getLayoutId, providing a custom layout in getLayoutId()
    protected int getLayoutId() {
        return R.layout.qlib_base_webview_activity;
    }

    /**
     * Null makes QBaseActivity.onCreate skip its initial switchFragment call.
     */
    @Override
    protected QBaseFragment getInitialFragment() {
        return null;
    }


    /**
     * A null or empty URL is ignored, and so is any call made before onCreate has found the web
     * view.
     */
    protected void loadNewPage(final String url) {
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        switch (requestCode) {
            case RESULT_CODE_FILE_UPLOAD:
                // happens when user chooses file
                if (mUploadMessage == null) {
                    // Returning here also skips super.onActivityResult for this request code.
                    return;
                }

                // Stays null when the user cancels or no intent comes back, so the web view still
                // gets an answer for its pending request.
                Uri result = null;
                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                mUploadMessage.onReceiveValue(result);
                // Cleared so that a later result cannot deliver a second value through the same
                // callback.
                mUploadMessage = null;
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Web history is used first; only when there is none does QBaseActivity's fragment-pop or
        // finish logic run.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mWebView != null) {
            mWebView.dispatchConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Must run first: the superclass calls setContentView(getLayoutId()), so the findViewById
        // lookups below depend on it.
        super.onCreate(savedInstanceState);

        mProgressBar = findViewById(R.id.webview_progress_bar);
        mWebView = findViewById(R.id.quri_webview);
        mWebView.setCustomContentView((FrameLayout) findViewById(R.id.fullscreen_custom_content));
        mWebView.setWebChromeClientListener(this);
        mWebView.setWebViewClientListener(this);
        mWebView.setDomainsSet(getDomainsSet());
        // Created here so that onResume can call startSync on it.
        mCookieSyncManager = CookieSyncManager.createInstance(this);

        // A non-null bundle means the activity is being recreated, so the saved history and page
        // are restored instead of loading the default URL again.
        if (savedInstanceState != null) {
            Logger.d(TAG, "Restoring the WebView state");
            this.restoreWebView(savedInstanceState);
        } else {
            // Load the default url supplied by the derived activity.
            Logger.d(TAG, "Loading the default URL to load");
            this.loadNewPage(getDefaultUrl());
        }
    }

    @Override
    public void onPageLoadFinished(final String url) {
        Logger.d(TAG, "onPageLoadFinished() -- url: " + url);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageLoadStarted(final String url) {
        Logger.d(TAG, "onPageLoadStarted() -- url: " + url);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        // Stops the cookie sync that onResume started, before the base activity pauses.
        mCookieSyncManager.stopSync();

        super.onPause();
    }

    @Override
    public void onProgressChanged(final WebView view, final int progress) {
        Logger.d(TAG, "onProgressChanged(), progress: " + progress);
        mProgressBar.setProgress(progress);
    }

    @Override
    public void onResume() {
        super.onResume();

        mWebView.onResume();
        mCookieSyncManager.startSync();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so the bundle carries the web view state that restoreWebView reads
        // back in onCreate.
        if (mWebView != null) {
            mWebView.saveState(outState);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void openExternalSite(final String url) {
        Logger.d(TAG, "openExternalSite() -- url: " + url);

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app can handle the URL, the failure is only logged and the user
            // stays on the current page.
            Logger.e(TAG, "No app opens " + url, e);
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        Logger.d(TAG, "openFileChooser()");

        // Kept until onActivityResult answers it; a second request before then replaces the first
        // callback.
        mUploadMessage = uploadMsg;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // The chooser asks only for images, whatever acceptType the page passed.
        i.setType("image/*");

        startActivityForResult(Intent.createChooser(i, getString(R.string.uploadFileChoose)), RESULT_CODE_FILE_UPLOAD);
    }

    protected void refreshCurrentPage() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    protected void restoreWebView(Bundle inState) {
        if (mWebView != null) {
            mWebView.restoreState(inState);
        }
    }

    /**
     * Forwarded to the web view; a call made before onCreate has found the web view has no effect.
     */
    protected void setAllowAnyDomain(final boolean allowAnyDomain) {
        if (mWebView != null) {
            mWebView.setAllowAnyDomain(allowAnyDomain);
        }
    }

    @Override
    public void showGeolocationDisabledAlert() {
        // No dialog is built while the activity is finishing.
        if (this.isFinishing()) {
            return;
        }

        new AlertDialog.Builder(QBaseWebViewActivity.this)
                .setTitle(getString(R.string.location_title_locationDisabled))
                .setMessage(getString(R.string.location_message_locationDisabled))
                .setNeutralButton(getString(android.R.string.ok), (dialog, which) -> {
                    // do nothing...
                })
                .show();
    }
}
