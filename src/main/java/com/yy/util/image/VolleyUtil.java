/*
 * Builds Volley image listeners that put the loaded bitmap, a default picture or an error picture
 * into an ImageView.
 */
package com.yy.util.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class VolleyUtil {

    /**
     * Shows defaultImage until the image arrives, and errorImage when it can't be loaded.
     */
    public static ImageLoader.ImageListener getImageListener(final ImageView view, final Bitmap defaultImage,
                                                             final Bitmap errorImage) {
        return new ImageLoader.ImageListener() {

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultImage != null) {
                    view.setImageBitmap(defaultImage);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImage != null) {
                    view.setImageBitmap(errorImage);
                }
            }
        };
    }
}
