/*
 * A started service that looks up how many episodes should redirect for a content id. It fetches
 * the item on an IO thread and parses the EpisodeRedirectBLU property on the main thread. The
 * count is stored in Teve2App and broadcast under ACTION_NAME, and the service then stops itself.
 * Activities listen through subscribe and must pair it with unsubscribe. Callers trigger a lookup
 * with start and read KEY_ID and KEY_REDIRECT_EPISODE_COUNT from the received intent.
 */
package ralroren.tv2.service;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import ralroren.tv2.core.Teve2App;
import ralroren.tv2.model.response.BluTvItem;
import ralroren.tv2.utils.PropertyUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BluTvRedirectService extends Service {

    public static final String KEY_ID = "id";
    public static final String KEY_REDIRECT_EPISODE_COUNT = "redirect_episode_count";

    public static final String ACTION_NAME = "tv2.view.BLU_TV_REDIRECTION";
    private static final IntentFilter INTENT_FILTER = new IntentFilter(ACTION_NAME);

    /**
     * From Android 13 on, a context-registered receiver must declare an export flag; it is
     * registered as not exported, since the broadcast comes from this app. A null activity makes
     * this a no-op.
     */
    public static void subscribe(Activity activity, BroadcastReceiver broadcastReceiver) {
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(broadcastReceiver, INTENT_FILTER, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(broadcastReceiver, INTENT_FILTER);
            }
        }
    }

    /**
     * Swallowing the exception lets this be called more than once for the same receiver.
     */
    public static void unsubscribe(Activity activity, BroadcastReceiver broadcastReceiver) {
        if (activity != null) {
            try {
                activity.unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException e) {
                // already unregistered.
            }
        }
    }

    /**
     * The id is carried as an extra and read back in onStartCommand.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, BluTvRedirectService.class);
        intent.putExtra(KEY_ID, id);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started again by the system after its process was killed, it has no id to fetch.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String id = intent.getStringExtra(KEY_ID);
        fetchBluTvRedirection(id);
        // The base implementation asks for a sticky restart, which is how a restart with a null
        // intent can reach the check above.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The network call runs on Schedulers.io, and the subscriber's callbacks, including stopSelf
     * and sendBroadcast, run on the main thread.
     */
    private void fetchBluTvRedirection(String id) {
        Teve2App.getInstance().getNetworkManager().getFeedApi()
                .getBluTvItem(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contentDetailSubscriber(id));
    }


    private Subscriber<BluTvItem> contentDetailSubscriber(final String id) {
        return new Subscriber<BluTvItem>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                stopSelf();
            }

            @Override
            public void onNext(BluTvItem bluTvItem) {
                // The property must parse as an int. If parsing throws, RxJava sends the exception
                // to onError, which stops the service without storing or broadcasting anything.
                int redirectEpisodeCount = Integer.valueOf(PropertyUtils.getValueForName(bluTvItem.getProperties(), "EpisodeRedirectBLU"));
                Teve2App.getInstance().putRedirectEpisodeCount(id, redirectEpisodeCount);
                sendBroadcast(createIntentFor(id, redirectEpisodeCount));
                stopSelf();
            }
        };
    }

    Intent createIntentFor(String id, int redirectEpisodeCount) {
        Intent intentAction = new Intent(ACTION_NAME);
        // Setting the package limits delivery to this app's own receivers.
        intentAction.setPackage(getPackageName());
        intentAction.putExtra(KEY_ID, id);
        intentAction.putExtra(KEY_REDIRECT_EPISODE_COUNT, redirectEpisodeCount);
        return intentAction;
    }

}
