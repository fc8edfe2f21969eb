package com.github.chrisbanes.photoview;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for PhotoView of com.github.chrisbanes:PhotoView, which no registry here serves: the
 * plain image view of a pager page. Zoom and photo taps come from the PhotoViewAttacher that the
 * caller attaches to it.
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
