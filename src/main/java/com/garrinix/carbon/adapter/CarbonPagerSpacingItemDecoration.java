/*
 * Applies the base spacing to each row, then clears the left and right offsets of rows whose view
 * type CarbonFeedPagerRecyclerAdapter reports as a pager type, so pagers keep their full width.
 */
package com.garrinix.carbon.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CarbonPagerSpacingItemDecoration extends CarbonSpacingItemDecoration {

    public CarbonPagerSpacingItemDecoration(int space) {
        super(space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemPosition = parent.getChildAdapterPosition(view);
        // Also works behind the load-more wrapper, which passes item view types through unchanged.
        if (CarbonFeedPagerRecyclerAdapter.isPagerViewType(parent.getAdapter().getItemViewType(itemPosition))) {
            // Pager rows get no horizontal spacing
            outRect.left = 0;
            outRect.right = 0;
        }
    }
}
