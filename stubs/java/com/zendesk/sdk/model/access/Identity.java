// Stand-in for the Zendesk Support SDK: the identity of the user who contacts support.
package com.zendesk.sdk.model.access;

public interface Identity {
}
