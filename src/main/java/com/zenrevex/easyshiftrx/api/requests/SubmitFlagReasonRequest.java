/*
 * Request body pairing a discussion flag reason id with a message; the id is given directly or
 * read from a DiscussionFlagReason.
 */
package com.zenrevex.easyshiftrx.api.requests;

import com.zenrevex.easyshiftrx.api.models.remote.DiscussionFlagReason;

public class SubmitFlagReasonRequest {
    public final long reasonId;
    public final String message;

    public SubmitFlagReasonRequest(long id, String message) {
        this.reasonId = id;
        this.message = message;
    }

    /**
     * The id is read here, so reason must not be null.
     */
    public SubmitFlagReasonRequest(DiscussionFlagReason reason, String message) {
        this.reasonId = reason.getId();
        this.message = message;
    }
}
