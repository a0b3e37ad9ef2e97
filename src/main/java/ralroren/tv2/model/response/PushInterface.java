/*
 * Adds the category path to the framework's push contract; Push implements it.
 */
package ralroren.tv2.model.response;

import com.garrinix.carbon.network.model.CarbonPushInterface;

/**
 * The app's push payload: besides the content id and type, the category path that a push of type
 * 3 opens.
 */
public interface PushInterface extends CarbonPushInterface {

    String getPath();
}
