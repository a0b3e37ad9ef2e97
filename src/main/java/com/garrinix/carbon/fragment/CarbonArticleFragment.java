/*
 * Article screen whose content sits in an observable scroll view over a header image. Scrolling
 * moves the image down at half the scroll speed. Depending on isFabEnabled, the same half distance
 * either moves the floating action button up or moves the action icon down. The FAB behavior hides
 * the button once the image has moved so far that the button would pass the image's bottom edge,
 * and shows it again otherwise.
 */
package com.garrinix.carbon.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garrinix.carbon.R;
import com.garrinix.carbon.network.model.CarbonArticleInterface;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class CarbonArticleFragment<A extends CarbonArticleInterface>
        extends CarbonBaseArticleFragment<A> {

    private ObservableScrollView scrollView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        scrollView = view.findViewById(R.id.carbon_article_scroll_view);
        // getBackgroundColorResId must return a valid color resource, because getColor is called
        // on it directly.
        scrollView.setBackgroundColor(getResources().getColor(getBackgroundColorResId()));

        setScrollViewCallbacks();
    }

    @Override
    protected int getLayoutResId() {

        return R.layout.fragment_carbon_article;
    }

    @Override
    protected boolean isDividerEnabled() {

        return false;
    }

    private void setScrollViewCallbacks() {

        scrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {

            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

                // Skips all view movement unless the fragment's user-visible hint is set.
                if(getUserVisibleHint()) {

                    // Integer division: a scrollY of 101 gives a translation of 50 pixels.
                    getImage().setTranslationY(scrollY / 2);

                    if(isFabEnabled()) {

                        getFab().setTranslationY(-scrollY / 2);
                    }
                    else {

                        getActionIcon().setTranslationY(scrollY / 2);
                    }
                }
            }

            @Override
            public void onDownMotionEvent() {

                // Nothing to do
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

                // Nothing to do
            }
        });
    }

    @Override
    protected FloatingActionButton.Behavior getFabBehavior() {

        return new FloatingActionButton.Behavior() {

            @Override
            public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {

                // Any ImageView in the CoordinatorLayout counts as a dependency, so
                // onDependentViewChanged runs whenever such a view changes.
                if(dependency instanceof ImageView) {

                    return true;
                }

                return false;
            }

            @Override
            public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {

                final float translationY = dependency.getTranslationY();

                // Doubling translationY roughly recovers the scroll distance, because the scroll
                // callback sets the image translation to half of it. For example, an image height
                // of 600 and a FAB height of 112 with top padding 0 give a margin of 56, so the
                // FAB hides once translationY passes 272 (544 + 56 > 600).
                float lowerBound = dependency.getHeight();
                float upperBound = translationY * 2;

                int fabViewMargin = child.getHeight() / 2 + child.getPaddingTop();

                if(upperBound + fabViewMargin > lowerBound) {

                    child.hide();
                }
                else {

                    // show() is called only when the button is not already visible, which avoids
                    // repeated show calls on every dependency change.
                    if(child.getVisibility() != View.VISIBLE) {

                        child.show();
                    }
                }

                return true;
            }
        };
    }
}
