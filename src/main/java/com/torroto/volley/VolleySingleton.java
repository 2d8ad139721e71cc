/*
 * Holds one shared Volley request queue and image loader for the app, created lazily by
 * getInstance. The queue's HurlStack passes every request URL through rewriteUrl before
 * connecting, so a system property can redirect all traffic to another backend. Bitmaps the loader
 * fetches go into an in-memory LRU cache limited to 4 MiB, which clearCache and clearCacheImage
 * empty. Once setSessionData supplies a session store, getHeaders reads the user id and token from
 * it. Before that, getHeaders returns an empty list.
 */
package com.torroto.volley;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.torroto.utils.myapplication.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import model.RequestHeader;
import session.SessionManager;

public class VolleySingleton {

    private static VolleySingleton instance = null;
    private RequestQueue requestQueue;
    private LruCache<String, Bitmap> lruCache;
    private ImageLoader imageLoader;
    private SharedPreferences sessionData;

    private VolleySingleton() {
        // The limit is in bytes: each picture counts its bitmap's size.
        lruCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // For example, a 512x512 ARGB_8888 bitmap counts 512*512*4 = 1,048,576 bytes, so
                // four such bitmaps fill the cache before the least recently used one is evicted.
                return value.getByteCount();
            }
        };
        requestQueue = newRequestQueue(MyApplication.getAppContext());
        // Volley's ImageLoader calls getBitmap before any network fetch and putBitmap after
        // decoding. It passes the cache key it builds for the request in both calls.
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return lruCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                lruCache.put(url, bitmap);

            }
        });
    }

    private static RequestQueue newRequestQueue(Context context) {
        // HurlStack calls rewriteUrl on each request's URL just before opening the connection, so
        // every request sent through this queue follows the backend setting.
        return Volley.newRequestQueue(context, new HurlStack(VolleySingleton::rewriteUrl));
    }

    /**
     * The setting "torroto.backend" (e.g. http://127.0.0.1:8080), when set, sends every request to
     * that base instead of the scheme, host and port the URL names; unset, URLs stay as written.
     */
    public static String rewriteUrl(String url) {
        // The property is read on every call, so changing it at runtime affects later requests.
        String backend = System.getProperty("torroto.backend");
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        // One trailing slash is dropped so that the base joins the URL's own /api/... path without
        // a double slash.
        String base = backend.endsWith("/") ? backend.substring(0, backend.length() - 1) : backend;
        return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(base));
    }

    public static VolleySingleton getInstance() {
        // The first call builds the cache, the request queue and the image loader in one go.
        if (instance == null)
            instance = new VolleySingleton();

        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    /** The session store whose user id and token go out as headers. */
    public void setSessionData(SharedPreferences sessionData) {
        this.sessionData = sessionData;
    }

    public List<RequestHeader> getHeaders() {
        List<RequestHeader> headers = new ArrayList<>();
        // With no session store, requests get no userid or token header. With a store but no saved
        // value, the header is sent with an empty string.
        if (sessionData != null) {
            headers.add(new RequestHeader("userid", sessionData.getString(SessionManager.KEY_USER_ID, "")));
            headers.add(new RequestHeader("token", sessionData.getString(SessionManager.KEY_TOKEN, "")));
        }
        return headers;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void clearCache(){
        // Only the in-memory bitmaps are dropped. The request queue's own response cache is left
        // untouched.
        lruCache.evictAll();
    }

    public void clearCacheImage(String url){
        lruCache.remove(url);
    }
}
