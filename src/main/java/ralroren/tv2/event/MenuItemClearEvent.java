/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package ralroren.tv2.event;

public class MenuItemClearEvent {

}
