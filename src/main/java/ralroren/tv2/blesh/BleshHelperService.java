/*
 * A service that reports the running state as true and starts with a fixed name, key and value on
 * creation, then reports false on destruction.
 */
package ralroren.tv2.blesh;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BleshHelperService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastAppRunning(true);
        startBlesh("teve2", "BLESH_API_KEY", "1");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastAppRunning(false);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    public void startBlesh(String name, String key, String initialValue) {

    }

    private void broadcastAppRunning(boolean running) {

    }
}
