/*
 * Shows schedule items in rows from the item_schedule layout on top of the base schedule adapter.
 * The schedule view maps the hour, title and image view ids. The holder made here adds a type
 * view, which each bind fills from the item's tag. Times are shown through the shared hour-minute
 * format.
 */
package ralroren.tv2.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garrinix.carbon.adapter.CarbonScheduleAdapter;
import com.garrinix.carbon.receiver.CarbonAlarmReceiver;
import com.garrinix.carbon.utils.TextViewUtils;

import ralroren.tv2.R;
import ralroren.tv2.model.response.ScheduleItem;
import ralroren.tv2.utils.DateFormats;

import java.util.ArrayList;
import java.util.Date;

public class ScheduleAdapter extends CarbonScheduleAdapter<ScheduleItem, CarbonScheduleAdapter.CarbonScheduleViewHolder> {

    public ScheduleAdapter(FragmentActivity activity, ArrayList<ScheduleItem> scheduleItems) {
        super(activity, scheduleItems);
    }

    @Override
    protected ScheduleView createScheduleView() {
        // The date is bound into the view with the hour id, and formatDate below decides what text
        // it gets.
        return new ScheduleView.Builder()
                .layout(R.layout.item_schedule)
                .date(R.id.hour)
                .title(R.id.title)
                .image(R.id.image)
                .build();
    }

    @Override
    protected CarbonScheduleViewHolder createViewHolder(View view, ScheduleView scheduleView) {
        // Always returning this subclass is what lets bindScheduleView cast the holder it
        // receives.
        return new ScheduleViewHolder(view, scheduleView);
    }

    @Override
    protected void bindScheduleView(CarbonScheduleViewHolder carbonScheduleViewHolder, ScheduleItem scheduleItem, int position) {
        // The base binding fills the date, title and image before the type view is handled.
        super.bindScheduleView(carbonScheduleViewHolder, scheduleItem, position);

        ScheduleViewHolder scheduleViewHolder = (ScheduleViewHolder) carbonScheduleViewHolder;
        // The type view is set from the tag through the library text helper.
        TextViewUtils.checkAndSetTextGone(scheduleViewHolder.type, scheduleItem.getTag());
    }

    @Override
    protected String formatDate(Date date) {
        // Only hours and minutes are shown; the day part of the date is dropped.
        return DateFormats.DATE_FORMAT_HOUR_MINUTE.format(date);
    }

    @Override
    protected Class<? extends CarbonAlarmReceiver> getAlarmReceiverClass() {
        return null;
    }

    private static class ScheduleViewHolder extends CarbonScheduleViewHolder {

        private final TextView type;

        ScheduleViewHolder(View view, ScheduleView scheduleView) {
            super(view, scheduleView);
            // The layout must contain a view with the type id, or the tag binding has no view to
            // work on.
            this.type = view.findViewById(R.id.type);
        }
    }
}
