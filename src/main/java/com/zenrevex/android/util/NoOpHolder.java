package com.zenrevex.android.util;

/**
 * No Op Holder that holds nothing and performs nothing
 * 
 */
public class NoOpHolder {

    /**
     * It has no fields or methods, and creating one has no effect.
     */
    public NoOpHolder() {
        // ignore - no op
    }

}
