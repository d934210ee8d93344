/*
 * Immutable request body holding the text of a new discussion comment.
 */
package com.zenrevex.easyshiftrx.api.requests;

public class CreateDiscussionCommentRequest {
    public final String body;

    public CreateDiscussionCommentRequest(String body) {
        this.body = body;
    }
}
