/*
 * Applies one fixed inset on all four sides of every item, whatever its position or the layout, so
 * the items at the list's edges also sit half a space from the RecyclerView's border.
 */
package com.garrinix.carbon.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every item half the space on each side, so two neighbouring items, in a row or a column,
 * are one full space apart.
 */
public class CarbonSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpace;

    /**
     * @param space the gap between two items, in pixels
     */
    public CarbonSpacingItemDecoration(final int space) {
        // Integer halving: a space of 5 gives 2 per side, so neighbours end up 4 apart.
        halfSpace = space / 2;
    }

    public CarbonSpacingItemDecoration(final Context context, @DimenRes final int spaceResId) {
        this(context.getResources().getDimensionPixelOffset(spaceResId));
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
