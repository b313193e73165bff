/*
 * Wraps the caller's listener so that every bitmap Volley delivers is redrawn with rounded corners
 * before the caller sees it. The cache still holds the unrounded image, so each delivery, cached
 * or fetched, is rounded again.
 */
package com.yy.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's ImageLoader that can also hand on its images with rounded corners.
 */
public class YYImageLoader extends ImageLoader {

    public YYImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    /**
     * As get(requestUrl, listener, maxWidth, maxHeight); with isRound, each image that reaches the
     * listener has corners of the given radius.
     */
    public ImageContainer get(String requestUrl, final ImageListener listener, int maxWidth, int maxHeight,
                              boolean isRound, final float radius) {
        if (!isRound) {
            return get(requestUrl, listener, maxWidth, maxHeight);
        }
        return get(requestUrl, new ImageListener() {

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if (bitmap != null) {
                    // A new container carries the rounded bitmap and the same URL; a null bitmap,
                    // as in the first immediate call, is passed on unchanged.
                    response = new ImageContainer(toRound(bitmap, radius), response.getRequestUrl(), null, null);
                }
                listener.onResponse(response, isImmediate);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        }, maxWidth, maxHeight);
    }

    private static Bitmap toRound(Bitmap bitmap, float radius) {
        // ARGB_8888 gives the output an alpha channel, so the corners outside the rounded
        // rectangle stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader paints the source pixels only within the rounded rectangle; radius is in the
        // bitmap's pixels, so for a 100×100 image a radius of 50 yields a circle.
        new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }
}
