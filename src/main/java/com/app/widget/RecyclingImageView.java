/*
 * Adds nothing to ImageView; its one constructor is the one used when a layout is inflated.
 */
package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView of the chat's avatars.
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
