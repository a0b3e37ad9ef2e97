/*
 * Tests the reminder flow of a one-row schedule adapter. A tap on the row's alarm icon opens
 * CarbonReminderDialogFragment, which the test finds by its TAG; OK there schedules an alarm whose
 * intent names the adapter's receiver class, and the receiver posts the notification. Each test
 * shares the activity and list from setUp. showProgramme replaces the adapter and its row, and
 * rebind binds that row again, since the icon only changes when getView runs. The main looper is
 * drained after every click so the dialog's commit and its button handling run before the next
 * lookup.
 */
package com.garrinix.carbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garrinix.carbon.adapter.CarbonScheduleAdapter;
import com.garrinix.carbon.fragment.CarbonReminderDialogFragment;
import com.garrinix.carbon.network.model.CarbonScheduleInterface;
import com.garrinix.carbon.receiver.CarbonAlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import ralroren.tv2.activity.MainActivity;
import ralroren.tv2.support.AppTestSupport;

/**
 * Programme reminder: the schedule row's alarm icon, the reminder dialog, the alarm and its receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends AppTestSupport {

    /**
     * Built fresh for each test with setup(), so its fragment manager can show the dialog.
     */
    private FragmentActivity activity;
    /**
     * Serves only as the parent passed to getView; it is never given the adapter.
     */
    private ListView list;
    private ReminderAdapter adapter;
    private View row;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        list = new ListView(activity);
    }

    @Test
    public void reminderIsSetMarkedAndPostedWhenItFires() throws Exception {
        // Tomorrow at 20:00 is in the future whatever the current time is, so OK schedules the
        // alarm.
        showProgramme("Akşam Haberleri", daysFromNowAt(1, 20));
        tapIconAndOk();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(R.drawable.carbon_ic_alarm_checked, iconResId());

        // The system delivers the alarm to the receiver class the adapter named.
        Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ReminderReceiver.class.getName(), fired.getComponent().getClassName());
        Application app = RuntimeEnvironment.getApplication();
        // The shadow alarm manager only records the alarm, so the test hands the saved intent to
        // the receiver itself, with the application as context.
        new ReminderReceiver().onReceive(app, fired);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The text starts with the programme title followed by a space; the rest is not checked.
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Akşam Haberleri "));
        assertNotNull("posted on a channel of the app", notifications.getNotificationChannel(notification.getChannelId()));
        // After the receiver has run, a fresh bind shows the unchecked icon again.
        rebind();
        assertEquals(R.drawable.carbon_ic_alarm, iconResId());
    }

    @Test
    public void tappingAMarkedRowCancelsItsReminder() {
        showProgramme("Gece Sineması", daysFromNowAt(2, 22));
        tapIconAndOk();

        // A tap on a row that is already marked cancels the alarm within the click itself, with no
        // idle and no OK press before the check.
        icon().performClick();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(0, alarms.getScheduledAlarms().size());
        rebind();
        assertEquals(R.drawable.carbon_ic_alarm, iconResId());
    }

    @Test
    public void pastProgrammeGetsNoReminder() {
        // Yesterday at 09:00 is always in the past, so the dialog shows the past text and OK
        // leaves no alarm.
        showProgramme("Sabah Kuşağı", daysFromNowAt(-1, 9));
        icon().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = dialogView();
        assertEquals(activity.getString(R.string.carbon_reminder_text_past),
                ((TextView) dialog.findViewById(R.id.carbon_reminder_description)).getText().toString());
        dialog.findViewById(R.id.carbon_reminder_okay).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(0, alarms.getScheduledAlarms().size());
        rebind();
        assertEquals(R.drawable.carbon_ic_alarm, iconResId());
    }

    /**
     * OK closes the dialog while its image is still on its way; the image that arrives after it
     * reaches no closed dialog.
     */
    @Test
    public void imageArrivingAfterOkClosedTheDialogIsDropped() throws Exception {
        // Fetches real PNG bytes from the test server first, so the late reply below is a valid
        // image.
        byte[] png;
        try (InputStream in = new URL(server.getBaseUrl() + "images/late.png").openStream()) {
            png = in.readAllBytes();
        }
        // Port 0 takes any free port, with a backlog of 1 and loopback only. The 15 s timeout
        // makes accept throw instead of hanging if the dialog never asks for its image.
        try (ServerSocket images = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            images.setSoTimeout(15000);
            showProgramme("Gece Haberleri", daysFromNowAt(1, 23),
                    "http://127.0.0.1:" + images.getLocalPort() + "/late.png");
            icon().performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Blocks until the dialog's image load connects, so the request is in flight when OK
            // is pressed.
            try (Socket request = images.accept()) {
                dialogView().findViewById(R.id.carbon_reminder_okay).performClick();
                shadowOf(Looper.getMainLooper()).idle();

                InputStream in = request.getInputStream();
                // Reads the request until the blank line that ends its headers: each byte that
                // matches the next of CR LF CR LF moves end from 0 up to 4, and any other byte
                // sets it back to 0.
                for (int end = 0; end < 4; ) {
                    end = in.read() == "\r\n\r\n".charAt(end) ? end + 1 : 0;
                }
                OutputStream out = request.getOutputStream();
                // Content-Length with Connection close lets the client read exactly the PNG and
                // then see the end of the stream.
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + png.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(png);
                out.flush();
                // A second of the main looper: what the image load hands back comes through it.
                long until = System.currentTimeMillis() + 1000;
                waitFor("the late image", () -> System.currentTimeMillis() > until);
            }
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // OK had already scheduled the one alarm, and the image that arrived afterwards leaves the
        // count at one.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    private void showProgramme(String title, Date date) {
        // A null image URL: the adapter's layout has no image view.
        showProgramme(title, date, null);
    }

    private void showProgramme(String title, Date date, String imageUrl) {
        ArrayList<Programme> items = new ArrayList<>();
        items.add(new Programme(title, date, imageUrl));
        adapter = new ReminderAdapter(activity, items);
        // A null convertView makes getView inflate a new row.
        row = adapter.getView(0, null, list);
    }

    private void tapIconAndOk() {
        icon().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialogView().findViewById(R.id.carbon_reminder_okay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The icon reflects the reminder only when the row is bound, so OK is followed by a
        // rebind.
        rebind();
    }

    private View dialogView() {
        CarbonReminderDialogFragment fragment = (CarbonReminderDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CarbonReminderDialogFragment.TAG);
        // findFragmentByTag returns null until the dialog's commit has run, which is why callers
        // drain the looper first.
        return fragment.requireView();
    }

    /**
     * What the list does after notifyDataSetChanged: binds the row again.
     */
    private void rebind() {
        row = adapter.getView(0, row, list);
    }

    private ImageView icon() {
        return row.findViewById(ralroren.tv2.R.id.image);
    }

    private int iconResId() {
        // Gives the resource id the drawable was created from, so tests compare the checked and
        // plain alarm icons by id.
        return shadowOf(icon().getDrawable()).getCreatedFromResId();
    }

    /**
     * Moves today by the given number of days, then sets that day's clock to the given hour and
     * zeroes the smaller fields. For example, (1, 20) gives tomorrow at 20:00:00.000 and (-1, 9)
     * gives yesterday at 09:00:00.000.
     */
    private static Date daysFromNowAt(int days, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * A calling app's schedule adapter: its layout has no image, and its alarm icon is the view
     * with the id image.
     */
    public static class ReminderAdapter extends CarbonScheduleAdapter<Programme, CarbonScheduleAdapter.CarbonScheduleViewHolder> {

        ReminderAdapter(FragmentActivity activity, ArrayList<Programme> items) {
            super(activity, items);
        }

        @Override
        protected ScheduleView createScheduleView() {
            return new ScheduleView.Builder()
                    .layout(ralroren.tv2.R.layout.item_schedule)
                    .title(ralroren.tv2.R.id.title)
                    .date(ralroren.tv2.R.id.hour)
                    .alarmIcon(ralroren.tv2.R.id.image)
                    .build();
        }

        @Override
        protected String formatDate(Date date) {
            return date.toString();
        }

        @Override
        protected Class<? extends CarbonAlarmReceiver> getAlarmReceiverClass() {
            // This class becomes the component of the alarm's intent, which the first test checks
            // when the alarm fires.
            return ReminderReceiver.class;
        }
    }

    public static class ReminderReceiver extends CarbonAlarmReceiver {

        @Override
        protected int getSmallNotificationIconResId() {
            return R.drawable.carbon_ic_alarm;
        }

        @Override
        protected int getReminderDescriptionResId() {
            return ralroren.tv2.R.string.schedule;
        }

        @Override
        protected Intent createNotificationIntent(Context context) {
            // The notification's intent opens MainActivity.
            return new Intent(context, MainActivity.class);
        }
    }

    /**
     * A parcelable schedule entry. writeToParcel and CREATOR must keep the same order: title, date
     * as epoch millis, then image URL.
     */
    public static class Programme implements CarbonScheduleInterface {

        private final String title;
        private final Date date;
        private final String imageUrl;

        Programme(String title, Date date, String imageUrl) {
            this.title = title;
            this.date = date;
            this.imageUrl = imageUrl;
        }

        @Override
        public Date getDate() {
            return date;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getImageUrl() {
            return imageUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            // date must not be null here, since its time is written as a long.
            dest.writeLong(date.getTime());
            dest.writeString(imageUrl);
        }

        public static final Creator<Programme> CREATOR = new Creator<Programme>() {
            @Override
            public Programme createFromParcel(Parcel in) {
                // Reads the fields back in the order writeToParcel wrote them.
                return new Programme(in.readString(), new Date(in.readLong()), in.readString());
            }

            @Override
            public Programme[] newArray(int size) {
                return new Programme[size];
            }
        };
    }
}
