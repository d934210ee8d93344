package com.zenrevex.android.util;

/**
 * Empty placeholder class
 * 
 */
public class ReservedHolder {
    /**
     * It has no fields or methods, and creating one has no effect.
     */
    public ReservedHolder() {
        // ignore - reserved
    }
};
