package com.zenrevex.android.application;

import android.app.Application;

/**
 * Base application: keeps the running instance for helpers that have no context of their own.
 */
public class QApplication extends Application {
    private static QApplication sApplication;

    public static QApplication getApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
    }
}
