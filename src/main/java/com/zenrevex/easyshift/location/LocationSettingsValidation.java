/*
 * Checks whether the device is feeding mock locations and, if so, blocks use of the app. validate
 * subscribes to the shared location stream through isMockLocationSet, keeps only a true result and
 * then calls lockUp. In an activity, lockUp shows a dialog that either opens the developer
 * settings screen or exits the process. The returned Disposable is the caller's to dispose.
 */
package com.zenrevex.easyshift.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.zenrevex.easyshift.R;

import timber.log.Timber;

import io.reactivex.Maybe;

public class LocationSettingsValidation {
    private static Maybe<Boolean> isMockLocationSet(Context context) {
        // Takes at most the first two location fixes and judges by the later one. If the stream
        // ends after one fix, that fix is used; if it ends with none, the Maybe completes empty
        // and nothing is reported.
        return LocationManager.getInstance().asObservable()
                .take(2L)
                .lastElement()
                .map(Location::isFromMockProvider);
    }

    private static void lockUp(Context context) {
        Timber.e("We've detected a mock location in EasyShift.  Using mock locations is not allowed. Please disable mock locations in the 'Developer Settings' menu to continue using EasyShift");
        if (context instanceof Activity) {
            // No dialog is shown for an activity that is already finishing.
            if (((Activity) context).isFinishing()) {
                return;
            }
            new androidx.appcompat.app.AlertDialog.Builder(context)
                    .setTitle("Detected Spoofing")
                    .setMessage(
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.M ?
                                "We've detected a mock location in EasyShift. Using mock locations is not allowed. Please disable 'Allow Mock Locations' in the 'Developer Settings' menu to continue using EasyShift" :
                                "We've detected a mock location in EasyShift. Using mock locations is not allowed. Please set 'Mock Location App' to 'None' in the 'Developer Settings' menu to continue using EasyShift"
                    )
                    .setPositiveButton("Lets Fix it!", (dialog, which) -> {
                        dialog.dismiss();
                        LocationManager.getInstance().flush();
                        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                    })
                    .setNegativeButton("Later", (dialog, which) -> {
                        dialog.dismiss();
                        System.exit(0);
                    })
                    .show();
        } else {
            Toast.makeText(context, context.getString(R.string.location_message_mockLocationEnabled), Toast.LENGTH_LONG).show();
            ((Activity) context).finish();
        }
    }

    public static io.reactivex.disposables.Disposable validate(Context context) {
        return isMockLocationSet(context)
                .filter(mockEnabled -> mockEnabled)
                .subscribe(mockLocationEnabled -> {
                    lockUp(context);
                });
    }
}
