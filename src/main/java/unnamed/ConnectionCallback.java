/*
 * Callback taking a source object, a type string and a result.
 */
package unnamed;

public interface ConnectionCallback extends BaseCallback {

    void onCallback(Object object, String type, Object result);
}
