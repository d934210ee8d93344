// Stand-in for the old Android support library's RecyclerView (com.android.support is not served by the
// registry), as Jetifier would have pointed melnykov's FloatingActionButton 1.3.0 at AndroidX's. The app
// attaches the button to list views only; these two types let its class load.
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }

    public abstract static class OnScrollListener extends androidx.recyclerview.widget.RecyclerView.OnScrollListener {
    }
}
