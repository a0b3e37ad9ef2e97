/*
 * Handles opened push notifications through the Carbon base handler. It tells the base class to
 * decode the payload as Push, then opens MainActivity with that push.
 */
package ralroren.tv2.receiver;

import android.content.Context;
import android.content.Intent;

import com.garrinix.carbon.push.CarbonNotificationOpenedHandler;

import ralroren.tv2.activity.MainActivity;
import ralroren.tv2.model.response.Push;

public class Teve2NotificationOpenedHandler extends CarbonNotificationOpenedHandler<Push> {

    public Teve2NotificationOpenedHandler(Context context) {
        super(context);
    }

    @Override
    protected Class<Push> getPushInterfaceClass() {
        return Push.class;
    }

    @Override
    protected void openMainActivity(Context context, Push push) {
        // NEW_TASK is needed because the given context may not be an Activity, and Android
        // requires this flag for such starts.
        MainActivity.start(context, push, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

}
