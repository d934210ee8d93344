/*
 * Forwards lifecycle events from a LifecycleOwner to a CameraController: ON_CREATE calls onCreate,
 * ON_RESUME calls onResume and ON_PAUSE calls onPause, and every other event is ignored.
 */
package com.zenrevex.easyshiftrx.camera2;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.MethodCallsLogger;

public class CameraController_LifecycleAdapter implements GeneratedAdapter {
    final CameraController receiver;

    CameraController_LifecycleAdapter(CameraController receiver) {
        this.receiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The receiver has no ON_ANY handler, so the catch-all pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // With a logger present, approveCall lets each named method run at most once per event
            // even if several adapters dispatch to the same object; 1 marks a call that takes no
            // arguments.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                this.receiver.onCreate();
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                this.receiver.onResume();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE && (!hasLogger || logger.approveCall("onPause", 1))) {
            this.receiver.onPause();
        }
    }
}
