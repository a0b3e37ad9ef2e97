/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview): watches an ImageView's touches and
 * hands a single tap that lands on the shown photo to the OnPhotoTapListener, with x and y
 * relative to the photo's drawn bounds. Without a sized drawable the photo is taken to fill the
 * view's content area. Zooming is not part of this stand-in.
 */
package com.github.chrisbanes.photoview;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {

    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener onPhotoTapListener;

    @SuppressLint("ClickableViewAccessibility")
    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onTap(e.getX(), e.getY());
            }
        });
        imageView.setOnTouchListener(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private boolean onTap(float x, float y) {
        RectF photoRect = getPhotoRect();
        if (onPhotoTapListener == null || !photoRect.contains(x, y)) return false;
        onPhotoTapListener.onPhotoTap(imageView, (x - photoRect.left) / photoRect.width(),
                (y - photoRect.top) / photoRect.height());
        return true;
    }

    /**
     * The photo's bounds in view coordinates, as the image matrix draws it inside the padding.
     */
    private RectF getPhotoRect() {
        Drawable drawable = imageView.getDrawable();
        RectF rect;
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageView.getImageMatrix().mapRect(rect);
            rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        } else {
            rect = new RectF(imageView.getPaddingLeft(), imageView.getPaddingTop(),
                    imageView.getWidth() - imageView.getPaddingRight(),
                    imageView.getHeight() - imageView.getPaddingBottom());
        }
        return rect;
    }
}
