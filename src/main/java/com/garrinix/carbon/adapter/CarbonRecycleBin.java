/*
 * Pages enter through addScrapView and leave through getScrapView, each kept in the SparseArray of
 * its view type under the position it left. setViewTypeCount must run first, since both index an
 * array it creates.
 */
package com.garrinix.carbon.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Keeps the pages a pager removed, one heap per view type, so later pages of that type reuse them
 * instead of inflating new ones. A page goes back first to the position it left, else to any
 * position of its type.
 */
public final class CarbonRecycleBin {

    /**
     * Per view type, the removed pages keyed by the position they left.
     */
    private SparseArray<View>[] scrapViews;

    /**
     * Replaces every heap, so calling it again drops all kept pages; view types must fall in 0 to
     * viewTypeCount - 1.
     */
    @SuppressWarnings("unchecked")
    public void setViewTypeCount(final int viewTypeCount) {
        scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<>();
        }
    }

    /**
     * @return a removed page of viewType, taken out of the bin, or null when none is kept
     */
    View getScrapView(final int position, final int viewType) {
        final SparseArray<View> heap = scrapViews[viewType];
        if (heap.size() == 0) {
            return null;
        }
        int index = heap.indexOfKey(position);
        if (index < 0) {
            // A SparseArray keeps its keys in ascending order, so the fallback is the page kept
            // for the highest position.
            index = heap.size() - 1;
        }
        final View view = heap.valueAt(index);
        heap.removeAt(index);
        return view;
    }

    void addScrapView(final View view, final int position, final int viewType) {
        // A page already kept for this position and type is replaced and no longer reachable from
        // the bin.
        scrapViews[viewType].put(position, view);
    }

    /**
     * Called before the data behind the pages changes. The bin holds only pages the pager has
     * removed: a page still showing stays attached to the pager, which hands it in through
     * destroyItem when it rebuilds that page, so no page is moved here. The kept pages stay
     * reusable, since getView binds each again for its new position.
     */
    void scrapActiveViews() {
    }
}
