/*
 * Static helpers that read device, locale, time zone and network details from Build, Locale,
 * TimeZone and the telephony and connectivity system services, returning most of them as strings.
 * getConnectionStateName and isCurrentNetworkTypeMobile both build on getConnectionState.
 * getConnectionState falls back to TYPE_MOBILE when the service is missing or no network is
 * active.
 */
package com.zenrevex.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A class that retrieves device information
 * 
 */
public class DeviceInfo {

    public static String getAPILevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            return tm.getNetworkOperatorName();
        }
        // Null means no telephony service is available on this device.
        return null;
    }

    public static int getConnectionState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                return ni.getType();
            }
        }
        // With no connectivity service or no active network, the result is reported as mobile, so
        // getConnectionStateName returns "Cellular" while the device is offline.
        return ConnectivityManager.TYPE_MOBILE;
    }

    public static String getConnectionStateName(Context context) {
        if (isCurrentNetworkTypeMobile(context)) {
            return "Cellular";
        } else {
            // Every non-mobile type, including ethernet or bluetooth, is reported as "WiFi".
            return "WiFi";
        }
    }

    public static String getLanguage() {
        return Locale.getDefault().getDisplayLanguage();
    }

    public static String getLocale() {
        // Concatenating with "" gives Locale.toString(), for example "en_US", and never throws on
        // a null value.
        return "" + Locale.getDefault();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getTimeZone() {
        final Date date = new Date();
        final TimeZone tz = TimeZone.getDefault();
        if (tz != null) {
            // Takes the short name for the current moment, so the same zone reads differently in
            // summer and winter, for example "PDT" versus "PST".
            return tz.getDisplayName(tz.inDaylightTime(date),
                    TimeZone.SHORT);
        }
        return null;
    }

    public static boolean isCurrentNetworkTypeMobile(Context context) {
        final int connectionState = getConnectionState(context);
        switch (connectionState) {
            // WiMAX is grouped with the mobile types, so it is reported as "Cellular".
            case ConnectivityManager.TYPE_WIMAX:
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                return true;
            default:
                return false;
        }
    }
};
