package com.zenrevex.easyshiftrx.camera2;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.g_2;
import androidx.lifecycle.q;

public class CameraController_LifecycleAdapter implements g_2 {
    final CameraController receiver;

    CameraController_LifecycleAdapter(CameraController receiver) {
        this.receiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, q logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.a("onCreate", 1)) {
                this.receiver.onCreate();
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.a("onResume", 1)) {
                this.receiver.onResume();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE && (!hasLogger || logger.a("onPause", 1))) {
            this.receiver.onPause();
        }
    }
}
