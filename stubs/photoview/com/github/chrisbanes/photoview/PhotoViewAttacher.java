package com.github.chrisbanes.photoview;

import android.widget.ImageView;

import io.getstream.photoview.OnPhotoTapListener;

/**
 * Stand-in for PhotoViewAttacher of com.github.chrisbanes:PhotoView, which no registry here
 * serves: hands zoom and photo taps on to io.getstream:photoview's attacher.
 */
public class PhotoViewAttacher {

    private final io.getstream.photoview.PhotoViewAttacher mAttacher;

    public PhotoViewAttacher(ImageView imageView) {
        mAttacher = new io.getstream.photoview.PhotoViewAttacher(imageView);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mAttacher.setOnPhotoTapListener(listener);
    }

    public void update() {
        mAttacher.update();
    }
}
