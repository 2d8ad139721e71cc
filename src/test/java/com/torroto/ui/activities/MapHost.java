/*
 * Records every call a map screen makes on a GoogleMap and on the camera and icon factories. It
 * does this by backing them with dynamic proxies that log each call and return a plausible answer.
 * map() installs the factory delegates and builds the map; tests then read calls or argumentsOf to
 * check what the screen drew, in order. Objects the map hands back, such as markers, are recording
 * proxies too, and their calls go into the same list.
 */
package com.torroto.ui.activities;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * For the map screens' tests, the device's side of Google Maps, which Play services would give: a
 * GoogleMap (and the camera and icon factories) whose calls are kept in order, e.g.
 * "addMarker" with its MarkerOptions or "addPolyline" with its PolylineOptions.
 */
public class MapHost {

    /** A call to the map: the method's name and its arguments. */
    public static class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            // A proxy receives null args for a method without parameters. Storing an empty array
            // instead lets readers use args.length without a null check.
            this.args = args == null ? new Object[0] : args;
        }
    }

    /**
     * Shared by every proxy this host makes, including those made for returned objects, so it
     * keeps one order across all of them.
     */
    public final List<Call> calls = new ArrayList<>();

    /** A map the host hands to onMapReady; the camera and icon factories are set up with it. */
    public GoogleMap map() {
        // The factories' static methods go through these delegates, so the delegates must be
        // installed before the screen builds camera updates or icons; each map() call replaces
        // them.
        CameraUpdateFactory.zza(delegate(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(delegate(zze.class));
        return new GoogleMap(delegate(IGoogleMapDelegate.class));
    }

    /** The arguments of each call with the name, in order. */
    public List<Object> argumentsOf(String name) {
        List<Object> found = new ArrayList<>();
        // Iterates a copy, so calls recorded while the loop runs don't disturb it. Only each
        // call's first argument is collected.
        for (Call call : new ArrayList<>(calls)) {
            if (call.name.equals(name)) {
                found.add(call.args[0]);
            }
        }
        return found;
    }

    /** Answers as the map service would: new delegates for the objects it makes, a wrapped tag or update. */
    private <T> T delegate(Class<T> type) {
        // Each proxy keeps its own last wrapped argument, so a value set on one returned object is
        // read back only from that object.
        Object[] tag = new Object[1];
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(new Call(method.getName(), args));
            Class<?> result = method.getReturnType();
            if (result == IObjectWrapper.class) {
                // A method with no arguments that returns a wrapper, like a getter, gets back the
                // last wrapper passed in. One with arguments gets those arguments wrapped as a
                // list, which is what a camera update carries.
                return args == null ? tag[0] : ObjectWrapper.wrap(Arrays.asList(args));
            }
            if (args != null && args.length == 1 && args[0] instanceof IObjectWrapper) {
                tag[0] = args[0];
            }
            if (result == CameraPosition.class) {
                return new CameraPosition(new LatLng(0, 0), 12f, 0f, 0f);
            }
            // Identity-based hashCode and equals let proxies be told apart and used as map keys.
            if (method.getName().equals("hashCode")) {
                return System.identityHashCode(proxy);
            }
            if (method.getName().equals("equals")) {
                return proxy == args[0];
            }
            // Any interface result gets a fresh recording proxy, so chained calls on returned
            // objects keep working.
            if (result.isInterface()) {
                return delegate(result);
            }
            return defaultValue(result);
        }));
    }

    /**
     * Gives zero or false for the primitive returns used here, and null for objects and for void.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == long.class) return 0L;
        return null;
    }
}
