/*
 * Pages through gallery items, creating one image fragment for each position from the inherited
 * list.
 */
package ralroren.tv2.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrinix.carbon.adapter.CarbonGalleryFragmentPagerAdapter;

import ralroren.tv2.fragment.ImageFragment;
import ralroren.tv2.model.response.GalleryItem;

import java.util.List;

public class GalleryAdapter extends CarbonGalleryFragmentPagerAdapter<GalleryItem> {

    public GalleryAdapter(FragmentManager fm, List<GalleryItem> galleryItems) {
        super(fm, galleryItems);
    }

    @Override
    public Fragment getItem(int position) {
        // The position must be a valid index into the inherited list.
        return ImageFragment.newInstance(items.get(position));
    }
}
