/*
 * A broadcast receiver with a log tag constant, whose onReceive does no work with the delivered
 * intent.
 */
package ralroren.tv2.blesh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BleshTemplateResultReceiver extends BroadcastReceiver {

    private static final String TAG = "BleshTemplate";

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
