// Stand-in for the Zendesk Support SDK (see SupportActivity here).
package com.zendesk.sdk.support;

public enum ContactUsButtonVisibility { OFF }
