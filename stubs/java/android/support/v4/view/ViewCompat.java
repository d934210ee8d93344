// Stand-in for the old Android support library's ViewCompat (com.android.support is not served by
// the registry): the two members the Iconify library calls, answered by the platform's View.
package android.support.v4.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }

    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
