// Stand-in for the Zendesk Support SDK's configuration (support service; the SDK is not served by the registry).
// It holds the account settings and the identity of the user the app hands it.
package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.zendesk.sdk.model.access.Identity;

import java.util.ArrayList;
import java.util.List;

public enum ZendeskConfig {
    INSTANCE;

    private String zendeskUrl;
    private String applicationId;
    private String oauthClientId;
    private Identity identity;
    private final List<String[]> requests = new ArrayList<>();

    public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
        this.zendeskUrl = zendeskUrl;
        this.applicationId = applicationId;
        this.oauthClientId = oauthClientId;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    /** Files a support request (subject, body); the stand-in keeps it on the device. */
    public synchronized void submitRequest(String subject, String body) {
        requests.add(new String[]{subject, body});
    }
}
