/*
 * Video feed screen that supplies the base feed fragment with its paged query and its toolbar
 * title.
 */
package ralroren.tv2.fragment;

import ralroren.tv2.R;
import ralroren.tv2.utils.QueryBuilder;

public class VideoFragment extends BaseFeedFragment {

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    /**
     * Paged video query, newest start date first, in the same shape as the gallery's.
     */
    @Override
    protected String getQueryString(int pageNumber) {
        // Pages differ only by pageNumber; selection is off while ordering, querying and paging
        // are on, using the inherited ORDER and the content_types array.
        return new QueryBuilder(getString(R.string.video_start_url))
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
        return getString(R.string.video);
    }
}
