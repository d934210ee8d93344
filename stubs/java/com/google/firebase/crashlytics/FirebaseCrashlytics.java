// Stand-in for Firebase Crashlytics (crash reporting service; the SDK is not served whole by the registry).
// It keeps the breadcrumbs, keys and recorded exceptions of this process and writes them to logcat;
// nothing is sent anywhere.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final int MAX_LOG_LINES = 64;
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<String> logLines = new ArrayList<>();
    private final List<Throwable> exceptions = new ArrayList<>();
    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String message) {
        if (logLines.size() == MAX_LOG_LINES) logLines.remove(0);
        logLines.add(message);
    }

    public synchronized void recordException(Throwable throwable) {
        exceptions.add(throwable);
        Log.w(TAG, "Non-fatal for user " + userId + " " + customKeys + ": " + throwable, throwable);
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }
}
