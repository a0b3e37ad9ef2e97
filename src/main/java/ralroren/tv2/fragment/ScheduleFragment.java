/*
 * Shows a broadcast schedule made only from the items stored in its arguments. It never fetches:
 * fetchItems is empty and automatic fetching is off. The toolbar is not customized and the
 * seamless feature is disabled.
 */
package ralroren.tv2.fragment;

import android.os.Bundle;

import com.garrinix.carbon.fragment.CarbonScheduleFragment;
import com.garrinix.carbon.utils.BundleUtils;

import ralroren.tv2.adapter.ScheduleAdapter;
import ralroren.tv2.model.response.ScheduleItem;

import java.util.ArrayList;

public class ScheduleFragment  extends CarbonScheduleFragment<ScheduleAdapter, ScheduleItem> {

    public static ScheduleFragment newInstance(ArrayList<ScheduleItem> items) {
        Bundle args = new Bundle();
        BundleUtils.putScheduleItemToBundle(args, items);
        ScheduleFragment fragment = new ScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty, because the schedule items come in through the arguments and there are no further
     * pages to load.
     */
    @Override
    protected void fetchItems(int pageNumber) {
    }

    @Override
    protected boolean fetchItemsAutomatically() {
        return false;
    }

    @Override
    protected boolean isToolbarCustomized() {
        return false;
    }

    @Override
    protected boolean isSeamlessEnabled() {
        return false;
    }

    @Override
    protected ScheduleAdapter createListAdapter(ArrayList<ScheduleItem> items) {
        return new ScheduleAdapter(getActivity(), items);
    }
}
