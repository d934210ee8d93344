// Stand-in for libaddressinput's FormOptions (the library is not served by the registry).
package com.google.i18n.addressinput.common;

public final class FormOptions {
    public Snapshot createSnapshot() {
        return new Snapshot();
    }

    public static final class Snapshot {
    }
}
