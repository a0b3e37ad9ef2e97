/*
 * Pages through category tabs, with one extra tab at position 0 ahead of one tab per category, so
 * each later position maps to the category one index lower.
 */
package ralroren.tv2.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrinix.carbon.adapter.CarbonBaseTypeFragmentPagerAdapter;

import ralroren.tv2.fragment.CategoryTabFragment;
import ralroren.tv2.model.response.SubMenuItem;

import java.util.List;

public class CategoryPagerAdapter extends CarbonBaseTypeFragmentPagerAdapter<SubMenuItem> {

    public CategoryPagerAdapter(FragmentManager fm, List<SubMenuItem> categories) {
        super(fm, categories);
    }

    /**
     * The parent id is written onto each item in the given list before any tab is built.
     */
    public CategoryPagerAdapter(FragmentManager fm, List<SubMenuItem> categories, String parentId) {
        this(fm, categories);
        for (SubMenuItem subMenuItem : categories) {
            subMenuItem.setParentId(parentId);
        }
    }

    /**
     * The home tab comes before the items' tabs.
     */
    @Override
    public int getCount() {
        return items.size() + 1;
    }

    @Override
    public Fragment getItem(int position) {
        final Fragment fragment;

        // With three categories the count is 4, and position 2 builds a tab from items.get(1).
        if(position != 0) {
            fragment = CategoryTabFragment.newInstance(items.get(position - 1));
        } else {
            // Position 0 also reads items.get(0), with the extra flag set, so an empty category
            // list throws here.
            fragment = CategoryTabFragment.newInstance(items.get(position), true);
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(position != 0) {
            SubMenuItem subMenuItem = items.get(position - 1);
            return subMenuItem.getTitle();
        }

        // Position 0 gets a fixed title instead of any item's title.
        return "Anasayfa";
    }
}
