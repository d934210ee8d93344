package com.zenrevex.android.util.logger;

import android.util.Log;

import androidx.annotation.IntDef;

import com.zenrevex.android.application.QApplication;
import com.zenrevex.easyshift.util.BuildUtilKt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Base logger makes sure levels of logs are initialized as expected.
 * 
 */
public abstract class BaseLogger {

    /**
     * The source retention means only lint checks these values, so nothing is checked at runtime.
     */
    @IntDef({ Log.ASSERT, Log.DEBUG, Log.ERROR, Log.INFO, Log.VERBOSE,
            Log.WARN })
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevels {
    };

    /**
     * A level enables its own messages and all higher ones. For example, WARN allows warnings and
     * errors but not info.
     */
    private static int sLevel = Log.ERROR;

    private static boolean sManualLevel = false;

    /**
     * @return level of logging
     */
    public static int getLevel() {
        return sLevel;
    }

    /**
     * Sets the level of logging and keeps it from being updated automatically
     * 
     * @param level
     */
    public static void setLevel(final @LogLevels int level) {
        sLevel = level;
        // After this, updateLevel never overrides the level again.
        sManualLevel = true;
    }

    /**
     * @return true if logger shouldLogDebug
     */
    protected static boolean shouldLogDebug() {
        updateLevel();
        return getLevel() <= Log.DEBUG;
    }

    /**
     * @return true if logger shouldLogError
     */
    protected static boolean shouldLogError() {
        updateLevel();
        return getLevel() <= Log.ERROR;
    }

    /**
     * @return true if logger shouldLogInfo
     */
    protected static boolean shouldLogInfo() {
        updateLevel();
        return getLevel() <= Log.INFO;
    }

    /**
     * @return always true
     */
    protected static boolean shouldLogVerbose() {
        updateLevel();
        return true;
    }

    /**
     * @return true if logger shouldLogWarning
     */
    protected static boolean shouldLogWarning() {
        updateLevel();
        return getLevel() <= Log.WARN;
    }

    /**
     * The level is left unchanged until the application exists. After that it is recomputed on
     * every check: VERBOSE in debug builds, ERROR otherwise.
     */
    private static void updateLevel() {
        if (QApplication.getApplication() != null) {
            if (!sManualLevel) {
                sLevel = BuildUtilKt.isDebug
                        ? Log.VERBOSE : Log.ERROR;
            }
        }
    }
}
