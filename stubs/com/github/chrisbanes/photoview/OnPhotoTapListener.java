/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview): told of a tap on the photo, with the
 * tap's place relative to the photo (0..1 from its left and top edges).
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
