/*
 * Immutable request body for a new discussion: the category id, a subject and a body. It is made
 * with the constructor or through the Builder, whose setters each return the builder so calls can
 * be chained before build.
 */
package com.zenrevex.easyshiftrx.api.requests;

public class CreateDiscussionRequest {
    public final long categoryId;
    public final String subject;
    public final String body;

    public CreateDiscussionRequest(long categoryId, String subject, String body) {
        this.categoryId = categoryId;
        this.subject = subject;
        this.body = body;
    }

    /**
     * Fields never set carry their defaults into build: categoryId 0 and a null subject or body.
     */
    public static class Builder {
        public long categoryId;
        public String subject;
        public String body;

        public Builder() {
        }

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        public CreateDiscussionRequest build() {
            return new CreateDiscussionRequest(
                    this.categoryId,
                    this.subject,
                    this.body
            );
        }

        public Builder categoryId(long categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public Builder subject(String subject) {
            this.subject = subject;
            return this;
        }
    }
}
