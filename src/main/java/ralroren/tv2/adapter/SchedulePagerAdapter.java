/*
 * Pages through a list of schedule lists, giving each page a schedule fragment built from one
 * inner list.
 */
package ralroren.tv2.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrinix.carbon.adapter.CarbonSchedulePagerAdapter;

import ralroren.tv2.fragment.ScheduleFragment;
import ralroren.tv2.model.response.ScheduleItem;

import java.util.ArrayList;
import java.util.List;

public class SchedulePagerAdapter extends CarbonSchedulePagerAdapter {

    /**
     * The base adapter takes only the fragment manager, so the page data is kept here.
     */
    private List<ArrayList<ScheduleItem>> items;

    public SchedulePagerAdapter(FragmentManager fm, List<ArrayList<ScheduleItem>> items) {
        super(fm);

        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        // Each position picks one inner list, so the position must be below the outer list's size.
        return ScheduleFragment.newInstance(items.get(position));
    }
}
