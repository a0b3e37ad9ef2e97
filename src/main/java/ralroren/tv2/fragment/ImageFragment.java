/*
 * Shows a single gallery image. The item is stored in the arguments through BundleUtils, and a
 * placeholder appears while it loads. Its description is prefixed with the bold item title, when
 * there is one, and then passed through replaceWeirdChars.
 */
package ralroren.tv2.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.garrinix.carbon.fragment.CarbonImageFragment;
import com.garrinix.carbon.utils.BundleUtils;

import ralroren.tv2.R;
import ralroren.tv2.model.response.GalleryItem;
import ralroren.tv2.utils.StringUtils;

public class ImageFragment extends CarbonImageFragment<GalleryItem> {

    public static ImageFragment newInstance(GalleryItem item) {
        Bundle args = new Bundle();
        BundleUtils.putGalleryItemToBundle(args, item);
        ImageFragment fragment = new ImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getPlaceholderResId() {
        return R.drawable.teve_iki_place_holder;
    }

    @Override
    protected String filterDescription(String description) {
        return StringUtils.replaceWeirdChars(addTitleToDescriptionIfPresent(description));
    }

    private String addTitleToDescriptionIfPresent(String description) {
        if (!TextUtils.isEmpty(getGalleryItem().getTitle())) {
            // Title "Foo" with description "bar" gives "<strong>Foo</strong><br>bar". A null or
            // empty title leaves the description unchanged.
            return "<strong>" + getGalleryItem().getTitle() + "</strong><br>" + description;
        }
        return description;
    }

}
