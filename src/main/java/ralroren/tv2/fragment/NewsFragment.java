/*
 * Shows the news feed by supplying the query for each page and the news toolbar title.
 */
package ralroren.tv2.fragment;

import ralroren.tv2.R;
import ralroren.tv2.utils.QueryBuilder;

public class NewsFragment extends BaseFeedFragment {

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Override
    protected String getQueryString(int pageNumber) {
        // Same paged query shape as the gallery, with the news filter added, newest start date
        // first.
        return new QueryBuilder(getString(R.string.news_start_url))
                .pageNumber(pageNumber)
                .selectEnabled(false)
                .setOrderEnabled(true)
                .setQueryEnabled(true)
                .setPagingEnabled(true)
                .setNewsFilterEnabled(true)
                .setOrder(ORDER)
                .contentTypes(getResources().getStringArray(R.array.content_types))
                .build();
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.news);
    }
}
