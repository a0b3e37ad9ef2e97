/*
 * Pages through a list of feed items, building one article fragment per position from the list the
 * base adapter holds.
 */
package ralroren.tv2.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrinix.carbon.adapter.CarbonArticleFragmentPagerAdapter;

import ralroren.tv2.fragment.ArticleFragment;
import ralroren.tv2.model.response.FeedItem;

import java.util.List;

public class ArticlePagerAdapter extends CarbonArticleFragmentPagerAdapter<FeedItem> {

    public ArticlePagerAdapter(FragmentManager fm, List<FeedItem> items) {
        super(fm, items);
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes the inherited list directly, so it must be below the size of the
        // list the pager was given.
        return ArticleFragment.newInstance(items.get(position));
    }
}
