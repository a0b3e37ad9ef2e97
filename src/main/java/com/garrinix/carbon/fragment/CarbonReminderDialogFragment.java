/*
 * Shows a dialog for one scheduled program, with its hour, its title and a circular image, and
 * lets the user set a reminder alarm for it. newInstance packs the schedule item and the row
 * position into the arguments, and onCreate reads them back. onCreateView then binds the views and
 * calls init, which decides whether the program still lies ahead. Pressing okay on a future
 * program schedules an alarm through CarbonAlarmUtils with the class from setReceiverClass, and
 * stores the row position in Hawk. Okay always calls the callback afterwards, so setCallback must
 * be called before okay can be pressed. Programs whose hour is 0 to 5 are treated as airing on the
 * day after their stored date.
 */
package com.garrinix.carbon.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.garrinix.carbon.R;
import com.garrinix.carbon.network.model.CarbonScheduleInterface;
import com.garrinix.carbon.receiver.CarbonAlarmReceiver;
import com.garrinix.carbon.utils.BundleUtils;
import com.garrinix.carbon.utils.CarbonAlarmUtils;
import com.garrinix.carbon.utils.DateFormats;
import com.garrinix.carbon.utils.DateUtils;
import com.garrinix.carbon.utils.TextViewUtils;
import com.orhanobut.hawk.Hawk;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CarbonReminderDialogFragment extends DialogFragment {

    /*
     * CONSTS
     */
    public static final String TAG = "CarbonReminderDialogFragment";

    /**
     * Delay in minutes that is returned when the reminder moment has already passed.
     */
    private static final int REMINDER_MIN_TIME = 1;

    /**
     * The reminder fires this long, 15 minutes, before the program starts.
     */
    private static final long REMINDER_MS = 1000 * 60 * 15;

    /*
     * ATTRIBUTES
     */
    private CarbonReminderCallback callback;

    /**
     * Set through setReceiverClass and handed to CarbonAlarmUtils.startAlarm; it stays null if the
     * setter is never called.
     */
    private Class receiverClass;

    private CarbonScheduleInterface scheduleItem;

    /**
     * Set by init to true when the program is still ahead, which makes okay schedule the alarm.
     */
    private boolean reminderActive;

    private ImageView image;

    private TextView title;

    private TextView hour;

    private TextView description;

    private Button exit;

    private Button okay;

    /**
     * Row position read from the arguments and stored in Hawk when a reminder is set; it stays 0
     * if the key is absent.
     */
    private int position;

    /*
     * SETTERS
     */

    public interface CarbonReminderCallback {
        void onResult();
    }

    public void setCallback(CarbonReminderCallback callback) {
        this.callback = callback;
    }

    public void setReceiverClass(Class<? extends CarbonAlarmReceiver> receiverClass) {
        this.receiverClass = receiverClass;
    }

    /**
     * Both values travel in the arguments bundle, so they are restored if the system recreates the
     * fragment.
     */
    public static CarbonReminderDialogFragment newInstance(CarbonScheduleInterface scheduleItem, int position) {
        Bundle args = new Bundle();
        args.putParcelable("schedule_item", scheduleItem);
        args.putInt("position", position);
        CarbonReminderDialogFragment fragment = new CarbonReminderDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be removed before the dialog gets its content, which is why it is
        // done here as the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Done in onStart because the dialog window exists by then; the dialog fills the
            // screen width and wraps its content height.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments.containsKey("position")) {
            this.position = BundleUtils.getIntFromBundle(arguments, "position");
        }
        if (getArguments().containsKey("schedule_item")) {
            this.scheduleItem = (CarbonScheduleInterface) BundleUtils.getParcelableFromBundle(arguments, "schedule_item");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_carbon_reminder, container, false);
        image = view.findViewById(R.id.carbon_reminder_program_image);
        title = view.findViewById(R.id.carbon_reminder_program_title);
        hour = view.findViewById(R.id.carbon_reminder_program_hour);
        description = view.findViewById(R.id.carbon_reminder_description);
        exit = view.findViewById(R.id.carbon_reminder_exit);
        okay = view.findViewById(R.id.carbon_reminder_okay);
        init();
        return view;
    }

    /*
     * HELPERS
     */

    private void init() {
        TextViewUtils.checkAndSetTextGone(hour, formatProgramDate(scheduleItem.getDate()));
        TextViewUtils.checkAndSetTextGone(title, scheduleItem.getTitle());
        // For a past program the exit button is hidden, and okay only dismisses the dialog and
        // calls the callback.
        if (!isProgramDatePast()) {
            reminderActive = true;
            description.setText(getString(R.string.carbon_reminder_text));
            exit.setVisibility(View.VISIBLE);
        } else {
            reminderActive = false;
            description.setText(getString(R.string.carbon_reminder_text_past));
            exit.setVisibility(View.GONE);
        }
        // The image is loaded as a bitmap so that it can be wrapped in a circular drawable before
        // it is shown.
        Glide.with(this).asBitmap().load(scheduleItem.getImageUrl()).centerCrop().into(
                new BitmapImageViewTarget(image) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        image.setImageDrawable(circularBitmapDrawable);
                    }
                });
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, allowing state loss, so a click that arrives after the state
                // was saved does not throw.
                dismissAllowingStateLoss();
                if (reminderActive) {
                    // The program time in milliseconds, cast to int, is the last argument, and it
                    // also forms the Hawk key below.
                    CarbonAlarmUtils.startAlarm(image.getContext(),
                            receiverClass, title.getText().toString(), getReminderTime(),
                            (int) scheduleItem.getDate().getTime());
                    // Stores the row position under the title plus the request code, the key
                    // that the adapter and CarbonAlarmReceiver use.
                    Hawk.put(title.getText().toString() + (int) scheduleItem.getDate().getTime(), position);
                }
                // Runs whether or not an alarm was set.
                callback.onResult();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    private boolean isProgramDatePast() {
        // A night program is never past here; any other program is past once its date is before
        // now.
        return !isProgramNight() && scheduleItem.getDate().before(Calendar.getInstance().getTime());
    }

    /**
     * Takes the hour of the date one day later and counts 0 to 5 as night only while that next-day
     * time is still ahead. A program stored as Monday 02:30 and checked on Monday 20:00 gives
     * Tuesday 02:30, hour 2, still ahead, so it counts as night.
     */
    private boolean isProgramNight() {
        final Date programNextDay = DateUtils.addDaysToDate(scheduleItem.getDate(), 1);
        final int hour = Integer.parseInt(formatDateHour(programNextDay));
        return hour >= 0 && hour < 6 && !programNextDay.before(Calendar.getInstance().getTime());
    }

    /**
     * Returns whole minutes from now until 15 minutes before the program, using the next-day time
     * for night programs. For the Monday 02:30 program at Monday 20:00, there are 6.5 hours until
     * Tuesday 02:30; minus 15 minutes, that gives 375. A reminder moment that has already passed
     * returns 1 instead.
     */
    private int getReminderTime() {
        final long currentTime = Calendar.getInstance().getTime().getTime();
        final Date programNextDay = DateUtils.addDaysToDate(scheduleItem.getDate(), 1);
        final int hour = Integer.parseInt(formatDateHour(programNextDay));
        final long programTime =
                hour >= 0 && hour < 6 ? programNextDay.getTime() : scheduleItem.getDate().getTime();
        long time = programTime - currentTime - REMINDER_MS;
        if (time < 0) {
            return REMINDER_MIN_TIME;
        }
        // The conversion truncates, so a span worth 375.9 minutes yields 375.
        return (int) TimeUnit.MILLISECONDS.toMinutes(time);
    }

    /*
     * DATE HELPERS
     */
    private String formatDateHour(Date date) {
        return DateFormats.DATE_FORMAT_HOUR.format(date);
    }

    private String formatProgramDate(Date date) {
        return DateFormats.DATE_FORMAT_HOUR_MINUTE.format(date);
    }

    protected int getPlaceholderResId() {
        return 0;
    }
}
