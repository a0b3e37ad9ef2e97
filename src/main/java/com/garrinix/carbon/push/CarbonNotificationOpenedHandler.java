/*
 * Handles a tapped push notification by combining the notification's JSON with its additional data
 * and sending the result either to a subclass or to the app's launch activity. When additional
 * data is present and not empty, the merged JSON is parsed by Gson into the subclass's push type
 * and passed to openMainActivity. Otherwise the launch intent is started with the notification
 * JSON in the "push_data" extra. The static merge and toStringArrayList helpers do the key-by-key,
 * recursive combination.
 */
package com.garrinix.carbon.push;

import android.content.Context;
import android.content.Intent;

import com.garrinix.carbon.network.model.CarbonPushInterface;
import com.google.gson.Gson;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CarbonNotificationOpenedHandler<P extends CarbonPushInterface> implements OneSignal.OSNotificationOpenedHandler {
    private final Context context;
    private final Gson gson;

    public CarbonNotificationOpenedHandler(Context context) {
        this.context = context;
        this.gson = new Gson();
    }

    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        final OSNotification notification = result.getNotification();
        final JSONObject jsonObject = notification.toJSONObject();
        final JSONObject additionalData = notification.getAdditionalData();
        final JSONObject data;

        // An empty additional-data object prints as "{}", so that case is handled as if there were
        // no data at all.
        if (additionalData != null && !additionalData.toString().equals("{}")) {
            data = merge(new JSONObject[]{jsonObject, additionalData});
        }
        else {
            data = jsonObject;
        }

        if (additionalData != null && !additionalData.toString().equals("{}")) {
            // getPushInterfaceClass tells Gson which concrete type to build, because the generic P
            // is erased at run time.
            final P pushInterface = gson.fromJson(data.toString(), getPushInterfaceClass());

            openMainActivity(context, pushInterface);
        }
        else {
            final Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            mainIntent.putExtra("push_data", data.toString());
            context.startActivity(mainIntent);
        }
    }

    protected abstract Class<P> getPushInterfaceClass();

    protected abstract void openMainActivity(Context context, P pushInterface);

    /**
     * Sources are applied in array order, so a later object wins on a clashing key, except when
     * its value is itself a JSONObject: then the two values are merged recursively. Example:
     * {a:1,b:{x:1}} then {a:2,b:{y:2}} gives {a:2,b:{x:1,y:2}}.
     */
    public static JSONObject merge(JSONObject[] jsonObjects) {
        // creating merged response object
        final JSONObject jsonObject = new JSONObject();

        // looping through all the array of jsonobjects
        for (JSONObject source: jsonObjects) {
            // fetching all the keys of particular json object
            final ArrayList<String> keys = toStringArrayList(source.names());

            for(String key: keys) {
                try {
                    // putting all the keys and values into merged json object
                    Object value = source.get(key);

                    if (jsonObject.has(key)) { // if there is keys conflict, then we need to merge
                        if (source.get(key) instanceof JSONObject) { // if content of the same key is again a json object
                            value = merge(new JSONObject[]{(JSONObject) jsonObject.get(key), (JSONObject) source.get(key)});
                        }
                    }

                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonObject;
    }

    /**
     * Reads each element as a string; an element that fails is logged and left out of the list.
     */
    public static ArrayList<String> toStringArrayList(JSONArray jArray) {
        ArrayList<String> listdata = new ArrayList<>();

        for (int i = 0; i < jArray.length(); i++){
            try {
                listdata.add(jArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return listdata;
    }
}
