/*
 * Binds schedule entries into list rows and lets each row's alarm icon set or cancel a reminder.
 * Subclasses supply a ScheduleView naming the row layout and view ids; getView inflates that
 * layout for a new row, wraps it in a view holder and hands it to bindScheduleView, which fills
 * title, date and image and wires the icon. Reminder state is read from Hawk under a key built
 * from the title and time, holding a row position that is compared with the row being bound. The
 * reminder dialog reports back through onResult, which redraws the list so every icon re-reads
 * Hawk.
 */
package com.garrinix.carbon.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.garrinix.carbon.R;
import com.garrinix.carbon.fragment.CarbonReminderDialogFragment;
import com.garrinix.carbon.network.model.CarbonScheduleInterface;
import com.garrinix.carbon.receiver.CarbonAlarmReceiver;
import com.garrinix.carbon.utils.CarbonAlarmUtils;
import com.garrinix.carbon.utils.ContextUtils;
import com.garrinix.carbon.utils.DateFormats;
import com.garrinix.carbon.utils.DateUtils;
import com.garrinix.carbon.utils.TextViewUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public abstract class CarbonScheduleAdapter<S extends CarbonScheduleInterface, T extends CarbonScheduleAdapter.CarbonScheduleViewHolder>
        extends CarbonBaseTypeAdapter<S> implements CarbonReminderDialogFragment.CarbonReminderCallback {

    /**
     * Default for a missing Hawk key; it never matches a real row position, since those start at
     * 0.
     */
    private static final int INVALID_POSITION = -1;
    private final FragmentActivity activity;
    private final ScheduleView scheduleView;
    /**
     * Holds the most recently shown reminder dialog and is replaced each time an icon opens a new
     * one.
     */
    private CarbonReminderDialogFragment fragment;

    public CarbonScheduleAdapter(FragmentActivity activity, ArrayList<S> items) {
        super(activity, items);
        this.activity = activity;
        // Called from the constructor, before subclass fields are initialized, so implementations
        // must not depend on their own instance fields.
        this.scheduleView = createScheduleView();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        T viewHolder;
        // Only a null convertView inflates; a reused view is expected to carry the holder tagged
        // here, as every row uses the same layout.
        if (convertView == null) {
            convertView = inflater.inflate(scheduleView.layoutResId, parent, false);
            viewHolder = createViewHolder(convertView, scheduleView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (T) convertView.getTag();
        }

        bindScheduleView(viewHolder, getItem(position), position);
        return convertView;
    }

    /**
     * Builds the base holder and casts it to T; a subclass with a narrower T overrides this to
     * return that type.
     */
    @SuppressWarnings("unchecked")
    protected T createViewHolder(View convertView, ScheduleView scheduleView) {
        return (T) new CarbonScheduleViewHolder(convertView, scheduleView);
    }

    protected void bindScheduleView(final T viewHolder, final S scheduleItem,
                                    final int position) {
        TextViewUtils.checkAndSetTextGone(viewHolder.title, scheduleItem.getTitle());
        TextViewUtils.checkAndSetTextGone(viewHolder.date, formatDate(scheduleItem.getDate()));
        loadImage(viewHolder.image, scheduleItem.getImageUrl(), getPlaceholderResId());

        // findViewById yields null when the layout lacks the alarm icon id, so such rows skip all
        // reminder handling.
        if (viewHolder.icon != null) {
            // The key joins the title and the time in millis cast to int, which is the alarm's
            // request code that CarbonAlarmReceiver reads back. For example, "News" and 1000 give
            // "News1000".
            final int time = (int) scheduleItem.getDate().getTime();
            final String title = scheduleItem.getTitle();
            viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity == null) {
                        return;
                    }
                    // Reading Hawk at click time rather than reusing the bind-time value picks up
                    // a reminder set since the row was drawn.
                    int scheduleNewsPosition = Hawk.get(title + time, INVALID_POSITION);
                    // Three outcomes: stored position equals this row and the program is not past,
                    // so the alarm is cancelled; stored position differs, so the dialog opens;
                    // stored position matches but the program is past, so nothing happens and the
                    // icon stays checked.
                    if (scheduleNewsPosition == position && !isProgramDatePast(scheduleItem.getDate())) {
                        CarbonAlarmUtils.cancelAlarm(activity, getAlarmReceiverClass(), title + time,
                                time);
                        Hawk.delete(title + time);
                        viewHolder.icon.setImageResource(getDefaultAlarmIconResId());
                    } else if (scheduleNewsPosition != position) {
                        // The dialog receives the item and its position, and this adapter as
                        // callback so its onResult refreshes the icons.
                        CarbonScheduleAdapter.this.fragment = CarbonReminderDialogFragment.newInstance(
                                scheduleItem, position);
                        CarbonScheduleAdapter.this.fragment.setReceiverClass(
                                CarbonScheduleAdapter.this.getAlarmReceiverClass());
                        CarbonScheduleAdapter.this.fragment.setCallback(CarbonScheduleAdapter.this);
                        CarbonScheduleAdapter.this.fragment.show(
                                activity.getSupportFragmentManager(),
                                CarbonReminderDialogFragment.TAG);
                    }
                }
            });

            // For example, a stored 3 marks row 3 as checked, while row 5 with the same title and
            // time shows the default icon.
            int alarmProgramPosition = Hawk.get(title + time, INVALID_POSITION);
            if (alarmProgramPosition == position) {
                viewHolder.icon.setImageResource(getCheckedAlarmIconResId());
            } else {
                viewHolder.icon.setImageResource(getDefaultAlarmIconResId());
            }
        }
    }

    protected void loadImage(ImageView view, String url, int placeHolderDrawableId) {
        // Skips loading when the view is absent or ContextUtils reports its context unusable.
        if (view == null || !ContextUtils.isContextValid(view.getContext())) {
            return;
        }

        Glide.with(view.getContext())
                .load(url)
                .placeholder(placeHolderDrawableId)
                .into(view);
    }

    @Override
    public void onResult() {
        notifyDataSetChanged();
    }

    private boolean isProgramDatePast(Date programDate) {
        // The formatted hour is parsed as an int, so this relies on DATE_FORMAT_HOUR producing
        // only digits.
        int hourOfDay = Integer.parseInt(DateFormats.DATE_FORMAT_HOUR.format(programDate));
        Calendar calendar = Calendar.getInstance();
        Date todayDate = calendar.getTime();
        // Programs between 00:00 and 06:00 are compared one day later.
        if (hourOfDay >= 0 && hourOfDay < 6) {
            // A program at 02:00 on day D counts as past only once now is after 02:00 on D+1,
            // whereas one at 20:00 on D is past as soon as now passes it.
            Date nextDay = DateUtils.addDaysToDate(programDate, 1);
            return nextDay.before(todayDate);
        }
        return programDate.before(todayDate);
    }

    /**
     * Returns 0 unless a subclass overrides it; the value goes straight to Glide's placeholder.
     */
    protected int getPlaceholderResId() {
        return 0;
    }

    protected int getDefaultAlarmIconResId() {
        return R.drawable.carbon_ic_alarm;
    }

    protected int getCheckedAlarmIconResId() {
        return R.drawable.carbon_ic_alarm_checked;
    }

    /*
     * ***********************
     * Abstract methods begin.
     */

    protected abstract ScheduleView createScheduleView();

    protected abstract String formatDate(Date date);

    protected abstract Class<? extends CarbonAlarmReceiver> getAlarmReceiverClass();

    /*
     * **********************
     * Abstract methods end.
     */

    public static final class ScheduleView {

        /**
         * Resource ids read by CarbonScheduleViewHolder; any the Builder never sets stay 0.
         */
        private final int layoutResId;
        private final int titleId;
        private final int dateId;
        private final int imageId;
        private final int alarmIconId;

        /**
         * Package-private, so outside code builds instances only through Builder.build.
         */
        ScheduleView(Builder builder) {
            layoutResId = builder.layoutResId;
            titleId = builder.titleId;
            dateId = builder.dateId;
            imageId = builder.imageId;
            alarmIconId = builder.alarmIconId;
        }

        public static final class Builder {

            private int layoutResId;
            private int titleId;
            private int dateId;
            private int imageId;
            private int alarmIconId;

            public Builder layout(int layoutResId) {
                this.layoutResId = layoutResId;
                return this;
            }

            public Builder title(int titleId) {
                this.titleId = titleId;
                return this;
            }

            public Builder date(int dateId) {
                this.dateId = dateId;
                return this;
            }

            public Builder alarmIcon(int alarmIconId) {
                this.alarmIconId = alarmIconId;
                return this;
            }

            public Builder image(int imageId) {
                this.imageId = imageId;
                return this;
            }

            public ScheduleView build() {
                return new ScheduleView(this);
            }
        }
    }

    public static class CarbonScheduleViewHolder {

        public final View rootView;
        public final TextView title;
        public final TextView date;
        public final ImageView image;
        public final ImageView icon;

        /**
         * Any of these lookups can return null when the id is absent from the layout;
         * bindScheduleView checks only icon for null and passes the others to TextViewUtils and
         * loadImage.
         */
        protected CarbonScheduleViewHolder(View rootView, ScheduleView scheduleView) {
            this.rootView = rootView;
            title = (TextView) rootView.findViewById(scheduleView.titleId);
            date = (TextView) rootView.findViewById(scheduleView.dateId);
            image = (ImageView) rootView.findViewById(scheduleView.imageId);
            icon = (ImageView) rootView.findViewById(scheduleView.alarmIconId);
        }
    }
}
