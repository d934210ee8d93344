// Stand-in for the Zendesk Support SDK (not served by the registry): what a support request carries.
package com.zendesk.sdk.feedback;

import java.io.Serializable;

public abstract class BaseZendeskFeedbackConfiguration implements Serializable {
    public abstract String getRequestSubject();

    public String getAdditionalInfo() {
        return "";
    }
}
