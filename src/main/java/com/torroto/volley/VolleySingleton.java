package com.torroto.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.torroto.myapplication.MyApplication;

public class VolleySingleton {

    private static VolleySingleton instance = null;
    private RequestQueue requestQueue;
    private LruCache<String, Bitmap> lruCache;
    private ImageLoader imageLoader;

    private VolleySingleton() {
        lruCache = new LruCache<>(4 * 1024 * 1024);
        requestQueue = Volley.newRequestQueue(MyApplication.getAppContext());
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

    public static VolleySingleton getInstance() {
        if (instance == null)
            instance = new VolleySingleton();

        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void clearCache(){
        lruCache.evictAll();
    }

    public void clearCacheImage(String url){
        lruCache.remove(url);
    }
}
