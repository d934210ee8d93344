// Stand-in for the map renderer that Google Play services installs on a device (its maps module is
// loaded by the Maps SDK under this class name; a renderer is not rebuilt here). It draws nothing,
// but keeps a camera (target and zoom) over a Web Mercator world the size of its view, answers the
// projection and visible region from it, holds markers, reports camera moves to the map's
// listeners, and hands a tap on its view to the marker under it.
package com.google.android.gms.maps.internal;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.StreetViewPanoramaOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.UnaryOperator;

public class CreatorImpl extends Binder implements zze {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public CreatorImpl() {
        attachInterface(this, "com.google.android.gms.maps.internal.ICreator");
    }

    /** An interface answered by name: unlisted calls return the type's default. */
    @SuppressWarnings("unchecked")
    static <T> T delegate(Class<T> type, Map<String, Function<Object[], Object>> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Function<Object[], Object> call = calls.get(method.getName() + "/" + method.getParameterCount());
            if (call != null) return call.apply(args);
            if (method.getName().equals("equals")) return proxy == args[0];
            if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
            Class<?> r = method.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            return null;
        });
    }

    /** One map: its view, camera, markers and listeners. */
    static final class Map2D {
        final List<Object[]> markers = new ArrayList<>(); // {marker, its position holder}
        LatLng target = new LatLng(0, 0);
        float zoom = 2f;
        boolean myLocation;
        boolean destroyed;
        zzn idle;
        zzl change;
        zzar markerClick;
        View view;
        final IGoogleMapDelegate google;

        Map2D(Context context) {
            // The view draws no tiles and handles no drag, pinch or fling. It swallows every touch
            // and uses only a finger lift to pick a marker, whereas a real map pans and zooms
            // under gestures.
            view = new FrameLayout(context) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) tap(event.getX(), event.getY());
                    return true;
                }
            };
            // Map calls not listed below do nothing and return false, 0 or null. getUiSettings
            // gives a proxy that ignores setters and reads false from getters, while a real map
            // starts with its scroll and zoom gestures enabled.
            google = delegate(IGoogleMapDelegate.class, Map.ofEntries(
                Map.entry("getCameraPosition/0", a -> new CameraPosition(target, zoom, 0, 0)),
                Map.entry("moveCamera/1", a -> { move(a[0], null); return null; }),
                Map.entry("animateCamera/1", a -> { move(a[0], null); return null; }),
                Map.entry("animateCameraWithCallback/2", a -> { move(a[0], (zzc) a[1]); return null; }),
                Map.entry("animateCameraWithDurationAndCallback/3", a -> { move(a[0], (zzc) a[2]); return null; }),
                Map.entry("addMarker/1", a -> addMarker((MarkerOptions) a[0])),
                Map.entry("isMyLocationEnabled/0", a -> myLocation),
                Map.entry("setMyLocationEnabled/1", a -> { myLocation = (Boolean) a[0]; return null; }),
                Map.entry("getUiSettings/0", a -> delegate(IUiSettingsDelegate.class, Map.of())),
                Map.entry("getProjection/0", a -> delegate(IProjectionDelegate.class, Map.of("getVisibleRegion/0", b -> visibleRegion(),
                    "toScreenLocation/1", b -> ObjectWrapper.wrap(toScreen((LatLng) b[0]))))),
                // The loaded map settles at its first camera, as a rendered one does
                Map.entry("setOnCameraIdleListener/1", a -> { idle = (zzn) a[0]; move(update(m -> m), null); return null; }),
                Map.entry("setOnCameraChangeListener/1", a -> { change = (zzl) a[0]; return null; }),
                Map.entry("setOnMarkerClickListener/1", a -> { markerClick = (zzar) a[0]; return null; })));
        }

        /** The world's size in pixels at the current zoom (256dp tiles). */
        double worldSize() {
            return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
        }

        int width() { return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels; }

        int height() { return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels; }

        static double mercatorY(double lat) {
            double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
            return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
        }

        static double latitude(double y) {
            return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        }

        android.graphics.Point toScreen(LatLng p) {
            double w = worldSize();
            double x = (p.longitude - target.longitude) / 360 * w + width() / 2.0;
            double y = (mercatorY(p.latitude) - mercatorY(target.latitude)) * w + height() / 2.0;
            return new android.graphics.Point((int) Math.round(x), (int) Math.round(y));
        }

        LatLng fromScreen(double x, double y) {
            double w = worldSize();
            double lng = target.longitude + (x - width() / 2.0) / w * 360;
            return new LatLng(latitude(mercatorY(target.latitude) + (y - height() / 2.0) / w), lng);
        }

        VisibleRegion visibleRegion() {
            LatLng nearLeft = fromScreen(0, height()), nearRight = fromScreen(width(), height());
            LatLng farLeft = fromScreen(0, 0), farRight = fromScreen(width(), 0);
            return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
        }

        /** Applies a camera update and tells the listeners, after the call returns as a renderer does. */
        @SuppressWarnings("unchecked")
        void move(Object update, zzc callback) {
            ((UnaryOperator<Map2D>) ObjectWrapper.unwrap((IObjectWrapper) update)).apply(this);
            // Animated and instant updates alike jump straight to the new camera and report one
            // change, finish and idle. A real renderer animates over time and reports changes
            // along the way.
            MAIN.post(() -> {
                if (destroyed) return;
                try {
                    CameraPosition position = new CameraPosition(target, zoom, 0, 0);
                    if (change != null) change.onCameraChange(position);
                    if (callback != null) callback.onFinish();
                    if (idle != null) idle.onCameraIdle();
                } catch (android.os.RemoteException e) {
                    throw new IllegalStateException(e);
                }
            });
        }

        zzt addMarker(MarkerOptions options) {
            String id = "m" + markers.size();
            LatLng[] position = {options.getPosition()};
            zzt[] marker = new zzt[1];
            // Other marker calls, such as setting its title, icon or visibility, change nothing.
            // isVisible reads the value from the options the marker was created with.
            marker[0] = delegate(zzt.class, Map.of(
                "getId/0", a -> id,
                "getPosition/0", a -> position[0],
                "setPosition/1", a -> { position[0] = (LatLng) a[0]; return null; },
                "isVisible/0", a -> options.isVisible(),
                "remove/0", a -> { markers.removeIf(m -> m[0] == marker[0]); return null; },
                "zzj/1", a -> a[0] == marker[0],
                "zzj/0", a -> id.hashCode()));
            markers.add(new Object[]{marker[0], position});
            return marker[0];
        }

        void tap(float x, float y) {
            double reach = 24 * view.getResources().getDisplayMetrics().density;
            for (Object[] m : new ArrayList<>(markers)) {
                android.graphics.Point p = toScreen(((LatLng[]) m[1])[0]);
                if (Math.hypot(p.x - x, p.y - y) <= reach && markerClick != null) {
                    try {
                        // The listener's result is ignored. With a real map, false makes the
                        // camera centre on the marker and open its info window; here nothing
                        // follows either way.
                        markerClick.zza((zzt) m[0]);
                    } catch (android.os.RemoteException e) {
                        throw new IllegalStateException(e);
                    }
                    return;
                }
            }
        }

        static void fit(Map2D map, LatLngBounds bounds, int padding) {
            map.target = bounds.getCenter();
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            if (lngSpan < 0) lngSpan += 360;
            double latSpan = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
            double density = map.view.getResources().getDisplayMetrics().density;
            double zx = Math.log((map.width() - 2.0 * padding) * 360 / (256 * density * Math.max(lngSpan, 1e-9))) / Math.log(2);
            double zy = Math.log((map.height() - 2.0 * padding) / (256 * density * Math.max(latSpan, 1e-12))) / Math.log(2);
            map.zoom = (float) Math.max(2, Math.min(21, Math.min(zx, zy)));
        }
    }

    private static IObjectWrapper update(UnaryOperator<Map2D> change) {
        return ObjectWrapper.wrap(change);
    }

    private static <T extends IInterface> T lifecycle(Class<T> type, Map2D map, Map<String, Function<Object[], Object>> extra) {
        java.util.HashMap<String, Function<Object[], Object>> calls = new java.util.HashMap<>(extra);
        calls.put("getMap/0", a -> map.google);
        calls.put("isReady/0", a -> true);
        // A map torn down with its fragment or view calls no one back
        calls.put("onDestroyView/0", a -> { map.destroyed = true; return null; });
        calls.put("onDestroy/0", a -> { map.destroyed = true; return null; });
        calls.put("getMapAsync/1", a -> {
            zzap callback = (zzap) a[0];
            MAIN.post(() -> {
                if (map.destroyed) return;
                try {
                    callback.zza(map.google);
                } catch (android.os.RemoteException e) {
                    throw new IllegalStateException(e);
                }
            });
            return null;
        });
        return delegate(type, calls);
    }

    @Override
    public IMapFragmentDelegate zzc(IObjectWrapper activity) {
        Map2D map = new Map2D(ObjectWrapper.unwrap(activity));
        return lifecycle(IMapFragmentDelegate.class, map, Map.of("onCreateView/3", a -> {
            // A fragment's view made again (back from another screen): the same map, out of its old parent
            map.destroyed = false;
            if (map.view.getParent() != null) ((android.view.ViewGroup) map.view.getParent()).removeView(map.view);
            return ObjectWrapper.wrap(map.view);
        }));
    }

    @Override
    public IMapViewDelegate zza(IObjectWrapper context, GoogleMapOptions options) {
        Map2D map = new Map2D(ObjectWrapper.unwrap(context));
        return lifecycle(IMapViewDelegate.class, map, Map.of("getView/0", a -> ObjectWrapper.wrap(map.view)));
    }

    @Override
    public ICameraUpdateFactoryDelegate zze() {
        return delegate(ICameraUpdateFactoryDelegate.class, Map.of(
            "zoomTo/1", a -> update(m -> { m.zoom = (Float) a[0]; return m; }),
            "newLatLng/1", a -> update(m -> { m.target = (LatLng) a[0]; return m; }),
            "newLatLngZoom/2", a -> update(m -> { m.target = (LatLng) a[0]; m.zoom = (Float) a[1]; return m; }),
            "newCameraPosition/1", a -> update(m -> { m.target = ((CameraPosition) a[0]).target; m.zoom = ((CameraPosition) a[0]).zoom; return m; }),
            "newLatLngBounds/2", a -> update(m -> { Map2D.fit(m, (LatLngBounds) a[0], (Integer) a[1]); return m; })));
    }

    @Override
    public com.google.android.gms.internal.maps.zze zzf() {
        // Bitmap descriptors stay what they were made from: this renderer draws nothing
        return delegate(com.google.android.gms.internal.maps.zze.class, Map.of(
            "zza/1", a -> ObjectWrapper.wrap(a[0]), "zzi/0", a -> ObjectWrapper.wrap("default")));
    }

    @Override
    public void zza(IObjectWrapper resources, int version) {
    }

    @Override
    public IStreetViewPanoramaViewDelegate zza(IObjectWrapper context, StreetViewPanoramaOptions options) {
        // Street View is not supported here: a panorama view or fragment gets null instead of a
        // working delegate.
        return null;
    }

    @Override
    public IStreetViewPanoramaFragmentDelegate zzd(IObjectWrapper activity) {
        return null;
    }

    @Override
    public android.os.IBinder asBinder() {
        return this;
    }
}
