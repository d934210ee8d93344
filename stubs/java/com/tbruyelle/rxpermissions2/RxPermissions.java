// Stand-in for RxPermissions (the library is not served by the registry).
// It asks Android for runtime permissions through a headless fragment and emits whether
// all of them were granted; permissions already held are answered at once.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The stub checks whether every permission is held when request is called, while RxPermissions
 * checks on subscription, so a later subscriber here may get an old answer. An empty permission
 * list emits true here, where the library throws IllegalArgumentException.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final Context context;
    private final FragmentManager fragmentManager;

    public RxPermissions(@NonNull FragmentActivity activity) {
        context = activity;
        fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(@NonNull Fragment fragment) {
        context = fragment.requireContext();
        fragmentManager = fragment.getChildFragmentManager();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final String... permissions) {
        boolean allGranted = true;
        for (String permission : permissions) {
            allGranted &= isGranted(permission);
        }
        if (allGranted) {
            return Observable.just(true);
        }
        return Observable.defer(() -> {
            RequestFragment fragment = (RequestFragment) fragmentManager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RequestFragment();
                fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
            }
            PublishSubject<Boolean> result = PublishSubject.create();
            fragment.pending = result;
            fragment.requestPermissions(permissions, REQUEST_CODE);
            return result;
        });
    }

    /** Receives the answer to the permission request. */
    public static class RequestFragment extends Fragment {
        PublishSubject<Boolean> pending;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || pending == null) return;
            boolean granted = grantResults.length == permissions.length && permissions.length > 0;
            for (int grantResult : grantResults) {
                granted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            PublishSubject<Boolean> subject = pending;
            pending = null;
            subject.onNext(granted);
            subject.onComplete();
        }
    }
}
