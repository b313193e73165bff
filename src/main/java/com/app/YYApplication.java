/*
 * Keeps process-wide state behind the static instance set in onCreate: the signed-in member and a
 * Volley-backed image loader. Until onCreate runs, getInstance returns null. onCreate also resets
 * YouYuanHttp.URL_HOST to the configured host, so code that points the app elsewhere must do so
 * afterwards.
 */
package com.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.app.constants.ConfigConstants;
import com.app.model.Member;
import com.yy.util.image.YYImageLoader;
import com.yy.util.net.YouYuanHttp;

public class YYApplication extends Application {

    private static YYApplication instance;

    private Member currentMember;
    private YYImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        YouYuanHttp.URL_HOST = ConfigConstants.URL_HOST;
        // sizeOf returns bytes, so the 4 * 1024 * 1024 limit is 4 MB of bitmap memory rather than
        // a count of entries; e.g. a 96x64 ARGB_8888 bitmap weighs 24576 bytes. Past that limit,
        // the least recently used bitmaps are evicted.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
        imageLoader = new YYImageLoader(Volley.newRequestQueue(this), new ImageLoader.ImageCache() {

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static YYApplication getInstance() {
        return instance;
    }

    /**
     * The signed-in member.
     */
    public Member getCurrentMember() {
        return currentMember;
    }

    /**
     * Set by sign-in.
     */
    public void setCurrentMember(Member currentMember) {
        this.currentMember = currentMember;
    }

    public YYImageLoader getImageLoader() {
        return imageLoader;
    }
}
