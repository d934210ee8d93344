/*
 * Shows a web page whose address comes from the launching intent, restricted to a fixed set of
 * domains. getDefaultUrl tries the URL extra first, then the intent data's host as a short page
 * name or a nested url query parameter, and otherwise returns the default address. Each supplied
 * URL must pass isKnownDomainUrl against getDomainsSet. onCreate sets the title from the title
 * extra.
 */
package com.zenrevex.easyshift;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenrevex.android.activity.QBaseWebViewActivity;
import com.zenrevex.easyshift.auth.SessionManager;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Web view activity for the app's help and policy pages
 */
public class EasyShiftWebActivity extends QBaseWebViewActivity {
	/**
	 * Tag
	 */
	private static final String TAG = "EasyShiftWebActivity";

	/**
	 * URL
	 */
	public static final String URL_TOS = "http://www.mobile-app.example/policies/terms/";
	public static final String URL_FAQ = "https://support-site.example/hc/en-us/categories/200537499-FAQ";
	public static final String URL_GLOSSARY = "https://support-site.example/hc/en-us/categories/200553105-Glossary";
	public static final String URL_PRIVACY = "http://www.mobile-app.example/policies/privacy/";

	// Extras
	public static final String KEY_URL = "_webview_url";
	/**
	 * Read by getDefaultTitle; when missing or empty the title is null.
	 */
	public static final String KEY_TITLE = "_activity_title";

	private static final String DEFAULT_URL = "http://mobile-app.example";

	@Override
	protected boolean isRequiresAuth() {
		// The page opens without a logged-in session.
		return false;
	}

	protected SessionManager getSessionManager() {
		return SessionManager.Companion.getInstance();
	}

	@Override
	public String getDefaultTitle() {
		Intent intent = getIntent();
		if(intent != null) {
			String title = intent.getStringExtra(KEY_TITLE);
			if(!TextUtils.isEmpty(title)) {
				return title;
			}
		}
		return null;
	}

	@Override
	protected String getDefaultUrl() {
		Intent intent = getIntent();
		if(intent != null) {
			String url = intent.getStringExtra(KEY_URL);
			Uri data = intent.getData();
			// Check for URL
			if(!TextUtils.isEmpty(url) && isKnownDomainUrl(url)) {
				// An extra URL off the known domains is ignored, and lookup continues with the
				// intent data.
				return url;
			}
			// Check for data
			if(data != null && data.getHost() != null) {
				// Hosts map to fixed pages; for example, data with host faq returns URL_FAQ, and
				// an unlisted host leaves the switch and ends at the default.
				switch(data.getHost()) {
					case "glossary": return URL_GLOSSARY;
					case "faq": return URL_FAQ;
					case "tos": return URL_TOS;
					case "privacy": return URL_PRIVACY;
					case "url":
						// The url case is last, so a missing parameter or one on an unknown domain
						// also leaves the switch and reaches DEFAULT_URL.
						url = data.getQueryParameter("url");
						if(!TextUtils.isEmpty(url) && isKnownDomainUrl(url)) {
							return url;
						}
				}
			}
		}
		// Default
		return DEFAULT_URL;
	}

	/**
	 * Whether the URL is a web address on one of the known domains
	 */
	private boolean isKnownDomainUrl(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if(host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
			return false;
		}
		// Lowercased with Locale.ROOT so matching ignores case and the device locale.
		host = host.toLowerCase(Locale.ROOT);
		for(String domain : getDomainsSet()) {
			if(host.equals(domain) || host.endsWith("." + domain)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected Set<String> getDomainsSet() {
		// Built fresh on each call; adding a domain here widens what getDefaultUrl accepts.
		Set<String> set = new HashSet<>();
		set.add("mobile-app.example");
		set.add("company-site.example");
		set.add("support-site.example");
		return set;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showActionBar();

		setTitle(getDefaultTitle());
		// Restrict navigation to the known domains
		setAllowAnyDomain(false);
	}

	@Override
	protected boolean onUpNavigationClick() {
		// Up closes this activity instead of going to a parent screen.
		finish();
		return true;
	}
}
