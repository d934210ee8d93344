// Stand-in for the old Android support library's LruCache (com.android.support is not served by the
// registry), as Jetifier would have pointed android-maps-utils 0.4.3 at the platform's own LruCache.
package android.support.v4.util;

public class LruCache<K, V> extends android.util.LruCache<K, V> {
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
