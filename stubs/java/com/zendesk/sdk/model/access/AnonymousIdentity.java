// Stand-in for the Zendesk Support SDK (not served by the registry): a user known by email and name.
package com.zendesk.sdk.model.access;

public class AnonymousIdentity implements Identity {
    private final String email;
    private final String name;

    private AnonymousIdentity(String email, String name) {
        this.email = email;
        this.name = name;
    }

    public static class Builder {
        private String email;
        private String name;

        public Builder withEmailIdentifier(String email) {
            this.email = email;
            return this;
        }

        public Builder withNameIdentifier(String name) {
            this.name = name;
            return this;
        }

        public Identity build() {
            return new AnonymousIdentity(email, name);
        }
    }
}
