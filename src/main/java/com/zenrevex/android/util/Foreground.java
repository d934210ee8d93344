/*
 * Tracks whether the application has a resumed activity by registering itself as the Application's
 * activity lifecycle callbacks. Each pause schedules a check CHECK_DELAY ms later, and a resume
 * within that window cancels it, so moving between activities causes no background event.
 * Listeners hear only real transitions: onBecameForeground when a resume follows a background
 * state, and onBecameBackground when the delayed check still finds the app paused. The single
 * instance must be made once with createInstance before getInstance is called.
 */
package com.zenrevex.android.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Class allows listening for when an application goes into the background
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = Foreground.class.getName();

    /**
     * Delay in milliseconds between a pause and the background check.
     */
    public final static long CHECK_DELAY = 500;

    private static Foreground sInstance;

    /**
     * mForeground starts false, so the first resumed activity notifies onBecameForeground.
     */
    private boolean mForeground = false, mPaused = true;

    /**
     * The pending background check, kept so that the next pause or resume can cancel it.
     */
    private Runnable mRunnable;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the instance, and the
     * delayed checks run there.
     */
    private Handler mHandler = new Handler();

    public interface ForegroundListener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * Iteration works on a snapshot, so a listener may add or remove listeners while being
     * notified without a ConcurrentModificationException.
     */
    private List<ForegroundListener> mForegroundListeners = new CopyOnWriteArrayList<ForegroundListener>();

    private Foreground(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public static Foreground createInstance(Application application) {
        // A second call throws instead of registering a second set of lifecycle callbacks.
        if (sInstance != null) {
            throw new IllegalStateException(
                    "A Foreground has been created already, call getInstance() instead.");
        }
        sInstance = new Foreground(application);
        return sInstance;
    }

    public static Foreground getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(
                    "A Foreground instance must be created first.");
        }
        return sInstance;
    }

    public void addListener(ForegroundListener listener) {
        mForegroundListeners.add(listener);
    }

    public boolean isBackground() {
        return !mForeground;
    }

    public boolean isForeground() {
        return mForeground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mPaused = true;

        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }

        // If activity A pauses at 0 ms and B resumes at 200 ms, this runnable is removed and
        // nothing fires. If nothing resumes, at 500 ms the state turns to background and listeners
        // are told.
        mHandler.postDelayed(mRunnable = new Runnable() {
            @Override
            public void run() {
                // mPaused is checked again because a resume may have happened without removing
                // this exact runnable before it ran.
                if (mForeground && mPaused) {
                    mForeground = false;
                    for (ForegroundListener l : mForegroundListeners) {
                        if (l != null) {
                            l.onBecameBackground();
                        }
                    }
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mPaused = false;
        // Captured before the state is set, so only a change from false to true notifies
        // listeners.
        boolean wasBackground = !mForeground;
        mForeground = true;

        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }

        if (wasBackground) {
            for (ForegroundListener l : mForegroundListeners) {
                if (l != null) {
                    l.onBecameForeground();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    public void removeListener(ForegroundListener listener) {
        mForegroundListeners.remove(listener);
    }
}
