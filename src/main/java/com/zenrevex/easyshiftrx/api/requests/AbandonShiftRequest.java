/*
 * Request body carrying a reason and a free-text comment for abandoning a shift, made directly or
 * through the fluent Builder.
 */
package com.zenrevex.easyshiftrx.api.requests;

public class AbandonShiftRequest {
    private String reason;
    private String comment;


    public AbandonShiftRequest(String reason, String comment) {
        this.reason = reason;
        this.comment = comment;
    }

    /**
     * Setters can be called in any order and each returns the builder; a field never set stays
     * null in the built request.
     */
    public static class Builder {
        private String reason, comment;

        public AbandonShiftRequest build() {
            return new AbandonShiftRequest(this.reason, this.comment);
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder reason(String reason) {
            this.reason = reason;
            return this;
        }
    }
}
