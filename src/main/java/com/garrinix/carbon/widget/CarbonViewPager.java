/*
 * A plain ViewPager subclass with no behaviour of its own; its two constructors cover creation in
 * code and inflation from XML.
 */
package com.garrinix.carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The gallery's view pager, declared in its layout under this name.
 */
public class CarbonViewPager extends ViewPager {

    public CarbonViewPager(Context context) {
        super(context);
    }

    public CarbonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
