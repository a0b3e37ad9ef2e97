/*
 * Article screen that places the header image in an AppBarLayout and overlays a category label on
 * it. onViewCreated binds the app bar and the label. It then registers an offset listener that
 * fades the label out as the bar collapses and back in as it expands, and sizes the bar from the
 * screen width and the image aspect ratio. When the article response arrives, onResponse fills the
 * label from the getCategory hook and makes it visible.
 */
package com.garrinix.carbon.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garrinix.carbon.R;
import com.garrinix.carbon.network.model.CarbonArticleInterface;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class CarbonArticleFragmentAppBarLayout<A extends CarbonArticleInterface>
        extends CarbonBaseArticleFragment<A> {

    private AppBarLayout appBarLayout;
    private TextView category;

    /**
     * Records the alpha last requested for the label, so a fade animation starts only when the
     * state flips and not on every offset callback.
     */
    private boolean categoryTransparent;

    @Override
    protected int getLayoutResId() {

        return R.layout.fragment_carbon_article_app_bar_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        appBarLayout = view.findViewById(R.id.carbon_app_bar_layout);
        category = view.findViewById(R.id.carbon_article_collapsing_toolbar_category_title);

        setAppBarLayoutOnOffsetChangedListener();
        setAppBarLayoutHeight();
    }

    private void setAppBarLayoutOnOffsetChangedListener() {

        // Layouts without the category view get no offset listener.
        if(category == null) {

            return;
        }

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // Skips hidden labels; setCategory makes the label visible only when the category
                // is non-empty.
                if(category.getVisibility() != View.VISIBLE) {

                    return;
                }

                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. For example, a label height of 40 and a bar height of 400 give a
                // bound of -180, so the label fades out once the bar has scrolled more than 180
                // pixels.
                final int categoryLowerBound = category.getHeight() / 2 - (appBarLayout.getHeight() / 2);

                if(verticalOffset > categoryLowerBound) {

                    if(categoryTransparent) {

                        category.animate().alpha(1);
                        categoryTransparent = false;
                    }
                }
                else {

                    if(!categoryTransparent) {

                        category.animate().alpha(0);
                        categoryTransparent = true;
                    }
                }
            }
        });
    }

    private void setAppBarLayoutHeight() {

        final float imageAspectRatio = getImageAspectRatio();

        // A ratio of 0 keeps the layout's own height for the app bar.
        if(imageAspectRatio == 0) {

            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The height follows the image proportions across the full screen width; for example, 1080
        // px wide with a ratio of 0.5625 gives 607 px.
        int defaultHeight = (int) (metrics.widthPixels * imageAspectRatio);

        // With COMPLEX_UNIT_PX the value comes back unchanged, so the height stays in pixels.
        int appBarLayoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                defaultHeight, getResources().getDisplayMetrics());

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        params.height = appBarLayoutHeight;
    }

    /**
     * Sets categoryTransparent to match the alpha it animates to, so the offset listener's next
     * fade starts from the right state.
     */
    private void setCategory(final String category) {

        if(!TextUtils.isEmpty(category)) {

            if(this.category != null) {

                this.category.setText(category);
                this.category.setBackgroundColor(getDividerColorInt());
                this.category.setVisibility(View.VISIBLE);
                this.category.animate().alpha(1);
                this.categoryTransparent = false;
            }
        }
    }

    @Override
    protected void onResponse(A item) {

        // The base handling runs first; the category text comes from the getCategory hook, not
        // from the item directly.
        super.onResponse(item);

        setCategory(getCategory());
    }

    @Override
    protected FloatingActionButton.Behavior getFabBehavior() {

        return new FloatingActionButton.Behavior();
    }

    protected String getCategory() {

        return null;
    }

    protected final TextView getCategoryTextView() {

        return category;
    }

    @Override
    protected int getFabAnchorId() {

        return R.id.carbon_app_bar_layout;
    }

    @Override
    protected int getImageHeightResId() {

        return R.dimen.carbon_app_bar_layout_article_image_height;
    }

    /**
     * Shows or hides the whole app bar along with the content views.
     */
    @Override
    protected void changeContentViewsVisibility(int visibility) {

        super.changeContentViewsVisibility(visibility);

        appBarLayout.setVisibility(visibility);
    }

    protected final AppBarLayout getAppBarLayout() {

        return appBarLayout;
    }
}
