/*
 * Shows the gallery feed. Each page's query is built from the gallery start URL with ordering,
 * querying and paging turned on and the configured content types applied, and the toolbar shows
 * the gallery title.
 */
package ralroren.tv2.fragment;

import ralroren.tv2.R;
import ralroren.tv2.utils.QueryBuilder;

public class GalleryFragment extends BaseFeedFragment {

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    @Override
    protected String getQueryString(int pageNumber) {
        return new QueryBuilder(getString(R.string.gallery_start_url))
                .pageNumber(pageNumber)
                .selectEnabled(false)
                .setOrderEnabled(true)
                .setQueryEnabled(true)
                .setPagingEnabled(true)
                .setOrder(ORDER)
                .contentTypes(getResources().getStringArray(R.array.content_types))
                .build();
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.gallery);
    }
}
