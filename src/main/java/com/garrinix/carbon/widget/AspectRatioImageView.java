/*
 * Lets the normal ImageView measurement run, then replaces one side with a value computed from the
 * other by the ratio, with dominantMeasurement choosing which side leads; the setters change the
 * ratio or switch it on and off at run time.
 */
package com.garrinix.carbon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.garrinix.carbon.R;

/**
 * Image view whose height follows its width (or its width follows its height) by a fixed ratio
 * while the ratio is enabled. The ratio is height / width: 0.5625 gives a 16:9 image.
 */
public class AspectRatioImageView extends AppCompatImageView {

    /**
     * Values of the dominantMeasurement attribute: which measured side the other one follows.
     */
    public static final int MEASUREMENT_WIDTH = 0;
    public static final int MEASUREMENT_HEIGHT = 1;

    /**
     * A ratio of 1 makes the view square when it is enabled without an aspectRatio attribute.
     */
    private static final float DEFAULT_ASPECT_RATIO = 1f;

    private float aspectRatio;
    private boolean aspectRatioEnabled;
    private int dominantMeasurement;

    public AspectRatioImageView(Context context) {
        this(context, null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView);
        aspectRatio = a.getFloat(R.styleable.AspectRatioImageView_aspectRatio, DEFAULT_ASPECT_RATIO);
        aspectRatioEnabled = a.getBoolean(R.styleable.AspectRatioImageView_aspectRatioEnabled, false);
        dominantMeasurement = a.getInt(R.styleable.AspectRatioImageView_dominantMeasurement, MEASUREMENT_WIDTH);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first so getMeasuredWidth and getMeasuredHeight hold the sizes
        // the ratio starts from; with the ratio off, that result stands.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!aspectRatioEnabled) return;

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // For example, 1080px wide at ratio 0.5625 gives 607px high.
        if (dominantMeasurement == MEASUREMENT_HEIGHT) {
            // When height leads, 607px high at 0.5625 gives 607 / 0.5625 = 1079.1, cut to 1079px
            // wide; the int cast drops the fraction in both branches.
            width = (int) (height / aspectRatio);
        } else {
            height = (int) (width * aspectRatio);
        }
        // The derived side is set as computed, without checking it against the parent's measure
        // spec.
        setMeasuredDimension(width, height);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // A new ratio changes nothing on screen while the ratio is off, so layout is requested
        // only when it is in use.
        if (aspectRatioEnabled) {
            requestLayout();
        }
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        // Always relayouts, since turning the ratio on or off changes the measured size either
        // way.
        requestLayout();
    }
}
